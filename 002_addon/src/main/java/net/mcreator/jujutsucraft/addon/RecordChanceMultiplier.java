/*
 * Computes a chance by passing the base through NanamiTieBonus.fourChance and then raising it by a
 * quarter when the entity has an active effect whose description id contains
 * "black_flash_record_holder". Effects are found reflectively, trying two method names on each
 * object.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class RecordChanceMultiplier {
   private RecordChanceMultiplier() {
   }

   public static double fourChance(double base, Object entity) {
      double chance = NanamiTieBonus.fourChance(base, entity);
      if (hasRecord(entity)) {
         chance *= 1.25;
      }

      // The result is clamped to 0..1: for example 0.9 × 1.25 = 1.125 becomes 1.0, and a negative
      // value becomes 0.
      return Math.min(1.0, Math.max(0.0, chance));
   }

   /**
    * A null entity, a non-iterable effects value or any exception answers false.
    */
   private static boolean hasRecord(Object entity) {
      if (entity == null) {
         return false;
      } else {
         try {
            Object effects = call(entity, "getActiveEffects", "m_21220_");
            if (!(effects instanceof Iterable)) {
               return false;
            } else {
               for (Object instance : (Iterable<?>)effects) {
                  Object effect = call(instance, "getEffect", "m_19544_");
                  if (effect == null) {
                     continue;
                  }

                  Object descriptionId = call(effect, "getDescriptionId", "m_19481_");
                  if (descriptionId != null && String.valueOf(descriptionId).contains("black_flash_record_holder")) {
                     return true;
                  }
               }

               return false;
            }
         } catch (Throwable ignored) {
            return false;
         }
      }
   }

   // Invokes the first no-arg method found under any of the given names, searching superclasses too
   private static Object call(Object target, String... names) throws Exception {
      String[] candidates = names;
      int count = names.length;

      for(int index = 0; index < count; ++index) {
         String name = candidates[index];

         // Each name is tried across the whole hierarchy before the next name; only
         // NoSuchMethodException is caught, so an exception from the invoked method itself reaches
         // hasRecord's catch.
         for(Class<?> current = target.getClass(); current != null; current = current.getSuperclass()) {
            try {
               Method method = current.getDeclaredMethod(name);
               method.setAccessible(true);
               return method.invoke(target);
            } catch (NoSuchMethodException ignored) {
            }
         }
      }

      return null;
   }
}
