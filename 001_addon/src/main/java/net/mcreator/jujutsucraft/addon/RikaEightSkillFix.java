/*
 * Runs an eight-slot variant of the same tag-driven selector. The slot is stored as a double under
 * JJC_NATIVE_INDEX on entities flagged with JJC_NATIVE_RIKA, and each change goes through apply
 * into TechniqueDecideProcedure.execute by reflection. Slots 5 to 7 carry skill codes that
 * handleSpecialTick recognises and forwards to RikaThreeSkillFix or MobTechniqueMirror, after
 * temporarily rewriting the stored slot to the index those handlers read. All reflective lookups
 * here search public methods only, and the invoke helpers check the argument count before the
 * types. Public entry points swallow every failure and return a default.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class RikaEightSkillFix {
   private static final String RIKA = "JJC_NATIVE_RIKA";
   /**
    * Stored as a double and read back rounded by index.
    */
   private static final String INDEX = "JJC_NATIVE_INDEX";
   private static final String SKILL = "skill";
   /**
    * Slots run from 0 to 7; handleChange wraps a negative step to 7, which must stay equal to
    * COUNT - 1.
    */
   private static final int COUNT = 8;

   private RikaEightSkillFix() {
   }

   /**
    * Button 108 on a flagged player resets the slot to 0; every other button, and any unflagged
    * player, is ignored.
    */
   public static void afterButton(Object player, int button) {
      try {
         if (player != null && button == 108 && isRika(player)) {
            putDouble(player, INDEX, 0.0);
            apply(player, 0);
         }
      } catch (Throwable e) {
      }
   }

   /**
    * Returns true only when a flagged player's slot was stepped and applied; returns false for a
    * null or unflagged player and on any failure.
    */
   public static boolean handleChange(Object player) {
      try {
         if (player != null && isRika(player)) {
            // For example, slot 7 stepping forwards gives 8, which wraps to 0, and slot 0 with
            // shift gives -1, which wraps to 7.
            int next = index(player) + (isShift(player) ? -1 : 1);
            if (next < 0) {
               next = 7;
            }

            if (next >= COUNT) {
               next = 0;
            }

            putDouble(player, INDEX, next);
            apply(player, next);
            return true;
         }
      } catch (Throwable e) {
      }

      return false;
   }

   /**
    * Resets to slot 0 and reports whether that happened.
    */
   public static boolean handleReset(Object player) {
      try {
         if (player != null && isRika(player)) {
            putDouble(player, INDEX, 0.0);
            apply(player, 0);
            return true;
         }
      } catch (Throwable e) {
      }

      return false;
   }

   /**
    * A flagged player only gets an out-of-range slot repaired. A null or unflagged player, or a
    * failure while reading the flag, goes on to MobTechniqueMirror.tick.
    */
   public static void tick(Object player) {
      try {
         if (player != null && isRika(player)) {
            int index = index(player);
            // For example, a stored 8 or -2 is reset to slot 0 and applied again.
            if (index < 0 || index >= COUNT) {
               putDouble(player, INDEX, 0.0);
               apply(player, 0);
            }
            return;
         }
      } catch (Throwable e) {
      }

      try {
         MobTechniqueMirror.tick(player);
      } catch (Throwable e) {
      }
   }

   /**
    * Slots 5 to 7 return the values that handleSpecialTick checks for.
    */
   public static double overrideSkill(double base, Object player) {
      // A slot outside 0 to 7 hits the default and reads like slot 0. A null or unflagged player,
      // or a failed lookup, returns base.
      try {
         if (player != null && isRika(player)) {
            switch (index(player)) {
               case 0 -> {
                  return -100.0;
               }
               case 1 -> {
                  return -99.0;
               }
               case 2 -> {
                  return -98.0;
               }
               case 3 -> {
                  return -95.0;
               }
               case 4 -> {
                  return -94.0;
               }
               case 5 -> {
                  return 99105.0;
               }
               case 6 -> {
                  return 99212.0;
               }
               case 7 -> {
                  return 99104.0;
               }
               default -> {
                  return -100.0;
               }
            }
         }
      } catch (Throwable e) {
      }

      return base;
   }

   /**
    * Only the three Rika slots replace the cooldown; slots 0 to 4, unflagged players and failures
    * keep the caller's base value.
    */
   public static double adjustCooldown(double base, Object player) {
      try {
         if (player != null && isRika(player)) {
            switch (index(player)) {
               case 5 -> {
                  return 80.0;
               }
               case 6 -> {
                  return 120.0;
               }
               case 7 -> {
                  return 300.0;
               }
            }
         }
      } catch (Throwable e) {
      }

      return base;
   }

   /**
    * Forwards only when the slot and the skill code agree: 5 with 99105 and 7 with 99104 go to
    * RikaThreeSkillFix, and 6 with 99212 goes to MobTechniqueMirror. Any other pair returns false.
    */
   public static boolean handleSpecialTick(Object level, double x, double y, double z, Object entity) {
      try {
         if (entity != null && isRika(entity)) {
            int index = index(entity);
            int skill = (int)Math.round(getDouble(entity, SKILL));
            // The delegate expects its own slot index, so swap it in for the call and restore it afterwards.
            if (index == 5 && skill == 99105) {
               // RikaThreeSkillFix matches slot 1 with code 99105 and itself swaps in 5 for
               // UnifiedExtraRuntime, then restores 1; this block then puts back 5.
               putDouble(entity, INDEX, 1.0);

               boolean handled;
               try {
                  handled = RikaThreeSkillFix.handleSpecialTick(level, x, y, z, entity);
               } finally {
                  putDouble(entity, INDEX, 5.0);
               }

               return handled;
            }

            if (index == 6 && skill == 99212) {
               // The index reads 1 only while the delegate runs, and finally puts back 6 even if
               // the delegate throws.
               putDouble(entity, INDEX, 1.0);

               boolean handled;
               try {
                  handled = MobTechniqueMirror.handleSpecialTick(level, x, y, z, entity);
               } finally {
                  putDouble(entity, INDEX, 6.0);
               }

               return handled;
            }

            // Slot 7 takes the remaining path; any pair not matched above ends here with false.
            if (index != 7 || skill != 99104) {
               return false;
            }

            // RikaThreeSkillFix matches slot 2 with 99104 and swaps in 4 for its own delegate, so
            // across the call the tag reads 7, then 2, then 4, then 2 again, then 7.
            putDouble(entity, INDEX, 2.0);

            boolean handled;
            try {
               handled = RikaThreeSkillFix.handleSpecialTick(level, x, y, z, entity);
            } finally {
               putDouble(entity, INDEX, 7.0);
            }

            return handled;
         }
      } catch (Throwable e) {
      }

      return false;
   }

   /**
    * Every call passes false as the check flag. skill stays 0.0 for every slot except slot 7,
    * which passes 1000.0.
    */
   private static void apply(Object player, int slot) throws Exception {
      // An out-of-range slot falls back to 0 before it is written.
      if (slot < 0 || slot >= COUNT) {
         slot = 0;
      }

      putDouble(player, INDEX, slot);
      String key;
      String fallback;
      double option;
      double skill = 0.0;
      switch (slot) {
         case 0:
            key = "jujutsu.technique.attack1";
            fallback = "Attack";
            option = 0.0;
            break;
         case 1:
            key = "jujutsu.technique.attack2";
            fallback = "Strong Attack";
            option = 1.0;
            break;
         case 2:
            key = "jujutsu.technique.attack3";
            fallback = "Barrage Attack";
            option = 2.0;
            break;
         case 3:
            key = "jujutsu.technique.attack7";
            fallback = "Overhead Attack";
            option = 5.0;
            break;
         case 4:
            key = "jujutsu.technique.attack4";
            fallback = "Aerial Attack";
            option = 6.0;
            break;
         case 5:
            key = "gui.jjc_white_daitengu_changer.rika.mob_attack1";
            fallback = "Rika Attack";
            option = 0.0;
            break;
         case 6:
            key = "gui.jjc_white_daitengu_changer.rika.mob_attack3";
            fallback = "Rika Pure Love";
            option = 1.0;
            break;
         // default covers slot 7, the only value left after the clamp.
         default:
            key = "gui.jjc_white_daitengu_changer.rika.mob_blast";
            fallback = "Rika Blast";
            option = 2.0;
            skill = 1000.0;
      }

      // The arguments are passed as one array: the player, two Booleans, three Doubles and the
      // label. execute is only found if its parameters accept those boxed types.
      invokeStatic("net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure", "execute", new Object[]{player, false, false, skill, 42.0, option, translate(key, fallback)});
   }

   /**
    * Only a Boolean TRUE counts; a null result or any other value means the entity is not flagged.
    */
   private static boolean isRika(Object entity) throws Exception {
      Object value = invokeAny(tag(entity), new String[]{"m_128471_", "getBoolean"}, new Object[]{RIKA});
      return Boolean.TRUE.equals(value);
   }

   /**
    * Rounds to the nearest int, so a stored 6.5 reads as slot 7.
    */
   private static int index(Object entity) throws Exception {
      return (int)Math.round(getDouble(entity, INDEX));
   }

   /**
    * A failed lookup counts as shift not held, so the step goes forwards.
    */
   private static boolean isShift(Object player) {
      try {
         return Boolean.TRUE.equals(invokeAny(player, new String[]{"m_6144_", "isShiftKeyDown"}, new Object[0]));
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Only getPersistentData is looked up, among the public methods of the entity's runtime class.
    */
   private static Object tag(Object target) throws Exception {
      return invokeAny(target, new String[]{"getPersistentData"}, new Object[0]);
   }

   /**
    * A non-Number result reads as 0.0, which index turns into slot 0.
    */
   private static double getDouble(Object target, String key) throws Exception {
      Object value = invokeAny(tag(target), new String[]{"m_128459_", "getDouble"}, new Object[]{key});
      return value instanceof Number ? ((Number)value).doubleValue() : 0.0;
   }

   /**
    * value is boxed to Double, which compatible accepts for a double parameter.
    */
   private static void putDouble(Object target, String key, double value) throws Exception {
      invokeAny(tag(target), new String[]{"m_128347_", "putDouble"}, new Object[]{key, value});
   }

   /**
    * Uses the first static method with either name whose first parameter is a String and whose
    * call returns non-null, then reads its text. A non-String or empty text, or any failure,
    * returns fallback.
    */
   private static String translate(String key, String fallback) {
      try {
         Class<?> component = Class.forName("net.minecraft.network.chat.Component");
         Object result = null;

         // Accepts both translatable(String) and translatable(String, Object...).
         for (Method method : component.getMethods()) {
            String name = method.getName();
            if (("m_237115_".equals(name) || "translatable".equals(name)) && Modifier.isStatic(method.getModifiers())) {
               Class<?>[] parameters = method.getParameterTypes();
               if (parameters.length >= 1 && parameters[0] == String.class) {
                  if (parameters.length == 1) {
                     result = method.invoke(null, key);
                  } else if (parameters.length == 2 && parameters[1].isArray()) {
                     // The array form is called with an empty argument array.
                     result = method.invoke(null, key, new Object[0]);
                  }

                  // A method of another shape, such as one with three parameters, leaves result
                  // null, and the search moves on to the next method.
                  if (result != null) {
                     break;
                  }
               }
            }
         }

         if (result != null) {
            Object text = invokeAny(result, new String[]{"getString", "m_7532_"}, new Object[0]);
            if (text instanceof String && !((String)text).isEmpty()) {
               return (String)text;
            }
         }

         return fallback;
      } catch (Throwable e) {
         return fallback;
      }
   }

   /**
    * Only public static methods are searched, and the first one that fits is used; the exception
    * message names the class, the method and the argument count.
    */
   private static Object invokeStatic(String className, String name, Object[] args) throws Exception {
      Class<?> type = Class.forName(className);
      Method found = null;

      for (Method candidate : type.getMethods()) {
         // The parameter count is checked before compatible, which depends on that check so it
         // never indexes past the end of args.
         if (candidate.getName().equals(name) && Modifier.isStatic(candidate.getModifiers()) && candidate.getParameterCount() == args.length && compatible(candidate.getParameterTypes(), args)) {
            found = candidate;
            break;
         }
      }

      if (found == null) {
         throw new NoSuchMethodException(className + "." + name + "/" + args.length);
      } else {
         return found.invoke(null, args);
      }
   }

   /**
    * Names are tried in order against the public methods of the runtime class, inherited ones
    * included. A null target throws, and the public entry points catch it.
    */
   private static Object invokeAny(Object target, String[] names, Object[] args) throws Exception {
      if (target == null) {
         throw new NullPointerException("target");
      } else {
         for (String name : names) {
            for (Method method : target.getClass().getMethods()) {
               if (method.getName().equals(name) && method.getParameterCount() == args.length && compatible(method.getParameterTypes(), args)) {
                  return method.invoke(target, args);
               }
            }
         }

         throw new NoSuchMethodException(target.getClass().getName());
      }
   }

   /**
    * Expects the caller to have matched the lengths already. A null argument fits any reference
    * parameter, and any other argument must be an instance of the boxed parameter type; for
    * example, a Double fits double, but an Integer does not.
    */
   private static boolean compatible(Class<?>[] types, Object[] args) {
      for(int i = 0; i < types.length; ++i) {
         if (args[i] == null) {
            if (types[i].isPrimitive()) {
               return false;
            }
         } else if (!wrap(types[i]).isInstance(args[i])) {
            return false;
         }
      }

      return true;
   }

   /**
    * Maps each primitive type to its box; void is returned unchanged.
    */
   private static Class<?> wrap(Class<?> type) {
      if (!type.isPrimitive()) {
         return type;
      } else if (type == Boolean.TYPE) {
         return Boolean.class;
      } else if (type == Byte.TYPE) {
         return Byte.class;
      } else if (type == Short.TYPE) {
         return Short.class;
      } else if (type == Integer.TYPE) {
         return Integer.class;
      } else if (type == Long.TYPE) {
         return Long.class;
      } else if (type == Float.TYPE) {
         return Float.class;
      } else if (type == Double.TYPE) {
         return Double.class;
      } else {
         return type == Character.TYPE ? Character.class : type;
      }
   }
}
