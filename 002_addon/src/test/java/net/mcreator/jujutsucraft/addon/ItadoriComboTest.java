/*
 * Tests the two entry points of ItadoriComboRuntime against a player in a plain level. dispatch
 * picks a combo procedure from the skill number, and the first test reads the call log Calls after
 * trying skills 2121 to 2125. remapCycle rewrites the next technique in a cycle, and the second
 * test feeds it rows of selected, passed and expected values.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.Calls;

class ItadoriComboTest {
	private final Level level = new Level(false);
	private final Player yuji = new Player(level);

	@Test
	void skillsRunTheirComboProcedure() {
		Calls.clear();
		for (int skill = 2121; skill <= 2125; skill++) {
			yuji.getPersistentData().m_128347_("skill", skill);
			// Only 2122, 2123 and 2124 give true, so the two ends of the loop, 2121 and 2125, are
			// refused.
			assertEquals(skill >= 2122 && skill <= 2124, ItadoriComboRuntime.dispatch(level, 1, 2, 3, yuji));
		}
		// Each handled skill leads to exactly one call of its own procedure. The int coordinates
		// 1, 2, 3 reach it as doubles, so the expected list holds 1.0, 2.0, 3.0.
		for (int combo = 1; combo <= 3; combo++)
			assertEquals(List.of(new Calls.Call("SkillSukunaCombo" + combo + "Procedure", List.of(level, 1.0, 2.0, 3.0, yuji))),
					Calls.of("SkillSukunaCombo" + combo + "Procedure"));
		assertFalse(ItadoriComboRuntime.dispatch(level, 0, 0, 0, null));
	}

	@Test
	void cycleOfTechnique21FollowsTheFiveRules() {
		JujutsucraftModVariables.PlayerVariables vars = vars(yuji);
		// Each row is {selected curse technique, value passed in, value expected back}. For
		// example, selected 21 with 22 passed gives 0.
		double[][] rules = { { 17, 18, 22 }, { 24, 25, 18 }, { 24, 30, 18 }, { 21, 22, 0 }, { 18, 17, 24 }, { 22, 21, 17 }, { 17, 19, 19 } };
		for (double[] rule : rules) {
			vars.PlayerSelectCurseTechnique = rule[0];
			assertEquals(rule[2], ItadoriComboRuntime.remapCycle(yuji, 21, rule[1]));
		}
		// With technique 20 instead of 21, the passed 18 comes back unchanged.
		vars.PlayerSelectCurseTechnique = 17;
		assertEquals(18.0, ItadoriComboRuntime.remapCycle(yuji, 20, 18));
	}
}
