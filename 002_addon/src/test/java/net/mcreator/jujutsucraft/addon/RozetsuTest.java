/*
 * Drives the Rozetsu ground casts of the magatsukami blade through ShintoGroundRuntime,
 * ShintoActivationRuntime and MagatsukamiFixRuntime, using ShinretsuTest's caster and recording
 * the base procedures through Calls. Each simulated tick runs the blade's upkeep, the cast's tick
 * and then one server tick, in that order, so a cast begun by activate advances only through tick.
 * Counting the forward and around procedure calls shows that a cast runs once per tick, ends after
 * its steps, keeps per-variant cooldowns, leaves the player's own cnt1, skill and cooldown values
 * alone and stops when the blade leaves the hand.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

class RozetsuTest {
	/**
	 * Names under which Calls records the forward and around dismantle procedures.
	 */
	private static final String FORWARD = "SkillRouzetsuDismantleProcedure", AROUND = "SkillRouzetsuDismantleAroundProcedure";

	private ServerPlayer player;
	private ServerLevel level;
	private CompoundTag tag;

	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	@BeforeEach
	void setUp() {
		Calls.clear();
		// Each test starts at (0, 64, 0) with the magatsukami blade in the main hand and the rift
		// flag set.
		player = ShinretsuTest.caster();
		level = (ServerLevel) player.m_9236_();
		tag = player.getPersistentData();
	}

	/** The base mod's player tick: the blade's upkeep, the Rozetsu cast's tick, then one game tick. */
	static void tick(ServerPlayer player) {
		ShintoStableTickRuntime.tick(player);
		ShintoGroundRuntime.tick(player);
		((ServerLevel) player.m_9236_()).m_8793_(() -> true);
	}

	static void ticks(ServerPlayer player, int n) {
		for (int i = 0; i < n; i++)
			tick(player);
	}

	@Test
	void aCastRunsTheProcedureOnceATickOnItsOwnTagsAndCoolsDownPerVariant() {
		// The player's own values; the cast must leave them as they were (checked after it ends).
		tag.m_128347_("cnt1", 7);
		tag.m_128347_("skill", 5);
		tag.m_128347_("COOLDOWN_TICKS", 30);
		// A 300-tick COOLDOWN_TIME already on the player; the cast must not change its duration.
		MobEffectInstance cooldown = new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), 300, 0);
		player.m_7292_(cooldown);

		assertTrue(ShintoGroundRuntime.activate(level, 1, 64, 2, player, false));
		// The first step runs inside activate, with 0.0 as the last argument, and the press is
		// stamped at game tick 0.
		assertEquals(List.of(level, 1.0, 64.0, 2.0, player, 0.0), Calls.of(FORWARD).get(0).args());
		assertEquals(0.0, tag.m_128459_("JJEX_SHINTO_GROUND_LAST_FORWARD"));
		// A second press while it runs starts nothing; the procedure runs once a game tick.
		assertTrue(ShintoGroundRuntime.activate(level, 1, 64, 2, player, false));
		ShintoGroundRuntime.tick(player);
		assertEquals(1, Calls.of(FORWARD).size());
		// The procedure leaves cnt1 at 0, which ends the cast after its third step.
		ticks(player, 10);
		// Three forward calls in all, the one inside activate plus two ticks; later ticks add
		// none.
		assertEquals(3, Calls.of(FORWARD).size());
		// The cast restores cnt1 7, skill 5 and COOLDOWN_TICKS 30 and leaves PRESS_Z false.
		assertEquals(List.of(7.0, 5.0, 30.0), List.of(tag.m_128459_("cnt1"), tag.m_128459_("skill"), tag.m_128459_("COOLDOWN_TICKS")));
		assertFalse(tag.m_128471_("PRESS_Z"));
		assertEquals(cooldown.m_19557_(), player.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()).m_19557_());
		assertFalse(player.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get()));

		// Forward is now cooling down, so its press is taken but starts nothing, while around has
		// its own cooldown and runs.
		assertTrue(ShintoGroundRuntime.activate(level, 1, 64, 2, player, false));
		assertTrue(ShintoGroundRuntime.activate(level, 1, 64, 2, player, true));
		assertEquals(List.of(3, 1), List.of(Calls.of(FORWARD).size(), Calls.of(AROUND).size()));
		// After 30 more ticks the forward cooldown has passed and the press casts again, the
		// fourth forward call.
		ticks(player, 30);
		assertTrue(ShintoGroundRuntime.activate(level, 1, 64, 2, player, false));
		assertEquals(4, Calls.of(FORWARD).size());

		// Letting go of the blade drops the running cast.
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		// One tick without the blade drops the cast; putting the blade back does not resume it.
		tick(player);
		player.m_21008_(InteractionHand.MAIN_HAND, stack("jujutsucraftextra:magatsukami"));
		ticks(player, 3);
		assertEquals(4, Calls.of(FORWARD).size());
	}

	@Test
	void creativeSkipsTheCooldownAndTheClientOnlyTakesThePress() {
		// On a client level the press is taken but nothing is cast; a null player is refused.
		assertTrue(ShintoGroundRuntime.activate(new Level(true), 0, 64, 0, player, true));
		assertFalse(ShintoGroundRuntime.activate(level, 0, 64, 0, null, true));
		assertTrue(Calls.of(AROUND).isEmpty());

		// With f_35937_ set, an around press three ticks after the first is not held back by a
		// cooldown, bringing the around calls to four.
		player.m_150110_().f_35937_ = true;
		assertTrue(ShintoGroundRuntime.activate(level, 0, 64, 0, player, true));
		ticks(player, 3);
		assertTrue(ShintoGroundRuntime.activate(level, 0, 64, 0, player, true));
		assertEquals(4, Calls.of(AROUND).size());
	}

	@Test
	void skillFourOfAnActiveSlotCastsOneRozetsuEveryFortyTicks() {
		// cnt1 9 lets the check below see that this path resets the player's cnt1 to 0.
		tag.m_128347_("cnt1", 9);
		// Nothing in the code writes JJC_SHINTO_SKILL_INDEX: unset, the press is not taken.
		assertFalse(ShintoActivationRuntime.activate(level, 0, 64, 0, player));

		// With skill index 4 the press casts one forward Rozetsu at once and stamps
		// JJEX_SHINTO_GROUND_LAST at tick 0.
		tag.m_128347_("JJC_SHINTO_SKILL_INDEX", 4);
		assertTrue(ShintoActivationRuntime.activate(level, 0, 64, 0, player));
		assertEquals(List.of(level, 0.0, 64.0, 0.0, player, 0.0), Calls.of(FORWARD).get(0).args());
		assertEquals(0.0, tag.m_128459_("cnt1"));
		assertEquals(0.0, tag.m_128459_("JJEX_SHINTO_GROUND_LAST"));
		// 39 ticks later a press is still inside the 40-tick gap and is taken without casting, as
		// is a client press; one more tick opens the gap.
		ticks(player, 39);
		assertTrue(ShintoActivationRuntime.activate(level, 0, 64, 0, player));
		assertTrue(ShintoActivationRuntime.activate(new Level(true), 0, 64, 0, player));
		assertEquals(1, Calls.of(FORWARD).size());
		tick(player);
		assertTrue(ShintoActivationRuntime.activate(level, 0, 64, 0, player));
		assertEquals(2, Calls.of(FORWARD).size());

		// Clearing the rift flag closes the slot, so the press is refused.
		tag.m_128379_("JJEX_MAGATSU_SUKUNA_RIFT", false);
		assertFalse(ShintoActivationRuntime.activate(level, 0, 64, 0, player));
	}

	@Test
	void holdingTheGroundKeyChargesAndReleasingItCasts() {
		// cnt6 2 is the player's own value; the charge handed to the procedure must not overwrite
		// it.
		tag.m_128347_("cnt6", 2);
		tag.m_128379_("PRESS_Z", true);
		// startGround begins a charge that lasts while PRESS_Z stays true; 45 held ticks cast
		// nothing.
		assertTrue(MagatsukamiFixRuntime.startGround(level, 0, 64, 0, player, true));
		ticks(player, 45);
		assertTrue(Calls.of(AROUND).isEmpty());
		tag.m_128379_("PRESS_Z", false);
		tick(player);
		// The procedure reads the charge, one cnt6 unit per 10 held ticks; the caster keeps its own.
		assertEquals(List.of(level, 0.0, 64.0, 0.0, player, 4.5), Calls.of(AROUND).get(0).args());
		assertEquals(2.0, tag.m_128459_("cnt6"));
		// The charge was used up: a later release casts nothing.
		MagatsukamiFixRuntime.groundReleased(player);
		assertEquals(1, Calls.of(AROUND).size());

		// A hold past 120 ticks gives the full charge of 12.
		tag.m_128379_("PRESS_Z", true);
		assertTrue(MagatsukamiFixRuntime.startGround(level, 0, 64, 0, player, true));
		// 130 held ticks would give 13, but the charge is capped at 12.
		ticks(player, 130);
		tag.m_128379_("PRESS_Z", false);
		Calls.clear();
		tick(player);
		assertEquals(12.0, Calls.of(AROUND).get(0).args().get(5));

		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		// Without the blade in hand startGround refuses.
		assertFalse(MagatsukamiFixRuntime.startGround(level, 0, 64, 0, player, false));
	}
}
