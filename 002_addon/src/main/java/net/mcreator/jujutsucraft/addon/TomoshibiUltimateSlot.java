/*
 * Adds an extra, virtual technique slot to the player's cursed technique selection cycle while
 * TomoshibiHeldRuntime reports the item as held. beforeChange saves the current selection (index,
 * name and cost) into entity tag keys. afterChange compares that snapshot with the new selection
 * and, when the scroll wrapped, stores both ends of the cycle and puts the selection on the slot.
 * The next change goes through handleChange, which leaves the slot for the stored first or last
 * technique. maintain restores the snapshot once the item is no longer held. Player variables are
 * reached through public fields by reflection, and read failures fall back to defaults.
 */
package net.mcreator.jujutsucraft.addon;

import net.mcreator.jujutsucraft.addon.tomoshibi.TomoshibiHeldRuntime;

public final class TomoshibiUltimateSlot {
    /**
     * Tag keys that hold the slot state on the entity; NAME is the label written into the
     * selection while the slot is chosen.
     */
    private static final String ACTIVE = "JJEX_TOMO_ULTIMATE_ACTIVE", PREV = "JJEX_TOMO_ALL_PREV",
            FIRST = "JJEX_TOMO_ALL_FIRST", LAST = "JJEX_TOMO_ALL_LAST", PREVNAME = "JJEX_TOMO_ALL_PREVNAME",
            FIRSTNAME = "JJEX_TOMO_ALL_FIRSTNAME", LASTNAME = "JJEX_TOMO_ALL_LASTNAME",
            PREVCOST = "JJEX_TOMO_ALL_PREVCOST", FIRSTCOST = "JJEX_TOMO_ALL_FIRSTCOST",
            LASTCOST = "JJEX_TOMO_ALL_LASTCOST", REVERSE = "JJEX_TOMO_ALL_REVERSE", CAPTURED = "JJEX_TOMO_ALL_CAPTURED",
            NAME = "\u7070\u71fc\u5c01\u754c\u30fb\u7121\u660e\u71c8\uff08\u30e0\u30df\u30e7\u30a6\u30a2\u30ab\u30ea\uff09";

    private TomoshibiUltimateSlot() {
    }

    /**
     * Returns null when the runtime lookup throws, so every caller checks for null before touching
     * fields.
     */
    static Object vars(Object e) {
        try {
            return WorldPlayerSettingsRuntime.vars(e);
        } catch (Throwable t) {
            return null;
        }
    }

