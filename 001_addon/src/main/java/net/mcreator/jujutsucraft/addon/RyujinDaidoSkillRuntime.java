/*
 * Keeps a seven-step cycle index, JJC_EXTRA_INDEX in persistent data, for players whose
 * JJC_EXTRA_MODE rounds to 4. Each index selects a skill value, a translation key and a fallback
 * name from three parallel arrays. handleChange steps the index by one with wraparound, while
 * handleReset and button 110 set it to 0. apply writes the index and passes the chosen values to
 * TechniqueDecideProcedure.execute, and overrideSkill returns SKILLS for the stored index. The
 * reflection helpers search declared methods up the superclass chain.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class RyujinDaidoSkillRuntime {
   private static final String MODE = "JJC_EXTRA_MODE";
   private static final String INDEX = "JJC_EXTRA_INDEX";
   private static final int RYUJIN_MODE = 4;
   private static final int BUTTON_RYUJIN = 110;
   /**
    * KEYS, FALLBACK and SKILLS are read with the same index, so all three must keep the same
    * length and order. handleChange wraps using KEYS.length.
    */
   private static final String[] KEYS = new String[]{"jujutsu.technique.attack1", "jujutsu.technique.attack2", "jujutsu.technique.attack3", "jujutsu.technique.attack7", "jujutsu.technique.attack4", "jujutsu.technique.attack5", "jujutsu.technique.attack8"};
   private static final String[] FALLBACK = new String[]{"攻撃", "強攻撃", "連撃", "振り下ろし攻撃", "空中攻撃", "突進攻撃", "薙ぎ払い"};
   /**
    * The values do not follow the index: index 3 gives 5.0 and index 6 gives 4.0.
    */
   private static final double[] SKILLS = new double[]{0.0, 1.0, 2.0, 5.0, 6.0, 7.0, 4.0};

   private RyujinDaidoSkillRuntime() {
   }

   /**
    * sync is attempted for every button, but the reset runs only for button 110 while in mode 4.
    */
   public static void afterButton(Object player, int button) {
      try {
         // invokeStatic throws when the class or method is missing. This catch keeps that
         // from blocking the reset below, which only button 110 in mode 4 triggers.
         invokeStatic("net.mcreator.jujutsucraft.addon.RyujinPhysicalGiftRuntime", "sync", player);
      } catch (Throwable ignored) {
      }

      if (player != null && button == BUTTON_RYUJIN && isRyujin(player)) {
         apply(player, 0);
      }
   }

   /**
    * Unlike afterButton, a failing sync here jumps to the catch, so no step is made and false is
    * returned.
    */
   public static boolean handleChange(Object player) {
      try {
         invokeStatic("net.mcreator.jujutsucraft.addon.RyujinPhysicalGiftRuntime", "sync", player);
         if (!isRyujin(player)) {
            return false;
         } else {
            // Shift steps back and otherwise steps forward. For example, 0 with shift gives -1,
            // which wraps to 6, and 6 forward gives 7, which wraps to 0.
            int index = (int)Math.round(getDoubleTag(player, INDEX)) + (bool(invokeAny(player, new String[]{"m_6144_", "isShiftKeyDown"})) ? -1 : 1);
            if (index < 0) {
               index = KEYS.length - 1;
            }

            if (index >= KEYS.length) {
               index = 0;
            }

            apply(player, index);
            return true;
         }
      } catch (Throwable e) {
         System.err.println("[JujutsuExtra] Ryujin handleChange: " + String.valueOf(e));
         return false;
      }
   }

   public static boolean handleReset(Object player) {
      if (!isRyujin(player)) {
         return false;
      } else {
         apply(player, 0);
         return true;
      }
   }

   /**
    * Non-Ryujin players keep the incoming value. A stored index of 9, or a missing tag read as 0,
    * gives SKILLS[0] = 0.0.
    */
   public static double overrideSkill(double value, Object player) {
      if (!isRyujin(player)) {
         return value;
      } else {
         int index = (int)Math.round(getDoubleTag(player, INDEX));
         if (index >= 0 && index < SKILLS.length) {
            return SKILLS[index];
         } else {
            index = 0;
            return SKILLS[index];
         }
      }
   }

   /**
    * getDoubleTag returns 0.0 on any failure, so a missing tag counts as not Ryujin.
    */
   private static boolean isRyujin(Object player) {
      return player != null && (int)Math.round(getDoubleTag(player, MODE)) == RYUJIN_MODE;
   }

   /**
    * Out-of-range indices are clamped to 0 rather than wrapped. Only index 6 carries a cost of
    * 20.0. Errors are printed, not thrown.
    */
   private static void apply(Object player, int index) {
      if (player != null) {
         try {
            if (index < 0 || index >= KEYS.length) {
               index = 0;
            }

            setDoubleTag(player, INDEX, index);
            double cost = index == 6 ? 20.0 : 0.0;
            double skill = SKILLS[index];
            String technique = translate(KEYS[index], FALLBACK[index]);
            // findCompatible needs a static execute with exactly seven parameters. The boxed
            // Boolean and Double arguments fit their primitive parameters only as exact matches.
            invokeStatic("net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure", "execute", player, false, true, cost, 42.0, skill, technique);
         } catch (Throwable e) {
            System.err.println("[JujutsuExtra] Ryujin apply: " + String.valueOf(e));
         }

      }
   }

   /**
    * Uses the first static "m_237115_" or "translatable" method. With one parameter only the key
    * is passed. Otherwise the key and an empty array are passed, which fits only a two-parameter
    * varargs form; anything else throws and the fallback is returned.
    */
   private static String translate(String key, String fallback) {
      try {
         Class<?> component = Class.forName("net.minecraft.network.chat.Component");

         for(Method method : component.getMethods()) {
            if ((method.getName().equals("m_237115_") || method.getName().equals("translatable")) && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() >= 1) {
               Object text = method.getParameterCount() == 1 ? method.invoke(null, key) : method.invoke(null, key, new Object[0]);
               Method getString = findMethod(text.getClass(), new String[]{"getString", "m_130668_"}, 0);
               if (getString != null) {
                  return String.valueOf(getString.invoke(text));
               }
            }
         }

         return fallback;
      } catch (Throwable e) {
         return fallback;
      }
   }

   /**
    * Searches up the superclass chain for a zero-argument getPersistentData and throws if none
    * exists.
    */
   private static Object tag(Object player) throws Exception {
      Method method = findMethod(player.getClass(), new String[]{"getPersistentData"}, 0);
      if (method == null) {
         throw new NoSuchMethodException("getPersistentData");
      } else {
         return method.invoke(player);
      }
   }

   /**
    * Returns 0.0 on any exception or when the result is not a Number.
    */
   private static double getDoubleTag(Object player, String key) {
      try {
         Object value = invokeAny(tag(player), new String[]{"m_128459_", "getDouble"}, key);
         return value instanceof Number ? ((Number)value).doubleValue() : 0.0;
      } catch (Throwable e) {
         return 0.0;
      }
   }

   /**
    * The int index from apply widens to double here, and the boxed Double fits a putDouble(String,
    * double) parameter.
    */
   private static void setDoubleTag(Object player, String key, double value) throws Exception {
      invokeAny(tag(player), new String[]{"m_128347_", "putDouble"}, key, value);
   }

   private static boolean bool(Object value) {
      return value instanceof Boolean && (Boolean)value;
   }

   /**
    * Only static methods match, and a missing one throws NoSuchMethodException.
    */
   private static Object invokeStatic(String className, String methodName, Object... args) throws Exception {
      Class<?> type = Class.forName(className);
      Method method = findCompatible(type, methodName, args, true);
      if (method == null) {
         throw new NoSuchMethodException(className + "." + methodName);
      } else {
         method.setAccessible(true);
         return method.invoke(null, args);
      }
   }

   /**
    * Only instance methods match, names are tried in order, and the method throws if none fits.
    */
   private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
      for(String name : names) {
         Method method = findCompatible(target.getClass(), name, args, false);
         if (method != null) {
            method.setAccessible(true);
            return method.invoke(target, args);
         }
      }

      throw new NoSuchMethodException();
   }

   /**
    * Searches each class before its superclass and includes private methods. The first compatible
    * match wins, and getDeclaredMethods has no fixed order among overloads of equal arity.
    */
   private static Method findCompatible(Class<?> type, String name, Object[] args, boolean wantStatic) {
      for(Class<?> current = type; current != null; current = current.getSuperclass()) {
         for(Method method : current.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length && Modifier.isStatic(method.getModifiers()) == wantStatic) {
               Class<?>[] params = method.getParameterTypes();
               boolean ok = true;

               for(int index = 0; index < params.length; ++index) {
                  if (!compatible(params[index], args[index])) {
                     ok = false;
                     break;
                  }
               }

               if (ok) {
                  return method;
               }
            }
         }
      }

      return null;
   }

   /**
    * Each name is searched through the whole hierarchy before the next name is tried.
    */
   private static Method findMethod(Class<?> type, String[] names, int parameterCount) {
      for(String name : names) {
         for(Class<?> current = type; current != null; current = current.getSuperclass()) {
            for(Method method : current.getDeclaredMethods()) {
               if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                  method.setAccessible(true);
                  return method;
               }
            }
         }
      }

      return null;
   }

   /**
    * A null value fits only reference parameters. A primitive parameter needs its exact box type,
    * so an Integer never fits a long or double parameter.
    */
   private static boolean compatible(Class<?> parameter, Object value) {
      if (value == null) {
         return !parameter.isPrimitive();
      } else if (parameter.isInstance(value)) {
         return true;
      } else if (!parameter.isPrimitive()) {
         return false;
      } else if (parameter == Boolean.TYPE && value instanceof Boolean) {
         return true;
      } else if (parameter == Double.TYPE && value instanceof Double) {
         return true;
      } else if (parameter == Integer.TYPE && value instanceof Integer) {
         return true;
      } else if (parameter == Float.TYPE && value instanceof Float) {
         return true;
      } else {
         return parameter == Long.TYPE && value instanceof Long;
      }
   }
}
