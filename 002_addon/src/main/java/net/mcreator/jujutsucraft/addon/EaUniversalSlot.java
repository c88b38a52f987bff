/*
 * Adds an extra technique-selection slot that exists only while EaHeldRuntime.isHeld reports the
 * item as held. beforeChange records the current index, name, cost and scroll direction in the
 * player's tag. afterChange then spots a wrap-around, saves both ends as FIRST/LAST, and parks the
 * selection on the old index under a fixed name with cost 0, setting ULTIMATE_ACTIVE. The next
 * change goes through handleChange, which leaves the slot towards FIRST or LAST. maintain restores
 * the pre-wrap selection once the item is no longer held. beforeChange must run before
 * afterChange, because afterChange only acts when CAPTURED is set.
 */
package net.mcreator.jujutsucraft.addon;

public final class EaUniversalSlot
{
    private EaUniversalSlot() {}

    /**
     * Any failure yields null, which is why every caller checks vars for null before reading or
     * writing fields.
     */
    static Object vars(Object p)
    {
        try
        {
            return WorldPlayerSettingsRuntime.vars(p);
        }
        catch(Throwable t)
        {
            return null;
        }
    }

    static Object tag(Object p)
    {
        try
        {
            return WorldPlayerSettingsRuntime.tag(p);
        }
        catch(Throwable t)
        {
            return null;
        }
    }

    /**
     * Any throwable, including a null vars or a missing or non-numeric field, returns def.
     */
    static double get(Object vars, String field, double def)
    {
        try
        {
            return vars.getClass().getField(field).getDouble(vars);
        }
        catch(Throwable t)
        {
            return def;
        }
    }

    /**
     * A failure gives an empty string, but a field holding null becomes the text "null" through
     * String.valueOf.
     */
    static String getName(Object vars)
    {
        try
        {
            Object value = vars.getClass().getField("PlayerSelectCurseTechniqueName").get(vars);
            return String.valueOf(value);
        }
        catch(Throwable t)
        {
            return "";
        }
    }

    /**
     * Unlike the getters, the setters throw, so each restore block can catch one failure, log it
     * and skip the sync.
     */
    static void set(Object vars, String field, double value) throws ReflectiveOperationException
    {
        vars.getClass().getField(field).setDouble(vars, value);
    }

    static void setName(Object vars, String value) throws ReflectiveOperationException
    {
        vars.getClass().getField("PlayerSelectCurseTechniqueName").set(vars, value);
    }

    static void sync(Object vars, Object p)
    {
        try
        {
            WorldPlayerSettingsRuntime.method(vars, new String[]{"syncPlayerVariables"}, p);
        }
        catch(Throwable ignored)
        {
        }
    }

    /**
     * Only a result equal to Boolean.TRUE counts; any other value or any failure reads as false.
     */
    static boolean bool(Object p, String key)
    {
        try
        {
            Object value = WorldPlayerSettingsRuntime.method(tag(p), new String[]{"m_128471_", "getBoolean"}, key);
            return Boolean.TRUE.equals(value);
        }
        catch(Throwable t)
        {
            return false;
        }
    }

    static void flag(Object p, String key, boolean value)
    {
        try
        {
            WorldPlayerSettingsRuntime.method(tag(p), new String[]{"m_128379_", "putBoolean"}, key, value);
        }
        catch(Throwable ignored)
        {
        }
    }

    static double num(Object p, String key, double def)
    {
        try
        {
            return WorldPlayerSettingsRuntime.d(tag(p), key, def);
        }
        catch(Throwable t)
        {
            return def;
        }
    }

    static void put(Object p, String key, double value)
    {
        try
        {
            WorldPlayerSettingsRuntime.put(tag(p), key, value);
        }
        catch(Throwable ignored)
        {
        }
    }

    /**
     * A null result or a failure both give an empty string, so stored names are never null.
     */
    static String string(Object p, String key)
    {
        try
        {
            Object value = WorldPlayerSettingsRuntime.method(tag(p), new String[]{"m_128461_", "getString"}, key);
            return value == null ? "" : String.valueOf(value);
        }
        catch(Throwable t)
        {
            return "";
        }
    }

    static void putString(Object p, String key, String value)
    {
        try
        {
            WorldPlayerSettingsRuntime.method(tag(p), new String[]{"m_128359_", "putString"}, key, value);
        }
        catch(Throwable ignored)
        {
        }
    }

