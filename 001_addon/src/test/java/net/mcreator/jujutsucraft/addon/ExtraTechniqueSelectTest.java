/*
 * Drives ExtraTechniqueHelper's extra modes through button presses and technique changes. Buttons
 * 104, 105 and 106 write modes 1, 2 and 3 into JJC_EXTRA_MODE for the slot that SecondTechnique
 * picks, reset JJC_EXTRA_INDEX to 0, sync the player variables and record decide and selected
 * procedure calls. beforeChange followed by afterChange steps the index through an 8-, 11- or
 * 6-entry list, and mapSkill turns mode and index into a skill number. Recorded calls are cleared
 * before each test so call lists start empty.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class ExtraTechniqueSelectTest {
	private Player player;

	@BeforeEach
	void setUp() {
		Calls.clear();
		player = new Player(new Level(false));
	}

	private void setIndex(double index) {
		player.getPersistentData().m_128347_("JJC_EXTRA_INDEX", index);
	}

	/**
	 * Counts inventory stacks whose item is the fan, not the total number of fans.
	 */
	private long fans() {
		return player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == JujutsucraftModItems.DAITENGU_FAN.get()).count();
	}

	/**
	 * Sneaking picks the direction: true steps back, false steps forward; the two hooks always run
	 * as a pair, beforeChange first.
	 */
	private void change(boolean sneaking) {
		player.m_20260_(sneaking);
		ExtraTechniqueHelper.beforeChange(player);
		ExtraTechniqueHelper.afterChange(player);
	}

	@Test
	void buttonSelectsItsModeOnTheSelectedSlot() {
		// With SecondTechnique set, the mode's technique 42 lands in the second slot and the first
		// slot stays 0.
		vars(player).SecondTechnique = true;
		ExtraTechniqueHelper.handleButton(player, 106);
		assertEquals(42.0, vars(player).PlayerCurseTechnique2);
		assertEquals(0.0, vars(player).PlayerCurseTechnique);
		assertEquals(List.of(player), Calls.of("PlayerVariables.syncPlayerVariables").get(0).args());
		assertEquals(player, Calls.of("SelectedProcedure").get(0).args().get(4));
		assertEquals(3.0, tag(player, "JJC_EXTRA_MODE"));
		assertEquals(0.0, tag(player, "JJC_EXTRA_INDEX"));
		// Argument 3 is the cost (0 for mode 3's first entry, 10 for mode 1's) and argument 5 is
		// the list index.
		assertEquals(List.of(player, false, true, 0.0, 0.0, 0.0, "攻撃"), lastDecide());
		assertTrue(ExtraTechniqueHelper.isMechamaruMode(player));

		ExtraTechniqueHelper.handleButton(player, 104);
		assertEquals(1.0, tag(player, "JJC_EXTRA_MODE"));
		assertEquals(List.of(player, false, true, 10.0, 0.0, 0.0, "攻撃"), lastDecide());
		assertTrue(ExtraTechniqueHelper.isWhiteLike(player));
		assertEquals(0, fans());
	}

	@Test
	void daitenguButtonGivesTheFanOnceAndOtherIdsDoNothing() {
		// 107 and 4 are not mode buttons: no slot, tag or selected procedure call changes.
		ExtraTechniqueHelper.handleButton(player, 107);
		ExtraTechniqueHelper.handleButton(player, 4);
		assertEquals(0.0, vars(player).PlayerCurseTechnique);
		assertEquals(0.0, tag(player, "JJC_EXTRA_MODE"));
		assertTrue(Calls.of("SelectedProcedure").isEmpty());

		// The second press of 105 adds no second fan stack; mode 2 is not white-like.
		ExtraTechniqueHelper.handleButton(player, 105);
		ExtraTechniqueHelper.handleButton(player, 105);
		assertEquals(2.0, tag(player, "JJC_EXTRA_MODE"));
		assertEquals(1, fans());
		assertFalse(ExtraTechniqueHelper.isWhiteLike(player));
	}

	@Test
	void changeCyclesEachListBothWaysWithWrapAround() {
		// Buttons 104, 105 and 106 pair with list sizes 8, 11 and 6. From index 0, a backward step
		// wraps to size minus 1 (7, 10, 5), a forward step from there wraps to 0, and one more
		// step gives 1.
		int[] buttons = { 104, 105, 106 };
		int[] sizes = { 8, 11, 6 };
		for (int i = 0; i < 3; i++) {
			ExtraTechniqueHelper.handleButton(player, buttons[i]);
			change(true);
			assertEquals(sizes[i] - 1, tag(player, "JJC_EXTRA_INDEX"));
			assertEquals(sizes[i] - 1.0, lastDecide().get(5));
			change(false);
			assertEquals(0.0, tag(player, "JJC_EXTRA_INDEX"));
			change(false);
			assertEquals(1.0, tag(player, "JJC_EXTRA_INDEX"));
		}
		// Index 10, the last entry of mode 2, is decided with cost 1000, the domain entry name and
		// false as the third argument.
		ExtraTechniqueHelper.handleButton(player, 105);
		change(true);
		assertEquals(List.of(player, false, false, 1000.0, 0.0, 10.0, "領域展開"), lastDecide());
	}

	@Test
	void lockedTechniqueKeepsTheIndex() {
		ExtraTechniqueHelper.handleButton(player, 104);
		// noChangeTechnique blocks the step: neither JJC_EXTRA_STEP nor the index moves.
		vars(player).noChangeTechnique = true;
		change(false);
		assertEquals(0.0, tag(player, "JJC_EXTRA_STEP"));
		assertEquals(0.0, tag(player, "JJC_EXTRA_INDEX"));
	}

	@Test
	void skillFollowsModeIndexAndDomain() {
		// With no mode set, mapSkill returns its input unchanged.
		assertEquals(123.0, ExtraTechniqueHelper.mapSkill(123.0, player));
		ExtraTechniqueHelper.handleButton(player, 104);
		setIndex(3);
		// In mode 1, index 3 maps to 4206 and index 7 to 60720; the domain expansion effect then
		// gives 4221 in place of the index mapping.
		assertEquals(4206.0, ExtraTechniqueHelper.mapSkill(0.0, player));
		setIndex(7);
		assertEquals(60720.0, ExtraTechniqueHelper.mapSkill(0.0, player));
		give(player, JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
		assertEquals(4221.0, ExtraTechniqueHelper.mapSkill(0.0, player));
		ExtraTechniqueHelper.handleButton(player, 105);
		setIndex(9);
		assertEquals(3610.0, ExtraTechniqueHelper.mapSkill(0.0, player));
		ExtraTechniqueHelper.handleButton(player, 106);
		setIndex(5);
		// In mode 3, index 5 maps to 99005, while index 9, past the six entries of mode 3, gives
		// 4200.
		assertEquals(99005.0, ExtraTechniqueHelper.mapSkill(0.0, player));
		setIndex(9);
		assertEquals(4200.0, ExtraTechniqueHelper.mapSkill(0.0, player));
	}

	@Test
	void anotherTechniqueInTheSlotClearsTheMode() {
		ExtraTechniqueHelper.handleButton(player, 105);
		setIndex(4);
		// A different technique (5) in the selected slot makes mapSkill pass 77 through and clear
		// both tags, so even a read ends the mode.
		vars(player).PlayerCurseTechnique = 5.0;
		assertEquals(77.0, ExtraTechniqueHelper.mapSkill(77.0, player));
		assertEquals(0.0, tag(player, "JJC_EXTRA_MODE"));
		assertEquals(0.0, tag(player, "JJC_EXTRA_INDEX"));
		assertFalse(ExtraTechniqueHelper.isExtraTechniqueActive(player));
		// 42 in the slot with no mode tag still leaves the extra technique inactive.
		vars(player).PlayerCurseTechnique = 42.0;
		assertFalse(ExtraTechniqueHelper.isExtraTechniqueActive(player));
	}
}
