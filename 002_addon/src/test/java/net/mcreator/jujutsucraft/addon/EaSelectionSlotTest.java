/*
 * Tests EaUniversalSlot, an extra selection entry shown while Ea is in the main hand. A wrap of
 * the technique index, or first holding Ea, shows ULTIMATE at cost 0 and remembers the real
 * selection. The next change or unequipping puts that selection back. change() follows the base
 * mod's hook order: handleChange may take the change first, otherwise beforeChange runs, then the
 * new selection, then afterChange. selection() yields index, name and cost.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

class EaSelectionSlotTest {
	static final String ULTIMATE = "天地乖離す開闢の星";

	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	/**
	 * A new server and player each time, so persistent data starts empty.
	 */
	static ServerPlayer holdingEa() {
		MinecraftServer server = new MinecraftServer();
		ServerPlayer player = new ServerPlayer(server, server.m_129783_());
		player.m_21008_(InteractionHand.MAIN_HAND, stack(EaSwordTest.EA));
		return player;
	}

	/** A technique change as the base mod makes it: the hooks around the index moving. */
	static boolean change(ServerPlayer player, double technique, String name, double cost) {
		// True means the slot consumed the change, so the new selection is never written.
		if (EaUniversalSlot.handleChange(player))
			return true;
		EaUniversalSlot.beforeChange(player);
		select(player, technique, name, cost);
		EaUniversalSlot.afterChange(player);
		return false;
	}

	@Test
	void aWrapAroundOpensTheSlotAndTheNextChangeLeavesIt() {
		ServerPlayer player = holdingEa();
		// Going from 5 to 0 is a wrap, so index 5 is kept, shown as ULTIMATE at cost 0, and synced
		// once.
		select(player, 5, "last", 50);
		Calls.clear();
		assertFalse(change(player, 0, "first", 10));
		assertEquals(List.of(5.0, ULTIMATE, 0.0), selection(player));
		assertTrue(EaUniversalSlot.active(player));
		assertTrue(EaUniversalSlot.blockInternalRefresh(player));
		assertEquals(1, Calls.of("PlayerVariables.syncPlayerVariables").size());

		// The next change returns to the wrap's target (0, "first", 10), not the requested index
		// 1, and closes the slot.
		assertTrue(change(player, 1, "second", 20));
		assertEquals(List.of(0.0, "first", 10.0), selection(player));
		assertFalse(EaUniversalSlot.active(player));

		// Backwards (sneaking): 0 wraps to 5, and the next change goes to the last entry.
		player.m_20260_(true);
		// A sneaking wrap from 0 to 5 shows the slot at 0, and the next change lands on 5.
		assertFalse(change(player, 5, "last", 50));
		assertEquals(List.of(0.0, ULTIMATE, 0.0), selection(player));
		assertTrue(change(player, 4, "fourth", 40));
		assertEquals(List.of(5.0, "last", 50.0), selection(player));
	}

	@Test
	void onlyAWrapOpensTheSlot() {
		ServerPlayer player = holdingEa();
		select(player, 2, "b", 20);
		// Going from 2 to 3 is no wrap. With JJC_EXTRA_INTERNAL_REFRESH set, even the wrap from 3
		// to 0 does not open the slot.
		assertFalse(change(player, 3, "c", 30));
		assertEquals(List.of(3.0, "c", 30.0), selection(player));
		player.getPersistentData().m_128379_("JJC_EXTRA_INTERNAL_REFRESH", true);
		assertFalse(change(player, 0, "a", 10));
		assertEquals(List.of(0.0, "a", 10.0), selection(player));
		assertFalse(EaUniversalSlot.active(player));
	}

	@Test
	void holdingEaShowsTheSlotOnceAndUnequippingRestoresTheSelection() {
		ServerPlayer player = holdingEa();
		select(player, 3, "held", 30);
		// The first held tick shows the slot at index 3 and sets CursePower 15. After the change
		// restores "held", further held ticks do not reopen it.
		EaStatRuntime.tick(player);
		assertEquals(List.of(3.0, ULTIMATE, 0.0), selection(player));
		assertEquals(15.0, player.m_21205_().m_41784_().m_128459_("CursePower"));
		assertTrue(change(player, 4, "next", 40));
		assertEquals(List.of(3.0, "held", 30.0), selection(player));
		EaStatRuntime.tick(player);
		assertEquals(List.of(3.0, "held", 30.0), selection(player));

		// Shown again on the next hold; putting Ea away brings the earlier selection back.
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		// A tick with an empty hand re-arms the slot, so the next hold shows it at the new index
		// 6. EaUltimateRuntime.tick without Ea then restores (6, "other", 60) and clears the flag.
		EaStatRuntime.tick(player);
		select(player, 6, "other", 60);
		player.m_21008_(InteractionHand.MAIN_HAND, stack(EaSwordTest.EA));
		EaStatRuntime.tick(player);
		assertEquals(List.of(6.0, ULTIMATE, 0.0), selection(player));
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		EaUltimateRuntime.tick(player);
		assertEquals(List.of(6.0, "other", 60.0), selection(player));
		assertFalse(player.getPersistentData().m_128471_("JJEX_EA_ULTIMATE_ACTIVE"));
	}

	@Test
	void withoutEaOrACapturedSelectionNothingIsRestored() {
		ServerPlayer player = holdingEa();
		select(player, 5, "last", 50);
		change(player, 0, "first", 10);
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		// After unequipping, the change is not consumed, the slot is no longer valid and the flag
		// is cleared.
		assertFalse(EaUniversalSlot.handleChange(player));
		assertFalse(EaUniversalSlot.valid(player));
		assertFalse(player.getPersistentData().m_128471_("JJEX_EA_ULTIMATE_ACTIVE"));

		// The slot flag set without a captured selection (PREV -1): unequipping restores nothing.
		ServerPlayer fresh = holdingEa();
		select(fresh, 2, ULTIMATE, 0);
		fresh.getPersistentData().m_128379_("JJEX_EA_ULTIMATE_ACTIVE", true);
		// With no captured selection, handleReset returns false and clears the flag. maintain with
		// an empty hand clears it again and leaves ULTIMATE at index 2.
		assertFalse(EaUniversalSlot.handleReset(fresh));
		assertFalse(EaUniversalSlot.active(fresh));
		fresh.getPersistentData().m_128379_("JJEX_EA_ULTIMATE_ACTIVE", true);
		fresh.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		EaUniversalSlot.maintain(fresh);
		assertEquals(List.of(2.0, ULTIMATE, 0.0), selection(fresh));
		assertFalse(fresh.getPersistentData().m_128471_("JJEX_EA_ULTIMATE_ACTIVE"));
	}
}
