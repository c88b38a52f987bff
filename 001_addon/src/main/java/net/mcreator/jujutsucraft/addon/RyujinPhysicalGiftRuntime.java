/*
 * Grants the Physical Gifted effect at amplifier 4 with a very long duration while the entity's
 * persistent data holds mode 4. When the mode changes, it removes that effect and restores
 * whatever version of the effect was there before. sync is the only entry point, and its state
 * lives in the entity's persistent tag: an active flag, plus whether an earlier effect existed and
 * that effect's amplifier and duration, stored as doubles. The first sync in the mode takes a
 * snapshot and applies the effect, later syncs re-apply it when needed, and the first sync outside
 * the mode puts the snapshot back. Every failure is swallowed.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class RyujinPhysicalGiftRuntime {
    private static final String MODE = "JJC_EXTRA_MODE";
    private static final String ACTIVE = "JJC_RYUJIN_PG_ACTIVE";
    private static final String PREV_PRESENT = "JJC_RYUJIN_PG_PREV_PRESENT";
    private static final String PREV_AMP = "JJC_RYUJIN_PG_PREV_AMP";
    private static final String PREV_DURATION = "JJC_RYUJIN_PG_PREV_DURATION";
    private static final int RYUJIN_MODE = 4;
    private static final int LEVEL_FIVE_AMPLIFIER = 4;
    /**
     * Duration passed when granting; the later re-apply check looks only at amplifier, so a
     * present effect at amplifier 4 or more is never refreshed.
     */
    private static final int LONG_DURATION = 2000000000;

    private RyujinPhysicalGiftRuntime() {
    }

    public static void sync(Object target) {
        if (target == null) return;
        try {
            Object tag = tag(target);
            // The mode is stored as a double and rounded, so 4.0 matches; a non-numeric result
            // reads as 0.
            int mode = (int) Math.round(getDouble(tag, MODE));
            boolean active = getBoolean(tag, ACTIVE);
            if (mode == RYUJIN_MODE) {
                // The first sync in the mode records whether the effect already existed, with its
                // amplifier and duration, before overwriting it, so that leaving the mode can
                // restore it.
                if (!active) {
                    Object gift = physicalGiftedEffect();
                    Object effect = getEffect(target, gift);
                    putBoolean(tag, PREV_PRESENT, effect != null);
                    if (effect != null) {
                        putDouble(tag, PREV_AMP, getInt(effect, "m_19564_", "getAmplifier"));
                        putDouble(tag, PREV_DURATION, getInt(effect, "m_19557_", "getDuration"));
                    }
                    addEffect(target, gift, LONG_DURATION, LEVEL_FIVE_AMPLIFIER);
                    putBoolean(tag, ACTIVE, true);
                } else {
                    Object gift = physicalGiftedEffect();
                    Object effect = getEffect(target, gift);
                    // While active, the effect is re-added only if it was removed or lowered, e.g.
                    // amplifier 2 from another source is replaced; amplifier 4 or higher is left
                    // alone.
                    if (effect == null || getInt(effect, "m_19564_", "getAmplifier") < LEVEL_FIVE_AMPLIFIER)
                        addEffect(target, gift, LONG_DURATION, LEVEL_FIVE_AMPLIFIER);
                }
            } else if (active) {
                Object gift = physicalGiftedEffect();
                removeEffect(target, gift);
                if (getBoolean(tag, PREV_PRESENT)) {
                    int prevAmp = (int) Math.round(getDouble(tag, PREV_AMP));
                    int prevDuration = (int) Math.round(getDouble(tag, PREV_DURATION));
                    // A stored duration of 0 or less, which is also what an unreadable value
                    // becomes, restores nothing.
                    if (prevDuration > 0) addEffect(target, gift, prevDuration, prevAmp);
                }
                // Clearing both flags makes the next entry into the mode take a fresh snapshot.
                putBoolean(tag, ACTIVE, false);
                putBoolean(tag, PREV_PRESENT, false);
            }
        } catch (Throwable ignored) {
        }
    }

    private static Object physicalGiftedEffect() throws Exception {
        return invokeAny(Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects").getField("PHYSICAL_GIFTED_EFFECT").get(null), new String[]{"get"});
    }

    private static Object getEffect(Object target, Object gift) throws Exception {
        return invokeAny(target, new String[]{"m_21124_", "getEffect"}, gift);
    }

    private static void removeEffect(Object target, Object gift) throws Exception {
        invokeAny(target, new String[]{"m_21195_", "removeEffect"}, gift);
    }

    /**
     * Builds the instance from the first public constructor with 6, 5 or 3 parameters, in
     * getConstructors order; a constructor that rejects the arguments is skipped, and if none
     * accepts them, nothing is added.
     */
    @SuppressWarnings("unchecked")
    private static void addEffect(Object target, Object gift, int duration, int amplifier) throws Exception {
        Class<?> instanceClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
        Object instance = null;
        for (Constructor constructor : instanceClass.getConstructors()) {
            try {
                int parameterCount = constructor.getParameterCount();
                if (parameterCount == 6) {
                    instance = constructor.newInstance(gift, duration, amplifier, false, false, true);
                    break;
                }
                if (parameterCount == 5) {
                    instance = constructor.newInstance(gift, duration, amplifier, false, false);
                    break;
                }
                if (parameterCount == 3) {
                    instance = constructor.newInstance(gift, duration, amplifier);
                    break;
                }
            } catch (Throwable ignored) {
            }
        }
        if (instance != null) invokeAny(target, new String[]{"m_7292_", "addEffect"}, instance);
    }

    private static Object tag(Object target) throws Exception {
        return invokeAny(target, new String[]{"getPersistentData"});
    }

    private static double getDouble(Object tag, String key) throws Exception {
        Object value = invokeAny(tag, new String[]{"m_128459_", "getDouble"}, key);
        // A null or non-numeric result counts as 0.0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    private static boolean getBoolean(Object tag, String key) throws Exception {
        Object value = invokeAny(tag, new String[]{"m_128471_", "getBoolean"}, key);
        return value instanceof Boolean && (Boolean) value;
    }

    private static void putDouble(Object tag, String key, double value) throws Exception {
        invokeAny(tag, new String[]{"m_128347_", "putDouble"}, key, value);
    }

    private static void putBoolean(Object tag, String key, boolean value) throws Exception {
        invokeAny(tag, new String[]{"m_128379_", "putBoolean"}, key, value);
    }

    private static int getInt(Object target, String... names) throws Exception {
        Object value = invokeAny(target, names);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * Tries each name in order, first among public methods, then among the class's own declared
     * methods made accessible, and returns the result of the first call whose count and types fit
     * and which does not throw. It returns null for a null target, and otherwise throws
     * NoSuchMethodException, which sync's catch absorbs.
     */
    private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
        if (target == null) return null;
        Class<?> targetClass = target.getClass();
        for (String name : names) {
            for (Method method : targetClass.getMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
                if (!compatible(method.getParameterTypes(), args)) continue;
                try {
                    return method.invoke(target, args);
                } catch (Throwable ignored) {
                }
            }
            for (Method method : targetClass.getDeclaredMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
                if (!compatible(method.getParameterTypes(), args)) continue;
                try {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (Throwable ignored) {
                }
            }
        }
        throw new NoSuchMethodException(targetClass.getName());
    }

    /**
     * Null fits any parameter; a primitive parameter only takes its exact wrapper, so an Integer
     * never matches a double parameter.
     */
    private static boolean compatible(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) continue;
            Class<?> type = types[i];
            if (type.isPrimitive()) {
                if (type == boolean.class && args[i] instanceof Boolean) continue;
                if (type == int.class && args[i] instanceof Integer) continue;
                if (type == double.class && args[i] instanceof Double) continue;
                if (type == float.class && args[i] instanceof Float) continue;
                if (type == long.class && args[i] instanceof Long) continue;
                if (type == short.class && args[i] instanceof Short) continue;
                if (type == byte.class && args[i] instanceof Byte) continue;
                if (type == char.class && args[i] instanceof Character) continue;
                return false;
            }
            if (!type.isInstance(args[i])) return false;
        }
        return true;
    }
}
