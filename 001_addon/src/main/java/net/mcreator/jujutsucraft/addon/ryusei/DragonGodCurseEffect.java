/*
 * Defines the neutral status effect, colored 0x202020, that RyuseiEffects registers as
 * dragon_god_curse.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class DragonGodCurseEffect extends MobEffect {

    public DragonGodCurseEffect() {
        super(MobEffectCategory.NEUTRAL, 0x202020);
    }
}
