/*
 * Checks the cooldown resolver: with the Daido flag set, native index 4 cools down in 100 ticks,
 * index 3 gives 500, and with the Rika flag index 5 gives 1200 while index 4 keeps 100; a null
 * player gets the input back.
 */
package net.mcreator.jujutsucraft.addon;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class FinalCooldownTest {
	@Test
	void daidosFifthSkillCoolsDownInFiveSecondsAndRikaWinsWhereItChangesTheValue() {
		ServerPlayer player = Launcher.startServer();
		CompoundTag tag = player.getPersistentData();
		tag.m_128347_("JJC_NATIVE_INDEX", 4);
		// Without the Daido flag, index 4 returns the input 40 unchanged.
		assertEquals(40.0, FinalSkillCooldown.resolve(40, player), "not Daido");
		tag.m_128379_("JJC_NATIVE_DAIDO", true);
		// 100 ticks is five seconds at 20 ticks a second.
		assertEquals(100.0, FinalSkillCooldown.resolve(40, player));
		tag.m_128347_("JJC_NATIVE_INDEX", 3.6);
		// A fractional index of 3.6 is handled as slot 4.
		assertEquals(100.0, DaidoCooldownFiveSecondFix.adjustCooldown(40, player));
		tag.m_128347_("JJC_NATIVE_INDEX", 3);
		assertEquals(500.0, FinalSkillCooldown.resolve(40, player), "part 001's Daido rule");
		tag.m_128347_("JJC_NATIVE_INDEX", 5);
		// Index 5 without the Rika flag keeps the input.
		assertEquals(40.0, FinalSkillCooldown.resolve(40, player));

		tag.m_128379_("JJC_NATIVE_RIKA", true);
		assertEquals(1200.0, FinalSkillCooldown.resolve(40, player));
		tag.m_128347_("JJC_NATIVE_INDEX", 4);
		// The Rika flag does not override slot 4, so the Daido value of 100 stands.
		assertEquals(100.0, FinalSkillCooldown.resolve(40, player), "Rika keeps slot 4's value, so Daido's applies");
		assertEquals(40.0, FinalSkillCooldown.resolve(40, null));
		assertEquals(40.0, DaidoCooldownFiveSecondFix.adjustCooldown(40, null));
	}
}
