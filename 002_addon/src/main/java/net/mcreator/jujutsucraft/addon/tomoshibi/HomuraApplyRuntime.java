/*
 * Gives a living target the Homura effect from RyuseiEffects for 200 ticks at amplifier 0, with
 * particles and icon; non-living targets and a null effect are skipped.
 */
package net.mcreator.jujutsucraft.addon.tomoshibi;

import net.mcreator.jujutsucraft.addon.ryusei.HomuraEffect;
import net.mcreator.jujutsucraft.addon.ryusei.RyuseiEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class HomuraApplyRuntime {

	private HomuraApplyRuntime() {}

	public static void apply(Object targetObj) {
		if (!(targetObj instanceof LivingEntity entity)) return;
		HomuraEffect effect = RyuseiEffects.HOMURA.get();
		if (effect == null) return;
		entity.m_7292_(new MobEffectInstance(effect, 200, 0, false, true, true));
	}
}
