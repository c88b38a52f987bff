/*
 * Drives a seven-slot technique selector for entities whose persistent data carries a true
 * JJC_NATIVE_RIKA flag, with the current slot stored as a double under JJC_NATIVE_INDEX. The
 * button, change and reset entry points move the slot and call apply, which writes the slot back
 * and passes a label and parameters to TechniqueDecideProcedure.execute through reflection.
 * overrideSkill and adjustCooldown turn the stored slot into replacement skill and cooldown
 * values. handleSpecialTick sends slots 5 and 6 to other handlers by briefly rewriting the slot
 * they read. Tag access goes through reflective lookups that try either of two method names, and
 * every public entry point swallows failures and returns a default result.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class RikaBalanceRuntime {
   /**
    * Name of the boolean tag flag checked by isRika; any result other than a Boolean true counts
    * as not flagged.
    */
   private static final String RIKA = "JJC_NATIVE_RIKA";
   /**
    * The slot is stored as a double and read back rounded, so a stored 4.6 reads as slot 5.
    */
   private static final String INDEX = "JJC_NATIVE_INDEX";
   /**
    * Tag key holding the active skill value, which handleSpecialTick compares against the codes
    * overrideSkill returns for slots 5 and 6.
    */
   private static final String SKILL = "skill";
   /**
    * Slots run from 0 to COUNT - 1; handleChange hard-codes 6 as the wrap target, so that value
    * and COUNT must change together.
    */
   private static final int COUNT = 7;

   private RikaBalanceRuntime() {
   }

   /**
    * Only button 108 on a flagged player resets the slot to 0 and applies it; every other button,
    * and any unflagged player, is ignored.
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
            // Shift steps backwards. For example, slot 0 with shift gives -1, which wraps to 6,
            // and slot 6 without shift gives 7, which wraps to 0.
            int next = index(player) + (isShift(player) ? -1 : 1);
            if (next < 0) {
               next = 6;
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
    * Same reset as the button path, but it reports whether the reset was applied.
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
    * For a flagged player this only repairs an out-of-range slot and then returns. A null or
    * unflagged player, or a failure while reading the flag, falls through to
    * MobTechniqueMirror.tick instead.
    */
   public static void tick(Object player) {
      try {
         if (player != null && isRika(player)) {
            int index = index(player);
            // For example, a stored -1 or 7 is reset to slot 0 and applied again; an in-range slot
            // is left untouched on every tick.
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
    * For flagged players the base skill value is replaced by a fixed code per slot, and any slot
    * number outside the cases gets the slot 0 code. A null or unflagged player, or a failed
    * lookup, returns base unchanged.
    */
   public static double overrideSkill(double base, Object player) {
      try {
         if (player != null && isRika(player)) {
            // Slots 5 and 6 give the codes that handleSpecialTick checks for before it forwards
            // the tick.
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
                  return 99212.0;
               }
               case 6 -> {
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
    * Only slots 5 and 6 override the cooldown; slots 0 to 4, unflagged players and failures keep
    * the caller's base value.
    */
   public static double adjustCooldown(double base, Object player) {
      try {
         if (player != null && isRika(player)) {
            switch (index(player)) {
               case 5 -> {
                  return 60.0;
               }
               case 6 -> {
                  return 30.0;
               }
            }
         }
      } catch (Throwable e) {
      }

      return base;
   }

   /**
    * Handles a tick only when the stored slot and the skill value form a matching pair, which is
    * slot 5 with 99212 or slot 6 with 99104; any other pair returns false.
    */
   public static boolean handleSpecialTick(Object level, double x, double y, double z, Object entity) {
      try {
         if (entity != null && isRika(entity)) {
            int index = index(entity);
            // The skill value is rounded the same way as the index, so a stored 99212.0 compares
            // equal to 99212.
            int skill = (int)Math.round(getDouble(entity, SKILL));
            // The delegate expects its own slot index, so swap it in for the call and restore it afterwards.
            if (index == 5 && skill == 99212) {
               putDouble(entity, INDEX, 1.0);

               boolean handled;
               try {
                  handled = MobTechniqueMirror.handleSpecialTick(level, x, y, z, entity);
               } finally {
                  // finally puts slot 5 back even if the delegate throws; the exception then
                  // reaches the outer catch and the method returns false.
                  putDouble(entity, INDEX, 5.0);
               }

               return handled;
            }

            // Slot 6 is handed to RikaThreeSkillFix as its slot 2. That class rewrites the index
            // to 4 for its own delegate and then restores 2, and this block restores 6, so across
            // the call the tag reads 6, then 2, then 4, then 2 again, then 6.
            if (index == 6 && skill == 99104) {
               putDouble(entity, INDEX, 2.0);

               boolean handled;
               try {
                  handled = RikaThreeSkillFix.handleSpecialTick(level, x, y, z, entity);
               } finally {
                  putDouble(entity, INDEX, 6.0);
               }

               return handled;
            }

            return false;
         }
      } catch (Throwable e) {
      }

      return false;
   }

   /**
    * Writes the clamped slot, then calls execute with the player, false, the check flag, a skill
    * value, 42.0, an option number and a display name. Slots 0 to 4 pass check as true and slots 5
    * and 6 pass it as false.
    */
   private static void apply(Object player, int slot) throws Exception {
      // An out-of-range slot falls back to 0, so apply(player, -3) behaves like apply(player, 0).
      if (slot < 0 || slot >= COUNT) {
         slot = 0;
      }

      putDouble(player, INDEX, slot);
      String key;
      String fallback;
      double option;
      double skill;
      boolean check;
      switch (slot) {
         case 0:
            key = "jujutsu.technique.attack1";
            fallback = "Attack";
            option = 0.0;
            skill = 5.0;
            check = true;
            break;
         case 1:
            key = "jujutsu.technique.attack2";
            fallback = "Strong Attack";
            option = 1.0;
            skill = 15.0;
            check = true;
            break;
         case 2:
            key = "jujutsu.technique.attack3";
            fallback = "Barrage Attack";
            option = 2.0;
            skill = 20.0;
            check = true;
            break;
         case 3:
            key = "jujutsu.technique.attack7";
            fallback = "Overhead Attack";
            option = 5.0;
            skill = 100.0;
            check = true;
            break;
         case 4:
            key = "jujutsu.technique.attack4";
            fallback = "Aerial Attack";
            option = 6.0;
            skill = 100.0;
            check = true;
            break;
         case 5:
            key = "gui.jjc_white_daitengu_changer.rika.mob_attack3";
            fallback = "Pure Love";
            option = 1.0;
            skill = 1000.0;
            check = false;
            break;
         // default covers slot 6, the only value left after the clamp.
         default:
            key = "gui.jjc_white_daitengu_changer.rika.mob_blast";
            fallback = "Rika Blast";
            option = 2.0;
            skill = 600.0;
            check = false;
      }

      // The arguments arrive boxed as Boolean, Double and String, so invokeStatic only finds an
      // execute overload whose parameter types accept those boxes. The label is resolved through
      // translate before the call.
      invokeStatic("net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure", "execute", player, false, check, skill, 42.0, option, translate(key, fallback));
   }

   /**
    * Reads the flag from the entity's persistent tag; a null or non-Boolean result means the
    * entity is not flagged.
    */
   private static boolean isRika(Object entity) throws Exception {
      Object value = invokeAny(tag(entity), new String[]{"m_128471_", "getBoolean"}, RIKA);
      return value instanceof Boolean && (Boolean)value;
   }

   /**
    * Rounds the stored double to the nearest int, so 5.4 gives 5 and 5.5 gives 6.
    */
   private static int index(Object entity) throws Exception {
      return (int)Math.round(getDouble(entity, INDEX));
   }

   /**
    * Any lookup failure counts as shift not held, so handleChange then steps forwards.
    */
   private static boolean isShift(Object player) {
      try {
         Object result = invokeAny(player, new String[]{"m_6144_", "isShiftKeyDown"});
         return result instanceof Boolean && (Boolean)result;
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Tries getPersistentData first and then the second name. Every flag and index read or write
    * goes through the object returned here.
    */
   private static Object tag(Object target) throws Exception {
      return invokeAny(target, new String[]{"getPersistentData", "m_20088_"});
   }

   /**
    * A non-Number result reads as 0.0, which index turns into slot 0.
    */
   private static double getDouble(Object target, String key) throws Exception {
      Object value = invokeAny(tag(target), new String[]{"m_128459_", "getDouble"}, key);
      return value instanceof Number ? ((Number)value).doubleValue() : 0.0;
   }

   /**
    * value is boxed to Double, which compatible accepts for a double parameter through wrap. An
    * int slot is widened to double at the call, so slot 3 is stored as 3.0.
    */
   private static void putDouble(Object target, String key, double value) throws Exception {
      invokeAny(tag(target), new String[]{"m_128347_", "putDouble"}, key, value);
   }

   /**
    * Each candidate name is called with a single String argument, so only a one-parameter overload
    * can match. The first name that yields non-null text wins, and any failure, including a
    * missing Component class, returns fallback.
    */
   private static String translate(String key, String fallback) {
      try {
         Class<?> component = Class.forName("net.minecraft.network.chat.Component");
         String[] methods = new String[]{"m_237115_", "translatable"};

         for (String method : methods) {
            try {
               // If the first name throws or finds no method, the loop moves on to the second
               // name.
               Object text = invokeAny(invokeStatic(component, method, key), new String[]{"getString", "m_7532_"});
               if (text != null) {
                  return String.valueOf(text);
               }
            } catch (Throwable e) {
            }
         }

         return fallback;
      } catch (Throwable e) {
         return fallback;
      }
   }

   /**
    * Resolves the class by name on every call, then delegates to the Class-based lookup.
    */
   private static Object invokeStatic(String className, String name, Object... args) throws Exception {
      return invokeStatic(Class.forName(className), name, args);
   }

   /**
    * Public static methods, including inherited ones, are searched first, then non-public static
    * methods declared on target itself, which are made accessible. If several overloads fit,
    * whichever the reflection array lists first is used.
    */
   private static Object invokeStatic(Class<?> target, String name, Object... args) throws Exception {
      for (Method method : target.getMethods()) {
         if (Modifier.isStatic(method.getModifiers()) && method.getName().equals(name) && compatible(method.getParameterTypes(), args)) {
            return method.invoke(null, args);
         }
      }

      for (Method method : target.getDeclaredMethods()) {
         if (Modifier.isStatic(method.getModifiers()) && method.getName().equals(name) && compatible(method.getParameterTypes(), args)) {
            method.setAccessible(true);
            return method.invoke(null, args);
         }
      }

      throw new NoSuchMethodException(target.getName() + "." + name);
   }

   /**
    * Names are tried in order. For each name, public methods of the runtime class come first, then
    * methods declared on that class itself. A null target throws, and the public entry points
    * catch it.
    */
   private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
      if (target == null) {
         throw new NullPointerException("target");
      } else {
         Class<?> type = target.getClass();

         for (String name : names) {
            for (Method method : type.getMethods()) {
               if (method.getName().equals(name) && compatible(method.getParameterTypes(), args)) {
                  return method.invoke(target, args);
               }
            }

            for (Method method : type.getDeclaredMethods()) {
               if (method.getName().equals(name) && compatible(method.getParameterTypes(), args)) {
                  method.setAccessible(true);
                  return method.invoke(target, args);
               }
            }
         }

         throw new NoSuchMethodException(type.getName());
      }
   }

   /**
    * Argument counts must match exactly. A null argument fits any reference parameter but no
    * primitive, and a non-null argument must be assignable to the parameter's boxed type. For
    * example, a Double fits double or Object, but an Integer does not fit double, because no
    * widening is done.
    */
   private static boolean compatible(Class<?>[] types, Object[] args) {
      if (types.length != args.length) {
         return false;
      } else {
         for(int i = 0; i < types.length; ++i) {
            if (args[i] == null) {
               if (types[i].isPrimitive()) {
                  return false;
               }
            } else if (!wrap(types[i]).isAssignableFrom(args[i].getClass())) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Maps each primitive type to its box; void is the only primitive left unmapped and is returned
    * as it is.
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
