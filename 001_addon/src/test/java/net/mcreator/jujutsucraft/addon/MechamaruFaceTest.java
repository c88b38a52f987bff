/*
 * Checks that MechamaruHeadBootstrap.tickHead puts a registered face item in the head slot, tagged
 * JJC_MECHA_FACE, while the player has technique 42 and extra mode 3. Once the mode changes, the
 * next tick empties the slot again. Loading JujutsuExtraMod once in start() fills the registry
 * that both tests read. A foreign head item is kept unless it carries the face tag, in which case
 * it is replaced; with the mode off it is left alone, and a null player must not throw.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class MechamaruFaceTest {
	/**
	 * Looked up once after the mod loads and shared by both tests.
	 */
	private static Item face;
	private static Item hatchet;

	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
		face = ForgeRegistries.ITEMS.getValue(new ResourceLocation("jjc_white_daitengu_changer:mechamaru_face"));
		hatchet = ForgeRegistries.ITEMS.getValue(new ResourceLocation("jujutsucraftextra:nanami_hatchet"));
	}

	/** A player with the extra technique (42) selected in the given extra mode (3: Mechamaru). */
	private static Player player(double mode) {
		Player p = new Player(new Level(false));
		vars(p).PlayerCurseTechnique = 42.0D;
		p.getPersistentData().m_128347_("JJC_EXTRA_MODE", mode);
		return p;
	}

	@Test
	void faceIsWornOnlyWhileMechamaruModeIsActive() {
		// The face must be a plain Item rather than a subclass, and the launcher must have
		// recorded its registration.
		assertSame(Item.class, face.getClass());
		assertTrue(Launcher.registered().contains("item jjc_white_daitengu_changer:mechamaru_face"));
		Player p = player(3.0D);
		MechamaruHeadBootstrap.tickHead(p);
		ItemStack head = p.m_6844_(EquipmentSlot.HEAD);
		assertSame(face, head.m_41720_());
		assertTrue(head.m_41784_().m_128471_("JJC_MECHA_FACE"));

		p.getPersistentData().m_128347_("JJC_EXTRA_MODE", 1.0D);
		MechamaruHeadBootstrap.tickHead(p);
		// After the switch to mode 1, the next tick leaves the head slot empty.
		assertTrue(p.m_6844_(EquipmentSlot.HEAD).m_41619_());
	}

	@Test
	void anotherHeadItemStaysUnlessItCarriesTheFaceTag() {
		Player p = player(3.0D);
		ItemStack helmet = new ItemStack(hatchet);
		p.m_8061_(EquipmentSlot.HEAD, helmet);
		MechamaruHeadBootstrap.tickHead(p);
		assertSame(helmet, p.m_6844_(EquipmentSlot.HEAD));

		// With the face tag added, the same hatchet counts as a worn face, so the next tick
		// replaces it with the real one.
		helmet.m_41784_().m_128379_("JJC_MECHA_FACE", true);
		MechamaruHeadBootstrap.tickHead(p);
		assertSame(face, p.m_6844_(EquipmentSlot.HEAD).m_41720_());

		// Mode 0 means the face feature is off, so an untagged hatchet stays on this player.
		Player off = player(0.0D);
		off.m_8061_(EquipmentSlot.HEAD, helmet = new ItemStack(hatchet));
		MechamaruHeadBootstrap.tickHead(off);
		assertSame(helmet, off.m_6844_(EquipmentSlot.HEAD));
		MechamaruHeadBootstrap.tickHead(null);
	}
}
