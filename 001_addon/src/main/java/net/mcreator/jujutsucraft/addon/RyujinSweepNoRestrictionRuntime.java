/*
 * Before a sweep starts, clears the JJC_NATIVE_DAIDO flag in the source entity's persistent data
 * when that entity is in extra mode 4; other entities are left untouched. Both the mode check and
 * the write go through a name-based reflective call, and failures are ignored.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class RyujinSweepNoRestrictionRuntime {

    private RyujinSweepNoRestrictionRuntime() {
    }

    private static final String EXTRA_MODE = "JJC_EXTRA_MODE";

    private static final String NATIVE_DAIDO = "JJC_NATIVE_DAIDO";

    private static final int RYUJIN_MODE = 4;

    public static void beforeStart(Object sourceentity) {
        if (sourceentity == null || !isRyujin(sourceentity))
            return;
        try {
            Object nbt = invokeAny(sourceentity, new String[]{"getPersistentData"}, new Object[0]);
            invokeAny(nbt, new String[]{"m_128379_", "putBoolean"}, new Object[]{NATIVE_DAIDO, false});
        } catch (Throwable ignored) {
        }
    }

    private static boolean isRyujin(Object entity) {
        try {
            Object nbt = invokeAny(entity, new String[]{"getPersistentData"}, new Object[0]);
            Object mode = invokeAny(nbt, new String[]{"m_128459_", "getDouble"}, new Object[]{EXTRA_MODE});
            // The mode is stored as a double, so it is rounded before comparing; a missing or
            // non-numeric value gives false.
            return mode instanceof Number && (int)Math.round(((Number)mode).doubleValue()) == RYUJIN_MODE;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Matches by name and argument count only, trying each candidate until one returns. If all
     * fail, the last thrown Exception is rethrown, or NoSuchMethodException when nothing matched.
     */
    private static Object invokeAny(Object target, String[] names, Object[] args)
            throws Exception {
        if (target == null) throw new NullPointerException("target");
        Throwable last = null;
        for (String name : names) {
            for (Method method : target.getClass().getMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
                try { return method.invoke(target, args); } catch (Throwable t) { last = t; }
            }
        }
        if (last instanceof Exception) throw (Exception)last;
        throw new NoSuchMethodException(target.getClass().getName());
    }
}
