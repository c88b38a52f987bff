/*
 * onNativeBlackFlash checks eligibility, resolves the record effect from RyuseiEffects, builds an
 * amplifier-0 instance and adds it to the entity, all through reflection. A null at any step or
 * any thrown error ends the call with nothing applied. An entity is eligible when its class name
 * contains NanamiKento or ItadoriYuji, or when its player-variables capability holds 13 or 21 in
 * PlayerCurseTechnique or PlayerCurseTechnique2.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Applies the Black Flash record effect (400 ticks) to eligible entities after a black flash.
 */
public final class NanamiRecordOnBlackFlash {

    private NanamiRecordOnBlackFlash() {
    }

    public static void onNativeBlackFlash(Object entity) {
        if (entity == null) {
            return;
        }
        try {
            if (!eligible(entity)) {
                return;
            }
            Object effect = recordEffect();
            if (effect == null) {
                return;
            }
            Object inst = createEffectInstance(effect, 400, 0);
            if (inst == null) {
                return;
            }
            invokeOneArg(entity,
                new String[]{"m_7292_", "addEffect"},
                inst);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The class-name match is checked first, so those entities need no capability; an entity
     * without variables is ineligible.
     */
    private static boolean eligible(Object entity) {
        try {
            String cls = entity.getClass().getName();
            if (cls.contains("NanamiKento") || cls.contains("ItadoriYuji")) {
                return true;
            }
            Object vars = playerVars(entity);
            if (vars == null) {
                return false;
            }
            double technique = fieldDouble(vars, "PlayerCurseTechnique", Double.NaN);
            double technique2 = fieldDouble(vars, "PlayerCurseTechnique2", Double.NaN);
            return same(technique, 13) || same(technique2, 13) || same(technique, 21) || same(technique2, 21);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * NaN, the fallback for a missing or non-numeric field, never matches; other values match
     * within 0.0001.
     */
    private static boolean same(double a, double b) {
        return !Double.isNaN(a) && Math.abs(a - b) < 0.0001;
    }

    /**
     * Reads the capability key from a static field, then tries each public getCapability that
     * takes one argument, or two with null as the second, until one returns non-null. Returns null
     * when no call succeeds or the result cannot be unwrapped.
     */
    private static Object playerVars(Object entity) throws Exception {
        Class<?> vars = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
        Object capKey = vars.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
        Object cap = null;
        for (Method m : entity.getClass().getMethods()) {
            if (!m.getName().equals("getCapability")) {
                continue;
            }
            try {
                if (m.getParameterCount() == 1) {
                    cap = m.invoke(entity, capKey);
                } else if (m.getParameterCount() == 2) {
                    cap = m.invoke(entity, capKey, null);
                }
                if (cap != null) {
                    break;
                }
            } catch (Throwable ignored) {
            }
        }
        if (cap == null) {
            return null;
        }
        // Calls a one-argument orElse with null, so an empty capability yields null.
        for (Method m : cap.getClass().getMethods()) {
            if (m.getName().equals("orElse") && m.getParameterCount() == 1) {
                try {
                    return m.invoke(cap, (Object) null);
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    private static double fieldDouble(Object holder, String name, double fb) {
        try {
            Object value = holder.getClass().getField(name).get(holder);
            return value instanceof Number num ? num.doubleValue() : fb;
        } catch (Throwable ignored) {
            return fb;
        }
    }

    /**
     * Reads the static BLACK_FLASH_RECORD_HOLDER and returns the result of its first public
     * no-argument get method.
     */
    private static Object recordEffect() throws Exception {
        Class<?> effects = Class.forName("net.mcreator.jujutsucraft.addon.ryusei.RyuseiEffects");
        Object holder = effects.getField("BLACK_FLASH_RECORD_HOLDER").get(null);
        for (Method m : holder.getClass().getMethods()) {
            if (m.getName().equals("get") && m.getParameterCount() == 0) {
                return m.invoke(holder);
            }
        }
        return null;
    }

    /**
     * Prefers a public five-argument constructor, called with ambient false and visible true, and
     * falls back to the three-argument one. Returns null if neither accepts the effect's type.
     */
    private static Object createEffectInstance(Object mobEffect, int duration, int amp) throws Exception {
        Class<?> instanceClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
        Constructor<?>[] ctors = instanceClass.getConstructors();
        for (Constructor<?> c : ctors) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length == 5 && p[0].isInstance(mobEffect) && p[1] == int.class && p[2] == int.class
                && p[3] == boolean.class && p[4] == boolean.class) {
                return c.newInstance(mobEffect, duration, amp, false, true);
            }
        }
        for (Constructor<?> c : ctors) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length == 3 && p[0].isInstance(mobEffect) && p[1] == int.class && p[2] == int.class) {
                return c.newInstance(mobEffect, duration, amp);
            }
        }
        return null;
    }

    /**
     * Tries the names in the given order and, for each, every public one-argument method whose
     * parameter accepts arg; a failed call moves on to the next candidate. Returns the first
     * successful call's result, or null when none runs.
     */
    private static Object invokeOneArg(Object target, String[] candidates, Object arg) throws Exception {
        for (String name : candidates) {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(arg)) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, arg);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        return null;
    }
}
