/*
 * Exercises MobTechniqueMirror, which maps a player flagged JJC_NATIVE_DAIDO or JJC_NATIVE_RIKA
 * onto a per-character entry list indexed by JJC_MOB_MIRROR_INDEX. Buttons 107 and 108 select the
 * first entry, but only for their own character. Change, reset and tick keep the index in range.
 * overrideSkill and adjustCooldown read the entry to swap in a skill id and a cooldown, and
 * handleSpecialTick dispatches the running skill to its procedure. Procedure calls are read from
 * the Calls record, cleared before each test. For unflagged players the hooks return false or the
 * input value, and allowStart returns true.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import jp.isanaya.IsanayaMod;
import net.mcreator.jujutsucraft.item.SplitSoulKatanaItem;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class MobTechniqueMirrorTest {
	private final Level level = new Level(false);
	/**
	 * Recreated before each test through tagged, so each one carries only its own character flag.
	 */
	private Player daido, rika;

	@BeforeEach
	void setUp() {
		Calls.clear();
		daido = tagged(level, "JJC_NATIVE_DAIDO");
		rika = tagged(level, "JJC_NATIVE_RIKA");
	}

	private static void set(Player p, String key, double value) {
		p.getPersistentData().m_128347_(key, value);
	}

	private static void hold(Player p, Item item) {
		p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
	}

	@Test
	void buttonsSelectTheFirstEntryOfTheirOwnCharacter() {
		set(daido, "JJC_NATIVE_INDEX", 4);
		// Button 107 resets the mirror index and JJC_NATIVE_INDEX together, even though the native
		// index was 4.
		MobTechniqueMirror.afterButton(daido, 107);
		assertEquals(0.0, tag(daido, "JJC_MOB_MIRROR_INDEX"));
		assertEquals(0.0, tag(daido, "JJC_NATIVE_INDEX"));
		assertEquals(List.of(daido, false, true, 0.0, -1.0, 0.0, "Attack"), lastDecide());

		MobTechniqueMirror.afterButton(rika, 108);
		assertEquals(List.of(rika, false, false, 0.0, 42.0, 0.0, "Rika Attack"), lastDecide());

		// Each button acts only for its own character, so these crossed presses add no decisions
		// and the count stays at 2.
		MobTechniqueMirror.afterButton(rika, 107);
		MobTechniqueMirror.afterButton(daido, 108);
		assertEquals(2, Calls.of("TechniqueDecideProcedure").size());
	}

	@Test
	void changeCyclesFromTheMirrorIndexOverTheWeaponCount() {
		set(daido, "JJC_MOB_MIRROR_INDEX", 2);
		set(daido, "JJC_NATIVE_INDEX", 4);
		// Change steps from the mirror index, not the native one: 2 becomes 3 and is written to
		// JJC_NATIVE_INDEX, and the old 4 is ignored.
		assertTrue(MobTechniqueMirror.handleChange(daido));
		assertEquals(3.0, tag(daido, "JJC_NATIVE_INDEX"));

		set(daido, "JJC_MOB_MIRROR_INDEX", 0);
		// With m_20260_(true), change steps backwards from 0 and wraps to the end of the list.
		daido.m_20260_(true);
		assertTrue(MobTechniqueMirror.handleChange(daido));
		assertEquals(List.of(daido, false, true, 0.0, -1.0, 7.0, "Rush Attack"), lastDecide());
		set(daido, "JJC_MOB_MIRROR_INDEX", 0);
		hold(daido, new SplitSoulKatanaItem());
		// With the katana held, the backward wrap from 0 lands on entry 7, so the list now has
		// eight entries.
		assertTrue(MobTechniqueMirror.handleChange(daido));
		assertEquals(7.0, tag(daido, "JJC_MOB_MIRROR_INDEX"));
		assertEquals(List.of(daido, false, true, 0.0, 19.0, 19.0, "World-Cutting Slash"), lastDecide());

		set(rika, "JJC_MOB_MIRROR_INDEX", 2);
		// Rika has three entries, so stepping forward from 2 wraps to 0.
		assertTrue(MobTechniqueMirror.handleChange(rika));
		assertEquals(0.0, tag(rika, "JJC_MOB_MIRROR_INDEX"));
		set(rika, "JJC_MOB_MIRROR_INDEX", 1);
		assertTrue(MobTechniqueMirror.handleReset(rika));
		assertEquals(0.0, tag(rika, "JJC_MOB_MIRROR_INDEX"));

		// A player with neither flag is refused by change and reset, and null is refused too.
		Player other = new Player(level);
		assertFalse(MobTechniqueMirror.handleChange(other));
		assertFalse(MobTechniqueMirror.handleReset(other));
		assertFalse(MobTechniqueMirror.handleChange(null));
	}

	@Test
	void weaponEntriesStartOnlyWithTheirWeapon() {
		set(daido, "JJC_MOB_MIRROR_INDEX", 5);
		// Entry 5 starts bare-handed; entry 6 is a weapon entry and is refused without a weapon,
		// and the refusal records no decision.
		assertTrue(MobTechniqueMirror.allowStart(daido));
		set(daido, "JJC_MOB_MIRROR_INDEX", 6);
		assertFalse(MobTechniqueMirror.allowStart(daido));
		assertTrue(Calls.of("TechniqueDecideProcedure").isEmpty());
		hold(daido, new SplitSoulKatanaItem());
		assertTrue(MobTechniqueMirror.allowStart(daido));
		assertEquals(List.of(daido, false, true, 20.0, 5.0, 4.0, "Sweeping Attack"), lastDecide());
		hold(daido, new IsanayaMod.IsanayaBladeItem());
		assertTrue(MobTechniqueMirror.allowStart(daido));
		// The same entry with the Isanaya blade puts 0.0 in the fourth decide argument, where the
		// katana gave 20.0.
		assertEquals(0.0, lastDecide().get(3));
		assertTrue(MobTechniqueMirror.allowStart(new Player(level)));
	}

	@Test
	void skillTables() {
		double[] daidoSkills = new double[8];
		for (int i = 0; i < 8; i++) {
			set(daido, "JJC_MOB_MIRROR_INDEX", i);
			daidoSkills[i] = MobTechniqueMirror.overrideSkill(1, daido);
		}
		// Daido entries 0 to 7 each map skill 1 to a fixed id; Rika's index 3 returns the same id
		// as index 0, so the lookup wraps over her three entries.
		assertArrayEquals(new double[] {-100, -99, -98, -95, -94, -93, 504, 99207}, daidoSkills);
		double[] rikaSkills = new double[4];
		for (int i = 0; i < 4; i++) {
			set(rika, "JJC_MOB_MIRROR_INDEX", i);
			rikaSkills[i] = MobTechniqueMirror.overrideSkill(1, rika);
		}
		assertArrayEquals(new double[] {99211, 99212, 99213, 99211}, rikaSkills);
		// With no character flag, or a null player, the input skill comes back unchanged.
		assertEquals(1.0, MobTechniqueMirror.overrideSkill(1, new Player(level)));
		assertEquals(1.0, MobTechniqueMirror.overrideSkill(1, null));
	}

	@Test
	void cooldowns() {
		set(daido, "JJC_MOB_MIRROR_INDEX", 6);
		// Entry 6 raises 300 to 400 but keeps 450, so it acts as a minimum; entry 7 gives 500, the
		// blade drops it to 0, and entry 3 leaves 300.
		assertEquals(400.0, MobTechniqueMirror.adjustCooldown(300, daido));
		assertEquals(450.0, MobTechniqueMirror.adjustCooldown(450, daido));
		set(daido, "JJC_MOB_MIRROR_INDEX", 7);
		assertEquals(500.0, MobTechniqueMirror.adjustCooldown(300, daido));
		hold(daido, new IsanayaMod.IsanayaBladeItem());
		assertEquals(0.0, MobTechniqueMirror.adjustCooldown(300, daido));
		set(daido, "JJC_MOB_MIRROR_INDEX", 3);
		assertEquals(300.0, MobTechniqueMirror.adjustCooldown(300, daido));

		double[] rikaCooldowns = new double[4];
		for (int i = 0; i < 4; i++) {
			set(rika, "JJC_MOB_MIRROR_INDEX", i);
			rikaCooldowns[i] = MobTechniqueMirror.adjustCooldown(7, rika);
		}
		// Unlike overrideSkill, an out-of-range Rika index 3 does not wrap here: it returns the
		// input 7.
		assertArrayEquals(new double[] {80, 120, 300, 7}, rikaCooldowns);
	}

	@Test
	void tickKeepsTheNativeIndexInRange() {
		set(daido, "JJC_MOB_MIRROR_INDEX", 3);
		// Index 3 fits the bare-handed Daido list, so tick copies it to JJC_NATIVE_INDEX without
		// any decision.
		MobTechniqueMirror.tick(daido);
		assertEquals(3.0, tag(daido, "JJC_NATIVE_INDEX"));
		assertTrue(Calls.of("TechniqueDecideProcedure").isEmpty());
		set(daido, "JJC_MOB_MIRROR_INDEX", 7);
		// Index 7 is past the bare-handed list, so tick resets the native index to 0 and records a
		// decision for Daido.
		MobTechniqueMirror.tick(daido);
		assertEquals(0.0, tag(daido, "JJC_NATIVE_INDEX"));
		assertEquals(daido, lastDecide().get(0));

		set(rika, "JJC_MOB_MIRROR_INDEX", 3);
		// For Rika the out-of-range index 3 is reset on the mirror index itself.
		MobTechniqueMirror.tick(rika);
		assertEquals(0.0, tag(rika, "JJC_MOB_MIRROR_INDEX"));
		assertEquals(rika, lastDecide().get(0));
	}

	@Test
	void specialTicksRunTheProcedureOfTheRunningSkill() {
		set(daido, "JJC_MOB_MIRROR_INDEX", 7);
		set(daido, "skill", 99207);
		// At entry 7 skill 99207 runs MahoragaCutTheWorldProcedure with the level and coordinates
		// passed as doubles; at entry 6 the same skill is refused.
		assertTrue(MobTechniqueMirror.handleSpecialTick(level, 1, 2, 3, daido));
		assertEquals(List.of(level, 1.0, 2.0, 3.0, daido), Calls.of("MahoragaCutTheWorldProcedure").get(0).args());
		set(daido, "JJC_MOB_MIRROR_INDEX", 6);
		assertFalse(MobTechniqueMirror.handleSpecialTick(level, 1, 2, 3, daido));

		set(rika, "skill", 99211);
		assertTrue(MobTechniqueMirror.handleSpecialTick(level, 0, 0, 0, rika));
		set(rika, "skill", 99213);
		assertTrue(MobTechniqueMirror.handleSpecialTick(level, 0, 0, 0, rika));
		set(rika, "skill", 99207);
		// 99207 is not a Rika skill, so it is refused. 99211 and 99213 each ran their own
		// procedure once, and the expiry procedure never runs.
		assertFalse(MobTechniqueMirror.handleSpecialTick(level, 0, 0, 0, rika));
		assertEquals(1, Calls.of("AIRika1Procedure").size());
		assertEquals(1, Calls.of("RikaBlastProcedure").size());
		assertTrue(Calls.of("CursedTechniquePotionExpiresProcedure").isEmpty());
	}

	@Test
	void daidoEnergyLossIsBlockedExceptOnUnarmedWeaponEntries() {
		// Only a negative change on Daido is blocked; a positive change, or any change on Rika,
		// passes.
		assertTrue(MobTechniqueMirror.shouldBlockDaidoEnergyChange(daido, -1));
		assertFalse(MobTechniqueMirror.shouldBlockDaidoEnergyChange(daido, 1));
		assertFalse(MobTechniqueMirror.shouldBlockDaidoEnergyChange(rika, -1));
		set(daido, "JJC_MOB_MIRROR_INDEX", 6);
		// Weapon entry 6 lets energy drop while unarmed, and holding the blade blocks the drop
		// again.
		assertFalse(MobTechniqueMirror.shouldBlockDaidoEnergyChange(daido, -1));
		hold(daido, new IsanayaMod.IsanayaBladeItem());
		assertTrue(MobTechniqueMirror.shouldBlockDaidoEnergyChange(daido, -1));
	}

	@Test
	void skillCountAndMechamaruCheck() {
		// Six entries bare-handed and eight with the sheathed Isanaya item.
		assertEquals(6, MobTechniqueMirror.daidoSkillCount(daido));
		hold(daido, new IsanayaMod.IsanayaSheathedItem());
		assertEquals(8, MobTechniqueMirror.daidoSkillCount(daido));

		// isMechamaru needs technique 42 together with extra mode 3; mode 1, or a null player,
		// gives false.
		vars(daido).PlayerCurseTechnique = 42;
		set(daido, "JJC_EXTRA_MODE", 3);
		assertTrue(MobTechniqueMirror.isMechamaru(daido));
		set(daido, "JJC_EXTRA_MODE", 1);
		assertFalse(MobTechniqueMirror.isMechamaru(daido));
		assertFalse(MobTechniqueMirror.isMechamaru(null));
	}
}
