/*
 * Intercepts technique-selection changes while ShintoHeldRuntime.isHeld reports true for the
 * player. beforeChange stores the current slot, name and cost in the player's tag. afterChange
 * compares the new slot with that snapshot; when the cycle stayed put or wrapped around, it sets
 * the old slot back with cost 0 and the SKILL_NAME label, and keeps the real new selection under
 * the RESTORE keys. handleChange later writes that kept selection back and ends the swap, while
 * handleReset clears the state. afterChange acts only after a beforeChange that set CAPTURED.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class MagatsukamiUniversalSlot {
    private MagatsukamiUniversalSlot() {
    }

    /**
     * Tag flag that is true while the selection shows SKILL_NAME in place of the player's real
     * choice; active and handleChange read it.
     */
    private static final String ACTIVE = "JJEX_MAGATSU_SUKUNA_RIFT";
    /**
     * Snapshot written by beforeChange; afterChange reads PREV back as the slot to return to.
     */
    private static final String PREV = "JJEX_MAGATSU_ALL_PREV";
    private static final String PREVNAME = "JJEX_MAGATSU_ALL_PREVNAME";
    private static final String PREVCOST = "JJEX_MAGATSU_ALL_PREVCOST";
    /**
     * Whether sneak was held when the change began; it flips the direction of the wrap-around test
     * in afterChange.
     */
    private static final String REVERSE = "JJEX_MAGATSU_ALL_REVERSE";
    /**
     * Set only when beforeChange stored a usable snapshot; afterChange consumes and clears it.
     */
    private static final String CAPTURED = "JJEX_MAGATSU_ALL_CAPTURED";
    /**
     * The selection the change really produced, kept so handleChange can put it back; -1 means
     * nothing to restore.
     */
    private static final String RESTORE = "JJEX_MAGATSU_ALL_RESTORE";
    private static final String RESTORE_NAME = "JJEX_MAGATSU_ALL_RESTORE_NAME";
    private static final String RESTORE_COST = "JJEX_MAGATSU_ALL_RESTORE_COST";

    private static final String SKILL_NAME = "\u795e\u88c2";

    /**
     * Failures in the runtime lookup become null, which callers treat as nothing to do.
     */
    static Object vars(Object p) {
        try {
            return WorldPlayerSettingsRuntime.vars(p);
        } catch (Throwable t) {
            return null;
        }
    }

    static Object tag(Object p) {
        try {
            return WorldPlayerSettingsRuntime.tag(p);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Reads a public double field by name. A null object or a missing or unreadable field yields
     * fallback, so callers pass -1 to mean no selection.
     */
    static double get(Object obj, String name, double fallback) {
        if (obj == null) {
            return fallback;
        }
        try {
            return obj.getClass().getField(name).getDouble(obj);
        } catch (Throwable t) {
            return fallback;
        }
    }

    static String getName(Object obj) {
        if (obj == null) {
            return "";
        }
        try {
            return String.valueOf(obj.getClass()
                    .getField("PlayerSelectCurseTechniqueName").get(obj));
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Unlike the readers, the writers throw, so afterChange and handleChange can catch the error
     * and abandon the write.
     */
    static void set(Object obj, String name, double value)
            throws ReflectiveOperationException {
        obj.getClass().getField(name).setDouble(obj, value);
    }

    static void setName(Object obj, String value)
            throws ReflectiveOperationException {
        obj.getClass().getField("PlayerSelectCurseTechniqueName")
                .set(obj, value);
    }

    /**
     * Scans public methods for a one-argument syncPlayerVariables whose parameter accepts this
     * player and invokes the first match once; with no match the change stays unsynced.
     */
    static void sync(Object vars, Object player) {
        if (vars == null || player == null) {
            return;
        }
        try {
            for (Method method : vars.getClass().getMethods()) {
                if ("syncPlayerVariables".equals(method.getName())
                        && method.getParameterCount() == 1
                        && method.getParameterTypes()[0]
                                .isInstance(player)) {
                    method.invoke(vars, player);
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Tag methods are looked up under either of two names. Anything but Boolean.TRUE reads as
     * false, including a missing tag or an error.
     */
    static boolean bool(Object p, String key) {
        try {
            Object tag = tag(p);
            if (tag == null) {
                return false;
            }
            Object result = WorldPlayerSettingsRuntime.method(tag,
                    new String[] {"m_128471_", "getBoolean"}, key);
            return Boolean.TRUE.equals(result);
        } catch (Throwable t) {
            return false;
        }
    }

    static void flag(Object p, String key, boolean value) {
        try {
            Object tag = tag(p);
            if (tag != null) {
                WorldPlayerSettingsRuntime.method(tag,
                        new String[] {"m_128379_", "putBoolean"}, key, value);
            }
        } catch (Throwable ignored) {
        }
    }

    static double num(Object p, String key, double fallback) {
        try {
            return WorldPlayerSettingsRuntime.d(tag(p), key, fallback);
        } catch (Throwable t) {
            return fallback;
        }
    }

    static void put(Object p, String key, double value) {
        try {
            WorldPlayerSettingsRuntime.put(tag(p), key, value);
        } catch (Throwable ignored) {
        }
    }

    static String string(Object p, String key) {
        try {
            Object tag = tag(p);
            if (tag == null) {
                return "";
            }
            Object result = WorldPlayerSettingsRuntime.method(tag,
                    new String[] {"m_128461_", "getString"}, key);
            return result == null ? "" : String.valueOf(result);
        } catch (Throwable t) {
            return "";
        }
    }

    static void putString(Object p, String key, String value) {
        try {
            Object tag = tag(p);
            if (tag != null) {
                WorldPlayerSettingsRuntime.method(tag,
                        new String[] {"m_128359_", "putString"},
                        key, value == null ? "" : value);
            }
        } catch (Throwable ignored) {
        }
    }

    static boolean isReverse(Object p) {
        try {
            Object result = WorldPlayerSettingsRuntime.method(p,
                    new String[] {"m_6144_", "isShiftKeyDown"});
            return Boolean.TRUE.equals(result);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * While this tag flag is set, beforeChange, afterChange and handleChange all skip their work.
     */
    static boolean internalRefresh(Object p) {
        return bool(p, "JJC_EXTRA_INTERNAL_REFRESH");
    }

    public static boolean valid(Object p) {
        try {
            return ShintoHeldRuntime.isHeld(p);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean active(Object p) {
        return valid(p) && bool(p, ACTIVE);
    }

    public static void beforeChange(Object p) {
        try {
            MagatsukamiSlotCompat.prepare(p);
        } catch (Throwable ignored) {
        }

        // Cleared first so a flag left from an earlier change cannot make afterChange act on a
        // stale snapshot.
        flag(p, CAPTURED, false);
        if (!valid(p) || internalRefresh(p) || active(p)) {
            return;
        }

        Object vars = vars(p);
        if (vars == null) {
            return;
        }

        double current = get(vars,
                "PlayerSelectCurseTechnique", -1);
        // A negative or unreadable slot (default -1) stores no snapshot and leaves CAPTURED false.
        if (current < 0) {
            return;
        }

        put(p, PREV, current);
        putString(p, PREVNAME, getName(vars));
        put(p, PREVCOST,
                get(vars, "PlayerSelectCurseTechniqueCost", 0));
        flag(p, REVERSE, isReverse(p));
        flag(p, CAPTURED, true);
    }

    public static void afterChange(Object p) {
        if (!bool(p, CAPTURED)) {
            return;
        }
        // Cleared before the other checks so each snapshot is used at most once.
        flag(p, CAPTURED, false);

        if (!valid(p) || internalRefresh(p) || active(p)) {
            return;
        }

        Object vars = vars(p);
        if (vars == null) {
            return;
        }

        double prev = num(p, PREV, -1);
        double now = get(vars,
                "PlayerSelectCurseTechnique", -1);

        if (prev < 0 || now < 0) {
            return;
        }

        // Example: stepping forward from 3 to 0 wraps (now < prev) and triggers, while 3 to 4 does
        // not. With sneak held, 0 to 5 triggers instead.
        boolean reverse = bool(p, REVERSE);
        // Trigger when the selection stayed on the same slot or wrapped around the end of the cycle
        boolean trigger = MagatsukamiSlotCompat.sameSlot(prev, now)
                || (reverse ? now > prev : now < prev);

        if (!trigger) {
            return;
        }

        String nowName = getName(vars);
        double nowCost = get(vars,
                "PlayerSelectCurseTechniqueCost", 0);

        // The real new selection is kept before the fields are overwritten, so handleChange can
        // return to it.
        put(p, RESTORE, now);
        putString(p, RESTORE_NAME, nowName);
        put(p, RESTORE_COST, nowCost);

        // ACTIVE is set only after all three writes succeed; if any of them throws, the flag stays
        // false.
        try {
            set(vars, "PlayerSelectCurseTechnique", prev);
            set(vars, "PlayerSelectCurseTechniqueCost", 0);
            setName(vars, SKILL_NAME);
            flag(p, ACTIVE, true);
            sync(vars, p);
        } catch (Throwable t) {
            flag(p, ACTIVE, false);
        }
    }

    /**
     * Returns true when it ended an active swap, even if nothing could be restored, and false when
     * no swap was active. Losing validity also clears both flags.
     */
    public static boolean handleChange(Object p) {
        if (!valid(p)) {
            flag(p, ACTIVE, false);
            flag(p, CAPTURED, false);
            return false;
        }

        if (internalRefresh(p) || !bool(p, ACTIVE)) {
            return false;
        }

        Object vars = vars(p);
        // Cleared before restoring so the swap ends even when vars or RESTORE are missing.
        flag(p, ACTIVE, false);
        if (vars == null) {
            return true;
        }

        double restore = num(p, RESTORE, -1);
        if (restore < 0) {
            return true;
        }

        try {
            set(vars, "PlayerSelectCurseTechnique", restore);
            set(vars, "PlayerSelectCurseTechniqueCost",
                    num(p, RESTORE_COST, 0));
            setName(vars, string(p, RESTORE_NAME));
            sync(vars, p);
        } catch (Throwable ignored) {
        }
        return true;
    }

    /**
     * Setting RESTORE to -1 leaves a later handleChange nothing to restore; the result is always
     * false.
     */
    public static boolean handleReset(Object p) {
        flag(p, ACTIVE, false);
        flag(p, CAPTURED, false);
        put(p, RESTORE, -1);
        return false;
    }
}
