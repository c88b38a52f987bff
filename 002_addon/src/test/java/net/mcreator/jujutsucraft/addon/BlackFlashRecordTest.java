/*
 * Adds a black_flash_record_holder instance (100 ticks, amplifier 0) to the player and runs that
 * instance's tick once with an empty callback. The effects on the player are then read back. One
 * test checks the levels granted on a clean player; the other checks which existing effects stay
 * and which are replaced.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The registered record-holder effect keeps its five effects up on each tick. */
class BlackFlashRecordTest {
	private ServerPlayer player;

	@BeforeEach
	void setUp() throws Exception {
		// A new mod player per test keeps effects from one test out of the next.
		player = modPlayer();
	}

	private void tickRecordHolder() {
		MobEffectInstance record = new MobEffectInstance(effect("jujutsucraftextra:black_flash_record_holder"), 100, 0);
		player.m_7292_(record);
		// This single tick call is what applies the five effects; adding the instance alone is not
		// checked for anything.
		record.m_19552_(player, () -> {
		});
	}

	@Test
	void recordHolderTickGivesItsFiveEffects() {
		tickRecordHolder();
		// Expected amplifiers are physical gifted 4, regeneration 3, resistance 2, deep
		// concentration 3 and strength 27, with strength lasting 40 ticks.
		assertEquals(4, active(player, "jujutsucraft:physical_gifted_effect").m_19564_());
		assertEquals(3, active(player, "minecraft:regeneration").m_19564_());
		assertEquals(2, active(player, "minecraft:resistance").m_19564_());
		assertEquals(3, active(player, "jujutsucraft:deep_concentration").m_19564_());
		assertEquals(27, active(player, "minecraft:strength").m_19564_());
		assertEquals(40, active(player, "minecraft:strength").m_19557_());
	}

	@Test
	void strongerOrFreshEffectsStayAndWeakOrRunningOutOnesAreRenewed() {
		// Strength 30 beats the granted 27 and stays even with 10 ticks left. Regeneration at the
		// same level with 35 ticks left is kept. Resistance at the same level with 25 ticks left
		// is renewed to 40. Deep concentration at the weaker level 1 is raised to 3 for 40 ticks
		// despite its 500 ticks.
		player.m_7292_(new MobEffectInstance(effect("minecraft:strength"), 10, 30));
		player.m_7292_(new MobEffectInstance(effect("minecraft:regeneration"), 35, 3));
		player.m_7292_(new MobEffectInstance(effect("minecraft:resistance"), 25, 2));
		player.m_7292_(new MobEffectInstance(effect("jujutsucraft:deep_concentration"), 500, 1));
		tickRecordHolder();
		assertEquals(30, active(player, "minecraft:strength").m_19564_());
		assertEquals(35, active(player, "minecraft:regeneration").m_19557_());
		assertEquals(40, active(player, "minecraft:resistance").m_19557_());
		assertEquals(3, active(player, "jujutsucraft:deep_concentration").m_19564_());
		assertEquals(40, active(player, "jujutsucraft:deep_concentration").m_19557_());
	}
}
