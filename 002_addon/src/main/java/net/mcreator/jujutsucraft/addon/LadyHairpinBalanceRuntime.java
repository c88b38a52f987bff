/*
 * Scales a base value for a living entity, but only when
 * AchievementUpgradeRuntime.overrideLadyPower returns exactly 21.0 for the input -999.0. In every
 * other case, and on any throw, the value comes back unchanged.
 */
package net.mcreator.jujutsucraft.addon;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class LadyHairpinBalanceRuntime {
   private LadyHairpinBalanceRuntime() {
   }

   public static double adjustBase(double value, Object entity) {
      try {
         if (entity != null && entity instanceof LivingEntity target) {
            if (AchievementUpgradeRuntime.overrideLadyPower(-999.0, entity) != 21.0) {
               return value;
            } else {
               MobEffectInstance strength = target.m_21124_(MobEffects.f_19600_);
               if (strength != null) {
                  int strengthLevel = Math.max(1, strength.m_19564_() + 1);
                  AttributeInstance instance = target.m_21051_(Attributes.f_22281_);
                  double attack = instance == null ? 1.0 : instance.m_22135_();
                  // Removes 3 per effect level from attack. For example, attack 10 at level 1
                  // gives 7. Then newMax = 1 + (3.33 + 1) × 0.333 ≈ 2.442 and oldScore = 1 + 2.331
                  // × 0.333 ≈ 1.776, so the ratio is about 0.727 and the value is multiplied by
                  // about 2.18.
                  double oldCombat = Math.max(0.0, attack - 3.0 * strengthLevel);
                  int weaknessLevel = 0;
                  MobEffectInstance weakness = target.m_21124_(MobEffects.f_19613_);
                  if (weakness != null) {
                     weaknessLevel = Math.max(1, weakness.m_19564_() + 1);
                  }

                  // Scale by the score without the strength bonus relative to the current score
                  double newScore = attack * 0.333 + strengthLevel - weaknessLevel;
                  double oldScore = oldCombat * 0.333 - weaknessLevel;
                  double newMax = Math.max(0.01, 1.0 + newScore * 0.333);
                  oldScore = Math.max(0.01, 1.0 + oldScore * 0.333);
                  double ratio = oldScore / newMax;
                  return value * 3.0 * ratio;
               } else {
                  // Without the effect in strength, the value is simply tripled.
                  return value * 3.0;
               }
            }
         } else {
            return value;
         }
      } catch (Throwable ignored) {
         return value;
      }
   }
}
