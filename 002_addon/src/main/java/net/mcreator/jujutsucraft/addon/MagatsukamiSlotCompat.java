/*
 * Compares slot numbers exactly and performs a one-time reset of the addon's Magatsukami keys in a
 * player's tag, guarded by a version number stored in the same tag.
 */
package net.mcreator.jujutsucraft.addon;

public final class MagatsukamiSlotCompat {
    private static final String VERSION_TAG = "JJEX_MAGATSU_SLOT_FIX_VERSION";

    private MagatsukamiSlotCompat() {
    }

    /**
     * Double.compare equality: 3.0 matches 3.0 and NaN matches NaN, while 0.0 and -0.0 differ.
     */
    public static boolean sameSlot(double candidate, double target) {
        return Double.compare(candidate, target) == 0;
    }

    /**
     * Resets the addon's lock keys once per player, marked by a version tag.
     */
    public static void prepare(Object entityObject) {
        try {
            Object tag = WorldPlayerSettingsRuntime.tag(entityObject);
            if (tag == null) {
                return;
            }
            // Once the version reads 2.0 or more, later calls change nothing; 0.0 is the default
            // passed for a missing key.
            if (WorldPlayerSettingsRuntime.d(tag, VERSION_TAG, 0.0) >= 2.0) {
                return;
            }
            WorldPlayerSettingsRuntime.put(tag, VERSION_TAG, 2.0);
            putBoolean(tag, "JJEX_MAGATSU_ALL_HAS_ANCHOR", false);
            putBoolean(tag, "JJEX_MAGATSU_ALL_CAPTURED", false);
            putBoolean(tag, "JJEX_MAGATSU_SUKUNA_RIFT", false);
            WorldPlayerSettingsRuntime.put(tag, "JJEX_MAGATSU_ALL_RESTORE", -1.0);
            WorldPlayerSettingsRuntime.put(tag, "JJEX_MAGATSU_ALL_ANCHOR", -1.0);
        } catch (Throwable ignored) {
            // Failures are ignored so the caller can continue.
        }
    }

    /**
     * Writes through the tag's putBoolean, matched by name and the two arguments.
     */
    private static void putBoolean(Object tag, String key, boolean value) throws Exception {
        WorldPlayerSettingsRuntime.method(tag, new String[] { "m_128379_", "putBoolean" },
                key, value);
    }
}
