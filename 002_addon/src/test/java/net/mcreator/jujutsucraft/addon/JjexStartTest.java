/*
 * Loads JujutsuExtraMod once through Launcher.loadMod and checks the registry names the launcher
 * records: the hatchet and both Modulo Yuji armour pieces. It then looks up the two armour items
 * and checks their class, equipment slot, rarity and client armour model. The model is reached by
 * letting initializeClient hand over its extension object and asking it for the head-slot humanoid
 * armour model. The one-element array carries that result out of the lambda, because a lambda may
 * only capture effectively final locals.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.addon.moduloyuji.ModuloYujiArmorItem;
import net.mcreator.jujutsucraft.addon.moduloyuji.client.ModuloYujiArmorRenderer;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The jjex mod starts, registers the hatchet and the Modulo Yuji armour. */
class JjexStartTest {
	@BeforeAll
	static void start() throws Exception {
		// Static and run once for the class, because registration happens while the mod loads and
		// every check below reads the result.
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	@Test
	void startRegistersHatchetAndBothArmourPiecesAsEpicGeoArmour() {
		assertTrue(Launcher.registered().containsAll(List.of("item jujutsucraftextra:nanami_hatchet",
				"item jujutsucraftextra:itadori_modulo_helmet", "item jujutsucraftextra:itadori_modulo_chestplate")));
		Item helmet = item("jujutsucraftextra:itadori_modulo_helmet");
		Item chestplate = item("jujutsucraftextra:itadori_modulo_chestplate");
		assertInstanceOf(ModuloYujiArmorItem.class, helmet);
		assertInstanceOf(ModuloYujiArmorItem.class, chestplate);
		assertEquals(EquipmentSlot.HEAD, ((ArmorItem) helmet).m_40402_());
		assertEquals(EquipmentSlot.CHEST, ((ArmorItem) chestplate).m_40402_());
		// Rarity is asked of a fresh, unenchanted stack for each piece.
		assertEquals(Rarity.EPIC, helmet.m_41460_(new ItemStack(helmet)));
		assertEquals(Rarity.EPIC, chestplate.m_41460_(new ItemStack(chestplate)));
		HumanoidModel<?>[] model = new HumanoidModel<?>[1];
		// Null is passed for the entity and the default model, and the extension still returns a
		// ModuloYujiArmorRenderer for the head slot.
		helmet.initializeClient(ext -> model[0] = ext.getHumanoidArmorModel(null, new ItemStack(helmet), EquipmentSlot.HEAD, null));
		assertInstanceOf(ModuloYujiArmorRenderer.class, model[0]);
	}
}
