/*
 * Hooks around black flash rolls and attack procedures, sharing the Nanami sequence flags with
 * BlackFlashFinalChanceRuntime. beginNanamiFour sets or clears the flags from cnt5, and
 * blackFlashThreshold and resolveBlackFlash then read them. Once a sequence is active and decided,
 * the stored FORCE value replaces each native roll. shouldApplyNanamiBlackFlashState lets a forced
 * sequence apply its state only once. attackStrong and attackWeak forward to procedure classes
 * loaded by name, and prepareRangeAttack marks listed skills as attacks for extra characters. Game
 * access uses public methods found by name and argument count, and tag access tries m_ names
 * before readable ones.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class BlackFlashRuntime {
   private static final String NANAMI_ACTIVE = "JJC_EXTRA_NANAMI_4BF_ACTIVE";
   private static final String NANAMI_DECIDED = "JJC_EXTRA_NANAMI_4BF_DECIDED";
   private static final String FORCE = "JJC_EXTRA_FORCE_BLACK_FLASH";

   private BlackFlashRuntime() {
   }

   /**
    * Makes the same decision as BlackFlashFinalChanceRuntime.beginNanamiFour, but the chance is
    * not doubled by the tie. A null tag is not checked: call returns null for a null target, so
    * reads give 0 or false and writes do nothing.
    */
   public static void beginNanamiFour(final Object entity) {
      if (entity != null) {
         try {
            final Object tag = tag(entity);
            final double cnt5 = getDouble(tag, "cnt5");
            if (cnt5 <= 0.5) {
               putBool(tag, NANAMI_ACTIVE, true);
               putBool(tag, NANAMI_DECIDED, true);
               putBool(tag, "JJC_EXTRA_NANAMI_4BF_STATE_DONE", false);
               putBool(tag, FORCE, Math.random() < BlackFlashChanceCompat.chance(entity));
            } else if (cnt5 > 20.5) {
               putBool(tag, NANAMI_ACTIVE, false);
               putBool(tag, NANAMI_DECIDED, false);
               putBool(tag, FORCE, false);
               putBool(tag, "JJC_EXTRA_NANAMI_4BF_STATE_DONE", false);
            }
         } catch (final Throwable ignored) {
         }

      }
   }

   public static void attackStrong(final Object world, final double x, final double y,
                                   final double z, final Object entity) {
      dispatchAttack("net.mcreator.jujutsucraft.procedures.AttackStrongProcedure", world, x, y, z, entity);
   }

   public static void attackWeak(final Object world, final double x, final double y,
                                 final double z, final Object entity) {
      dispatchAttack("net.mcreator.jujutsucraft.procedures.AttackWeakProcedure", world, x, y, z, entity);
   }

   /**
    * Looks up a static execute method with five arguments in the named class; the coordinates are
    * boxed here and unboxed again by reflection.
    */
   private static void dispatchAttack(final String className, final Object world,
                                      final double x, final double y, final double z, final Object entity) {
      if (entity == null) {
         return;
      }
      try {
         invokeStatic(className, "execute", world, x, y, z, entity);
      } catch (final Throwable throwable) {
         // Failures are printed, not rethrown, so an attack does nothing when the class or method
         // is missing.
         throwable.printStackTrace();
      }
   }

   /** Marks range skills of extra characters as attacks. */
   public static void prepareRangeAttack(final Object world, final double x, final double y,
                                         final double z, final Object entity) {
      if (entity == null) {
         return;
      }
      try {
         final Object tag = tag(entity);
         // Only entities flagged as extra characters are affected.
         if (!isExtraCharacter(tag)) {
            return;
         }
         // The skill value is rounded, so 4200.4 counts as 4200. Ids 4200 to 4206 and the six
         // listed negative ids count as range skills.
         final long skill = Math.round(getDouble(tag, "skill"));
         boolean range = false;
         if (skill >= 4200L && skill <= 4206L) {
            range = true;
         } else if (skill == -100L || skill == -99L || skill == -98L || skill == -95L
               || skill == -94L || skill == -93L) {
            range = true;
         }
         if (range) {
            // Only ever sets attack to true; any other skill leaves it as it was.
            putBool(tag, "attack", true);
         }
      } catch (final Throwable ignored) {
      }

   }

   /**
    * Black flash threshold: 0.998 normally; for an active Nanami sequence 0.99 while
    * undecided and 0 once decided.
    */
   public static double blackFlashThreshold(final Object entity) {
      if (entity == null) {
         return 0.998;
      }
      try {
         final Object tag = tag(entity);
         // An inactive sequence, a null entity or a failure keeps the default of 0.998.
         if (!getBool(tag, NANAMI_ACTIVE)) {
            return 0.998;
         }
         return getBool(tag, NANAMI_DECIDED) ? 0 : 0.99;
      } catch (final Throwable ignored) {
         return 0.998;
      }
   }

   /**
    * With no active sequence, the native roll passes through unchanged. In an active but undecided
    * sequence, the first roll is stored as FORCE and marks the sequence decided. After that, every
    * call returns FORCE whatever the roll, until beginNanamiFour clears the flags. For example, a
    * first roll of true stores true, so later calls return true even when their rolls fail.
    */
   public static boolean resolveBlackFlash(final boolean nativeRoll, final Object entity) {
      if (entity == null) {
         return nativeRoll;
      }
      try {
         final Object tag = tag(entity);
         if (!getBool(tag, NANAMI_ACTIVE)) {
            return nativeRoll;
         }
         if (!getBool(tag, NANAMI_DECIDED)) {
            putBool(tag, NANAMI_DECIDED, true);
            putBool(tag, FORCE, nativeRoll);
            return nativeRoll;
         }
         return getBool(tag, FORCE);
      } catch (final Throwable ignored) {
         return nativeRoll;
      }
   }

   /**
    * Behaves exactly like resolveBlackFlash under a second name.
    */
   public static boolean forceBlackFlash(final boolean nativeRoll, final Object entity) {
      return resolveBlackFlash(nativeRoll, entity);
   }

   /**
    * A positive JJC_EXTRA_MODE, or any one of the three flags, marks an extra character; missing
    * keys read as 0 or false.
    */
   private static boolean isExtraCharacter(final Object tag) {
      if (getDouble(tag, "JJC_EXTRA_MODE") > 0.0) {
         return true;
      }
      return getBool(tag, "JJC_NATIVE_DAIDO")
            || getBool(tag, "JJC_NATIVE_RIKA")
            || getBool(tag, "JJC_EXTRA_PANDA");
   }

   private static Object tag(final Object entity) throws Exception {
      return call(entity, "getPersistentData");
   }

   /**
    * Tries the m_ name before getDouble, and a failure under both names reads as 0.
    */
   private static double getDouble(final Object tag, final String key) {
      try {
         final Object value = call(tag, "m_128459_", key);
         return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
      } catch (final Throwable ignored) {
         try {
            final Object value = call(tag, "getDouble", key);
            return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
         } catch (final Throwable ignored2) {
            return 0.0;
         }
      }
   }

   /**
    * A non-Boolean value or a failure under both names reads as false.
    */
   private static boolean getBool(final Object tag, final String key) {
      try {
         final Object value = call(tag, "m_128471_", key);
         return value instanceof Boolean && (Boolean) value;
      } catch (final Throwable ignored) {
         try {
            final Object value = call(tag, "getBoolean", key);
            return value instanceof Boolean && (Boolean) value;
         } catch (final Throwable ignored2) {
            return false;
         }
      }
   }

   /**
    * A write that fails under both names is dropped without notice.
    */
   private static void putBool(final Object tag, final String key, final boolean value) {
      try {
         call(tag, "m_128379_", key, value);
      } catch (final Throwable ignored) {
         try {
            call(tag, "putBoolean", key, value);
         } catch (final Throwable ignored2) {
         }
      }
   }

   /**
    * Searches public methods, inherited ones included, by name and argument count only. A
    * candidate whose invocation throws, for example on a type mismatch, is skipped and the next
    * one is tried. The last Exception is rethrown, while an Error or no candidate at all ends in
    * NoSuchMethodException. A null target returns null.
    */
   private static Object call(final Object target, final String name, final Object... args) throws Exception {
      if (target == null) {
         return null;
      }
      Throwable last = null;
      for (final Method method : target.getClass().getMethods()) {
         if (method.getName().equals(name) && method.getParameterCount() == args.length) {
            try {
               return method.invoke(target, args);
            } catch (final Throwable throwable) {
               last = throwable;
            }
         }
      }
      if (last instanceof Exception) throw (Exception) last;
      throw new NoSuchMethodException(target.getClass().getName() + "." + name);
   }

   /**
    * Runs the same search over the public static methods of a class loaded by name; Class.forName
    * throws when the class is absent.
    */
   private static Object invokeStatic(final String className, final String name, final Object... args)
         throws Exception {
      final Class<?> type = Class.forName(className);
      Throwable last = null;
      for (final Method method : type.getMethods()) {
         if (Modifier.isStatic(method.getModifiers())
               && method.getName().equals(name)
               && method.getParameterCount() == args.length) {
            try {
               return method.invoke(null, args);
            } catch (final Throwable throwable) {
               last = throwable;
            }
         }
      }
      if (last instanceof Exception) throw (Exception) last;
      throw new NoSuchMethodException(className + "." + name);
   }

   /**
    * Entry gate for the Nanami state procedure: a forced black flash of an active
    * Nanami sequence applies the state only once.
    */
   public static boolean shouldApplyNanamiBlackFlashState(final Object entity) {
      // A null entity, or any failure below, lets the state apply.
      if (entity == null) return true;
      try {
         final Object tag = tag(entity);
         // Outside a forced Nanami sequence, the state applies on every call.
         if (!getBool(tag, NANAMI_ACTIVE) || !getBool(tag, FORCE)) return true;
         if (getBool(tag, "JJC_EXTRA_NANAMI_4BF_STATE_DONE")) return false;
         // Marks the state as applied, so later calls return false until beginNanamiFour resets
         // STATE_DONE.
         putBool(tag, "JJC_EXTRA_NANAMI_4BF_STATE_DONE", true);
         return true;
      } catch (final Throwable ignored) {
         return true;
      }
   }
}
