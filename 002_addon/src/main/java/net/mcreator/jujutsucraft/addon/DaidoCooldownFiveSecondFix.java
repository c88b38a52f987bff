/*
 * Wraps DaidoRulesHelper.adjustCooldown and keeps its result, except for a Daido player whose
 * JJC_NATIVE_INDEX rounds to 4, who gets a fixed 100-tick cooldown.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

/**
 * 大堂 の index 4 のクールダウンだけを確定値で上書きするヘルパー。
 * DaidoRulesHelper.adjustCooldown の戻り値だけを置き換える。
 */
public final class DaidoCooldownFiveSecondFix {
    private DaidoCooldownFiveSecondFix() {
    }

    public static double adjustCooldown(double base, Object player) {
        // The normal adjustment is always computed first and is the value returned on every path
        // except index 4.
        double adjusted = DaidoRulesHelper.adjustCooldown(base, player);
        if (player == null || !DaidoRulesHelper.isDaido(player)) {
            return adjusted;
        }
        try {
            // The index is read through the helper's private getDoubleTag by reflection; a missing
            // method or a failing call, including an exception inside it, returns the adjusted
            // value.
            Method getDoubleTag = DaidoRulesHelper.class.getDeclaredMethod("getDoubleTag", Object.class, String.class);
            getDoubleTag.setAccessible(true);
            Object value = getDoubleTag.invoke(null, player, "JJC_NATIVE_INDEX");
            // Math.round rounds halves up: an index of 3.6 becomes 4 and gets the fixed cooldown,
            // while 4.5 becomes 5 and keeps the adjusted one.
            if (!(value instanceof Number) || Math.round(((Number) value).doubleValue()) != 4L) {
                return adjusted;
            }
            // 最終クールダウンだけを置き換える。100tick=5秒。
            return 100.0D;
        } catch (ReflectiveOperationException | SecurityException ignored) {
            return adjusted;
        }
    }
}
