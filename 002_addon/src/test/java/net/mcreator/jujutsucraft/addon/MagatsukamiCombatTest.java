/*
 * Exercises two classes. MagatsukamiCombatRuntime starts an indexed combo attack for a player
 * holding the blade. MagatsukamiNativeDispatch maps slots 0 to 11 to one base-mod attack procedure
 * each. Effects are read from the call log Calls and from the player's persistent tag. Later
 * attack steps, effect expiry and cooldowns only happen when the static tick helper advances time,
 * calling the combat tick before each level tick. The mod is loaded once for the class, and each
 * test takes a fresh caster from ShinretsuTest and a cleared log.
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

class MagatsukamiCombatTest {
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
		player = ShinretsuTest.caster();
		level = (ServerLevel) player.m_9236_();
		tag = player.getPersistentData();
	}

	/** The base mod's player tick: the combat tick, then one game tick. */
	static void tick(ServerPlayer player, int n) {
		// n counts pairs of ticks; n of zero advances nothing.
		for (int i = 0; i < n; i++) {
			MagatsukamiCombatRuntime.tick(player);
			((ServerLevel) player.m_9236_()).m_8793_(() -> true);
		}
	}

	@Test
	void aComboAttackRunsItsProcedureEveryTickOfItsWindowThenCoolsDown() {
		tag.m_128347_("skill", 7);
		tag.m_128347_("COOLDOWN_TICKS", 3);

		// Index 4 with skill 7 resets the counter and runs the overhead attack. That attack gets y
		// 64 rather than the 0 passed in. The call also sets PRESS_Z, clears skill to 0 and stores
		// a 20-tick cooldown under a key ending in the index.
		assertTrue(MagatsukamiCombatRuntime.activate(level, 0, 0, 0, player, 4));
		assertEquals(List.of(player), Calls.of("ResetCounterProcedure").get(0).args());
		assertEquals(List.of(level, 0.0, 64.0, 0.0, player), Calls.of("AttackOverheadVProcedure").get(0).args());
		assertTrue(tag.m_128471_("PRESS_Z"));
		assertEquals(0.0, tag.m_128459_("skill"));
		assertEquals(20.0, tag.m_128459_("JJEX_MAGATSUKAMI_ATTACK_CD_4"));
		// One extra combat tick with no level tick, then five pairs. The second press below still
		// lands inside that cooldown, so it returns true without a new reset.
		MagatsukamiCombatRuntime.tick(player);
		tick(player, 5);
		// On cooldown the press is taken but nothing starts.
		assertTrue(MagatsukamiCombatRuntime.activate(level, 0, 0, 0, player, 4));
		assertEquals(1, Calls.of("ResetCounterProcedure").size());
		// After thirty more pairs the overhead procedure has run 24 times in all. COOLDOWN_TICKS
		// is still the 3 set at the start.
		tick(player, 30);
		assertEquals(24, Calls.of("AttackOverheadVProcedure").size());
		assertEquals(3.0, tag.m_128459_("COOLDOWN_TICKS"));

		// Indices 7 and 8 take no position.
		assertTrue(MagatsukamiCombatRuntime.activate(level, 0, 0, 0, player, 8));
		// The back step takes only the level and the player, matching the comment above.
		assertEquals(List.of(level, player), Calls.of("WhenBackStepProcedure").get(0).args());
	}

	@Test
	void theFirstThreeAttacksHandOverToTheTechniqueEffectAndGiveBackTheSkill() {
		tag.m_128347_("skill", 7);

		// Index 1 sets skill to 100 + 1 = 101 and applies CURSED_TECHNIQUE for 31 ticks at
		// amplifier 0 instead of calling an attack procedure.
		assertTrue(MagatsukamiCombatRuntime.activate(level, 0, 0, 0, player, 1));
		assertEquals(101.0, tag.m_128459_("skill"));
		MobEffectInstance technique = player.m_21124_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
		assertEquals(List.of(31, 0), List.of(technique.m_19557_(), technique.m_19564_()));
		// The effect survives 28 pairs and is gone after the 29th, and at that point skill returns
		// to its earlier 7.
		tick(player, 28);
		assertTrue(player.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
		tick(player, 1);
		assertFalse(player.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
		assertEquals(7.0, tag.m_128459_("skill"));
		assertTrue(Calls.of("AttackStrongProcedure").isEmpty());

		// A new attack ends the running one; letting go of the blade ends it too.
		MagatsukamiCombatRuntime.activate(level, 0, 0, 0, player, 0);
		MagatsukamiCombatRuntime.activate(level, 0, 0, 0, player, 2);
		assertEquals(102.0, tag.m_128459_("skill"));
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		// One tick after the main hand is emptied, the running attack ends and skill is back at 7.
		tick(player, 1);
		assertEquals(7.0, tag.m_128459_("skill"));
	}

	@Test
	void combatNeedsTheBladeAnIndexInRangeAndTheServer() {
		// Index 10 is out of range and a null player is refused.
		assertFalse(MagatsukamiCombatRuntime.activate(level, 0, 0, 0, player, 10));
		assertFalse(MagatsukamiCombatRuntime.activate(level, 0, 0, 0, null, 0));
		Player client = new Player(level);
		// A plain Player with an empty hand is refused. Holding shinto it returns true, yet no
		// procedure is called.
		assertFalse(MagatsukamiCombatRuntime.activate(level, 0, 0, 0, client, 0));
		client.m_21008_(InteractionHand.MAIN_HAND, stack("jujutsucraftextra:shinto"));
		assertTrue(MagatsukamiCombatRuntime.activate(level, 0, 0, 0, client, 3));
		assertTrue(Calls.of("ResetCounterProcedure").isEmpty());

		// With f_35937_ set, two back-to-back presses of index 3 both run AttackSpeedVProcedure,
		// although the first test's cooldown blocked a second press.
		player.m_150110_().f_35937_ = true;
		MagatsukamiCombatRuntime.activate(level, 0, 0, 0, player, 3);
		MagatsukamiCombatRuntime.activate(level, 0, 0, 0, player, 3);
		assertEquals(2, Calls.of("AttackSpeedVProcedure").size());
	}

	@Test
	void nativeDispatchRunsOneBaseAttackPerSlot() {
		List<String> procedures = List.of("AttackWeakProcedure", "AttackStrongProcedure", "AttackContinueProcedure", "AttackSpeedVProcedure",
				"AttackOverheadVProcedure", "AttackJumpVProcedure", "AttackTackleProcedure", "AttackSpeedCombinedProcedure", "WhenBackStepProcedure",
				"AttackStrongOkkotsuProcedure", "SkillRouzetsuDismantleProcedure", "SkillRouzetsuDismantleAroundProcedure");
		// The log is not cleared between slots, so after slot n each of procedures 0..n has
		// exactly one call. For example, after slot 2 only the first three show 1.
		for (int slot = 0; slot < 12; slot++) {
			assertTrue(MagatsukamiNativeDispatch.activate(level, 1, 2, 3, player, slot));
			for (int i = 0; i < 12; i++)
				assertEquals(i <= slot ? 1 : 0, Calls.of(procedures.get(i)).size(), procedures.get(i));
		}
		assertEquals(List.of(level, 1.0, 2.0, 3.0, player), Calls.of("AttackWeakProcedure").get(0).args());
		// The loop also ran the back-step key pressed and released procedures once each, with the
		// player as the only argument.
		assertEquals(List.of(player), Calls.of("KeyBackstepOnKeyPressedProcedure").get(0).args());
		assertEquals(List.of(player), Calls.of("KeyBackstepOnKeyReleasedProcedure").get(0).args());

		// Slot 12 is past the twelve procedures, and a first argument that is not a level is
		// refused.
		assertFalse(MagatsukamiNativeDispatch.activate(level, 1, 2, 3, player, 12));
		assertFalse(MagatsukamiNativeDispatch.activate("not a level", 1, 2, 3, player, 0));
		Player client = new Player(level);
		client.m_21008_(InteractionHand.MAIN_HAND, stack("jujutsucraftextra:magatsukami"));
		// A plain Player holding magatsukami gets true. The weak attack count stays at 1, as the
		// last check shows.
		assertTrue(MagatsukamiNativeDispatch.activate(level, 1, 2, 3, client, 0));
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		// With the blade gone from the main hand the server player is refused.
		assertFalse(MagatsukamiNativeDispatch.activate(level, 1, 2, 3, player, 0));
		assertEquals(1, Calls.of("AttackWeakProcedure").size());
	}
}
