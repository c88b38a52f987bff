/*
 * Neutral mob effect, tinted 0x202020, whose hook passes the entity and amplifier straight to
 * BlackFlashRecordRuntime.apply.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import net.mcreator.jujutsucraft.addon.BlackFlashRecordRuntime;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class BlackFlashRecordEffect extends MobEffect {
    public BlackFlashRecordEffect() {
        super(MobEffectCategory.NEUTRAL, 0x202020);
    }

    /**
     * Returns true for any duration and amplifier, with no check on either.
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    /**
     * All of the behaviour lives in BlackFlashRecordRuntime.apply; ExtraTalismanEffects also calls
     * this hook directly on each tick of talisman 4.
     */
    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        BlackFlashRecordRuntime.apply(entity, amplifier);
    }

    private static void refresh(LivingEntity entity, MobEffect effect, int amplifier) {
        MobEffectInstance current = entity.m_21124_(effect);
        if (current == null || current.m_19564_() < amplifier || current.m_19557_() < 20) {
            entity.m_7292_(new MobEffectInstance(effect, 40, amplifier, false, false, true));
        }
    }
}
