package net.mcreator.jujutsucraft.addon;

import static org.junit.jupiter.api.Assertions.*;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class BlackFlashTest {
	/** The chance the code gives for a whole count of attempts. */
	private static double attempts(int n) {
		return 1.0 - 0.99 * Math.pow(0.998, n - 1);
	}

	private static void effect(ServerPlayer player, RegistryObject<MobEffect> effect, int amplifier) {
		player.m_7292_(new MobEffectInstance(effect.get(), 100, amplifier, false, false));
	}

	static void award(ServerPlayer player, String id) {
		Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
		PlayerAdvancements progress = player.m_8960_();
		for (String criterion : progress.m_135996_(advancement).m_8219_())
			progress.m_135988_(advancement, criterion);
	}

	@Test
	void chanceGrowsWithEachBonus() {
		ServerPlayer player = Launcher.startServer();
		assertEquals(0.01, BlackFlashChanceCompat.chance(null), 1e-12);
		assertEquals(attempts(1), BlackFlashChanceCompat.chance(player), 1e-12);

		effect(player, JujutsucraftModMobEffects.SPECIAL, 0);
		assertEquals(attempts(1), BlackFlashChanceCompat.chance(player), 1e-12, "SPECIAL needs amplifier above 0");
		effect(player, JujutsucraftModMobEffects.ZONE, 0);
		assertEquals(attempts(3), BlackFlashChanceCompat.chance(player), 1e-12);
		effect(player, JujutsucraftModMobEffects.ZONE, 1);
		effect(player, JujutsucraftModMobEffects.SPECIAL, 1);
		assertEquals(attempts(9), BlackFlashChanceCompat.chance(player), 1e-12);
		effect(player, JujutsucraftModMobEffects.DEEP_CONCENTRATION, 0);
		assertEquals(attempts(89), BlackFlashChanceCompat.chance(player), 1e-12);
		award(player, "jujutsucraft:black_flash");
		assertEquals(attempts(90), BlackFlashChanceCompat.chance(player), 1e-12);
		player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null).PlayerCurseTechnique2 = 21;
		assertEquals(attempts(93), BlackFlashChanceCompat.chance(player), 1e-12);
		player.m_21153_(10.0F);
		assertEquals(attempts(94), BlackFlashChanceCompat.chance(player), 1e-12, "10 of 20 health adds 1");
		player.getPersistentData().m_128347_("cnt6", 2);
		assertEquals(attempts(98), BlackFlashChanceCompat.chance(player), 1e-12);
		player.getPersistentData().m_128347_("cnt6", -3);
		assertEquals(attempts(94), BlackFlashChanceCompat.chance(player), 1e-12);
	}
}
