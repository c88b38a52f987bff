/*
 * Decides black flash outcomes for a Nanami four-hit sequence and sends attacks to the base mod's
 * attack procedures, keeping all state as flags in an entity's persistent data tag reached by
 * reflection. beginNanamiFour starts a sequence when the shared counter cnt5 is at zero and rolls
 * the outcome into FORCE, with the active and decided flags set. resolveBlackFlash then returns
 * that stored outcome for each later hit, and blackFlashThreshold returns 0.0 while it stands.
 * shouldApplyNanamiBlackFlashState lets the forced state be applied once per sequence, and a cnt5
 * above 20.5 clears the flags. Tag reads and writes try the m_ name first, then the readable name,
 * and fall back to defaults instead of throwing.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

// Java runtime: keep Nanami 4BF decisions on the Java path.
public final class BlackFlashRuntime {
    /**
     * NANAMI_ACTIVE marks a running sequence, NANAMI_DECIDED marks that its outcome is fixed, and
     * FORCE holds that outcome; the three are set and cleared together.
     */
    private static final String NANAMI_ACTIVE = "JJC_EXTRA_NANAMI_4BF_ACTIVE";
    private static final String NANAMI_DECIDED = "JJC_EXTRA_NANAMI_4BF_DECIDED";
    private static final String FORCE = "JJC_EXTRA_FORCE_BLACK_FLASH";

    private BlackFlashRuntime() {
    }

    /**
     * cnt5 at or below 0.5 starts a sequence and above 20.5 ends it. Values in between, such as 3,
     * change nothing, so the outcome rolled at the start carries through the following hits.
     * Math.random() lies in [0, 1), so a chance of 0 or less never forces a black flash and a
     * chance of 1 or more always does.
     */
    public static void beginNanamiFour(Object source) {
        if (source == null) {
            return;
        }
        try {
            Object tag = tag(source);
            double cnt5 = getDouble(tag, "cnt5");
            // 共有計数 cnt5：1回目相当は cnt5==0、2回目以降は cnt5>=1。
            if (cnt5 <= 0.5D) {
                putBool(tag, NANAMI_ACTIVE, true);
                putBool(tag, NANAMI_DECIDED, true);
                // Clearing STATE_DONE lets shouldApplyNanamiBlackFlashState allow the forced state
                // once more for this new sequence.
                putBool(tag, "JJC_EXTRA_NANAMI_4BF_STATE_DONE", false);
                // Roll the outcome once per sequence, then reuse it for the following hits.
                putBool(tag, FORCE, Math.random() < BlackFlashChanceCompat.chance(source));
            } else if (cnt5 > 20.5D) {
                // Past 20.5 the sequence counts as over, so every flag is cleared and
                // resolveBlackFlash goes back to passing the original result through.
                putBool(tag, NANAMI_ACTIVE, false);
                putBool(tag, NANAMI_DECIDED, false);
                putBool(tag, FORCE, false);
                putBool(tag, "JJC_EXTRA_NANAMI_4BF_STATE_DONE", false);
            }
        } catch (Throwable ignored) {
        }
    }


    /**
     * Forwards the same five arguments to the base strong-attack procedure; attackWeak below
     * differs only in the class it targets.
     */
    public static void attackStrong(Object strength, double x, double y, double z, Object entity) {
        dispatchAttack("net.mcreator.jujutsucraft.procedures.AttackStrongProcedure", strength, x, y, z, entity);
    }

    public static void attackWeak(Object strength, double x, double y, double z, Object entity) {
        dispatchAttack("net.mcreator.jujutsucraft.procedures.AttackWeakProcedure", strength, x, y, z, entity);
    }

    /**
     * A null entity skips the attack entirely. The first argument is also the object searched for
     * nearby living entities through m_6443_. invokeStatic picks a static execute with five
     * parameters, and the boxed doubles in args are unboxed by reflection for primitive
     * parameters.
     */
    private static void dispatchAttack(String className, Object strength, double x, double y, double z, Object entity) {
        if (entity == null) {
            return;
        }
        try {
            Object[] args = new Object[]{strength, x, y, z, entity};
            // Runs before the procedure so that the hit-window state is already set when execute
            // reads it.
            // The targets are the living entities within 3 blocks of the attack point, the attacker
            // aside; a failed search leaves them as they are and the attack still runs.
            try {
                // The box is a 6-block cube centred on the attack point: x = 10 gives 7 to 13 on
                // that axis.
                Object box = Class.forName("net.minecraft.world.phys.AABB").getConstructor(double.class, double.class, double.class, double.class, double.class, double.class)
                        .newInstance(x - 3.0D, y - 3.0D, z - 3.0D, x + 3.0D, y + 3.0D, z + 3.0D);
                for (Object target : (Iterable<?>) call(strength, "m_6443_", Class.forName("net.minecraft.world.entity.LivingEntity"), box, (java.util.function.Predicate<Object>) e -> e != entity))
                    NanamiHitWindowFix.beforeHit(target, entity);
            } catch (Throwable ignored) {
            }
            // A failure inside execute is printed and not rethrown, so the caller's combat code
            // keeps running.
            invokeStatic(className, "execute", args);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Only entities that pass isExtraCharacter are changed; for all others the tag is left as it
     * is.
     */
    public static void prepareRangeAttack(Object world, double x, double y, double z, Object entity) {
        if (entity == null) {
            return;
        }
        try {
            Object tag = tag(entity);
            if (!isExtraCharacter(tag)) {
                return;
            }
            // The skill is rounded before comparing, so a stored 4203.0 or 4202.6 matches the
            // 4200–4206 range, while -96 or 4207 leave attack untouched.
            long skill = Math.round(getDouble(tag, "skill"));
            // Only the extra technique skill ids mark the attacker's tag as attacking.
            if ((skill >= 4200L && skill <= 4206L) || skill == -100L || skill == -99L || skill == -98L
                    || skill == -95L || skill == -94L || skill == -93L) {
                putBool(tag, "attack", true);
            }
        } catch (Throwable ignored) {
            // Failures must never interrupt combat.
        }
    }

    /**
     * Returns 0.998 when no sequence is active or anything fails, 0.99 when a sequence is active
     * but still undecided, and 0.0 once the outcome is fixed.
     */
    public static double blackFlashThreshold(Object source) {
        if (source == null) {
            return 0.998D;
        }
        try {
            Object tag = tag(source);
            if (!getBool(tag, NANAMI_ACTIVE)) {
                return 0.998D;
            }
            if (!getBool(tag, NANAMI_DECIDED)) {
                return 0.99D;
            }
            return 0.0D;
        } catch (Throwable ignored) {
            return 0.998D;
        }
    }

    /**
     * With no active sequence the original result passes through. With an active but undecided
     * one, the first call stores original as FORCE and marks it decided, so every later call in
     * the sequence returns that same value whatever its own original is.
     */
    public static boolean resolveBlackFlash(boolean original, Object source) {
        if (source == null) {
            return original;
        }
        try {
            Object tag = tag(source);
            if (!getBool(tag, NANAMI_ACTIVE)) {
                return original;
            }
            if (!getBool(tag, NANAMI_DECIDED)) {
                putBool(tag, NANAMI_DECIDED, true);
                putBool(tag, FORCE, original);
                return original;
            }
            return getBool(tag, FORCE);
        } catch (Throwable ignored) {
            return original;
        }
    }

    // Alias of resolveBlackFlash.
    public static boolean forceBlackFlash(boolean original, Object source) {
        return resolveBlackFlash(original, source);
    }

    /**
     * Any one of four markers is enough: a positive JJC_EXTRA_MODE or one of three boolean flags.
     * Keys that are absent read as 0 or false, so a bare tag is not an extra character.
     */
    private static boolean isExtraCharacter(Object tag) {
        if (getDouble(tag, "JJC_EXTRA_MODE") > 0.0D) {
            return true;
        }
        if (getBool(tag, "JJC_NATIVE_DAIDO")) {
            return true;
        }
        if (getBool(tag, "JJC_NATIVE_RIKA")) {
            return true;
        }
        return getBool(tag, "JJC_EXTRA_PANDA");
    }

    /**
     * call returns null for a null target, and the getters below then return their defaults.
     */
    private static Object tag(Object target) throws Exception {
        return call(target, "getPersistentData");
    }

    /**
     * Any result that is not a Number, and any failure of both method names, reads as 0.0, so
     * absent data behaves like a zero counter.
     */
    private static double getDouble(Object tag, String key) {
        try {
            Object v = call(tag, "m_128459_", key);
            return v instanceof Number ? ((Number) v).doubleValue() : 0.0D;
        } catch (Throwable ignored) {
            try {
                Object v = call(tag, "getDouble", key);
                return v instanceof Number ? ((Number) v).doubleValue() : 0.0D;
            } catch (Throwable ignored2) {
                return 0.0D;
            }
        }
    }

    /**
     * Only an actual Boolean true reads as true; a null, a non-Boolean or a double failure gives
     * false.
     */
    private static boolean getBool(Object tag, String key) {
        try {
            Object v = call(tag, "m_128471_", key);
            return v instanceof Boolean && (Boolean) v;
        } catch (Throwable ignored) {
            try {
                Object v = call(tag, "getBoolean", key);
                return v instanceof Boolean && (Boolean) v;
            } catch (Throwable ignored2) {
                return false;
            }
        }
    }

    /**
     * If neither method name can be called, the write is dropped silently.
     */
    private static void putBool(Object tag, String key, boolean value) {
        try {
            call(tag, "m_128379_", key, value);
        } catch (Throwable ignored) {
            try {
                call(tag, "putBoolean", key, value);
            } catch (Throwable ignored2) {
            }
        }
    }

    /**
     * Methods are matched by name and argument count only, never by parameter types. Each match is
     * tried in getMethods order and the first that runs without throwing wins. If all throw, the
     * last Exception is rethrown. If none match, or the last failure was not an Exception,
     * NoSuchMethodException is thrown.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        if (target == null) {
            return null;
        }
        Throwable last = null;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(target, args);
                } catch (Throwable t) {
                    last = t;
                }
            }
        }
        if (last instanceof Exception) {
            throw (Exception) last;
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    /**
     * Same matching as call, but limited to static methods of a class loaded by name; a class that
     * cannot be loaded throws straight away.
     */
    private static Object invokeStatic(String className, String methodName, Object... args) throws Exception {
        Class<?> cls = Class.forName(className);
        Throwable last = null;
        for (Method m : cls.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getName().equals(methodName) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(null, args);
                } catch (Throwable t) {
                    last = t;
                }
            }
        }
        if (last instanceof Exception) {
            throw (Exception) last;
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }

    // Returns false once the forced black flash state was already applied for this sequence.
    public static boolean shouldApplyNanamiBlackFlashState(Object source) {
        // A null source or any failure defaults to applying the state, so only a recorded
        // STATE_DONE can suppress it.
        if (source == null) return true;
        try {
            Object tag = tag(source);
            // Without an active sequence that is also forced, the state is always allowed and
            // STATE_DONE is not touched.
            if (!getBool(tag, NANAMI_ACTIVE) || !getBool(tag, FORCE)) return true;
            if (getBool(tag, "JJC_EXTRA_NANAMI_4BF_STATE_DONE")) return false;
            // The flag is written before returning true, so the first call in a forced sequence
            // applies the state and later calls return false until beginNanamiFour clears it.
            putBool(tag, "JJC_EXTRA_NANAMI_4BF_STATE_DONE", true);
            return true;
        } catch (Throwable ignored) {
            return true;
        }
    }

}
