/*
 * Wraps chant text in Minecraft formatting codes for two styles: text containing the style's key
 * phrase is replaced by a fixed banner, other text is bracketed with symbols, and null gives an
 * empty string.
 */
package net.mcreator.jujutsucraft.addon;

// 詠唱文の装飾。
public final class ChantStyleRuntime {
    private ChantStyleRuntime() {
    }

    public static String enuma(String chat) {
        if (chat == null) return "";
        if (chat.contains("天地乖離す開闢の星")) {
            return "§6§l━━━━━━━━ ✦ §c§l『天地乖離す開闢の星』 §6§l✦ ━━━━━━━━";
        }
        return "§6§l✦ §4§l《§6§l" + chat + "§4§l》 §6§l✦";
    }

    public static String shinretsu(String chat) {
        if (chat == null) return "";
        if (chat.contains("神裂")) {
            return "§c§l━━━━━━━━ ◆ §f§l『神裂』 §c§l◆ ━━━━━━━━";
        }
        return "§8§l◆ §f§l《§c§l" + chat + "§f§l》 §8§l◆";
    }
}
