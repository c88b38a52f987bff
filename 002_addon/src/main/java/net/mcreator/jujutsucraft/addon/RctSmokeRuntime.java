/*
 * Runs once per tick for an entity, reacting to the reverse cursed technique effect starting or
 * stopping while brain break mode is on and remembering the last seen state in a tag flag. A start
 * presses the brain break key and may apply brain damage, with the chance rising with a stored use
 * count; a stop releases the key. While the effect is active and either output or brain break is
 * on, white curse particles are spawned every third game tick and clouds every ninth. Each state
 * read sits in its own try, so one failed lookup only leaves its own flag false.
 */
package net.mcreator.jujutsucraft.addon;

public final class RctSmokeRuntime {
   private static final String MODE = "JJC_EXTRA_BRAIN_BREAK_MODE";
   private static final String EXEC = "JJC_EXTRA_BRAIN_BREAK_HELD";
   private static final String PREV_RCT = "JJC_EXTRA_BRAIN_BREAK_RCT_PREV";
   private static final String USES = "JJC_EXTRA_BRAIN_BREAK_USES";

   private RctSmokeRuntime() {
   }

   public static void tick(Object entity) {
      if (entity != null) {
         boolean outputEnabled = false;
         boolean brainBreakEnabled = false;
         boolean hasRct = false;

         try {
            outputEnabled = RctOutputRuntime.isEnabled(entity);
         } catch (Throwable ignored) {
         }

         try {
            brainBreakEnabled = BrainBreakToggleRuntime.isEnabled(entity);
         } catch (Throwable ignored) {
         }

         try {
            hasRct = hasReverseCursedTechnique(entity);
         } catch (Throwable ignored) {
         }

         try {
            boolean previousRct = BrainBreakToggleRuntime.getBool(entity, PREV_RCT);
            if (brainBreakEnabled) {
               // React to the reverse cursed technique being switched on or off
               if (hasRct && !previousRct) {
                  triggerBrainBreakUse(entity);
               }

               if (!hasRct && previousRct) {
                  IntegratedRuntime.brainBreakKey(entity, false);
               }

               BrainBreakToggleRuntime.putBool(entity, PREV_RCT, hasRct);
            } else {
               // With the mode off the key is released if it was held or the effect had been seen,
               // and the remembered state is reset to false so turning the mode on while the
               // effect is active counts as a fresh start.
               if (previousRct || BrainBreakToggleRuntime.getBool(entity, EXEC)) {
                  IntegratedRuntime.brainBreakKey(entity, false);
               }

               BrainBreakToggleRuntime.putBool(entity, PREV_RCT, false);
            }
         } catch (Throwable ignored) {
         }

         if (hasRct && (outputEnabled || brainBreakEnabled)) {
            Object level = JjexFxBridge.level(entity);
            if (level == null) {
               return;
            }

            long gameTime = JjexFxBridge.gameTime(level);
            // Particles only spawn on ticks divisible by 3, and clouds on ticks divisible by 9,
            // such as 0, 9 and 18, which is every third particle tick.
            if (gameTime % 3L != 0L) {
               return;
            }

            double x = JjexFxBridge.x(entity);
            double y = JjexFxBridge.y(entity) + 0.9;
            double z = JjexFxBridge.z(entity);
            // Five particles when both output and brain break are on, three when only one is.
            JjexFxBridge.particle(level, "jujutsucraft:particle_curse_power_white", x, y, z, outputEnabled && brainBreakEnabled ? 5 : 3, 0.35, 0.65, 0.35, 0.012);
            if (gameTime % 9L == 0L) {
               JjexFxBridge.particle(level, "minecraft:cloud", x, y + 0.35, z, 2, 0.22, 0.35, 0.22, 0.01);
            }

         }
      }
   }

   /**
    * The use continues only if pressing the key left the held flag set and the entity does not
    * already have brain damage.
    */
   private static void triggerBrainBreakUse(Object entity) {
      try {
         IntegratedRuntime.brainBreakKey(entity, true);
         if (!BrainBreakToggleRuntime.getBool(entity, EXEC)) {
            return;
         }

         if (hasBrainDamage(entity)) {
            return;
         }

         double uses = getDouble(entity, USES);
         double chance;
         // The thresholds sit halfway between whole counts, so a stored 1 gives 0.1, 2 gives 0.25,
         // 3 gives 0.5, and 4 or more gives a certain hit.
         if (uses < 1.5) {
            chance = 0.1;
         } else if (uses < 2.5) {
            chance = 0.25;
         } else if (uses < 3.5) {
            chance = 0.5;
         } else {
            chance = 1.0;
         }

         // On a hit the use count is reset to 0, brain damage is applied through addEffect with
         // arguments 1 and 300, and the key is released.
         if (chance >= 1.0 || Math.random() < chance) {
            putDouble(entity, USES, 0.0);
            WorldPlayerSettingsRuntime.addEffect(entity, "jujutsucraft:brain_damage", 1, 300);
            IntegratedRuntime.brainBreakKey(entity, false);
         }

      } catch (Throwable ignored) {
      }
   }

   private static boolean hasReverseCursedTechnique(Object entity) {
      String effects = WorldPlayerSettingsRuntime.activeEffects(entity);
      // This is a substring test on the active-effects text, so any effect id that contains this
      // id also counts.
      return effects != null && effects.contains("jujutsucraft:reverse_cursed_technique");
   }

   private static boolean hasBrainDamage(Object entity) {
      String effects = WorldPlayerSettingsRuntime.activeEffects(entity);
      return effects != null && effects.contains("jujutsucraft:brain_damage");
   }

   private static double getDouble(Object entity, String key) throws Exception {
      Object tag = WorldPlayerSettingsRuntime.tag(entity);
      if (tag == null) {
         return 0.0;
      } else {
         Object value = WorldPlayerSettingsRuntime.method(tag, new String[]{"m_128459_", "getDouble"}, key);
         // A missing tag or a non-numeric result reads as 0.0, which falls in the lowest chance
         // bucket.
         return value instanceof Number ? ((Number)value).doubleValue() : 0.0;
      }
   }

   private static void putDouble(Object entity, String key, double value) throws Exception {
      Object tag = WorldPlayerSettingsRuntime.tag(entity);
      if (tag != null) {
         WorldPlayerSettingsRuntime.method(tag, new String[]{"m_128347_", "putDouble"}, key, value);
      }
   }
}
