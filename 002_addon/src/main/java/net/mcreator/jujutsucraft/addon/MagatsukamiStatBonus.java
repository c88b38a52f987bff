/*
 * Gets or creates the stack's tag and returns if the marker boolean is already true; otherwise it
 * raises each of three doubles by 0.25 and sets the marker, so Power 1.5 becomes 1.75 on the first
 * call and stays there. Every call goes through invoke, and any failure ends apply silently.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

/**
 * Adds +0.25 to the Power, Reach and Range values of an item stack once,
 * marked by a boolean tag.
 */
public final class MagatsukamiStatBonus {
    private MagatsukamiStatBonus() {
    }

    public static void apply(Object stack) {
        if (stack == null) {
            return;
        }
        try {
            Object tag = invoke(stack, new String[] { "getOrCreateTag", "m_41784_" });
            if (tag == null) {
                return;
            }
            String marker = "jjex_magatsukami_bonus_025_v1";
            if (Boolean.TRUE.equals(invoke(tag, new String[] { "getBoolean", "m_128471_" }, marker))) {
                return;
            }
            for (String key : new String[] { "Power", "Reach", "Range" }) {
                Object value = invoke(tag, new String[] { "getDouble", "m_128459_" }, key);
                double current = value instanceof Number ? ((Number) value).doubleValue() : 0.0;
                invoke(tag, new String[] { "putDouble", "m_128347_" }, key, current + 0.25);
            }
            invoke(tag, new String[] { "putBoolean", "m_128379_" }, marker, true);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Scans public methods whose name matches any given name and whose parameter count fits,
     * trying each in turn; an IllegalArgumentException from mismatched argument types moves on to
     * the next, and with no accepted candidate it throws NoSuchMethodException with the first
     * name.
     */
    private static Object invoke(Object target, String[] names, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            boolean nameMatches = false;
            for (String expected : names) {
                if (method.getName().equals(expected)) {
                    nameMatches = true;
                }
            }
            if (!nameMatches || method.getParameterCount() != args.length) {
                continue;
            }
            try {
                return method.invoke(target, args);
            } catch (IllegalArgumentException ignored) {
            }
        }
        throw new NoSuchMethodException(names[0]);
    }
}
