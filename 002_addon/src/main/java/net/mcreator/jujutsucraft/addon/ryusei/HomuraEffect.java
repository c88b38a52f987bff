package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/** Homura: keeps the entity on fire for as long as the effect lasts. */
public final class HomuraEffect extends MobEffect {

    public HomuraEffect() {
        super(MobEffectCategory.HARMFUL, 0xFF4500);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        entity.m_20254_(1);
    }
}