    /**
     * The shift-key state of p picks the direction: held means reverse, and a failed call means
     * forward.
     */
    static boolean isReverse(Object p)
    {
        try
        {
            Object result = WorldPlayerSettingsRuntime.method(p, new String[]{"m_6144_", "isShiftKeyDown"});
            return Boolean.TRUE.equals(result);
        }
        catch(Throwable t)
        {
            return false;
        }
    }

    static boolean internalRefresh(Object p)
    {
        return bool(p, "JJC_EXTRA_INTERNAL_REFRESH");
    }

    public static boolean valid(Object p)
    {
        return EaHeldRuntime.isHeld(p);
    }

    public static boolean active(Object p)
    {
        return valid(p) && bool(p, "JJEX_EA_ULTIMATE_ACTIVE");
    }

    public static boolean blockInternalRefresh(Object p)
    {
        return active(p);
    }

    /**
     * Both flags are cleared before the vars check, so the slot is dropped even when vars cannot
     * be read. PREV defaults to -1, so a negative value means nothing was captured and there is
     * nothing to restore.
     */
    public static void maintain(Object p)
    {
        if(!bool(p, "JJEX_EA_ULTIMATE_ACTIVE"))
        {
            return;
        }

        if(EaHeldRuntime.isHeld(p))
        {
            return;
        }

        Object vars = vars(p);
        flag(p, "JJEX_EA_ULTIMATE_ACTIVE", false);
        flag(p, "JJEX_EA_ALL_CAPTURED", false);

        if(vars == null)
        {
            return;
        }

        double prev = num(p, "JJEX_EA_ALL_PREV", -1);
        String prevName = string(p, "JJEX_EA_ALL_PREVNAME");
        double prevCost = num(p, "JJEX_EA_ALL_PREVCOST", 0);

        if(prev < 0)
        {
            return;
        }

        try
        {
            set(vars, "PlayerSelectCurseTechnique", prev);
            set(vars, "PlayerSelectCurseTechniqueCost", prevCost);
            setName(vars, prevName);
            sync(vars, p);
        }
        catch(Throwable t)
        {
            System.err.println("[JJEX/EA] unequip restore failed: " + t);
        }
    }

    /**
     * Returns true only when an active slot was left, even if the restore itself failed. It
     * returns false when the item is not held, during an internal refresh, when no slot is active,
     * or when vars is missing.
     */
    public static boolean handleChange(Object p)
    {
        if(!EaHeldRuntime.isHeld(p))
        {
            flag(p, "JJEX_EA_ULTIMATE_ACTIVE", false);
            return false;
        }

        if(internalRefresh(p))
        {
            return false;
        }

        if(!bool(p, "JJEX_EA_ULTIMATE_ACTIVE"))
        {
            return false;
        }

        Object vars = vars(p);

        if(vars == null)
        {
            return false;
        }

        // With shift held, the LAST keys are read; otherwise the FIRST keys are read.
        boolean reverse = isReverse(p);
        String keyId = reverse ? "JJEX_EA_ALL_LAST" : "JJEX_EA_ALL_FIRST";
        String keyName = reverse ? "JJEX_EA_ALL_LASTNAME" : "JJEX_EA_ALL_FIRSTNAME";
        String keyCost = reverse ? "JJEX_EA_ALL_LASTCOST" : "JJEX_EA_ALL_FIRSTCOST";

        double targetId = num(p, keyId, -1);
        String targetName = string(p, keyName);
        double targetCost = num(p, keyCost, 0);

        // The flag is cleared before the write, so a failed restore still leaves the extra slot.
        flag(p, "JJEX_EA_ULTIMATE_ACTIVE", false);

        if(targetId >= 0)
        {
            try
            {
                set(vars, "PlayerSelectCurseTechnique", targetId);
                set(vars, "PlayerSelectCurseTechniqueCost", targetCost);
                setName(vars, targetName);
                sync(vars, p);
            }
            catch(Throwable t)
            {
                System.err.println("[JJEX/EA] restore failed: " + t);
            }
        }

        return true;
    }

