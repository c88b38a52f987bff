/*
 * Checks that CompatibilityFixRuntime.tickMechamaruCleanup marks a player while a listed skill
 * runs, and clears that mark on the first tick after the skill drops back to 0. The same tick
 * zeroes every saved counter and removes both effects. setUp selects an extra mode through
 * handleButton(106), writes 5.0 to each counter and grants both effects, so any reset shows as 0.0
 * or as a missing effect. An unlisted skill, a still-running skill or another mode must leave the
 * seeded state as it is.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MechamaruCleanupTest {
	/**
	 * Keys the cleanup must zero; countersKept compares each one against the 5.0 written in setUp.
	 */
	private static final String[] COUNTERS = { "cnt1", "cnt2", "cnt3", "cnt4", "cnt5", "cnt6", "cnt7", "cnt8", "cnt_target", "old_cnt1", "old_cnt6", "old_skill" };
	private Player player;
	private CompoundTag data;

	@BeforeEach
	void setUp() {
		player = new Player(new Level(false));
		data = player.getPersistentData();
		ExtraTechniqueHelper.handleButton(player, 106);
		for (String key : COUNTERS)
			data.m_128347_(key, 5.0);
		for (MobEffect effect : new MobEffect[] { JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), MobEffects.f_19597_ })
			give(player, effect);
	}

	private boolean marked() {
		return data.m_128471_("JJC_EXTRA_MECHA_TECH_ACTIVE");
	}

	/**
	 * True only while every counter still reads 5.0 and both seeded effects remain, which means no
	 * cleanup has run.
	 */
	private boolean countersKept() {
		for (String key : COUNTERS)
			if (data.m_128459_(key) != 5.0)
				return false;
		return player.m_21023_(MobEffects.f_19597_) && player.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
	}

	@Test
	void endedReplicaSkillIsCleanedUp() {
		// 99004 is one of the listed skills, so this tick only sets the mark and resets nothing.
		data.m_128347_("skill", 99004.0);
		CompatibilityFixRuntime.tickMechamaruCleanup(player);
		assertTrue(marked());
		assertTrue(countersKept());

		data.m_128347_("skill", 0.0);
		CompatibilityFixRuntime.tickMechamaruCleanup(player);
		assertFalse(marked());
		for (String key : COUNTERS)
			assertEquals(0.0, data.m_128459_(key), key);
		assertFalse(player.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
		assertFalse(player.m_21023_(MobEffects.f_19597_));
	}

	@Test
	void onlyListedSkillsMarkAndOnlyAMarkCleansUp() {
		// Skill 4203 is not listed, so no mark is set, and the tick at skill 0 then has no mark to
		// act on.
		data.m_128347_("skill", 4203.0);
		CompatibilityFixRuntime.tickMechamaruCleanup(player);
		assertFalse(marked());
		data.m_128347_("skill", 0.0);
		CompatibilityFixRuntime.tickMechamaruCleanup(player);
		assertTrue(countersKept());

		// A mark set by hand is not enough on its own: with skill 310 still nonzero, the mark and
		// the seeded state both survive the tick.
		data.m_128379_("JJC_EXTRA_MECHA_TECH_ACTIVE", true);
		data.m_128347_("skill", 310.0);
		CompatibilityFixRuntime.tickMechamaruCleanup(player);
		assertTrue(marked());
		assertTrue(countersKept());
	}

	@Test
	void otherModesAreLeftAlone() {
		// Button 104 switches to another extra mode, and in that mode even a hand-set mark with
		// skill 0 triggers no cleanup.
		ExtraTechniqueHelper.handleButton(player, 104);
		data.m_128347_("skill", 4200.0);
		CompatibilityFixRuntime.tickMechamaruCleanup(player);
		assertFalse(marked());
		data.m_128379_("JJC_EXTRA_MECHA_TECH_ACTIVE", true);
		data.m_128347_("skill", 0.0);
		CompatibilityFixRuntime.tickMechamaruCleanup(player);
		assertTrue(marked());
		assertTrue(countersKept());
	}
}
