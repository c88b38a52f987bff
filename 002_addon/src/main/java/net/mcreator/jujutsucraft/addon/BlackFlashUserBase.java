/*
 * Turns the stored BLACKFLASH percentage into a miss factor; missFactor and nativeMissFactor
 * return the same value.
 */
package net.mcreator.jujutsucraft.addon;

// Black flash miss factor derived from the BLACKFLASH setting.
public final class BlackFlashUserBase {
    private BlackFlashUserBase() {
    }

    public static double missFactor(Object tag) {
        return actualMissFactor(tag);
    }


    public static double nativeMissFactor(Object tag) {
        return actualMissFactor(tag);
    }

    private static double actualMissFactor(Object tag) {
        if (tag == null) return 0.998D;
        try {
            OwnerBlackFlashFive.ensure(tag);
            double stored = WorldPlayerSettingsRuntime.val(tag, "BLACKFLASH", Double.NaN);
            // The percentage is clamped to 0–100 and scaled: 25 gives 0.25, so the factor is 0.75;
            // 150 gives a factor of 0.0. An absent setting (NaN) gives 0.002, which yields the
            // same 0.998 as the null and failure paths.
            double value = Double.isNaN(stored) ? 0.002D : Math.max(0.0D, Math.min(100.0D, stored)) * 0.01D;
            return 1.0D - value;
        } catch (Throwable ignored) {
            return 0.998D;
        }
    }

}
