/*
 * Defines the neutral Suijinryu status effect, colored 0x202020, that SuijinryuEffects registers
 * as suijinryu.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class SuijinryuEffect extends MobEffect {

    public SuijinryuEffect() {
        super(MobEffectCategory.NEUTRAL, 0x202020);
    }
}
