/*
 * Tests RikaBalanceRuntime's seven-slot skill cycle for a player carrying the persistent
 * JJC_NATIVE_RIKA flag, whose slot is the double JJC_NATIVE_INDEX. Each selection is handed to
 * TechniqueDecideProcedure, which Calls records, so tests read the last recorded arguments;
 * Calls.clear in setUp keeps counts per test. Players without the flag keep the base values, and
 * one with JJC_NATIVE_DAIDO is routed to a mirror index instead.
 */
package net.mcreator.jujutsucraft.addon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class RikaTest {
	private final Level level = new Level(false);
	private Player rika;

	@BeforeEach
	void setUp() {
		Calls.clear();
		rika = new Player(level);
		rika.getPersistentData().m_128379_("JJC_NATIVE_RIKA", true);
	}

	private void set(String key, double value) {
		rika.getPersistentData().m_128347_(key, value);
	}

	private double index() {
		return rika.getPersistentData().m_128459_("JJC_NATIVE_INDEX");
	}

	/**
	 * Arguments of the most recent TechniqueDecideProcedure call; fails if none was recorded.
	 */
	private List<Object> lastDecide() {
		List<Calls.Call> calls = Calls.of("TechniqueDecideProcedure");
		return calls.get(calls.size() - 1).args();
	}

	@Test
	void buttonsCycleTheSevenSlotsWithWrap() {
		set("JJC_NATIVE_INDEX", 3);
		// From slot 3, button 108 leaves the index at 0 and decides slot 0's entry, attack1 with
		// value 5.0.
		RikaBalanceRuntime.afterButton(rika, 108);
		assertEquals(0.0, index());
		assertEquals(List.of(rika, false, true, 5.0, 42.0, 0.0, "jujutsu.technique.attack1"), lastDecide());

		// With m_20260_(true) the change goes from 0 to 6, wrapping backwards; set back to false,
		// the next change wraps 6 forward to 0.
		rika.m_20260_(true);
		assertTrue(RikaBalanceRuntime.handleChange(rika));
		assertEquals(6.0, index());
		assertEquals(List.of(rika, false, false, 600.0, 42.0, 2.0, "gui.jjc_white_daitengu_changer.rika.mob_blast"), lastDecide());
		rika.m_20260_(false);
		assertTrue(RikaBalanceRuntime.handleChange(rika));
		assertEquals(0.0, index());

		set("JJC_NATIVE_INDEX", 4);
		// The four decide calls are the button, the two changes and this reset; button 107 adds
		// none.
		assertTrue(RikaBalanceRuntime.handleReset(rika));
		assertEquals(0.0, index());
		RikaBalanceRuntime.afterButton(rika, 107);
		assertEquals(4, Calls.of("TechniqueDecideProcedure").size());
	}

	@Test
	void slotTablesGiveTheSkillsAndPartTwoCooldowns() {
		// Index 7 lies outside slots 0..6 and gives the same values as slot 0.
		double[] skills = new double[8], cooldowns = new double[8];
		for (int i = 0; i < 8; i++) {
			set("JJC_NATIVE_INDEX", i);
			skills[i] = RikaBalanceRuntime.overrideSkill(7, rika);
			cooldowns[i] = RikaBalanceRuntime.adjustCooldown(7, rika);
		}
		// Slots 0 to 4 give negative skill ids; slots 5 and 6 give 99212 and 99104, whose
		// cooldowns replace the base 7 with 1200 and 600.
		assertArrayEquals(new double[] {-100, -99, -98, -95, -94, 99212, 99104, -100}, skills);
		assertArrayEquals(new double[] {7, 7, 7, 7, 7, 1200, 600, 7}, cooldowns);
	}

	@Test
	void specialTicksHandOffToPartOneUnderItsIndex() {
		set("JJC_NATIVE_INDEX", 5);
		set("skill", 99212);
		// Slot 5 with skill 99212 calls AIRika3Procedure with the position as doubles and keeps
		// the index at 5.
		assertTrue(RikaBalanceRuntime.handleSpecialTick(level, 1, 2, 3, rika));
		assertEquals(List.of(level, 1.0, 2.0, 3.0, rika), Calls.of("AIRika3Procedure").get(0).args());
		assertEquals(5.0, index());

		set("JJC_NATIVE_INDEX", 6);
		set("skill", 99104);
		// Slot 6 with skill 99104 goes to SkillEnergyWave2Procedure instead.
		assertTrue(RikaBalanceRuntime.handleSpecialTick(level, 1, 2, 3, rika));
		assertEquals(1, Calls.of("SkillEnergyWave2Procedure").size());
		assertEquals(6.0, index());

		set("JJC_NATIVE_INDEX", 5);
		// Slot 5 with skill still 99104 does not match, so the tick is declined.
		assertFalse(RikaBalanceRuntime.handleSpecialTick(level, 1, 2, 3, rika));
	}

	@Test
	void tickRepairsRikaAndPassesOthersToTheMirror() {
		set("JJC_NATIVE_INDEX", 7);
		// An out-of-range index 7 is repaired to 0 on tick.
		RikaBalanceRuntime.tick(rika);
		assertEquals(0.0, index());

		Player daido = new Player(level);
		daido.getPersistentData().m_128379_("JJC_NATIVE_DAIDO", true);
		daido.getPersistentData().m_128347_("JJC_NATIVE_INDEX", 6);
		// A DAIDO-flagged player at index 6 gets JJC_MOB_MIRROR_INDEX 0 and a decide call of its
		// own.
		RikaBalanceRuntime.tick(daido);
		assertEquals(0.0, daido.getPersistentData().m_128459_("JJC_MOB_MIRROR_INDEX"));
		assertEquals(daido, lastDecide().get(0));
	}

	@Test
	void othersKeepTheBaseValues() {
		// Without the RIKA flag every hook returns the base value or false, null included, and
		// decides nothing.
		Player other = new Player(level);
		other.getPersistentData().m_128347_("JJC_NATIVE_INDEX", 5);
		other.getPersistentData().m_128347_("skill", 99212);
		RikaBalanceRuntime.afterButton(other, 108);
		assertFalse(RikaBalanceRuntime.handleChange(other));
		assertFalse(RikaBalanceRuntime.handleReset(null));
		assertEquals(7.0, RikaBalanceRuntime.overrideSkill(7, other));
		assertEquals(7.0, RikaBalanceRuntime.adjustCooldown(7, null));
		assertFalse(RikaBalanceRuntime.handleSpecialTick(level, 0, 0, 0, other));
		assertTrue(Calls.of("TechniqueDecideProcedure").isEmpty());
	}
}
