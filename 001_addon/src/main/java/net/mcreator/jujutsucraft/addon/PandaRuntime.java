/*
 * Keeps a "Panda" state in an entity's persistent data tag and reaches every game method through
 * reflection, so no game class is linked at compile time. The state is a flag, a technique index
 * from 0 to 6 and a revive count. afterButton turns the state on or off. handleChange and
 * handleReset pick a technique through the host's TechniqueDecideProcedure. Other hooks ask
 * isPanda, isImmune, overrideSkill and damageTypeId. handleDeath cancels a limited number of
 * deaths, tick strips listed effects, and copyOnClone carries the state to a clone; the public
 * entry points log failures or return a default rather than throw.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class PandaRuntime {
   /**
    * Persistent-data keys: PANDA is the on/off flag, INDEX the selected technique stored as a
    * double, and REVIVES the number of deaths already cancelled.
    */
   private static final String PANDA = "JJC_EXTRA_PANDA";
   private static final String INDEX = "JJC_EXTRA_PANDA_INDEX";
   private static final String REVIVES = "JJC_EXTRA_PANDA_REVIVES";
   /**
    * MODE is only read by isImmune, where a rounded value of 3 grants immunity; choosing Panda
    * resets it to 0.
    */
   private static final String MODE = "JJC_EXTRA_MODE";
   /**
    * Both native flags are set to false when Panda is chosen and are not read anywhere in this
    * class.
    */
   private static final String NATIVE_DAIDO = "JJC_NATIVE_DAIDO";
   private static final String NATIVE_RIKA = "JJC_NATIVE_RIKA";

   private PandaRuntime() {
   }

   /**
    * Button 109 turns Panda on, zeroes index, revives and mode, clears both native flags, then
    * applies technique 0. Buttons 104 to 108 only clear the flag and leave the other keys as
    * stored. Any other id changes nothing.
    */
   public static void afterButton(Object entity, int buttonId) {
      if (entity != null) {
         try {
            if (buttonId == 109) {
               putBool(entity, PANDA, true);
               putDouble(entity, INDEX, 0.0D);
               putDouble(entity, REVIVES, 0.0D);
               putDouble(entity, MODE, 0.0D);
               putBool(entity, NATIVE_DAIDO, false);
               putBool(entity, NATIVE_RIKA, false);
               apply(entity, 0);
            } else if (buttonId >= 104 && buttonId <= 108) {
               putBool(entity, PANDA, false);
            }
         } catch (Throwable e) {
            log("afterButton", e);
         }
      }

   }

   public static void clear(Object entity) {
      if (entity != null) {
         try {
            putBool(entity, PANDA, false);
         } catch (Throwable e) {
            log("clear", e);
         }
      }

   }

   public static boolean isPanda(Object entity) {
      if (entity == null) {
         return false;
      } else {
         try {
            return getBool(entity, PANDA);
         } catch (Throwable e) {
            return false;
         }
      }
   }

   public static boolean isImmune(Object entity) {
      if (entity == null) {
         return false;
      } else {
         try {
            // The mode is rounded, so a stored 2.6 counts as 3; if reading it fails, the catch
            // falls back to the flag alone.
            return isPanda(entity) || Math.round(getDouble(entity, MODE)) == 3L;
         } catch (Throwable e) {
            return isPanda(entity);
         }
      }
   }

   public static boolean handleChange(Object entity) {
      if (!isPanda(entity)) {
         return false;
      } else {
         try {
            // index() already maps out-of-range values to 0. Adding 6 mod 7 steps back one without
            // a negative remainder: from 0 it gives 6, and stepping forward from 6 gives 0.
            int current = index(entity);
            // Sneaking cycles backwards through the seven techniques
            apply(entity, isShift(entity) ? (current + 6) % 7 : (current + 1) % 7);
            return true;
         } catch (Throwable e) {
            log("handleChange", e);
            return false;
         }
      }
   }

   public static boolean handleReset(Object entity) {
      if (!isPanda(entity)) {
         return false;
      } else {
         try {
            apply(entity, 0);
            return true;
         } catch (Throwable e) {
            log("handleReset", e);
            return false;
         }
      }
   }

   public static double overrideSkill(double skill, Object entity) {
      // Yields skill ids 4200 to 4206, one per technique; index 1 gives 4201.
      return !isPanda(entity) ? skill : 4200.0D + index(entity);
   }

   public static String damageTypeId(Object entity) {
      // Only technique 1 gets the custom damage type; every other index, and any entity that is
      // not Panda, gets the default curse type.
      return isPanda(entity) && index(entity) == 1 ? "jjc_white_daitengu_changer:panda_shock_punch" : "jujutsucraft:damage_curse";
   }

   /**
    * Returns true only when the death was intercepted; the caller must treat false as "let the
    * death happen".
    */
   public static boolean handleDeath(Object entity, Object event) {
      if (isPanda(entity) && entity != null && event != null) {
         try {
            double revives = getDouble(entity, REVIVES);
            // The counter allows two revives: it passes at 0 and 1 and stops at 2. Only button 109
            // sets it back to 0; clear leaves it as it is.
            if (revives >= 2.0D) {
               return false;
            } else {
               putDouble(entity, REVIVES, revives + 1.0D);
               // Heals to 35% of max health with a floor of 1: a max of 20 gives 7, and a max of 2
               // gives 0.7, which is raised to 1. A non-numeric result reads as 0, so health
               // becomes 1.
               float health = (float)Math.max(1.0D, number(invokeAny(entity, new String[]{"m_21233_", "getMaxHealth"})) * 0.35D);
               invokeAny(entity, new String[]{"m_21153_", "setHealth"}, health);

               // Cancelling the event and the small upward nudge are best-effort; if either call
               // fails, the revive is still counted and true is returned.
               try {
                  invokeAny(event, new String[]{"setCanceled"}, true);
               } catch (Throwable ignored) {
               }

               try {
                  invokeAny(entity, new String[]{"m_20334_", "setDeltaMovement"}, 0.0D, 0.1D, 0.0D);
               } catch (Throwable ignored) {
               }

               return true;
            }
         } catch (Throwable e) {
            log("handleDeath", e);
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Copies the flag, index and revive count but not MODE or the native flags. The technique is
    * not re-applied, so only the stored index moves across.
    */
   public static void copyOnClone(Object original, Object clone) {
      if (original != null && clone != null) {
         try {
            putBool(clone, PANDA, getBool(original, PANDA));
            putDouble(clone, INDEX, getDouble(original, INDEX));
            putDouble(clone, REVIVES, getDouble(original, REVIVES));
         } catch (Throwable e) {
            log("copyOnClone", e);
         }

      }
   }

   /**
    * Works only while isImmune holds. A failure on one effect skips the removals after it until
    * the next tick.
    */
   public static void tick(Object entity) {
      if (isImmune(entity)) {
         try {
            removeEffectById(entity, "minecraft:poison");
            removeEffectById(entity, "jujutsucraft:cursed_poison");
            removeEffectById(entity, "jujutsucraft:brain_damage");
            removeEffectById(entity, "jujutsucraft:stun");
            removeEffectById(entity, "jujutsucraft:cancel_cursed_technique");
         } catch (Throwable e) {
            log("tick", e);
         }

      }
   }

   /**
    * An out-of-range index becomes 0. The index is stored before the procedure call, so it stays
    * updated even if that call fails. The three arrays are parallel by index; for example, index 3
    * passes cost 100 and the name from "attack4".
    */
   private static void apply(Object entity, int techniqueIndex) throws Exception {
      if (techniqueIndex < 0 || techniqueIndex >= 7) {
         techniqueIndex = 0;
      }

      putDouble(entity, INDEX, techniqueIndex);
      String[] translationKeys = new String[]{"jujutsu.technique.attack1", "gui.jjc_white_daitengu_changer.panda.shock_punch", "jujutsu.technique.attack3", "jujutsu.technique.attack4", "jujutsu.technique.attack5", "jujutsu.technique.attack6", "jujutsu.technique.attack7"};
      String[] fallbackNames = new String[]{"Attack", "Shock Fist", "Barrage Attack", "Aerial Attack", "Rush Attack", "Speed Attack", "Overhead Attack"};
      double[] costs = new double[]{5.0D, 15.0D, 20.0D, 100.0D, 200.0D, 50.0D, 100.0D};
      invokeStatic("net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure", "execute", entity, false, true, costs[techniqueIndex], -1.0D, (double)techniqueIndex, translate(translationKeys[techniqueIndex], fallbackNames[techniqueIndex]));
   }

   private static int index(Object entity) {
      try {
         // The stored double is rounded and then range-checked, so a missing key (read as 0) or a
         // corrupt value selects technique 0.
         int stored = (int)Math.round(getDouble(entity, INDEX));
         return stored >= 0 && stored < 7 ? stored : 0;
      } catch (Throwable e) {
         return 0;
      }
   }

   private static boolean isShift(Object entity) {
      try {
         // Names are tried in order; a non-Boolean result or a failed call counts as not sneaking.
         Object result = invokeAny(entity, new String[]{"m_6047_", "isShiftKeyDown", "isCrouching"});
         return result instanceof Boolean && (Boolean)result;
      } catch (Throwable e) {
         return false;
      }
   }

   // Resolves a translation key via Component.translatable, falling back when the key is untranslated
   private static String translate(String key, String fallback) {
      try {
         Class componentClass = Class.forName("net.minecraft.network.chat.Component");
         Method translatable = null;
         Method[] methods = componentClass.getMethods();
         int methodCount = methods.length;

         // Takes the first public static method with either name whose first parameter is a
         // String; it is called with the key alone, or with an empty argument array for the
         // varargs form.
         for(int i = 0; i < methodCount; ++i) {
            Method candidate = methods[i];
            if ((candidate.getName().equals("m_237115_") || candidate.getName().equals("translatable")) && Modifier.isStatic(candidate.getModifiers()) && candidate.getParameterCount() >= 1 && candidate.getParameterTypes()[0] == String.class) {
               translatable = candidate;
               break;
            }
         }

         if (translatable == null) {
            return fallback;
         } else {
            Object component;
            if (translatable.getParameterCount() == 1) {
               component = translatable.invoke(null, key);
            } else {
               component = translatable.invoke(null, key, new Object[0]);
            }

            String text = String.valueOf(invokeAny(component, new String[]{"getString"}));
            // When getString returns the key unchanged, no translation exists, so the English
            // fallback is shown instead.
            return text.equals(key) ? fallback : text;
         }
      } catch (Throwable e) {
         return fallback;
      }
   }

   private static void removeEffectById(Object entity, String effectId) throws Exception {
      // The effect registry and the ResourceLocation are looked up again on every call; an id with
      // no registered effect is skipped.
      Object registry = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField("MOB_EFFECTS").get(null);
      Object location = Class.forName("net.minecraft.resources.ResourceLocation").getConstructor(String.class).newInstance(effectId);
      Object effect = invokeAny(registry, new String[]{"getValue"}, location);
      if (effect != null) {
         invokeAny(entity, new String[]{"m_21195_", "removeEffect"}, effect);
      }

   }

   private static Object tag(Object entity) throws Exception {
      // All state lives in this tag, which is fetched again on each get and put.
      return invokeAny(entity, new String[]{"getPersistentData"});
   }

   private static boolean getBool(Object entity, String key) throws Exception {
      Object value = invokeAny(tag(entity), new String[]{"m_128471_", "getBoolean"}, key);
      // A non-Boolean result, including a missing method result, reads as false.
      return value instanceof Boolean && (Boolean)value;
   }

   private static void putBool(Object entity, String key, boolean value) throws Exception {
      invokeAny(tag(entity), new String[]{"m_128379_", "putBoolean"}, key, value);
   }

   private static double getDouble(Object entity, String key) throws Exception {
      // A non-numeric result reads as 0, which is also what an unset key yields through index().
      return number(invokeAny(tag(entity), new String[]{"m_128459_", "getDouble"}, key));
   }

   private static void putDouble(Object entity, String key, double value) throws Exception {
      invokeAny(tag(entity), new String[]{"m_128347_", "putDouble"}, key, value);
   }

   /**
    * Looks only at static methods; throws NoSuchMethodException when no overload fits the
    * arguments.
    */
   private static Object invokeStatic(String className, String methodName, Object... args) throws Exception {
      Method method = findMethod(Class.forName(className), methodName, args, true);
      if (method == null) {
         throw new NoSuchMethodException(className + "." + methodName);
      } else {
         method.setAccessible(true);
         return method.invoke(null, args);
      }
   }

   /**
    * Names are tried in order, and the first one with a method matching the arguments wins. Unlike
    * the helpers in RctMasteryItemBridge, this throws when nothing matches instead of returning
    * null.
    */
   private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
      if (target == null) {
         throw new NullPointerException("target");
      } else {
         Class targetClass = target.getClass();
         String[] candidates = names;
         int nameCount = names.length;

         for(int i = 0; i < nameCount; ++i) {
            String name = candidates[i];
            Method method = findMethod(targetClass, name, args, false);
            if (method != null) {
               method.setAccessible(true);
               return method.invoke(target, args);
            }
         }

         throw new NoSuchMethodException(targetClass.getName());
      }
   }

   /**
    * Searches the declared methods up the superclass chain first, which reaches private ones, then
    * the public methods, which include those from interfaces. A method matches on name, parameter
    * count, static-ness and argument compatibility; the first match wins, so overloads resolve in
    * declaration order.
    */
   private static Method findMethod(Class<?> type, String name, Object[] args, boolean isStatic) {
      for(Class current = type; current != null; current = current.getSuperclass()) {
         Method[] declared = current.getDeclaredMethods();
         int declaredCount = declared.length;

         for(int i = 0; i < declaredCount; ++i) {
            Method method = declared[i];
            if (method.getName().equals(name) && method.getParameterCount() == args.length && Modifier.isStatic(method.getModifiers()) == isStatic) {
               Class[] parameterTypes = method.getParameterTypes();
               boolean matches = true;

               for(int j = 0; j < parameterTypes.length; ++j) {
                  if (!compatible(parameterTypes[j], args[j])) {
                     matches = false;
                     break;
                  }
               }

               if (matches) {
                  return method;
               }
            }
         }
      }

      Method[] publicMethods = type.getMethods();
      int publicCount = publicMethods.length;

      for(int i = 0; i < publicCount; ++i) {
         Method method = publicMethods[i];
         if (method.getName().equals(name) && method.getParameterCount() == args.length && Modifier.isStatic(method.getModifiers()) == isStatic) {
            Class[] parameterTypes = method.getParameterTypes();
            boolean matches = true;

            for(int j = 0; j < parameterTypes.length; ++j) {
               if (!compatible(parameterTypes[j], args[j])) {
                  matches = false;
                  break;
               }
            }

            if (matches) {
               return method;
            }
         }
      }

      return null;
   }

   private static boolean compatible(Class<?> type, Object value) {
      if (value == null) {
         // A null argument fits any reference parameter but no primitive one.
         return !type.isPrimitive();
      } else if (!type.isPrimitive()) {
         return type.isInstance(value);
      } else if (type == Boolean.TYPE) {
         return value instanceof Boolean;
      } else if (type == Double.TYPE) {
         // Any boxed Number is accepted for every numeric primitive parameter; only char insists
         // on a Character.
         return value instanceof Number;
      } else if (type == Float.TYPE) {
         return value instanceof Number;
      } else if (type == Integer.TYPE) {
         return value instanceof Number;
      } else if (type == Long.TYPE) {
         return value instanceof Number;
      } else if (type == Short.TYPE) {
         return value instanceof Number;
      } else if (type == Byte.TYPE) {
         return value instanceof Number;
      } else {
         return type == Character.TYPE ? value instanceof Character : type.isInstance(value);
      }
   }

   private static double number(Object value) {
      // Any non-Number, including null, becomes 0.
      return value instanceof Number ? ((Number)value).doubleValue() : 0.0D;
   }

   private static void log(String context, Throwable error) {
      try {
         // Logging is wrapped so that even a failing print cannot escape from a hook.
         System.err.println("[JujutsuExtra/PandaRuntime] " + context + ": " + error);
      } catch (Throwable ignored) {
      }

   }
}
