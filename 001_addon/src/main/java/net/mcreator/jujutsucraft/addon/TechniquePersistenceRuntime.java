/*
 * Keeps a player's curse-technique fields and a set of persistent-data tags stable across the
 * second-technique tick and across player cloning, reaching the other mod's classes only through
 * reflection. beforeSecondTechniqueTick stores a Snapshot in BEFORE, and afterSecondTechniqueTick
 * consumes it for the same player. When the player holds the loudspeaker item and the second
 * technique has become 3, the prior second technique is backed up once in persistent-data tags,
 * and the primary and tags are put back. On a later tick that disables the second technique and
 * sets it equal to the primary, the backup is written back and then cleared. copyOnClone carries
 * fields and tags to a new player object, preferring the backup over the live second technique,
 * and every public entry point swallows any Throwable, so a failure stops the work where it
 * happened without reporting.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class TechniquePersistenceRuntime {
    // State captured before the second-technique tick, keyed by player
    private static final Map<Object, Snapshot> BEFORE = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Reads of a missing tag come back as 0 or false, so BACKUP_VALID is what tells whether
     * BACKUP_TECH2 and BACKUP_SECOND hold a stored value.
     */
    private static final String BACKUP_VALID = "JJC_EXTRA_LOUD_BACKUP_VALID";
    private static final String BACKUP_TECH2 = "JJC_EXTRA_LOUD_BACKUP_TECH2";
    private static final String BACKUP_SECOND = "JJC_EXTRA_LOUD_BACKUP_SECOND";

    /**
     * Tags snapshotted before the tick and written back after a loudspeaker switch; unlike the
     * clone list, this one includes JJC_EXTRA_STEP.
     */
    private static final String[] LOUD_DOUBLE_TAGS = {
            "JJC_EXTRA_MODE",
            "JJC_EXTRA_INDEX",
            "JJC_EXTRA_STEP",
            "JJC_EXTRA_SELECTED_SLOT",
            "JJC_NATIVE_INDEX",
            "JJC_EXTRA_PANDA_INDEX",
            "JJC_EXTRA_PANDA_REVIVES"
    };

    private static final String[] LOUD_BOOL_TAGS = {
            "JJC_NATIVE_DAIDO",
            "JJC_NATIVE_RIKA",
            "JJC_EXTRA_PANDA"
    };

    /**
     * JJC_EXTRA_STEP is left out here on purpose: copyOnClone resets it to 0 instead when the mode
     * is nonzero.
     */
    private static final String[] CLONE_DOUBLE_TAGS = {
            "JJC_EXTRA_MODE",
            "JJC_EXTRA_INDEX",
            "JJC_EXTRA_SELECTED_SLOT",
            "JJC_NATIVE_INDEX",
            "JJC_EXTRA_PANDA_INDEX",
            "JJC_EXTRA_PANDA_REVIVES"
    };

    private static final String[] CLONE_BOOL_TAGS = {
            "JJC_NATIVE_DAIDO",
            "JJC_NATIVE_RIKA",
            "JJC_EXTRA_PANDA"
    };

    private TechniquePersistenceRuntime() {
    }

    /**
     * Any failure, or variables that resolve to null, leaves no new snapshot, so the matching
     * after call finds nothing and does nothing.
     */
    public static void beforeSecondTechniqueTick(Object player) {
        if (player == null) return;

        try {
            Object vars = vars(player);
            if (vars == null) return;

            Snapshot snapshot = new Snapshot();
            snapshot.primary = getDoubleField(vars, "PlayerCurseTechnique");
            snapshot.secondary = getDoubleField(vars, "PlayerCurseTechnique2");
            snapshot.secondEnabled = getBooleanField(vars, "SecondTechnique");
            snapshot.holdingLoudspeaker = isHoldingLoudspeaker(player);

            Object data = tag(player);
            // With no tag object the maps stay empty, and a later restore then writes 0 and false
            // for every listed tag through getOrDefault.
            if (data != null) {
                for (String key : LOUD_DOUBLE_TAGS) {
                    snapshot.doubleTags.put(key, getTagDouble(data, key));
                }
                for (String key : LOUD_BOOL_TAGS) {
                    snapshot.boolTags.put(key, getTagBoolean(data, key));
                }
            }

            BEFORE.put(player, snapshot);
        } catch (Throwable ignored) {
        }
    }

    public static void afterSecondTechniqueTick(Object player) {
        if (player == null) return;

        // Removing before any other work means each snapshot is used at most once, even when the
        // rest of the method returns early or throws.
        Snapshot before = BEFORE.remove(player);
        if (before == null) return;

        try {
            Object vars = vars(player);
            Object data = tag(player);
            if (vars == null || data == null) return;

            double afterPrimary = getDoubleField(vars, "PlayerCurseTechnique");
            double afterSecondary = getDoubleField(vars, "PlayerCurseTechnique2");
            boolean afterSecondEnabled = getBooleanField(vars, "SecondTechnique");
            boolean afterLoudspeaker = isHoldingLoudspeaker(player);

            boolean changed = false;
            boolean backupValid = getTagBoolean(data, BACKUP_VALID);

            // Loudspeaker switched the second technique to 3: back up the previous second technique once
            if (afterLoudspeaker && afterSecondEnabled && same(afterSecondary, 3.0D)) {
                // Only the first switch writes the backup; later ticks while the loudspeaker stays
                // active would otherwise overwrite it with 3.
                if (!backupValid) {
                    // If the pre-tick second technique was already 3 and enabled, the backup
                    // becomes the primary with the flag off; for example primary 5 and secondary 3
                    // back up as 5 and false, while primary 5 and enabled secondary 7 back up as 7
                    // and true.
                    double restoreSecondary = before.secondEnabled && same(before.secondary, 3.0D)
                            ? before.primary
                            : before.secondary;
                    boolean restoreSecondEnabled = before.secondEnabled && same(before.secondary, 3.0D)
                            ? false
                            : before.secondEnabled;

                    putTagDouble(data, BACKUP_TECH2, restoreSecondary);
                    putTagBoolean(data, BACKUP_SECOND, restoreSecondEnabled);
                    putTagBoolean(data, BACKUP_VALID, true);
                }

                // Tag restoration does not set changed, so sync runs only when a variable field
                // was actually written.
                if (!same(afterPrimary, before.primary)) {
                    setDoubleField(vars, "PlayerCurseTechnique", before.primary);
                    changed = true;
                }
                restoreCustomSnapshot(data, before);
            } else if (backupValid) {
                // A reset means the tick left the second technique disabled and equal to the
                // primary, for example primary 5, secondary 5, flag false; only then is the backup
                // applied.
                boolean nativeReset = !afterSecondEnabled && same(afterSecondary, afterPrimary);

                if (nativeReset) {
                    double restoreSecondary = getTagDouble(data, BACKUP_TECH2);
                    boolean restoreSecondEnabled = getTagBoolean(data, BACKUP_SECOND);

                    if (!same(afterSecondary, restoreSecondary)) {
                        setDoubleField(vars, "PlayerCurseTechnique2", restoreSecondary);
                        changed = true;
                    }
                    if (afterSecondEnabled != restoreSecondEnabled) {
                        setBooleanField(vars, "SecondTechnique", restoreSecondEnabled);
                        changed = true;
                    }
                    if (!same(afterPrimary, before.primary)) {
                        setDoubleField(vars, "PlayerCurseTechnique", before.primary);
                        changed = true;
                    }
                    restoreCustomSnapshot(data, before);
                }

                // Reached on every tick outside the loudspeaker branch while a backup exists, so
                // the backup is cleared even when no reset was seen.
                putTagBoolean(data, BACKUP_VALID, false);
            }

            if (changed) {
                sync(vars, player);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * A reflection failure while copying variables jumps to the catch and skips the tag copy as
     * well.
     */
    public static void copyOnClone(Object oldPlayer, Object newPlayer) {
        if (oldPlayer == null || newPlayer == null) return;

        try {
            Object oldVars = vars(oldPlayer);
            Object newVars = vars(newPlayer);
            Object oldData = tag(oldPlayer);
            Object newData = tag(newPlayer);

            if (oldVars != null && newVars != null) {
                copyDouble(oldVars, newVars, "PlayerCurseTechnique");

                // A missing old tag object counts as no backup, so the live second-technique
                // fields are copied as they are.
                boolean oldBackupValid = oldData != null && getTagBoolean(oldData, BACKUP_VALID);
                if (oldBackupValid) {
                    // When a backup is pending, the old player's live second technique may still
                    // be the loudspeaker's 3, so the stored value is used instead.
                    setDoubleField(newVars, "PlayerCurseTechnique2", getTagDouble(oldData, BACKUP_TECH2));
                    setBooleanField(newVars, "SecondTechnique", getTagBoolean(oldData, BACKUP_SECOND));
                } else {
                    copyDouble(oldVars, newVars, "PlayerCurseTechnique2");
                    copyBoolean(oldVars, newVars, "SecondTechnique");
                }

                copyDouble(oldVars, newVars, "PlayerSelectCurseTechnique");
                copyDouble(oldVars, newVars, "PlayerSelectCurseTechniqueCost");
                copyDouble(oldVars, newVars, "PlayerSelectCurseTechniqueCostOrgin");
                copyString(oldVars, newVars, "PlayerSelectCurseTechniqueName");

                // Sync runs once after all field copies, so the new player sees the full set of
                // values together.
                sync(newVars, newPlayer);
            }

            if (oldData != null && newData != null) {
                for (String key : CLONE_DOUBLE_TAGS) {
                    putTagDouble(newData, key, getTagDouble(oldData, key));
                }
                for (String key : CLONE_BOOL_TAGS) {
                    putTagBoolean(newData, key, getTagBoolean(oldData, key));
                }
                // With mode 0 the new player's own step value is left untouched.
                if (getTagDouble(oldData, "JJC_EXTRA_MODE") != 0.0D) {
                    putTagDouble(newData, "JJC_EXTRA_STEP", 0.0D);
                }
                // The new player already holds the restored second technique, so no backup is
                // carried over to it.
                putTagBoolean(newData, BACKUP_VALID, false);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Writes only values that differ from the current tag; keys missing from the snapshot maps
     * default to 0 and false.
     */
    private static void restoreCustomSnapshot(Object data, Snapshot before) {
        for (String key : LOUD_DOUBLE_TAGS) {
            double value = before.doubleTags.getOrDefault(key, 0.0D);
            if (!same(getTagDouble(data, key), value)) {
                putTagDouble(data, key, value);
            }
        }

        for (String key : LOUD_BOOL_TAGS) {
            boolean value = before.boolTags.getOrDefault(key, false);
            if (getTagBoolean(data, key) != value) {
                putTagBoolean(data, key, value);
            }
        }
    }

    private static boolean isHoldingLoudspeaker(Object player) {
        try {
            // Each of the two name lists is tried in turn through invokeAny; a null stack or item
            // counts as not holding the loudspeaker.
            Object stack = invokeAny(player, new String[] {"getMainHandItem", "m_21205_"}, 0);
            if (stack == null) return false;

            Object item = invokeAny(stack, new String[] {"getItem", "m_41720_"}, 0);
            if (item == null) return false;

            String id = item.getClass().getName();
            // Matches the exact class name or any class whose name ends in .LoudspeakerItem, so a
            // subclass elsewhere also counts.
            return "net.mcreator.jujutsucraft.item.LoudspeakerItem".equals(id)
                    || id.endsWith(".LoudspeakerItem");
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean same(double left, double right) {
        // Comparing bit patterns makes NaN equal to NaN and keeps 0.0 and -0.0 distinct, which ==
        // would not.
        return Double.doubleToLongBits(left) == Double.doubleToLongBits(right);
    }

    private static void copyDouble(Object from, Object to, String field) throws Exception {
        setDoubleField(to, field, getDoubleField(from, field));
    }

    private static void copyBoolean(Object from, Object to, String field) throws Exception {
        setBooleanField(to, field, getBooleanField(from, field));
    }

    private static void copyString(Object from, Object to, String field) throws Exception {
        Field fromField = field(from.getClass(), field);
        Field toField = field(to.getClass(), field);
        Object value = fromField.get(from);
        // A null source value is stored as an empty string; any other value is stored as its
        // toString.
        toField.set(to, value == null ? "" : value.toString());
    }

    private static Object vars(Object player) throws Exception {
        // Reads the static capability key and calls the player's two-argument getCapability with a
        // null second argument.
        Object capability = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables")
                .getField("PLAYER_VARIABLES_CAPABILITY")
                .get(null);
        Method method = findMethod(player.getClass(), "getCapability", 2);
        Object optional = method.invoke(player, capability, null);
        if (optional == null) return null;

        // When the capability is absent, orElse hands back a freshly built PlayerVariables, so the
        // null check in callers catches only a null optional.
        Method orElse = findMethod(optional.getClass(), "orElse", 1);
        Object fallback = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables$PlayerVariables")
                .getConstructor()
                .newInstance();
        return orElse.invoke(optional, fallback);
    }

    private static void sync(Object vars, Object player) throws Exception {
        // Any single-argument syncPlayerVariables found on the class or a superclass is used.
        Method method = findMethod(vars.getClass(), "syncPlayerVariables", 1);
        method.invoke(vars, player);
    }

    private static Object tag(Object player) throws Exception {
        return invokeAny(player,
                new String[] {"getPersistentData", "m_20088_"},
                0);
    }

    // Tries each method name in turn (deobfuscated first, then SRG)
    private static Object invokeAny(Object target, String[] names, int parameterCount, Object... args) throws Exception {
        // An exception from the invoked method itself also counts as a failure and moves on to the
        // next name. After all names fail, the last Exception is rethrown; if the last failure was
        // an Error, or no name was given, a NoSuchMethodException naming the target class is
        // thrown instead.
        Throwable last = null;
        for (String name : names) {
            try {
                Method method = findMethod(target.getClass(), name, parameterCount);
                return method.invoke(target, args);
            } catch (Throwable error) {
                last = error;
            }
        }

        if (last instanceof Exception exception) throw exception;
        throw new NoSuchMethodException(target.getClass().getName());
    }

    private static double getTagDouble(Object data, String key) {
        try {
            Object value = invokeAny(data,
                    new String[] {"getDouble", "m_128459_"},
                    1,
                    key);
            // A result that is not a Number, or any failure, reads as 0.
            return value instanceof Number number ? number.doubleValue() : 0.0D;
        } catch (Throwable ignored) {
            return 0.0D;
        }
    }

    private static boolean getTagBoolean(Object data, String key) {
        try {
            Object value = invokeAny(data,
                    new String[] {"getBoolean", "m_128471_"},
                    1,
                    key);
            // Anything other than a Boolean true, including failure, reads as false.
            return value instanceof Boolean bool && bool;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void putTagDouble(Object data, String key, double value) {
        try {
            // The double is boxed into the argument array, and reflection unboxes it because
            // methods are matched by name and parameter count only.
            invokeAny(data,
                    new String[] {"putDouble", "m_128347_"},
                    2,
                    key,
                    value);
        } catch (Throwable ignored) {
        }
    }

    private static void putTagBoolean(Object data, String key, boolean value) {
        try {
            invokeAny(data,
                    new String[] {"putBoolean", "m_128379_"},
                    2,
                    key,
                    value);
        } catch (Throwable ignored) {
        }
    }

    private static double getDoubleField(Object target, String name) throws Exception {
        return field(target.getClass(), name).getDouble(target);
    }

    private static void setDoubleField(Object target, String name, double value) throws Exception {
        field(target.getClass(), name).setDouble(target, value);
    }

    private static boolean getBooleanField(Object target, String name) throws Exception {
        return field(target.getClass(), name).getBoolean(target);
    }

    private static void setBooleanField(Object target, String name, boolean value) throws Exception {
        field(target.getClass(), name).setBoolean(target, value);
    }

    /**
     * getDeclaredField sees one class only, so the loop walks up the superclass chain;
     * setAccessible allows private fields to be read and written.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Class<?> current = type;
        while (current != null) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        // Reached only after every class up to Object lacks the field.
        throw new NoSuchFieldException(name);
    }

    /**
     * Declared methods are tried before public ones at each level; since only the name and
     * parameter count are checked, the first overload found wins when several share both.
     */
    private static Method findMethod(Class<?> type, String name, int parameterCount) throws NoSuchMethodException {
        Class<?> current = type;
        while (current != null) {
            for (Method method : current.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                    method.setAccessible(true);
                    return method;
                }
            }
            for (Method method : current.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                    method.setAccessible(true);
                    return method;
                }
            }
            current = current.getSuperclass();
        }
        throw new NoSuchMethodException(type.getName() + "." + name + "/" + parameterCount);
    }

    /**
     * Pre-tick values for one player, held in BEFORE from the before call until the after call
     * removes them.
     */
    private static final class Snapshot {
        double primary;
        double secondary;
        boolean secondEnabled;
        boolean holdingLoudspeaker;
        final Map<String, Double> doubleTags = new HashMap<>();
        final Map<String, Boolean> boolTags = new HashMap<>();
    }
}
