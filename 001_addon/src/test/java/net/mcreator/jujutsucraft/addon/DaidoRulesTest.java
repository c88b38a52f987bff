/*
 * Tests DaidoRulesHelper and DaidoWorldUnlockHelper for a player marked by JJC_NATIVE_DAIDO. Curse
 * energy is capped at 27, PHYSICAL_GIFTED_EFFECT is kept at amplifier 2, the selected index is
 * limited by the held weapon, and one index needs two battle advancements. setUp makes a fresh
 * marked server player and clears Calls before each test, and unmarked Player objects act as the
 * control.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.item.SplitSoulKatanaItem;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

class DaidoRulesTest {
	private ServerPlayer daido;
	private JujutsucraftModVariables.PlayerVariables vars;

	@BeforeEach
	void setUp() {
		Calls.clear();
		daido = Launcher.startServer();
		daido.getPersistentData().m_128379_("JJC_NATIVE_DAIDO", true);
		vars = vars(daido);
	}

	private void index(String key, double value) {
		daido.getPersistentData().m_128347_(key, value);
	}

	private void holdKatana() {
		daido.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(new SplitSoulKatanaItem()));
	}

	private static MobEffect gifted() {
		return JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get();
	}

	@Test
	void setupFillsTheCappedEnergyGivesTheGiftAndTheObservationAdvancement() {
		// setup sets max, former and current energy to 27 even from 500 and zeroes the change. It
		// also gives the gift at amplifier 2 for 60 ticks, grants the observation advancement and
		// syncs once.
		vars.PlayerCursePower = 500;
		vars.PlayerCursePowerChange = 10;
		DaidoRulesHelper.setup(daido);
		assertEquals(List.of(27.0, 27.0, 27.0, 0.0), List.of(vars.PlayerCursePowerMAX, vars.PlayerCursePowerFormer, vars.PlayerCursePower, vars.PlayerCursePowerChange));
		MobEffectInstance gift = daido.m_21124_(gifted());
		assertEquals(List.of(2, 60), List.of(gift.m_19564_(), gift.m_19557_()));
		assertTrue(has(daido, "jujutsucraft:observation_of_the_soul"));
		assertEquals(1, Calls.of("PlayerVariables.syncPlayerVariables").size());

		// An unmarked player is left untouched.
		Player other = new Player(new Level(false));
		DaidoRulesHelper.setup(other);
		assertEquals(0.0, vars(other).PlayerCursePowerMAX);
		assertNull(other.m_21124_(gifted()));
	}

	@Test
	void enforceClampsWithoutFillingAndRefreshesTheGiftNearItsEnd() {
		List<Object> seen = new ArrayList<>();
		// enforce clamps energy into 0 to 27 without filling it: -3 becomes 0, 10 stays 10, and 40
		// becomes 27.
		for (double power : new double[] {-3, 10, 40}) {
			vars.PlayerCursePower = power;
			DaidoRulesHelper.enforce(daido);
			seen.add(vars.PlayerCursePower);
		}
		assertEquals(List.of(0.0, 10.0, 27.0), seen);

		// Each pair is {amplifier, duration}. Amplifier 2 with 50 ticks is kept, amplifier 2 with
		// 20 ticks is refreshed to 60, and amplifier 1 is replaced by amplifier 2 at 60.
		int[][] before = {{2, 50}, {2, 20}, {1, 100}};
		List<Integer> durations = new ArrayList<>();
		for (int[] b : before) {
			daido.m_7292_(new MobEffectInstance(gifted(), b[1], b[0], false, false));
			DaidoRulesHelper.enforce(daido);
			assertEquals(2, daido.m_21124_(gifted()).m_19564_());
			durations.add(daido.m_21124_(gifted()).m_19557_());
		}
		assertEquals(List.of(50, 60, 60), durations);
	}

	@Test
	void enforceResetsAnIndexTheHeldWeaponNoLongerAllows() {
		// Index 6 stands while the SplitSoulKatanaItem is held. With an empty hand, enforce resets
		// it to 0 and reselects through TechniqueDecideProcedure.
		index("JJC_NATIVE_INDEX", 6);
		holdKatana();
		DaidoRulesHelper.enforce(daido);
		assertEquals(6.0, daido.getPersistentData().m_128459_("JJC_NATIVE_INDEX"));
		assertTrue(Calls.of("TechniqueDecideProcedure").isEmpty());
		daido.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		DaidoRulesHelper.enforce(daido);
		assertEquals(0.0, daido.getPersistentData().m_128459_("JJC_NATIVE_INDEX"));
		assertEquals(List.of(daido, false, true, 0.0, -1.0, 0.0, "攻撃"), Calls.of("TechniqueDecideProcedure").get(0).args());
	}

	@Test
	void applyDaidoMapsEachIndexToItsSlot() {
		holdKatana();
		List<Object> slots = new ArrayList<>();
		// applyDaido maps indexes 0 to 7 onto slots 0, 1, 2, 5, 6, 7, 4, 0 (read from the sixth
		// decide argument) and leaves the stored index at 0.
		for (int i = 0; i <= 7; i++) {
			DaidoRulesHelper.applyDaido(daido, i);
			slots.add(lastDecide().get(5));
		}
		assertEquals(List.of(0.0, 1.0, 2.0, 5.0, 6.0, 7.0, 4.0, 0.0), slots);
		assertEquals(0.0, daido.getPersistentData().m_128459_("JJC_NATIVE_INDEX"));
	}

	@Test
	void rulesForTaggedEntitiesOnly() {
		Player other = new Player(new Level(false));
		other.getPersistentData().m_128347_("JJC_NATIVE_INDEX", 3);
		assertTrue(DaidoRulesHelper.isDaido(daido));
		assertTrue(DaidoRulesHelper.shouldBlockSkills(daido));
		// Skills are blocked only for the marked player, and a null entity is not Daido.
		assertFalse(DaidoRulesHelper.shouldBlockSkills(other));
		assertFalse(DaidoRulesHelper.isDaido(null));

		// Index 3 raises a cooldown of 40 to 500, and only for the marked player.
		index("JJC_NATIVE_INDEX", 3);
		assertEquals(500.0, DaidoRulesHelper.adjustCooldown(40, daido));
		assertEquals(40.0, DaidoRulesHelper.adjustCooldown(40, other));
		assertTrue(DaidoRulesHelper.allowStart(daido));
		// Index 6 cannot start without the katana and the skill count is 6. Holding the katana
		// allows the start and raises the count to 7, while an unmarked player may always start.
		index("JJC_NATIVE_INDEX", 6);
		assertEquals(40.0, DaidoRulesHelper.adjustCooldown(40, daido));
		assertFalse(DaidoRulesHelper.allowStart(daido));
		assertEquals(6, DaidoRulesHelper.skillCount(daido));
		holdKatana();
		assertTrue(DaidoRulesHelper.allowStart(daido));
		assertEquals(7, DaidoRulesHelper.skillCount(daido));
		assertTrue(DaidoRulesHelper.allowStart(other));
	}

	@Test
	void worldCutNeedsBothBattleAdvancements() {
		// Mirror index 7 needs both battle advancements; one of them is not enough.
		index("JJC_MOB_MIRROR_INDEX", 7);
		assertFalse(DaidoWorldUnlockHelper.allow(daido));
		award(daido, "jujutsucraft:battle_sukuna");
		assertFalse(DaidoWorldUnlockHelper.allow(daido));
		award(daido, "jujutsucraft:battle_naoya_zenin_cursed_spirit");
		assertTrue(DaidoWorldUnlockHelper.allow(daido));

		// With no mirror index, native index 7 is checked and refused for a fresh player, while
		// mirror index 6 is allowed.
		ServerPlayer fresh = Launcher.startServer();
		fresh.getPersistentData().m_128379_("JJC_NATIVE_DAIDO", true);
		fresh.getPersistentData().m_128347_("JJC_NATIVE_INDEX", 7);
		assertFalse(DaidoWorldUnlockHelper.allow(fresh));
		fresh.getPersistentData().m_128347_("JJC_MOB_MIRROR_INDEX", 6);
		assertTrue(DaidoWorldUnlockHelper.allow(fresh));

		// A plain Player that is not a server player is allowed while unmarked and refused once
		// marked; a null entity is allowed.
		Player offline = new Player(new Level(false));
		offline.getPersistentData().m_128347_("JJC_NATIVE_INDEX", 7);
		assertTrue(DaidoWorldUnlockHelper.allow(offline));
		offline.getPersistentData().m_128379_("JJC_NATIVE_DAIDO", true);
		assertFalse(DaidoWorldUnlockHelper.allow(offline));
		assertTrue(DaidoWorldUnlockHelper.allow(null));
	}
}
