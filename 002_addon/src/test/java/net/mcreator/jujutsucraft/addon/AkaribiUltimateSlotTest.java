/*
 * Tests TomoshibiUltimateSlot, the extra selection akaribi opens when the base mod's technique
 * cycle wraps. A forward wrap from the last technique, or a backward wrap from the first while
 * sneaking, parks the selection on NAME at cost 0. The next change then goes to the technique the
 * wrap pointed at. No slot opens without a wrap, during an internal refresh, or without akaribi in
 * hand.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

class AkaribiUltimateSlotTest {
	static final String NAME = "灰燼封界・無明燈（ムミョウアカリ）";

	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	/** The base mod's technique cycling with the slot's hooks around it; the native change runs unless handleChange took it. */
	static void cycle(ServerPlayer player, double technique, String name, double cost) {
		if (TomoshibiUltimateSlot.handleChange(player))
			return;
		TomoshibiUltimateSlot.beforeChange(player);
		select(player, technique, name, cost);
		TomoshibiUltimateSlot.afterChange(player);
	}

	static void assertSelected(ServerPlayer player, double technique, String name, double cost) {
		assertEquals(List.of(technique, name, cost), selection(player));
	}

	/** A player holding akaribi, on its last technique (5 of 0..5). */
	static ServerPlayer holder() {
		ServerPlayer player = Launcher.startServer();
		player.m_21008_(InteractionHand.MAIN_HAND, AkaribiTest.akaribi());
		select(player, 5, "Last", 100);
		return player;
	}

	@Test
	void wrappingForwardOpensTheSlotAndTheNextChangeGoesToTheFirst() {
		Calls.clear();
		ServerPlayer player = holder();
		cycle(player, 0, "First", 10);
		// Forward wrap 5 → 0: the technique number stays 5 while the name and cost switch to the
		// slot's.
		assertSelected(player, 5, NAME, 0);
		assertTrue(TomoshibiUltimateSlot.active(player));
		assertTrue(TomoshibiUltimateSlot.blockInternalRefresh(player));
		// The first sync call after clear carries only this player.
		assertEquals(List.of(player), Calls.of("PlayerVariables.syncPlayerVariables").get(0).args());

		cycle(player, 1, "Second", 20);
		// The change after opening is taken by the slot and lands on technique 0, not the 1
		// requested; after that, changes pass through.
		assertSelected(player, 0, "First", 10);
		assertFalse(TomoshibiUltimateSlot.active(player));
		cycle(player, 1, "Second", 20);
		assertSelected(player, 1, "Second", 20);
	}

	@Test
	void wrappingBackwardWithShiftOpensTheSlotAndLeavesToTheLast() {
		ServerPlayer player = holder();
		select(player, 0, "First", 10);
		player.m_20260_(true);
		// Backward wrap 0 → 5 while sneaking opens the slot at technique 0; the next change goes
		// to 5 Last, not the requested 4.
		cycle(player, 5, "Last", 100);
		assertSelected(player, 0, NAME, 0);
		cycle(player, 4, "Fifth", 50);
		assertSelected(player, 5, "Last", 100);
	}

	@Test
	void noSlotWithoutWrapDuringInternalRefreshOrWithoutAkaribi() {
		ServerPlayer player = holder();
		cycle(player, 4, "Fifth", 50);
		player.m_20260_(true);
		// Sneaking from 4 to 5 is not a backward wrap, so nothing opens.
		cycle(player, 5, "Last", 100);
		assertSelected(player, 5, "Last", 100);

		player.m_20260_(false);
		// The internal refresh flag also blocks the forward wrap.
		player.getPersistentData().m_128379_("JJC_EXTRA_INTERNAL_REFRESH", true);
		cycle(player, 0, "First", 10);
		assertSelected(player, 0, "First", 10);

		player.getPersistentData().m_128379_("JJC_EXTRA_INTERNAL_REFRESH", false);
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		select(player, 5, "Last", 100);
		cycle(player, 0, "First", 10);
		assertSelected(player, 0, "First", 10);
		// With akaribi not held, the slot is not valid and the wrap goes through.
		assertFalse(TomoshibiUltimateSlot.valid(player));
	}

	@Test
	void unholdingRestoresTheEarlierSelectionAndResetOnlyCloses() {
		ServerPlayer player = holder();
		cycle(player, 0, "First", 10);
		TomoshibiUltimateSlot.maintain(player);
		assertSelected(player, 5, NAME, 0);
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		// Once the hand is empty, maintain restores the selection from before the slot and clears
		// the active flag.
		TomoshibiUltimateSlot.maintain(player);
		assertSelected(player, 5, "Last", 100);
		assertFalse(player.getPersistentData().m_128471_("JJEX_TOMO_ULTIMATE_ACTIVE"));

		// Akaribi in the off hand is enough to open the slot.
		player.m_21008_(InteractionHand.OFF_HAND, AkaribiTest.akaribi());
		cycle(player, 0, "First", 10);
		// Reset reports false and closes the slot, but leaves the slot's selection in place.
		assertFalse(TomoshibiUltimateSlot.handleReset(player));
		assertFalse(TomoshibiUltimateSlot.active(player));
		assertSelected(player, 5, NAME, 0);
	}
}
