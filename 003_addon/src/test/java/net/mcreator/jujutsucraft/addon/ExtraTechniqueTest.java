/*
 * Exercises ExtraTechniqueHelper and the ExtraTechniqueButtonPress screen button on a new
 * server-side Player for each test. The player's persistent keys JJC_EXTRA_MODE, JJC_EXTRA_INDEX
 * and JJC_EXTRA_STEP hold the mode picked by button 4 or 5, the position in that mode's list and
 * the pending step. beforeChange and afterChange move through the list, while mapSkill and
 * handleCustomDomainTick turn the current position into a skill number and a domain start.
 * Procedure calls made along the way are checked through Calls.
 */
package net.mcreator.jujutsucraft.addon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade217Entity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.network.SelectTechnique2ButtonMessage;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class ExtraTechniqueTest {
	private Player player;

	@BeforeEach
	void setUp() {
		Calls.clear();
		// Built with false, unlike the client player made with true in the last test, which
		// receives no fan.
		player = new Player(new Level(false));
	}

	private double tag(String key) {
		// A key that was never written reads as 0.0, and the tests treat that as not set.
		return player.getPersistentData().m_128459_(key);
	}

	private JujutsucraftModVariables.PlayerVariables vars() {
		return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	private List<Object> lastDecide() {
		List<Calls.Call> calls = Calls.of("TechniqueDecideProcedure");
		// Arguments of the most recent TechniqueDecideProcedure call; fails if there was none.
		return calls.get(calls.size() - 1).args();
	}

	private long fans() {
		// Counts the inventory stacks holding DAITENGU_FAN, not how many fans those stacks
		// contain.
		return player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == JujutsucraftModItems.DAITENGU_FAN.get()).count();
	}

	@Test
	void screenButtonSendsTheMessageAndRunsItsAction() {
		new ExtraTechniqueButtonPress(5, 1, 2, 3, player).m_93750_(null);
		SelectTechnique2ButtonMessage sent = (SelectTechnique2ButtonMessage) Calls.of("SimpleChannel.sendToServer").get(0).args().get(0);
		assertEquals(List.of(5, 1, 2, 3), List.of(sent.buttonID, sent.x, sent.y, sent.z));
		// The button sends a message carrying id 5 at 1, 2, 3, and also runs handleButtonAction
		// locally with the player and an empty map.
		assertEquals(List.of(player, 5, 1, 2, 3, new HashMap<>()), Calls.of("SelectTechnique2ButtonMessage.handleButtonAction").get(0).args());
	}

	@Test
	void buttonFourSelectsWhiteModeWithoutFan() {
		ExtraTechniqueHelper.handleButton(player, 4);
		assertEquals(42.0, vars().PlayerCurseTechnique);
		assertEquals(List.of(player), Calls.of("PlayerVariables.syncPlayerVariables").get(0).args());
		assertEquals(player, Calls.of("SelectedProcedure").get(0).args().get(4));
		assertEquals(1.0, tag("JJC_EXTRA_MODE"));
		assertEquals(0.0, tag("JJC_EXTRA_INDEX"));
		// Button 4 sets technique 42, mode 1 and index 0, and the decide procedure then gets the
		// entry at index 0.
		assertEquals(List.of(player, false, true, 0.0, 0.0, 0.0, "攻撃"), lastDecide());
		assertEquals(0, fans());
		assertTrue(ExtraTechniqueHelper.isWhiteLike(player));
	}

	@Test
	void buttonFiveSelectsDaitenguAndGivesTheFanOnce() {
		ExtraTechniqueHelper.handleButton(player, 5);
		ExtraTechniqueHelper.handleButton(player, 5);
		assertEquals(2.0, tag("JJC_EXTRA_MODE"));
		// Pressing 5 twice still leaves a single fan stack, so the fan is given only once.
		assertEquals(1, fans());
		assertFalse(ExtraTechniqueHelper.isWhiteLike(player));
	}

	@Test
	void otherButtonDoesNothing() {
		ExtraTechniqueHelper.handleButton(player, 104);
		// An id that is not handled, such as 104, changes neither the technique nor the mode.
		assertEquals(0.0, vars().PlayerCurseTechnique);
		assertEquals(0.0, tag("JJC_EXTRA_MODE"));
		assertTrue(Calls.of("TechniqueDecideProcedure").isEmpty());
	}

	@Test
	void cyclingWrapsBothWaysOverEachList() {
		ExtraTechniqueHelper.handleButton(player, 4);
		ExtraTechniqueHelper.beforeChange(player);
		assertEquals(1.0, tag("JJC_EXTRA_STEP"));
		player.m_20260_(true);
		// With m_20260_ set to true, afterChange steps back from index 0 and wraps to 8, so mode
		// 1's list holds nine entries (0 to 8).
		ExtraTechniqueHelper.afterChange(player);
		assertEquals(8.0, tag("JJC_EXTRA_INDEX"));
		assertEquals(List.of(player, true, true, 0.0, 0.0, 21.0, "領域解除"), lastDecide());
		player.m_20260_(false);
		ExtraTechniqueHelper.afterChange(player);
		// With it set to false, the step goes forward from 8 and wraps back to 0.
		assertEquals(0.0, tag("JJC_EXTRA_INDEX"));

		ExtraTechniqueHelper.handleButton(player, 5);
		player.m_20260_(true);
		ExtraTechniqueHelper.afterChange(player);
		// In mode 2, stepping back from 0 wraps to 9, and forward from 9 returns to 0, so this
		// list holds ten entries.
		assertEquals(9.0, tag("JJC_EXTRA_INDEX"));
		player.m_20260_(false);
		ExtraTechniqueHelper.afterChange(player);
		assertEquals(0.0, tag("JJC_EXTRA_INDEX"));
	}

	@Test
	void lockedTechniqueDoesNotStep() {
		ExtraTechniqueHelper.handleButton(player, 5);
		vars().noChangeTechnique = true;
		ExtraTechniqueHelper.beforeChange(player);
		ExtraTechniqueHelper.afterChange(player);
		// With noChangeTechnique set, beforeChange records no step and afterChange leaves the
		// index at 0.
		assertEquals(0.0, tag("JJC_EXTRA_STEP"));
		assertEquals(0.0, tag("JJC_EXTRA_INDEX"));
	}

	@Test
	void skillMapFollowsModeAndIndex() {
		// With no mode set, mapSkill returns its input unchanged.
		assertEquals(123.0, ExtraTechniqueHelper.mapSkill(123.0, player));
		ExtraTechniqueHelper.handleButton(player, 4);
		player.getPersistentData().m_128347_("JJC_EXTRA_INDEX", 7.0);
		// Mode 1 at index 7 maps input 0 to 60720, and mode 2 at index 8 maps it to 4520.
		assertEquals(60720.0, ExtraTechniqueHelper.mapSkill(0.0, player));
		ExtraTechniqueHelper.handleButton(player, 5);
		player.getPersistentData().m_128347_("JJC_EXTRA_INDEX", 8.0);
		assertEquals(4520.0, ExtraTechniqueHelper.mapSkill(0.0, player));
		ExtraTechniqueHelper.clearCustom(player);
		assertEquals(0.0, tag("JJC_EXTRA_MODE"));
		// clearCustom zeroes the mode, so mapSkill passes 5.0 straight through again.
		assertEquals(5.0, ExtraTechniqueHelper.mapSkill(5.0, player));
	}

	@Test
	void domainStartsOnlyOnTheDomainEntryWithItsSkill() {
		// A null entity never starts a domain.
		assertFalse(ExtraTechniqueHelper.handleCustomDomainTick(player.m_9236_(), 0, 0, 0, null));
		ExtraTechniqueHelper.handleButton(player, 4);
		player.getPersistentData().m_128347_("JJC_EXTRA_INDEX", 7.0);
		player.getPersistentData().m_128347_("skill", 4520.0);
		// Mode 1 at index 7 does not start its domain with the other mode's skill 4520; only the
		// matching 60720 does.
		assertFalse(ExtraTechniqueHelper.handleCustomDomainTick(player.m_9236_(), 0, 0, 0, player));
		player.getPersistentData().m_128347_("skill", 60720.0);
		assertTrue(ExtraTechniqueHelper.handleCustomDomainTick(player.m_9236_(), 0, 0, 0, player));
		ExtraTechniqueHelper.handleButton(player, 5);
		player.getPersistentData().m_128347_("JJC_EXTRA_INDEX", 8.0);
		player.getPersistentData().m_128347_("skill", 4520.0);
		assertTrue(ExtraTechniqueHelper.handleCustomDomainTick(player.m_9236_(), 0, 0, 0, player));
		// The two successful starts made two OtherDomainExpansionProcedure calls.
		assertEquals(2, Calls.of("OtherDomainExpansionProcedure").size());
	}

	@Test
	void whiteLikeAndNoFanOnTheClient() {
		// A CursedSpiritGrade217Entity counts as white-like even though no button was pressed for
		// it.
		assertTrue(ExtraTechniqueHelper.isWhiteLike(new CursedSpiritGrade217Entity(player.m_9236_())));
		Player client = new Player(new Level(true));
		ExtraTechniqueHelper.grantDaitenguFan(client);
		// On a client-side player grantDaitenguFan adds nothing, and every slot stays empty.
		assertTrue(client.m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_));
	}
}
