/*
 * Implements the Suijin counter entirely through reflection, with no direct references to entity,
 * effect or NBT types. sync is per-entity upkeep that ties the effect to the mode tag.
 * onGuardResult is the guard hook: it either redirects a projectile at the attacker or turns the
 * defender toward it. consumeReflectedKeep lets a later caller detect, once, that a projectile was
 * redirected. Every member call goes through invokeAny, which tries a list of method names in
 * order, and the public entry points swallow every Throwable, so a failure only cancels the
 * current call.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Keeps the Suijin effect alive while JJC_EXTRA_MODE is 4. On a just guard
 * with Suijin active, an incoming projectile is reflected back at its source
 * and marked; without a projectile the defender turns toward the attacker and
 * its counters are reset. All access goes through reflection.
 */
public final class SuijinCounterRuntime {

    /**
     * Persistent-data flag on a redirected projectile, set by reflectTechnique and cleared by
     * consumeReflectedKeep.
     */
    private static final String REFLECTED = "JJC_SUIJIN_REFLECTED_KEEP";
    /**
     * Flag set on the defender after a counter with no projectile; this code only writes it.
     */
    private static final String FOUR_ACTIVE = "JJC_EXTRA_RYUJIN_FOUR_ACTIVE";
    /**
     * Double-valued tag whose rounded value 4 enables the Suijin effect.
     */
    private static final String MODE = "JJC_EXTRA_MODE";

    private SuijinCounterRuntime() {
    }

    /**
     * Any Throwable, including a missing SuijinryuEffects class, ends the call silently.
     */
    public static void sync(Object entity) {
        if (entity == null) {
            return;
        }

        try {
            Object suijin = suijinEffect();
            if (suijin == null) {
                return;
            }

            // Because of Math.round, values from 3.5 up to just under 4.5 all count as mode 4, and
            // a missing tag reads as 0.
            boolean four = Math.round(getTagDouble(entity, MODE)) == 4L;
            Object effect = getEffect(entity, suijin);

            if (four) {
                int duration = effect == null
                        ? 0
                        : intValue(invokeAny(effect, new String[]{"getDuration", "m_19557_"}, new Object[0]));

                // Adds a 60-tick instance once the remaining duration drops below 20 or the effect
                // is missing, so while mode 4 holds and sync keeps running the effect stays
                // between 20 and 60 ticks.
                if (effect == null || duration < 20) {
                    Object newEffect = newEffectInstance(suijin, 60, 0);
                    if (newEffect != null) {
                        invokeAny(entity, new String[]{"addEffect", "m_7292_"}, new Object[]{newEffect});
                    }
                }
            } else if (effect != null) {
                // Outside mode 4, an existing Suijin effect is removed.
                invokeAny(entity, new String[]{"removeEffect", "m_21195_"}, new Object[]{suijin});
            }
        } catch (Throwable ignored) {
            // Reflection failures are ignored.
        }
    }

