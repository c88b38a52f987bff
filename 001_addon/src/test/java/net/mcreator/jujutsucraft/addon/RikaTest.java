/*
 * Checks the slot rules applied to native Rika mobs in three layouts: RikaBalanceRuntime with
 * seven slots (0–6), RikaEightSkillFix with eight (0–7) and RikaThreeSkillFix with three. Each
 * layout maps the JJC_NATIVE_INDEX slot in persistent data to a skill id and a cooldown, and moves
 * the slot on change or reset. Special-skill ticks are run by delegating to base procedures, whose
 * invocations Calls records. Calls is cleared before each test so counts start at zero, and a
 * plain Player stands for any non-Rika entity that must keep base values.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.ToDoubleFunction;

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
		rika = tagged(level, "JJC_NATIVE_RIKA");
	}

	/**
	 * Writes a double into Rika's persistent data. The index and skill keys drive every hook
	 * tested here.
	 */
	private void set(String key, double value) {
		rika.getPersistentData().m_128347_(key, value);
	}

	private double index() {
		return rika.getPersistentData().m_128459_("JJC_NATIVE_INDEX");
	}

	/**
	 * Samples a hook at every slot from 0 to slots inclusive, so the last entry shows the
	 * out-of-range value. For example, slots 7 fills out[0..7], and out[7] is slot 7, one past the
	 * seven-slot layout.
	 */
	private double[] table(ToDoubleFunction<Player> hook, int slots) {
		double[] out = new double[slots + 1];
		for (int i = 0; i <= slots; i++) {
			set("JJC_NATIVE_INDEX", i);
			out[i] = hook.applyAsDouble(rika);
		}
		return out;
	}

	@Test
	void sevenSlotCycleSelectsAndWraps() {
		set("JJC_NATIVE_INDEX", 3);
		// Button 108 from slot 3 returns to slot 0 and announces the first attack through a decide
		// call.
		RikaBalanceRuntime.afterButton(rika, 108);
		assertEquals(0.0, index());
		// lastDecide lists the arguments of the most recent decide call. The fourth and sixth
		// entries change with the slot (5.0 and 0.0 here, 600.0 and 2.0 for slot 6).
		assertEquals(List.of(rika, false, true, 5.0, 42.0, 0.0, "jujutsu.technique.attack1"), lastDecide());

		// With shift set, change steps backwards, and 0 wraps to 6, the last of seven slots.
		// Without shift, 6 wraps forward to 0.
		rika.m_20260_(true);
		assertTrue(RikaBalanceRuntime.handleChange(rika));
		assertEquals(6.0, index());
		assertEquals(List.of(rika, false, false, 600.0, 42.0, 2.0, "gui.jjc_white_daitengu_changer.rika.mob_blast"), lastDecide());
		rika.m_20260_(false);
		assertTrue(RikaBalanceRuntime.handleChange(rika));
		assertEquals(0.0, index());

		set("JJC_NATIVE_INDEX", 4);
		// Reset returns any slot, here 4, to 0.
		assertTrue(RikaBalanceRuntime.handleReset(rika));
		assertEquals(0.0, index());
	}

	@Test
	void sevenSlotTables() {
		// Slots 0–4 map to fixed ids and keep the base cooldown 7. Slot 5 gives 99212 with
		// cooldown 60 and slot 6 gives 99104 with 30. The out-of-range slot 7 falls back to -100
		// with the base cooldown.
		assertArrayEquals(new double[] {-100, -99, -98, -95, -94, 99212, 99104, -100}, table(p -> RikaBalanceRuntime.overrideSkill(7, p), 7));
		assertArrayEquals(new double[] {7, 7, 7, 7, 7, 60, 30, 7}, table(p -> RikaBalanceRuntime.adjustCooldown(7, p), 7));
	}

	@Test
	void sevenSlotSpecialTicksDelegateUnderTheirOwnIndex() {
		set("JJC_NATIVE_INDEX", 5);
		set("skill", 99212);
		// Slot 5 with skill 99212 runs AIRika3Procedure with the level, position and entity, and
		// leaves the slot at 5.
		assertTrue(RikaBalanceRuntime.handleSpecialTick(level, 1, 2, 3, rika));
		assertEquals(List.of(level, 1.0, 2.0, 3.0, rika), Calls.of("AIRika3Procedure").get(0).args());
		assertEquals(5.0, index());

		set("JJC_NATIVE_INDEX", 6);
		set("skill", 99104);
		// Slot 6 with 99104 delegates to SkillEnergyWave2Procedure and keeps both the skill id and
		// the slot.
		assertTrue(RikaBalanceRuntime.handleSpecialTick(level, 1, 2, 3, rika));
		assertEquals(1, Calls.of("SkillEnergyWave2Procedure").size());
		assertEquals(99104.0, rika.getPersistentData().m_128459_("skill"));
		assertEquals(6.0, index());

		set("JJC_NATIVE_INDEX", 5);
		// Slot 5 with 99104 still stored is a mismatch, so the tick is not handled.
		assertFalse(RikaBalanceRuntime.handleSpecialTick(level, 1, 2, 3, rika));
	}

	@Test
	void ticksResetOutOfRangeSlotsAndPassOthersToTheMirror() {
		set("JJC_NATIVE_INDEX", 7);
		// Slot 7 is outside the seven-slot range, so the balance tick resets it to 0. The
		// eight-slot fix accepts 7 and resets only 8.
		RikaBalanceRuntime.tick(rika);
		assertEquals(0.0, index());
		set("JJC_NATIVE_INDEX", 7);
		RikaEightSkillFix.tick(rika);
		assertEquals(7.0, index());
		set("JJC_NATIVE_INDEX", 8);
		RikaEightSkillFix.tick(rika);
		assertEquals(0.0, index());
		// Each reset is announced through one decide call, two in total.
		assertEquals(2, Calls.of("TechniqueDecideProcedure").size());

		// A Daido-tagged mob is not Rika, so its tick goes to the mirror index, which reads 0
		// afterwards, and the decide call is made for the Daido.
		Player daido = tagged(level, "JJC_NATIVE_DAIDO");
		daido.getPersistentData().m_128347_("JJC_NATIVE_INDEX", 6);
		RikaBalanceRuntime.tick(daido);
		assertEquals(0.0, daido.getPersistentData().m_128459_("JJC_MOB_MIRROR_INDEX"));
		assertEquals(daido, lastDecide().get(0));
	}

	@Test
	void nonRikaKeepsTheBaseValues() {
		// An untagged player, and null where accepted, leave every hook at the base value 7 or
		// false and trigger no decide call.
		Player other = new Player(level);
		other.getPersistentData().m_128347_("JJC_NATIVE_INDEX", 5);
		RikaBalanceRuntime.afterButton(other, 108);
		RikaEightSkillFix.afterButton(rika, 107);
		assertFalse(RikaBalanceRuntime.handleChange(other));
		assertFalse(RikaEightSkillFix.handleReset(other));
		assertEquals(7.0, RikaBalanceRuntime.overrideSkill(7, other));
		assertEquals(7.0, RikaEightSkillFix.adjustCooldown(7, other));
		assertEquals(7.0, RikaThreeSkillFix.overrideSkill(7, other));
		assertEquals(7.0, RikaThreeSkillFix.overrideSkill(7, null));
		assertFalse(RikaThreeSkillFix.handleSpecialTick(level, 0, 0, 0, null));
		assertTrue(Calls.of("TechniqueDecideProcedure").isEmpty());
	}

	@Test
	void eightSlotCycleAndTables() {
		// In the eight-slot layout, button 108 reports 0.0 and false where the seven-slot layout
		// gave 5.0 and true.
		RikaEightSkillFix.afterButton(rika, 108);
		assertEquals(List.of(rika, false, false, 0.0, 42.0, 0.0, "jujutsu.technique.attack1"), lastDecide());
		rika.m_20260_(true);
		// Backward change from 0 wraps to 7, the last of eight slots, with 1000.0 where the
		// seven-slot wrap reported 600.0.
		assertTrue(RikaEightSkillFix.handleChange(rika));
		assertEquals(7.0, index());
		assertEquals(List.of(rika, false, false, 1000.0, 42.0, 2.0, "gui.jjc_white_daitengu_changer.rika.mob_blast"), lastDecide());

		// Slots 5, 6 and 7 give 99105, 99212 and 99104, with cooldowns 80, 120 and 300. Slot 8
		// falls back to -100 and 7.
		assertArrayEquals(new double[] {-100, -99, -98, -95, -94, 99105, 99212, 99104, -100}, table(p -> RikaEightSkillFix.overrideSkill(7, p), 8));
		assertArrayEquals(new double[] {7, 7, 7, 7, 7, 80, 120, 300, 7}, table(p -> RikaEightSkillFix.adjustCooldown(7, p), 8));
	}

	@Test
	void eightSlotSpecialTicksRunForTheSkillsItHandsOut() {
		// Each special slot is fed the skill its own overrideSkill returns, so the loop shows the
		// table and the tick agree. For 99105, TechniquePureLoveProcedure receives only the level
		// and the entity.
		for (int slot = 5; slot <= 7; slot++) {
			set("JJC_NATIVE_INDEX", slot);
			double skill = RikaEightSkillFix.overrideSkill(0, rika);
			set("skill", skill);
			assertTrue(RikaEightSkillFix.handleSpecialTick(level, 0, 0, 0, rika), "slot " + slot);
			assertEquals(slot, index());
			assertEquals(skill, rika.getPersistentData().m_128459_("skill"));
		}
		assertEquals(List.of(level, rika), Calls.of("TechniquePureLoveProcedure").get(0).args());
		assertEquals(1, Calls.of("AIRika3Procedure").size());
		assertEquals(1, Calls.of("SkillEnergyWave2Procedure").size());
	}

	@Test
	void threeSlotTableAndSpecialTicks() {
		// Slot 0 gives -100 and slots 1 and 2 give 99105 and 99104. Slot 3 is out of range and
		// returns the base value 7.
		assertArrayEquals(new double[] {-100, 99105, 99104, 7}, table(p -> RikaThreeSkillFix.overrideSkill(7, p), 3));

		set("JJC_NATIVE_INDEX", 1);
		set("skill", 99105);
		assertTrue(RikaThreeSkillFix.handleSpecialTick(level, 0, 0, 0, rika));
		assertEquals(1.0, index());
		assertEquals(99105.0, rika.getPersistentData().m_128459_("skill"));
		assertEquals(1, Calls.of("TechniquePureLoveProcedure").size());

		set("JJC_NATIVE_INDEX", 0);
		// Slot 0 has no special skill, so the tick is not handled.
		assertFalse(RikaThreeSkillFix.handleSpecialTick(level, 0, 0, 0, rika));
	}
}
