/*
 * Flips a per-player brain-break flag in persistent data and reports the new state to the player
 * in chat. Turning the mode off also releases the key through IntegratedRuntime and clears the
 * held and previous-RCT flags, so nothing stays pressed. The package-visible getBool and putBool
 * resolve the tag through WorldPlayerSettingsRuntime and pass it both the m_ name and the readable
 * method name.
 */
package net.mcreator.jujutsucraft.addon;

/**
 * Toggles brain-break mode; turning it off releases the key and clears the held flags.
 */
public final class BrainBreakToggleRuntime {
    private static final String MODE = "JJC_EXTRA_BRAIN_BREAK_MODE";
    private static final String EXEC = "JJC_EXTRA_BRAIN_BREAK_HELD";
    private static final String PREV_RCT = "JJC_EXTRA_BRAIN_BREAK_RCT_PREV";

    private BrainBreakToggleRuntime() {}

    public static void toggle(Object serverPlayer) {
        if (serverPlayer == null) return;
        try {
            // An absent key reads as false, so the first toggle switches the mode on.
            boolean next = !getBool(serverPlayer, MODE);
            putBool(serverPlayer, MODE, next);
            if (!next) {
                // Turning the mode off releases the brain-break key immediately.
                IntegratedRuntime.brainBreakKey(serverPlayer, false);
                putBool(serverPlayer, EXEC, false);
                putBool(serverPlayer, PREV_RCT, false);
            }
            // The message is sent only after every write has succeeded and reports the new value.
            state(serverPlayer, next);
        } catch (Throwable ignored) {
            // If any step throws, the player is shown false.
            try { state(serverPlayer, false); } catch (Throwable ignored2) {}
        }
    }

    public static boolean isEnabled(Object serverPlayer) {
        if (serverPlayer == null) return false;
        try {
            return getBool(serverPlayer, MODE);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void state(Object player, boolean enabled) {
        WorldPlayerSettingsRuntime.message(player, "脳破壊:" + (enabled ? "true" : "false"));
    }

    /**
     * Boolean.TRUE.equals makes a null or non-Boolean result read as false, and a player with no
     * tag reads as false.
     */
    static boolean getBool(Object player, String key) throws Exception {
        Object tag = WorldPlayerSettingsRuntime.tag(player);
        if (tag == null) return false;
        Object v = WorldPlayerSettingsRuntime.method(tag, new String[]{"m_128471_", "getBoolean"}, key);
        return Boolean.TRUE.equals(v);
    }

    /**
     * With no tag the write is skipped; exceptions from the call reach the caller, which in toggle
     * leads to the false message.
     */
    static void putBool(Object player, String key, boolean value) throws Exception {
        Object tag = WorldPlayerSettingsRuntime.tag(player);
        if (tag == null) return;
        WorldPlayerSettingsRuntime.method(tag, new String[]{"m_128379_", "putBoolean"}, key, value);
    }

}