    static Object tag(Object e) {
        try {
            return WorldPlayerSettingsRuntime.tag(e);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * A missing field, a wrong field type or a null v all yield d; callers pass -1 for the index,
     * which they then read as "no selection".
     */
    static double get(Object v, String f, double d) {
        try {
            return v.getClass().getField(f).getDouble(v);
        } catch (Throwable t) {
            return d;
        }
    }

    static String getName(Object v) {
        try {
            return String.valueOf(v.getClass().getField("PlayerSelectCurseTechniqueName").get(v));
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Unlike the getters, both setters let reflection errors escape, so callers can log them and
     * roll back the ACTIVE flag.
     */
    static void set(Object v, String f, double d) throws ReflectiveOperationException {
        v.getClass().getField(f).setDouble(v, d);
    }

    static void setName(Object v, String s) throws ReflectiveOperationException {
        v.getClass().getField("PlayerSelectCurseTechniqueName").set(v, s);
    }

    static void sync(Object v, Object e) {
        try {
            WorldPlayerSettingsRuntime.method(v, new String[]{"syncPlayerVariables"}, e);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Anything other than Boolean.TRUE counts as false, including a missing tag or a failed call.
     */
    static boolean bool(Object e, String key) {
        try {
            return Boolean.TRUE.equals(
                    WorldPlayerSettingsRuntime.method(tag(e), new String[]{"m_128471_", "getBoolean"}, key));
        } catch (Throwable t) {
            return false;
        }
    }

    static void flag(Object e, String key, boolean value) {
        try {
            WorldPlayerSettingsRuntime.method(tag(e), new String[]{"m_128379_", "putBoolean"}, key, value);
        } catch (Throwable ignored) {
        }
    }

    static double num(Object e, String key, double d) {
        try {
            return WorldPlayerSettingsRuntime.d(tag(e), key, d);
        } catch (Throwable t) {
            return d;
        }
    }

    static void put(Object e, String key, double value) {
        try {
            WorldPlayerSettingsRuntime.put(tag(e), key, value);
        } catch (Throwable ignored) {
        }
    }

    static String string(Object e, String key) {
        try {
            Object value = WorldPlayerSettingsRuntime.method(tag(e), new String[]{"m_128461_", "getString"}, key);
            return value == null ? "" : String.valueOf(value);
        } catch (Throwable t) {
            return "";
        }
    }

    static void putString(Object e, String key, String value) {
        try {
            WorldPlayerSettingsRuntime.method(tag(e), new String[]{"m_128359_", "putString"}, key, value);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sneaking reverses the scroll direction; any failure is read as a forward scroll.
     */
    static boolean isReverse(Object e) {
        try {
            return Boolean.TRUE.equals(WorldPlayerSettingsRuntime.method(e, new String[]{"m_6144_", "isShiftKeyDown"}));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * While this key is set, every change hook ignores the change, so a refresh never captures a
     * selection or leaves the slot.
     */
    static boolean internalRefresh(Object e) {
        return bool(e, "JJC_EXTRA_INTERNAL_REFRESH");
    }

    public static boolean valid(Object e) {
        return TomoshibiHeldRuntime.isHeld(e);
    }

    public static boolean active(Object e) {
        return valid(e) && bool(e, ACTIVE);
    }

    /**
     * While the slot is active, internal refreshes are reported as blocked so they cannot
     * overwrite the slot selection.
     */
    public static boolean blockInternalRefresh(Object e) {
        return active(e);
    }

    /**
     * Acts only when the slot is active but the item is no longer held. Both flags are cleared
     * before restoring, so a failed restore is not retried on each call. A PREV below zero means
     * nothing was captured, and the selection is then left alone.
     */
    public static void maintain(Object e) {
        if (!bool(e, ACTIVE))
            return;
        if (valid(e))
            return;
        Object v = vars(e);
        flag(e, ACTIVE, false);
        flag(e, CAPTURED, false);
        if (v == null)
            return;
        double prev = num(e, PREV, -1);
        String prevName = string(e, PREVNAME);
        double prevCost = num(e, PREVCOST, 0);
        if (prev < 0)
            return;
        try {
            set(v, "PlayerSelectCurseTechnique", prev);
            set(v, "PlayerSelectCurseTechniqueCost", prevCost);
            setName(v, prevName);
            sync(v, e);
        } catch (Throwable t) {
            System.err.println("[JJEX/TOMOSHIBI] unequip restore failed: " + t);
        }
    }

    /**
     * Returns true when it consumed a change while the slot was active; false lets the normal
     * handler run. For a cycle 0..4 that wrapped from 4 to 0, FIRST is 0 and LAST is 4, so a
     * forward scroll selects 0.
     */
    public static boolean handleChange(Object e) {
        if (!valid(e)) {
            flag(e, ACTIVE, false);
            return false;
        }
        if (internalRefresh(e))
            return false;
        if (!bool(e, ACTIVE))
            return false;
        Object v = vars(e);
        if (v == null)
            return false;
        boolean reverse = isReverse(e);
        // A missing target reads as -1; the flag is still cleared and true is returned, but the
        // selection is left unchanged.
        double target = num(e, reverse ? LAST : FIRST, -1);
        String targetName = string(e, reverse ? LASTNAME : FIRSTNAME);
        double targetCost = num(e, reverse ? LASTCOST : FIRSTCOST, 0);

        // Clear active before restoring.
        flag(e, ACTIVE, false);
        if (target >= 0) {
            try {
                set(v, "PlayerSelectCurseTechnique", target);
                set(v, "PlayerSelectCurseTechniqueCost", targetCost);
                setName(v, targetName);
                sync(v, e);
            } catch (Throwable t) {
                System.err.println("[JJEX/TOMOSHIBI] restore failed: " + t);
            }
        }
        return true;
    }

    // Capture the normal selected technique before the original handler mutates it.
    public static void beforeChange(Object e) {
        // Resetting CAPTURED first keeps afterChange from using a snapshot left over from an
        // earlier, skipped change.
        flag(e, CAPTURED, false);
        if (!valid(e) || internalRefresh(e) || bool(e, ACTIVE))
            return;
        Object v = vars(e);
        if (v == null)
            return;
        put(e, PREV, get(v, "PlayerSelectCurseTechnique", -1));
        putString(e, PREVNAME, getName(v));
        put(e, PREVCOST, get(v, "PlayerSelectCurseTechniqueCost", 0));
        // The direction is recorded now, so afterChange judges the wrap by the direction of this
        // change.
        flag(e, REVERSE, isReverse(e));
        flag(e, CAPTURED, true);
    }

    public static void afterChange(Object e) {
        if (!bool(e, CAPTURED))
            return;
        flag(e, CAPTURED, false);
        if (!valid(e) || internalRefresh(e) || bool(e, ACTIVE))
            return;
        Object v = vars(e);
        if (v == null)
            return;
        double prev = num(e, PREV, -1);
        double current = get(v, "PlayerSelectCurseTechnique", -1);
        // Equal or missing indexes mean the selection did not move, so no slot is added.
        if (prev < 0 || current < 0 || prev == current)
            return;
        // Forward example: prev 4 and current 0 gives current < prev, so the slot is added; a move
        // from 2 to 3 returns early.
        boolean reverse = bool(e, REVERSE);
        // Only a selection that wrapped around in the scroll direction appends the slot.
        if (reverse ? !(current > prev) : !(current < prev))
            return;
        String prevName = string(e, PREVNAME), currentName = getName(v);
        double prevCost = num(e, PREVCOST, 0), currentCost = get(v, "PlayerSelectCurseTechniqueCost", 0);
        // In both branches FIRST gets the lower index and LAST the higher, so handleChange always
        // sees the same cycle ends whichever way the wrap went.
        if (reverse) {
            put(e, FIRST, prev);
            putString(e, FIRSTNAME, prevName);
            put(e, FIRSTCOST, prevCost);
            put(e, LAST, current);
            putString(e, LASTNAME, currentName);
            put(e, LASTCOST, currentCost);
        } else {
            put(e, FIRST, current);
            putString(e, FIRSTNAME, currentName);
            put(e, FIRSTCOST, currentCost);
            put(e, LAST, prev);
            putString(e, LASTNAME, prevName);
            put(e, LASTCOST, prevCost);
        }
        // The index goes back to prev with a cost of zero and the slot name, so the wrapped-to
        // technique is not selected until the slot is left.
        try {
            set(v, "PlayerSelectCurseTechnique", prev);
            set(v, "PlayerSelectCurseTechniqueCost", 0.0d);
            setName(v, NAME);
            flag(e, ACTIVE, true);
            sync(v, e);
        } catch (Throwable t) {
            // Clearing ACTIVE on failure keeps handleChange from consuming later changes for a
            // slot that was never shown.
            flag(e, ACTIVE, false);
            System.err.println("[JJEX/TOMOSHIBI] append slot failed: " + t);
        }
    }

    /**
     * Drops both slot flags and returns false so the normal reset logic still runs.
     */
    public static boolean handleReset(Object e) {
        flag(e, ACTIVE, false);
        flag(e, CAPTURED, false);
        return false;
    }
}
