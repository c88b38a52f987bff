package net.mcreator.jujutsucraft.addon;

import static org.junit.jupiter.api.Assertions.*;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class LadyHairpinTest {
	@Test
	void aLadyTriplesTheHairpinUnlessStrengthRaisedItsBase() {
		ServerPlayer player = Launcher.startServer();
		player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null).PlayerCurseTechnique = 34;
		assertEquals(10.0, LadyHairpinBalanceRuntime.adjustBase(10, player), "no Lady advancement");
		Advancement lady = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("jujutsucraftex:lady"));
		for (String criterion : player.m_8960_().m_135996_(lady).m_8219_())
			player.m_8960_().m_135988_(lady, criterion);
		assertEquals(30.0, LadyHairpinBalanceRuntime.adjustBase(10, player));

		player.m_21051_(Attributes.f_22281_).m_22100_(7);
		player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 100, 0));
		double withoutStrength = 1 + (4 * 0.333) * 0.333, withStrength = 1 + (7 * 0.333 + 1) * 0.333;
		assertEquals(30 * withoutStrength / withStrength, LadyHairpinBalanceRuntime.adjustBase(10, player), 1e-9);
		player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
		assertEquals(30 * (withoutStrength - 0.333) / (withStrength - 0.333), LadyHairpinBalanceRuntime.adjustBase(10, player), 1e-9);
		assertEquals(10.0, LadyHairpinBalanceRuntime.adjustBase(10, player.m_9236_()));
	}
}
