/*
 * Checks that BlackFlashRuntime's attack wrappers pass the level, coordinates and entity on to the
 * base attack procedures, and that prepareRangeAttack sets the "attack" flag only when a marker
 * tag and a listed skill value are both present. Calls is compared by procedure name and argument
 * list, so it is cleared first.
 */
package net.mcreator.jujutsucraft.addon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.Calls;

class AttackWrapperTest {
	private final Level level = new Level(false);

	@Test
	void attackWrappersRunTheBaseModProcedures() {
		Calls.clear();
		Player player = new Player(level);
		BlackFlashRuntime.attackStrong(level, 1, 2, 3, player);
		BlackFlashRuntime.attackWeak(level, 4, 5, 6, player);
		// With a null entity no call is recorded, so each list below holds exactly one entry, and
		// the int coordinates arrive as doubles.
		BlackFlashRuntime.attackStrong(level, 1, 2, 3, null);
		assertEquals(List.of(new Calls.Call("AttackStrongProcedure", List.of(level, 1.0, 2.0, 3.0, player))), Calls.of("AttackStrongProcedure"));
		assertEquals(List.of(new Calls.Call("AttackWeakProcedure", List.of(level, 4.0, 5.0, 6.0, player))), Calls.of("AttackWeakProcedure"));
	}

	/**
	 * Builds a fresh player with one marker (JJC_EXTRA_MODE gets 2, any other non-empty flag gets
	 * true, an empty flag gets nothing), sets skill, and returns the attack flag left by
	 * prepareRangeAttack.
	 */
	private boolean rangeAttack(String flag, double skill) {
		Player player = new Player(level);
		CompoundTag tag = player.getPersistentData();
		if (flag.equals("JJC_EXTRA_MODE"))
			tag.m_128347_(flag, 2);
		else if (!flag.isEmpty())
			tag.m_128379_(flag, true);
		tag.m_128347_("skill", skill);
		BlackFlashRuntime.prepareRangeAttack(level, 0, 0, 0, player);
		return tag.m_128471_("attack");
	}

	@Test
	void onlyExtraCharactersMarkTheListedRangeSkillsAsAttacks() {
		for (String flag : new String[] { "JJC_EXTRA_MODE", "JJC_NATIVE_DAIDO", "JJC_NATIVE_RIKA", "JJC_EXTRA_PANDA" }) {
			for (double skill : new double[] { 4200, 4206, -100, -99, -98, -95, -94, -93 })
				assertTrue(rangeAttack(flag, skill), flag + " " + skill);
			// Neighbours of accepted values are rejected: 4199 and 4207 sit just outside 4200 and
			// 4206, and -97 and -96 lie between accepted values.
			for (double skill : new double[] { 4199, 4207, -97, -96, -92, 0 })
				assertFalse(rangeAttack(flag, skill), flag + " " + skill);
		}
		// Without any marker even an accepted skill gives no attack, and a null entity must not
		// throw.
		assertFalse(rangeAttack("", 4200));
		BlackFlashRuntime.prepareRangeAttack(level, 0, 0, 0, null);
	}
}
