/*
 * Carries a fixed set of technique-selection tags from one entity to another. copyOnClone copies
 * the listed double and boolean keys from the old entity's getPersistentData() tag to the new one
 * and sets a pending flag. A later tick() reapplies the selection once and then clears that flag.
 * The reapplication goes through ExtraTechniqueHelper and RyujinLightBladeRuntime, which are
 * reached by reflection. The invoke helpers match public or static methods by name and boxed
 * argument type.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ExtraDeathPersistenceRuntime {

    /**
     * copyOnClone sets this flag on the new entity, and tick clears it after a restore that
     * succeeds; while it stays true, tick tries again on each call.
     */
    private static final String PENDING = "JJC_EXTRA_RESTORE_PENDING";
    /**
     * Every listed key is copied even when the source lacks it, in which case the getter's default
     * is written.
     */
    private static final String[] DOUBLE_TAGS = {
            "JJC_EXTRA_MODE",
            "JJC_EXTRA_INDEX",
            "JJC_EXTRA_STEP",
            "JJC_EXTRA_SELECTED_SLOT",
            "JJC_NATIVE_INDEX",
            "JJC_EXTRA_PANDA_INDEX",
            "JJC_EXTRA_PANDA_REVIVES",
            "JJC_RYUSEI_OLD_MAX"
    };
    private static final String[] BOOL_TAGS = {
            "JJC_NATIVE_DAIDO",
            "JJC_NATIVE_RIKA",
            "JJC_EXTRA_PANDA",
            "JJC_RYUSEI_SAVED",
            "JJC_RYUSEI_OLD_FLAG",
            "JJC_RYUSEI_OLD_SIX_EYES"
    };

    private ExtraDeathPersistenceRuntime() {}

    /**
     * A null argument skips the copy. An exception partway through stops the loop, leaving the
     * earlier keys copied and PENDING unset, and is only printed.
     */
    public static void copyOnClone(Object original, Object clone) {
        if (original == null || clone == null) return;
        try {
            Object source = tag(original);
            Object target = tag(clone);
            for (String key : DOUBLE_TAGS) putDouble(target, key, getDouble(source, key));
            for (String key : BOOL_TAGS) putBoolean(target, key, getBoolean(source, key));
            putBoolean(target, PENDING, true);
        } catch (Throwable t) {
            System.err.println("[JujutsuExtra] death copy: " + t);
        }
    }

    /**
     * Runs only while PENDING is set. Modes 1 to 4 first force technique 42; mode 4 then restores
     * through RyujinLightBladeRuntime and modes 1 to 3 through applySelection. Any other mode,
     * such as 0, just clears the flag. Exceptions are swallowed before the flag is cleared, so a
     * failed restore is tried again on the next call.
     */
    public static void tick(Object player) {
        if (player == null) return;
        try {
            Object tag = tag(player);
            if (!getBoolean(tag, PENDING)) return;
            // Values are rounded, so a stored 3.999 gives mode 4.
            int mode = (int) Math.round(getDouble(tag, "JJC_EXTRA_MODE"));
            int idx = (int) Math.round(getDouble(tag, "JJC_EXTRA_INDEX"));
            if (mode >= 1 && mode <= 4) {
                invokeNamedStatic("net.mcreator.jujutsucraft.addon.ExtraTechniqueHelper", "forceTechnique42", player);
                if (mode == 4)
                    invokeNamedStatic("net.mcreator.jujutsucraft.addon.RyujinLightBladeRuntime", "restoreSelection", player, idx);
                else
                    invokePrivateApplySelection(player, mode, idx);
            }
            putBoolean(tag, PENDING, false);
        } catch (Throwable ignored) {}
    }

    /**
     * Takes the first declared method named applySelection that has three parameters, without
     * checking their types. If none exists it returns quietly, and tick still clears PENDING.
     */
    private static void invokePrivateApplySelection(Object player, int mode, int idx) throws Exception {
        Class<?> helper = Class.forName("net.mcreator.jujutsucraft.addon.ExtraTechniqueHelper");
        for (Method method : helper.getDeclaredMethods()) {
            if (method.getName().equals("applySelection") && method.getParameterCount() == 3) {
                method.setAccessible(true);
                method.invoke(null, player, mode, idx);
                return;
            }
        }
    }

    /**
     * A null argument matches any parameter. The int idx boxes to Integer, which fits an int
     * parameter through wrap.
     */
    private static Object invokeNamedStatic(String className, String methodName, Object... args) throws Exception {
        Class<?> cls = Class.forName(className);
        for (Method method : cls.getDeclaredMethods()) {
            if (!method.getName().equals(methodName) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != args.length) continue;
            Class<?>[] params = method.getParameterTypes();
            boolean ok = true;
            for (int i = 0; i < params.length; i++) {
                if (args[i] != null && !wrap(params[i]).isInstance(args[i])) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException();
    }

    private static Object tag(Object player) throws Exception {
        return player.getClass().getMethod("getPersistentData").invoke(player);
    }

    private static double getDouble(Object tag, String key) throws Exception {
        Object out = invoke(tag, new String[] {"m_128459_", "getDouble"}, key);
        return out instanceof Number ? ((Number) out).doubleValue() : 0.0;
    }

    private static boolean getBoolean(Object tag, String key) throws Exception {
        Object out = invoke(tag, new String[] {"m_128471_", "getBoolean"}, key);
        return out instanceof Boolean && (Boolean) out;
    }

    private static void putDouble(Object tag, String key, double value) throws Exception {
        invoke(tag, new String[] {"m_128347_", "putDouble"}, key, value);
    }

    private static void putBoolean(Object tag, String key, boolean value) throws Exception {
        invoke(tag, new String[] {"m_128379_", "putBoolean"}, key, value);
    }

    /**
     * Sees only public methods, inherited ones included. The first compatible method under the
     * earliest listed name is invoked, and its exceptions propagate.
     */
    private static Object invoke(Object target, String[] names, Object... args) throws Exception {
        for (String name : names) {
            for (Method method : target.getClass().getMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
                Class<?>[] params = method.getParameterTypes();
                boolean ok = true;
                for (int i = 0; i < params.length; i++) {
                    if (args[i] != null && !wrap(params[i]).isInstance(args[i])) {
                        ok = false;
                        break;
                    }
                }
                if (ok) return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException();
    }

    /**
     * Only double, boolean and int are boxed. Any other primitive is returned as is, and since
     * Class.isInstance is false for a primitive class, such parameters never match a non-null
     * argument.
     */
    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == double.class) return Double.class;
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        return type;
    }
}
