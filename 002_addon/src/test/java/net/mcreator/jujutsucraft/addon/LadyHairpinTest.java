/*
 * Tests LadyHairpinBalanceRuntime.adjustBase for a player whose curse technique is 34. The base is
 * unchanged without the jujutsucraftex:lady advancement and tripled with it. The tripled value is
 * then scaled by the ratio of a factor without strength to a factor with it.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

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
		vars(player).PlayerCurseTechnique = 34;
		// Before the award the base 10 comes back as it is.
		assertEquals(10.0, LadyHairpinBalanceRuntime.adjustBase(10, player), "no Lady advancement");
		award(player, "jujutsucraftex:lady");
		assertEquals(30.0, LadyHairpinBalanceRuntime.adjustBase(10, player));

		player.m_21051_(Attributes.f_22281_).m_22100_(7);
		player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 100, 0));
		// The factor is 1 + (attribute × 0.333 + bonus) × 0.333. With 4 and no bonus it is
		// 1.443556. With 7 plus 1 it is 1 + 3.331 × 0.333 = 2.109223. So the expected result is 30
		// × 1.443556 / 2.109223 ≈ 20.53.
		double withoutStrength = 1 + (4 * 0.333) * 0.333, withStrength = 1 + (7 * 0.333 + 1) * 0.333;
		assertEquals(30 * withoutStrength / withStrength, LadyHairpinBalanceRuntime.adjustBase(10, player), 1e-9);
		player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
		// The second effect takes 0.333 off both factors before the ratio is formed.
		assertEquals(30 * (withoutStrength - 0.333) / (withStrength - 0.333), LadyHairpinBalanceRuntime.adjustBase(10, player), 1e-9);
		// Passing the level instead of the player returns the base 10 untouched.
		assertEquals(10.0, LadyHairpinBalanceRuntime.adjustBase(10, player.m_9236_()));
	}
}