    /**
     * CAPTURED is reset first, so a snapshot left by a skipped change cannot later trigger
     * afterChange.
     */
    public static void beforeChange(Object p)
    {
        flag(p, "JJEX_EA_ALL_CAPTURED", false);

        if(!EaHeldRuntime.isHeld(p) || internalRefresh(p) || bool(p, "JJEX_EA_ULTIMATE_ACTIVE"))
        {
            return;
        }

        Object vars = vars(p);

        if(vars == null)
        {
            return;
        }

        put(p, "JJEX_EA_ALL_PREV", get(vars, "PlayerSelectCurseTechnique", -1));
        putString(p, "JJEX_EA_ALL_PREVNAME", getName(vars));
        put(p, "JJEX_EA_ALL_PREVCOST", get(vars, "PlayerSelectCurseTechniqueCost", 0));
        // The direction is stored at capture time, so afterChange judges the wrap by the direction
        // used when the scroll began.
        flag(p, "JJEX_EA_ALL_REVERSE", isReverse(p));
        flag(p, "JJEX_EA_ALL_CAPTURED", true);
    }

    public static void afterChange(Object p)
    {
        if(!bool(p, "JJEX_EA_ALL_CAPTURED"))
        {
            return;
        }

        flag(p, "JJEX_EA_ALL_CAPTURED", false);

        if(!EaHeldRuntime.isHeld(p) || internalRefresh(p) || bool(p, "JJEX_EA_ULTIMATE_ACTIVE"))
        {
            return;
        }

        Object vars = vars(p);

        if(vars == null)
        {
            return;
        }

        double before = num(p, "JJEX_EA_ALL_PREV", -1);
        double after = get(vars, "PlayerSelectCurseTechnique", -1);

        // A negative value means the read failed or nothing was stored; equal values mean the
        // selection did not move.
        if(before < 0 || after < 0 || before == after)
        {
            return;
        }

        // Forward from 5 to 0 gives after < before, which is a wrap. Reverse from 0 to 5 gives
        // after > before, which is also a wrap. Forward from 2 to 3 is neither and returns.
        boolean reverse = bool(p, "JJEX_EA_ALL_REVERSE");

        // Only a wrap-around (index moved against the scroll direction) opens the extra slot.
        if(!(reverse ? after > before : after < before))
        {
            return;
        }

        String beforeName = string(p, "JJEX_EA_ALL_PREVNAME");
        String afterName = getName(vars);
        double beforeCost = num(p, "JJEX_EA_ALL_PREVCOST", 0);
        double afterCost = get(vars, "PlayerSelectCurseTechniqueCost", 0);

        // Since the move was a wrap, FIRST always receives the lower index and LAST the higher.
        // Reverse 0→5 stores FIRST=0 and LAST=5; forward 5→0 stores the same values.
        if(reverse)
        {
            put(p, "JJEX_EA_ALL_FIRST", before);
            putString(p, "JJEX_EA_ALL_FIRSTNAME", beforeName);
            put(p, "JJEX_EA_ALL_FIRSTCOST", beforeCost);
            put(p, "JJEX_EA_ALL_LAST", after);
            putString(p, "JJEX_EA_ALL_LASTNAME", afterName);
            put(p, "JJEX_EA_ALL_LASTCOST", afterCost);
        }
        else
        {
            put(p, "JJEX_EA_ALL_FIRST", after);
            putString(p, "JJEX_EA_ALL_FIRSTNAME", afterName);
            put(p, "JJEX_EA_ALL_FIRSTCOST", afterCost);
            put(p, "JJEX_EA_ALL_LAST", before);
            putString(p, "JJEX_EA_ALL_LASTNAME", beforeName);
            put(p, "JJEX_EA_ALL_LASTCOST", beforeCost);
        }

        // The selection is pinned back on the old index with cost 0 and the fixed name. ACTIVE is
        // set before sync and cleared again if any step throws.
        try
        {
            set(vars, "PlayerSelectCurseTechnique", before);
            set(vars, "PlayerSelectCurseTechniqueCost", 0);
            setName(vars, "\u5929\u5730\u4e56\u96e2\u3059\u958b\u95e2\u306e\u661f");
            flag(p, "JJEX_EA_ULTIMATE_ACTIVE", true);
            sync(vars, p);
        }
        catch(Throwable t)
        {
            flag(p, "JJEX_EA_ULTIMATE_ACTIVE", false);
            System.err.println("[JJEX/EA] append slot failed: " + t);
        }
    }

    /**
     * Drops any active slot and pending capture, and always reports false.
     */
    public static boolean handleReset(Object p)
    {
        flag(p, "JJEX_EA_ULTIMATE_ACTIVE", false);
        flag(p, "JJEX_EA_ALL_CAPTURED", false);
        return false;
    }
}
