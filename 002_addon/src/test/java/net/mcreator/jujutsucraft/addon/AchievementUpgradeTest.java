/*
 * Runs AchievementUpgradeRuntime.tick on a fresh player and checks two upgrade advancements. Lady
 * needs technique 34, a grade award and three battle awards. Modern deterrent needs technique 21,
 * five battle awards and at least 100000 fame. Each test checks the grant, the buffs it brings,
 * and their removal once the technique no longer matches.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class AchievementUpgradeTest {
	private static final String LADY = "jujutsucraftex:lady";
	private static final String MODERN = "jujutsucraftex:modern_deterrent";
	private static final List<String> MODERN_EFFECTS = List.of("jujutsucraftextra:black_flash_record_holder",
			"jujutsucraftv:curse_energy_boost", "jujutsucraftv:physical_damage_boost");
	private ServerPlayer player;

	@BeforeEach
	void setUp() throws Exception {
		player = modPlayer();
	}

	private void ticks(int n) {
		for (int i = 0; i < n; i++)
			AchievementUpgradeRuntime.tick(player);
	}

	private void kugisaki() {
		vars(player).PlayerCurseTechnique = 34;
		award(player, "jujutsucraft:sorcerer_grade_1_semi", "jujutsucraft:battle_eso", "jujutsucraft:battle_kechizu");
	}

	private void itadori(double fame) {
		vars(player).PlayerCurseTechnique = 21;
		vars(player).PlayerFame = fame;
		award(player, "jujutsucraft:battle_mahito", "jujutsucraft:battle_jogo", "jujutsucraft:battle_sukuna",
				"jujutsucraft:battle_sukuna_2", "jujutsucraft:battle_sukuna_3");
	}

	@Test
	void ladyIsGrantedEveryTwentiethTickAndGivesStrengthHealthAndPowerUntilLost() {
		kugisaki();
		award(player, "jujutsucraft:battle_mahito");
		// After 19 ticks the award is absent and the power override passes 5 through; after 21
		// ticks it is present, so the grant check falls between the two.
		ticks(19);
		assertFalse(has(player, LADY));
		assertEquals(5.0, AchievementUpgradeRuntime.overrideLadyPower(5, player));
		ticks(2);
		assertTrue(has(player, LADY));
		// Lady buffs: strength amplifier 20 for 1200 ticks, max health 65 instead of the default
		// 20, power 5 becoming 21, and hairpin base damage 8 tripled to 24.
		assertEquals(List.of(20, 1200), List.of(active(player, "minecraft:strength").m_19564_(), active(player, "minecraft:strength").m_19557_()));
		assertEquals(65.0F, player.m_21233_());
		assertEquals(21.0, AchievementUpgradeRuntime.overrideLadyPower(5, player));
		assertEquals(24.0, AchievementUpgradeRuntime.boostHairpinBaseDamage(8, player));

		// Leaving technique 34 strips the strength and health on the next tick and removes the
		// hairpin boost.
		vars(player).PlayerCurseTechnique = 1;
		ticks(1);
		assertNull(active(player, "minecraft:strength"));
		assertEquals(20.0F, player.m_21233_());
		assertEquals(8.0, AchievementUpgradeRuntime.boostHairpinBaseDamage(8, player));
	}

	@Test
	void ladyNeedsGradeFiveAndAllThreeBattles() {
		kugisaki();
		ticks(40);
		award(player, "jujutsucraft:battle_mahito");
		// 34.5 is not technique 34, so adding the third battle still grants nothing.
		vars(player).PlayerCurseTechnique = 34.5;
		ticks(20);
		assertFalse(has(player, LADY));

		player = Launcher.startServer();
		// grade_2 in place of grade_1_semi, with all three battles, still grants nothing.
		award(player, "jujutsucraft:sorcerer_grade_2", "jujutsucraft:battle_eso", "jujutsucraft:battle_kechizu", "jujutsucraft:battle_mahito");
		vars(player).PlayerCurseTechnique = 34;
		ticks(20);
		assertFalse(has(player, LADY));
		// A null player must not throw.
		AchievementUpgradeRuntime.tick(null);
	}

	@Test
	void ladyKeepsStrongerStrengthAndShiftsTheHealthBaseAroundModifiers() {
		vars(player).PlayerCurseTechnique = 34;
		award(player, LADY);
		// A stronger strength (amplifier 30) and a +10 max health modifier are already on the
		// player.
		player.m_7292_(new MobEffectInstance(effect("minecraft:strength"), 100, 30, false, true));
		player.m_21051_(Attributes.f_22276_).m_22118_(new AttributeModifier(UUID.randomUUID(), "bonus", 10, AttributeModifier.Operation.ADDITION));
		ticks(1);
		assertEquals(30, active(player, "minecraft:strength").m_19564_());
		// Strength 30 outranks lady's 20 and is kept; max health reaches 65 by moving the base to
		// 55, since 55 + 10 = 65.
		assertEquals(65.0F, player.m_21233_());
		assertEquals(55.0, player.m_21051_(Attributes.f_22276_).m_22115_());

		vars(player).PlayerCurseTechnique = 21;
		ticks(1);
		// After lady is lost, the existing strength stays and the base returns to 20, giving 20 +
		// 10 = 30.
		assertEquals(30, active(player, "minecraft:strength").m_19564_());
		assertEquals(30.0F, player.m_21233_());
	}

	@Test
	void modernDeterrentIsGrantedWithFameAndKeepsItsEffectsOnUntilLost() {
		itadori(100000);
		ticks(20);
		assertTrue(has(player, MODERN));
		ticks(1);
		for (String id : MODERN_EFFECTS)
			assertEquals(List.of(0, 107374182 * 20), List.of(active(player, id).m_19564_(), active(player, id).m_19557_()), id);
		// A removed effect comes back on the next tick while the advancement holds.
		player.m_21195_(effect("jujutsucraftv:curse_energy_boost"));
		ticks(1);
		assertNotNull(active(player, "jujutsucraftv:curse_energy_boost"));

		vars(player).PlayerCurseTechnique = 1;
		ticks(1);
		for (String id : MODERN_EFFECTS)
			assertNull(active(player, id), id);
	}

	@Test
	void modernDeterrentNeedsAHundredThousandFame() {
		// 99999.9 is just under the threshold, so nothing is granted in 40 ticks.
		itadori(99999.9);
		ticks(40);
		assertFalse(has(player, MODERN));
		assertNull(active(player, "jujutsucraftv:physical_damage_boost"));
	}
}
