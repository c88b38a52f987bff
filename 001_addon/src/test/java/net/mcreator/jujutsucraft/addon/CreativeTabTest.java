/*
 * Loads the mod once through Launcher, then checks that its creative tab is registered under its
 * id, that its title key and icon come from the mod's hatchet item, and that once display items
 * are built the hatchet is the only entry.
 */
package net.mcreator.jujutsucraft.addon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class CreativeTabTest {
	/**
	 * The mod is loaded once for the whole class, with an empty list as the second argument to
	 * loadMod.
	 */
	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	@Test
	void modStartRegistersTheTabWithTitleIconAndHatchet() {
		assertTrue(Launcher.registered().contains("creative_mode_tab jjc_white_daitengu_changer:jujutsu_extra"));
		// The tab is looked up in the active registry by the same id that the registration record
		// shows.
		CreativeModeTab tab = RegistryManager.ACTIVE.getRegistry(Registries.f_279569_)
				.getValue(new ResourceLocation("jjc_white_daitengu_changer:jujutsu_extra"));
		Item hatchet = ForgeRegistries.ITEMS.getValue(new ResourceLocation("jujutsucraftextra:nanami_hatchet"));
		assertEquals("itemGroup.jjc_white_daitengu_changer.jujutsu_extra", tab.m_40786_().getString());
		assertSame(hatchet, tab.m_40787_().m_41720_());
		// The item list is read only after this call with fresh ItemDisplayParameters, and it must
		// hold exactly the hatchet.
		tab.m_269498_(new CreativeModeTab.ItemDisplayParameters());
		assertEquals(List.of(hatchet), tab.m_261235_().stream().map(ItemStack::m_41720_).toList());
	}
}
