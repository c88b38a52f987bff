package net.mcreator.jujutsucraft.addon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class AchievementUpgradeTest {
	private static final String LADY = "jujutsucraftex:lady";
	private static final String MODERN = "jujutsucraftex:modern_deterrent";
	private static final List<String> MODERN_EFFECTS = List.of("jujutsucraftextra:black_flash_record_holder",
			"jujutsucraftv:curse_energy_boost", "jujutsucraftv:physical_damage_boost");
	private ServerPlayer player;

	@BeforeAll
	static void loadMod() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	@BeforeEach
	void setUp() {
		player = Launcher.startServer();
	}

	private JujutsucraftModVariables.PlayerVariables vars() {
		return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	private Advancement advancement(String id) {
		return player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
	}

	private boolean has(String id) {
		return player.m_8960_().m_135996_(advancement(id)).m_8193_();
	}

	private void award(String... ids) {
		for (String id : ids)
			for (String criterion : player.m_8960_().m_135996_(advancement(id)).m_8219_())
				player.m_8960_().m_135988_(advancement(id), criterion);
	}

	private static MobEffect effect(String id) {
		return ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
	}

	private MobEffectInstance active(String id) {
		return player.m_21124_(effect(id));
	}

	private void ticks(int n) {
		for (int i = 0; i < n; i++)
			AchievementUpgradeRuntime.tick(player);
	}

	private void kugisaki() {
		vars().PlayerCurseTechnique = 34;
		award("jujutsucraft:sorcerer_grade_1_semi", "jujutsucraft:battle_eso", "jujutsucraft:battle_kechizu");
	}

	private void itadori(double fame) {
		vars().PlayerCurseTechnique = 21;
		vars().PlayerFame = fame;
		award("jujutsucraft:battle_mahito", "jujutsucraft:battle_jogo", "jujutsucraft:battle_sukuna",
				"jujutsucraft:battle_sukuna_2", "jujutsucraft:battle_sukuna_3");
	}

	@Test
	void ladyIsGrantedEveryTwentiethTickAndGivesStrengthHealthAndPowerUntilLost() {
		kugisaki();
		award("jujutsucraft:battle_mahito");
		ticks(19);
		assertFalse(has(LADY));
		assertEquals(5.0, AchievementUpgradeRuntime.overrideLadyPower(5, player));
		ticks(2);
		assertTrue(has(LADY));
		assertEquals(List.of(20, 1200), List.of(active("minecraft:strength").m_19564_(), active("minecraft:strength").m_19557_()));
		assertEquals(65.0F, player.m_21233_());
		assertEquals(21.0, AchievementUpgradeRuntime.overrideLadyPower(5, player));
		assertEquals(24.0, AchievementUpgradeRuntime.boostHairpinBaseDamage(8, player));

		vars().PlayerCurseTechnique = 1;
		ticks(1);
		assertNull(active("minecraft:strength"));
		assertEquals(20.0F, player.m_21233_());
		assertEquals(8.0, AchievementUpgradeRuntime.boostHairpinBaseDamage(8, player));
	}

	@Test
	void ladyNeedsGradeFiveAndAllThreeBattles() {
		kugisaki();
		ticks(40);
		award("jujutsucraft:battle_mahito");
		vars().PlayerCurseTechnique = 34.5;
		ticks(20);
		assertFalse(has(LADY));

		player = Launcher.startServer();
		award("jujutsucraft:sorcerer_grade_2", "jujutsucraft:battle_eso", "jujutsucraft:battle_kechizu", "jujutsucraft:battle_mahito");
		vars().PlayerCurseTechnique = 34;
		ticks(20);
		assertFalse(has(LADY));
		AchievementUpgradeRuntime.tick(null);
	}

	@Test
	void ladyKeepsStrongerStrengthAndShiftsTheHealthBaseAroundModifiers() {
		vars().PlayerCurseTechnique = 34;
		award(LADY);
		player.m_7292_(new MobEffectInstance(effect("minecraft:strength"), 100, 30, false, true));
		player.m_21051_(Attributes.f_22276_).m_22118_(new AttributeModifier(UUID.randomUUID(), "bonus", 10, AttributeModifier.Operation.ADDITION));
		ticks(1);
		assertEquals(30, active("minecraft:strength").m_19564_());
		assertEquals(65.0F, player.m_21233_());
		assertEquals(55.0, player.m_21051_(Attributes.f_22276_).m_22115_());

		vars().PlayerCurseTechnique = 21;
		ticks(1);
		assertEquals(30, active("minecraft:strength").m_19564_());
		assertEquals(30.0F, player.m_21233_());
	}

	@Test
	void modernDeterrentIsGrantedWithFameAndKeepsItsEffectsOnUntilLost() {
		itadori(100000);
		ticks(20);
		assertTrue(has(MODERN));
		ticks(1);
		for (String id : MODERN_EFFECTS)
			assertEquals(List.of(0, 107374182 * 20), List.of(active(id).m_19564_(), active(id).m_19557_()), id);
		player.m_21195_(effect("jujutsucraftv:curse_energy_boost"));
		ticks(1);
		assertNotNull(active("jujutsucraftv:curse_energy_boost"));

		vars().PlayerCurseTechnique = 1;
		ticks(1);
		for (String id : MODERN_EFFECTS)
			assertNull(active(id), id);
	}

	@Test
	void modernDeterrentNeedsAHundredThousandFame() {
		itadori(99999.9);
		ticks(40);
		assertFalse(has(MODERN));
		assertNull(active("jujutsucraftv:physical_damage_boost"));
	}
}
