/*
 * Randomly grants two mastery advancements to a hurt entity that already holds the second reverse
 * cursed technique advancement, and reports whether each ability is unlocked. Advancement checks
 * and grants are reflective calls into private helpers of RctOutputRuntime, and technique numbers
 * are read reflectively from the player variables capability. Each public method catches every
 * Throwable, so a missing class, method or field leads to no grant, a false answer or no change
 * rather than an error.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RctMasteryRuntime {
   private static final String RCT2 = "jujutsucraft:reverse_cursed_technique_2";
   private static final String OUTPUT = "jujutsucraftex:reverse_cursed_technique_output";
   private static final String BRAIN = "jujutsucraftex:brain_break";
   private static final String OUTPUT_TAG = "JJC_EXTRA_RCT_OUTPUT";

   private RctMasteryRuntime() {
   }

   public static void onHurtEvent(Object event) {
      if (event != null) {
         try {
            // The accessor is looked up by name on the event's class and then its superclasses, so
            // any event type with a no-arg getEntity is handled the same way.
            Method getEntity = findNoArg(event.getClass(), "getEntity");
            if (getEntity != null) {
               Object entity = getEntity.invoke(event);
               if (entity == null) {
                  return;
               }

               if (!hasAdvancement(entity, RCT2)) {
                  return;
               }

               boolean missingOutput = !hasAdvancement(entity, OUTPUT);
               boolean missingBrain = !hasAdvancement(entity, BRAIN);
               // Once both advancements are held, the method returns before the capability lookup,
               // so fully mastered entities cost only three advancement checks per hit.
               if (!missingOutput && !missingBrain) {
                  return;
               }

               // Any failure in the lookup yields {0, 0}, which never matches 27, so the chance
               // falls back to 0.02.
               double[] techniques = playerTechniques(entity);
               // Technique 27 learns the mastery advancements faster
               double chance = Math.round(techniques[0]) == 27L || Math.round(techniques[1]) == 27L ? 0.1 : 0.02;
               // Each missing advancement gets its own roll, so both can arrive on one hit: with
               // chance 0.02 that happens with probability 0.02 × 0.02 = 0.0004, and with 0.1 it
               // is 0.01.
               if (missingOutput && Math.random() < chance) {
                  grantAdvancement(entity, OUTPUT);
               }

               if (missingBrain && Math.random() < chance) {
                  grantAdvancement(entity, BRAIN);
               }
            }
         } catch (Throwable ignored) {
         }
      }
   }

   /**
    * Requires both the second reverse cursed technique advancement and the brain advancement; any
    * reflective failure answers false.
    */
   public static boolean canBrainBreak(Object entity) {
      try {
         return entity != null && hasAdvancement(entity, RCT2) && hasAdvancement(entity, BRAIN);
      } catch (Throwable ignored) {
         return false;
      }
   }

   /**
    * Same rule as canBrainBreak but with the output advancement.
    */
   public static boolean canOutput(Object entity) {
      try {
         return entity != null && hasAdvancement(entity, RCT2) && hasAdvancement(entity, OUTPUT);
      } catch (Throwable ignored) {
         return false;
      }
   }

   /**
    * Only clears the output flag for entities that do not qualify, so a flag left on after losing
    * an advancement is switched off; qualifying entities keep whatever state they had.
    */
   public static void maintainOutput(Object entity) {
      if (entity != null && !canOutput(entity)) {
         try {
            Class<?> runtimeClass = Class.forName("net.mcreator.jujutsucraft.addon.RctOutputRuntime");
            Method putBool = runtimeClass.getDeclaredMethod("putBool", Object.class, String.class, Boolean.TYPE);
            putBool.setAccessible(true);
            putBool.invoke(null, entity, OUTPUT_TAG, false);
         } catch (Throwable ignored) {
         }
      }
   }

   /**
    * The helper is private in RctOutputRuntime, hence setAccessible; only a Boolean.TRUE result
    * counts as held, and reflective exceptions propagate to the caller's catch.
    */
   private static boolean hasAdvancement(Object entity, String id) throws Exception {
      Class<?> runtimeClass = Class.forName("net.mcreator.jujutsucraft.addon.RctOutputRuntime");
      Method method = runtimeClass.getDeclaredMethod("hasAdvancement", Object.class, String.class);
      method.setAccessible(true);
      return Boolean.TRUE.equals(method.invoke(null, entity, id));
   }

   private static void grantAdvancement(Object entity, String id) throws Exception {
      Class<?> runtimeClass = Class.forName("net.mcreator.jujutsucraft.addon.RctOutputRuntime");
      Method method = runtimeClass.getDeclaredMethod("grantAdvancement", Object.class, String.class);
      method.setAccessible(true);
      method.invoke(null, entity, id);
   }

   /**
    * Returns the two technique numbers, or {0, 0} whenever the capability, its value or either
    * field is missing or anything throws.
    */
   private static double[] playerTechniques(Object entity) {
      try {
         Class<?> variablesClass = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
         Object capability = variablesClass.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
         Method getCapability = null;
         Method[] methods = entity.getClass().getMethods();
         int count = methods.length;

         int index;
         Method candidate;
         for(index = 0; index < count; ++index) {
            candidate = methods[index];
            // The two-parameter getCapability is preferred; the one-parameter form is used only
            // when no two-parameter one exists.
            if (candidate.getParameterCount() == 2 && candidate.getName().equals("getCapability")) {
               getCapability = candidate;
               break;
            }
         }

         if (getCapability == null) {
            methods = entity.getClass().getMethods();
            count = methods.length;

            for(index = 0; index < count; ++index) {
               candidate = methods[index];
               if (candidate.getName().equals("getCapability") && candidate.getParameterCount() == 1) {
                  getCapability = candidate;
                  break;
               }
            }
         }

         if (getCapability == null) {
            return new double[]{0.0, 0.0};
         } else {
            // The second argument of the two-parameter form is passed as null; orElse(null) then
            // turns an absent capability into null.
            Object optional = getCapability.getParameterCount() == 2 ? getCapability.invoke(entity, capability, null) : getCapability.invoke(entity, capability);
            Method orElse = optional.getClass().getMethod("orElse", Object.class);
            Object variables = orElse.invoke(optional, new Object[]{null});
            if (variables == null) {
               return new double[]{0.0, 0.0};
            } else {
               Field technique = findField(variables.getClass(), "PlayerCurseTechnique");
               Field technique2 = findField(variables.getClass(), "PlayerCurseTechnique2");
               if (technique != null && technique2 != null) {
                  technique.setAccessible(true);
                  technique2.setAccessible(true);
                  // Reading through Number lets integer and floating fields both work; a
                  // non-numeric value throws and ends in the zero fallback.
                  return new double[]{((Number)technique.get(variables)).doubleValue(), ((Number)technique2.get(variables)).doubleValue()};
               } else {
                  return new double[]{0.0, 0.0};
               }
            }
         }
      } catch (Throwable ignored) {
         return new double[]{0.0, 0.0};
      }
   }

   /**
    * The nearest class in the hierarchy that declares the method wins; null means no class up to
    * Object declares it.
    */
   private static Method findNoArg(Class<?> type, String name) {
      for(Class<?> current = type; current != null; current = current.getSuperclass()) {
         try {
            Method method = current.getDeclaredMethod(name);
            method.setAccessible(true);
            return method;
         } catch (Throwable ignored) {
         }
      }

      return null;
   }

   /**
    * Walks superclasses like findNoArg but does not call setAccessible, leaving that to the
    * caller.
    */
   private static Field findField(Class<?> type, String name) {
      for(Class<?> current = type; current != null; current = current.getSuperclass()) {
         try {
            return current.getDeclaredField(name);
         } catch (Throwable ignored) {
         }
      }

      return null;
   }
}
