/*
 * Keeps a per-player boolean rift flag in the entity's tag and gates a rift activation on it.
 * isActive requires both MagatsukamiUniversalSlot.valid and the RIFT flag. ensureActive clears two
 * older flags and drops RIFT whenever the slot stops being valid. handleJjcvTick forwards to
 * ShintoRiftRuntime.activate only while active. Every tag read and write goes through
 * WorldPlayerSettingsRuntime with errors swallowed, so a failed read counts as false. The change
 * and reset hooks pass straight to MagatsukamiUniversalSlot.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class ShintoSkillRuntime {
    private static final String RIFT = "JJEX_MAGATSU_SUKUNA_RIFT";
    private static final String PREVIOUS = "JJEX_MAGATSU_SUKUNA_PREVIOUS";
    private static final String REVERSE = "JJEX_MAGATSU_SUKUNA_REVERSE";
    private static final String SKIP = "JJEX_MAGATSU_SUKUNA_SKIP";
    private static final String STALE = "JJC_SHINTO_SKILL_ACTIVE";
    private static final String STALE_VERSION = "JJEX_SHINTO_FOURTEEN_SKILLS_V1";

    private ShintoSkillRuntime() {}

    static Object tag(Object entity) {
        return WorldPlayerSettingsRuntime.tag(entity);
    }
    static boolean flag(Object entity, String key) {
        // Boolean.TRUE.equals turns a failed read (null) or a non-Boolean result into false rather
        // than throwing.
        return Boolean.TRUE.equals(readTagBoolean(tag(entity), key));
    }
    static void flag(Object entity, String key, boolean value) {
        // A failed write is dropped silently, leaving the tag as it was.
        try {
            WorldPlayerSettingsRuntime.method(tag(entity), new String[]{"m_128379_", "putBoolean"}, key, value);
        } catch (Throwable ignored) {
        }
    }

    private static Object readTagBoolean(Object tag, String key) {
        try {
            return WorldPlayerSettingsRuntime.method(tag, new String[]{"m_128471_", "getBoolean"}, key);
        } catch (Throwable ignored) {
            return null;
        }
    }
    private static double number(Object entity, String key, double fallback) {
        try {
            return WorldPlayerSettingsRuntime.d(tag(entity), key, fallback);
        } catch (Throwable ignored) {
            return fallback;
        }
    }
    private static void putNumber(Object entity, String key, double value) {
        try {
            WorldPlayerSettingsRuntime.put(tag(entity), key, value);
        } catch (Throwable ignored) {
        }
    }
    private static Object variables(Object player) {
        try {
            return WorldPlayerSettingsRuntime.vars(player);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * getField sees only public fields, including inherited ones; a null target or any lookup or
     * access failure yields the fallback.
     */
    private static double fieldDouble(Object target, String name, double fallback) {
        if (target == null) return fallback;
        try {
            return target.getClass().getField(name).getDouble(target);
        } catch (Throwable ignored) {
            return fallback;
        }
    }
    private static void setDouble(Object target, String name, double value) throws Exception {
        target.getClass().getField(name).setDouble(target, value);
    }
    private static boolean fieldBool(Object target, String name) {
        try {
            return target.getClass().getField(name).getBoolean(target);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void sync(Object player, Object variables) {
        if (player == null || variables == null) return;
        // Only a public one-argument syncPlayerVariables whose parameter accepts this variables
        // object is used; the first match is invoked and the scan stops, and nothing is synced if
        // none matches.
        for (Method method : player.getClass().getMethods()) {
            if (!method.getName().equals("syncPlayerVariables") || method.getParameterCount() != 1) continue;
            if (method.getParameterTypes()[0].isInstance(variables)) {
                try {
                    method.invoke(player, variables);
                } catch (Throwable ignored) {
                }
                return;
            }
        }
    }
    private static boolean held(Object player) {
        try {
            return ShintoHeldRuntime.isHeld(player);
        } catch (Throwable ignored) {
            return false;
        }
    }
    private static boolean sukuna(Object player) {
        Object vars = variables(player);
        if (vars == null) return false;
        // SecondTechnique picks which technique field is read; a missing field gives -100, which
        // rounds to -100 and yields false, while a stored 0.6 would round to 1 and yield true.
        int technique = (int) Math.round(fieldDouble(vars, fieldBool(vars, "SecondTechnique") ? "PlayerCurseTechnique2" : "PlayerCurseTechnique", -100D));
        return technique == 1;
    }
    private static boolean valid(Object player) {
        return MagatsukamiUniversalSlot.valid(player);
    }
    private static boolean reverse(Object player) {
        try {
            return Boolean.TRUE.equals(WorldPlayerSettingsRuntime.method(player, new String[]{"m_6144_", "isShiftKeyDown"}));
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void purgeOld(Object player) {
        if (player == null) return;
        // Each flag is written only when it is currently set, so players without the old flags
        // cause no tag writes.
        if (flag(player, STALE)) flag(player, STALE, false);
        if (flag(player, STALE_VERSION)) flag(player, STALE_VERSION, false);
    }

    public static boolean isActive(Object player) {
        return valid(player) && flag(player, RIFT);
    }

    public static boolean blockInternalRefresh(Object player) {
        return isActive(player);
    }

    /**
     * Never sets RIFT; it only clears it once the slot stops being valid, so a stale rift cannot
     * stay active.
     */
    public static void ensureActive(Object player) {
        purgeOld(player);
        if (!valid(player) && flag(player, RIFT)) flag(player, RIFT, false);
    }

    public static boolean handleChange(Object player) {
        return MagatsukamiUniversalSlot.handleChange(player);
    }

    public static void beforeChange(Object player) {
        MagatsukamiUniversalSlot.beforeChange(player);
    }

    public static void afterChange(Object player) {
        MagatsukamiUniversalSlot.afterChange(player);
    }

    public static boolean handleReset(Object player) {
        return MagatsukamiUniversalSlot.handleReset(player);
    }

    /**
     * Passes the incoming value through unchanged whatever the player.
     */
    public static double overrideSkill(double value, Object player) {
        return value;
    }

    public static boolean handleJjcvTick(Object context, double x, double y, double z, Object player) {
        // An inactive player returns false so the caller proceeds as normal.
        if (!isActive(player)) return false;
        try {
            return ShintoRiftRuntime.activate(context, x, y, z, player);
        } catch (Throwable throwable) {
            System.err.println("JJEX 神裂 activation: " + throwable);
            return true;
        }
    }
}