    /**
     * Does nothing unless both source and defender are given, the defender has Suijin, and its
     * GUARD effect has an amplifier above 0.
     */
    public static void onGuardResult(Object projectile, Object source, Object defender) {
        if (defender == null || source == null) {
            return;
        }

        try {
            if (!hasSuijin(defender) || !isJustGuard(defender)) {
                return;
            }

            // A projectile identical to the source is treated as no projectile, so a direct
            // attacker takes the face-and-reset branch.
            if (projectile != null && projectile != source) {
                reflectTechnique(projectile, source, defender);
            } else {
                // No separate projectile: face the attacker and reset the counters.
                faceTarget(defender, source);

                // cnt1, cnt2 and cnt5 are zeroed as doubles in the defender's persistent data.
                setTagDouble(defender, "cnt1", 0);
                setTagDouble(defender, "cnt2", 0);
                setTagDouble(defender, "cnt5", 0);
                setTagBoolean(defender, FOUR_ACTIVE, true);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Read-and-clear: returns true at most once per mark, and false on null input or any
     * reflection failure.
     */
    public static boolean consumeReflectedKeep(Object projectile) {
        if (projectile == null) {
            return false;
        }

        try {
            boolean active = getTagBoolean(projectile, REFLECTED);
            if (active) {
                setTagBoolean(projectile, REFLECTED, false);
            }
            return active;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Turns the projectile, hands ownership to the defender when that call works, then sends the
     * projectile toward the source at its current speed.
     */
    private static void reflectTechnique(Object projectile, Object source, Object defender) throws Exception {
        faceTarget(projectile, source);

        // Make the defender the projectile's owner.
        try {
            invokeAny(projectile, new String[]{"setOwner", "m_37251_"}, new Object[]{defender});
        } catch (Throwable ignored) {
        }

        double tx = coord(source, new String[]{"getX", "m_20185_"});
        // Aims at 55% of the source's height above its Y, so a source 1.8 tall standing at Y 64
        // gives a target Y of 64.99.
        double ty = coord(source, new String[]{"getY", "m_20186_"}) + height(source) * 0.55D;
        double tz = coord(source, new String[]{"getZ", "m_20189_"});

        double px = coord(projectile, new String[]{"getX", "m_20185_"});
        double py = coord(projectile, new String[]{"getY", "m_20186_"});
        double pz = coord(projectile, new String[]{"getZ", "m_20189_"});

        double dx = tx - px;
        double dy = ty - py;
        double dz = tz - pz;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // A near-zero distance uses 1 as the divisor, so the tiny raw offset multiplied by speed
        // becomes the motion instead of dividing by almost nothing.
        if (len < 1.0E-5D) {
            len = 1.0D;
        }

        // Slow or unreadable projectiles get speed 2.25. For example, a projectile at (0, 64.99,
        // 0) aimed at a source at (3, 64, 4) with height 1.8 has unit direction (0.6, 0, 0.8); at
        // speed 0.5 it falls back to 2.25 and gets motion (1.35, 0, 1.8).
        double speed = currentSpeed(projectile);
        if (speed < 0.75D) {
            speed = 2.25D;
        }

        // The motion is passed as three doubles, so invokeAny picks a three-parameter overload by
        // count.
        invokeAny(projectile, new String[]{"setDeltaMovement", "m_20334_"}, new Object[]{
                dx / len * speed,
                dy / len * speed,
                dz / len * speed
        });

        // Mark the projectile as reflected; consumeReflectedKeep reads and clears it.
        setTagBoolean(projectile, REFLECTED, true);
    }

    /**
     * Length of the projectile's motion vector; any failure or non-number reads as 0, which
     * triggers the 2.25 fallback in reflectTechnique.
     */
    private static double currentSpeed(Object projectile) {
        try {
            Object motion = invokeAny(projectile, new String[]{"getDeltaMovement", "m_20184_"}, new Object[0]);
            if (motion == null) {
                return 0.0D;
            }

            Object length = invokeAny(motion, new String[]{"length", "m_82553_"}, new Object[0]);
            return length instanceof Number number ? number.doubleValue() : 0.0D;
        } catch (Throwable ignored) {
            return 0.0D;
        }
    }

    /**
     * Turns the subject so it looks from 75% of its own height toward 50% of the target's height.
     * A failure stops the remaining steps but keeps any rotation already set.
     */
    private static void faceTarget(Object subject, Object target) {
        try {
            double sx = coord(subject, new String[]{"getX", "m_20185_"});
            double sy = coord(subject, new String[]{"getY", "m_20186_"}) + height(subject) * 0.75D;
            double sz = coord(subject, new String[]{"getZ", "m_20189_"});
            double tx = coord(target, new String[]{"getX", "m_20185_"});
            double ty = coord(target, new String[]{"getY", "m_20186_"}) + height(target) * 0.50D;
            double tz = coord(target, new String[]{"getZ", "m_20189_"});

            double dx = tx - sx;
            double dy = ty - sy;
            double dz = tz - sz;
            double h = Math.sqrt(dx * dx + dz * dz);

            // Yaw 0 faces +Z and -90 faces +X: a target straight along +Z gives atan2(1, 0) = 90
            // degrees, and minus 90 that is 0.
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
            // Pitch is negative when the target is higher, and the horizontal distance is floored
            // at 1e-5, so a target directly above gives about -90.
            float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.max(h, 1.0E-5D)));

            invokeAny(subject, new String[]{"setYRot", "m_146922_"}, new Object[]{yaw});
            invokeAny(subject, new String[]{"setXRot", "m_146926_"}, new Object[]{pitch});

            // Head yaw is optional; a failure here does not undo yaw and pitch.
            try {
                invokeAny(subject, new String[]{"setYHeadRot", "m_5616_"}, new Object[]{yaw});
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * True when the registered Suijin effect exists and the entity currently has it; lookup
     * failures propagate to the caller's catch.
     */
    private static boolean hasSuijin(Object entity) throws Exception {
        Object effect = suijinEffect();
        return effect != null && getEffect(entity, effect) != null;
    }

    /**
     * Resolves GUARD by name from the base mod's effect holder on every call, and a missing GUARD
     * effect means false.
     */
    private static boolean isJustGuard(Object entity) throws Exception {
        Class<?> effects = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects");
        Object holder = effects.getField("GUARD").get(null);
        Object effectType = invokeAny(holder, new String[]{"get"}, new Object[0]);
        Object effect = getEffect(entity, effectType);
        if (effect == null) {
            return false;
        }

        // A GUARD amplifier above 0 counts as a just guard.
        Object amplifier = invokeAny(effect, new String[]{"getAmplifier", "m_19564_"}, new Object[0]);
        return amplifier instanceof Number number && number.intValue() > 0;
    }

    /**
     * Looks up SuijinryuEffects.SUIJINRYU by name and returns the effect from its get(); lookup
     * errors propagate.
     */
    private static Object suijinEffect() throws Exception {
        Class<?> effects = Class.forName("net.mcreator.jujutsucraft.addon.ryusei.SuijinryuEffects");
        Object holder = effects.getField("SUIJINRYU").get(null);
        return invokeAny(holder, new String[]{"get"}, new Object[0]);
    }

    private static Object getEffect(Object entity, Object effect) throws Exception {
        return invokeAny(entity, new String[]{"getEffect", "m_21124_"}, new Object[]{effect});
    }

    /**
     * Scans the public MobEffectInstance constructors for a five- or six-parameter form with int
     * duration, int amplifier and trailing booleans. The first parameter's type is left unchecked,
     * and the first constructor that builds successfully wins.
     */
    private static Object newEffectInstance(Object effect, int duration, int amplifier) {
        try {
            Class<?> clazz = Class.forName("net.minecraft.world.effect.MobEffectInstance");

            for (Constructor<?> ctor : clazz.getConstructors()) {
                Class<?>[] p = ctor.getParameterTypes();
                try {
                    if (p.length == 5
                            && p[1] == int.class
                            && p[2] == int.class
                            && p[3] == boolean.class
                            && p[4] == boolean.class) {
                        return ctor.newInstance(effect, duration, amplifier, false, true);
                    }

                    if (p.length == 6
                            && p[1] == int.class
                            && p[2] == int.class
                            && p[3] == boolean.class
                            && p[4] == boolean.class
                            && p[5] == boolean.class) {
                        return ctor.newInstance(effect, duration, amplifier, false, true, true);
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }

        // Null when no constructor matched or all of them failed, in which case sync adds nothing.
        return null;
    }

    /**
     * Bounding-box height, falling back to 1.8 on any failure or non-number, so aiming still works
     * for objects with no readable height.
     */
    private static double height(Object entity) {
        try {
            Object value = invokeAny(entity, new String[]{"getBbHeight", "m_20206_"}, new Object[0]);
            return value instanceof Number number ? number.doubleValue() : 1.8D;
        } catch (Throwable ignored) {
            return 1.8D;
        }
    }

    /**
     * Non-number results read as 0, but a missing getter throws to the caller.
     */
    private static double coord(Object entity, String[] names) throws Exception {
        Object value = invokeAny(entity, names, new Object[0]);
        return value instanceof Number number ? number.doubleValue() : 0.0D;
    }

    /**
     * Persistent data is looked up under a single method name only.
     */
    private static Object tag(Object entity) throws Exception {
        return invokeAny(entity, new String[]{"getPersistentData"}, new Object[0]);
    }

    private static double getTagDouble(Object entity, String key) throws Exception {
        Object value = invokeAny(tag(entity), new String[]{"getDouble", "m_128459_"}, new Object[]{key});
        return value instanceof Number number ? number.doubleValue() : 0.0D;
    }

    /**
     * Only a Boolean true counts; a missing key or any other type reads as false.
     */
    private static boolean getTagBoolean(Object entity, String key) throws Exception {
        Object value = invokeAny(tag(entity), new String[]{"getBoolean", "m_128471_"}, new Object[]{key});
        return value instanceof Boolean flag && flag;
    }

    private static void setTagDouble(Object entity, String key, double value) throws Exception {
        invokeAny(tag(entity), new String[]{"putDouble", "m_128347_"}, new Object[]{key, value});
    }

    private static void setTagBoolean(Object entity, String key, boolean value) throws Exception {
        invokeAny(tag(entity), new String[]{"putBoolean", "m_128379_"}, new Object[]{key, value});
    }

    /**
     * Non-numbers become 0, so an unreadable duration makes sync refresh the effect.
     */
    private static int intValue(Object value) {
        return value instanceof Number number ? number.intValue() : 0;
    }

    /**
     * Calls a method by name and argument count. Names are tried in the given order, and for each
     * name the public methods, including inherited ones, are tried before methods declared on the
     * runtime class itself.
     */
    private static Object invokeAny(Object target, String[] names, Object[] args) throws Exception {
        if (target == null) {
            throw new NullPointerException("target");
        }

        Class<?> clazz = target.getClass();

        for (String name : names) {
            for (Method method : clazz.getMethods()) {
                // Matching is by count only. A candidate whose parameter types reject the
                // arguments throws IllegalArgumentException and the search moves on, while an
                // exception thrown by the method itself is not caught here and propagates.
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }

            for (Method method : clazz.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }

        // Reached only when no name matched a signature that accepted the arguments; the exception
        // message is the target's class name.
        throw new NoSuchMethodException(clazz.getName());
    }
}
