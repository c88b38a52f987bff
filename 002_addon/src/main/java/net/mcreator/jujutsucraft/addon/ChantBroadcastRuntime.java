/*
 * Prefixes a styled chant line with the caster's name and sends it to each player in the list
 * obtained for the caster, or only to the caster when that list is empty or cannot be read. enuma
 * and shinretsu differ only in which ChantStyleRuntime decoration they apply.
 */
package net.mcreator.jujutsucraft.addon;

import java.util.List;

// Broadcasts styled chant lines to players.
public final class ChantBroadcastRuntime {
    private ChantBroadcastRuntime() {
    }

    public static void enuma(Object caster, String chat) {
        broadcast(caster, ChantStyleRuntime.enuma(chat));
    }

    public static void shinretsu(Object caster, String chat) {
        broadcast(caster, ChantStyleRuntime.shinretsu(chat));
    }

    @SuppressWarnings("unchecked")
    private static void broadcast(Object caster, String decorated) {
        if (caster == null) return;
        String name;
        try {
            name = WorldPlayerSettingsRuntime.name(caster);
        } catch (Throwable ignored) {
            // A name that cannot be read still yields a message, shown as "?".
            name = "?";
        }
        // Formatting codes: the name in bold aqua inside gray brackets, then §r resets the style
        // before the decorated chant.
        String text = "§7[§b§l" + name + "§7] §r" + decorated;
        try {
            List<Object> players = (List<Object>) WorldPlayerSettingsRuntime.players(caster);
            if (players != null && !players.isEmpty()) {
                for (Object p : players) {
                    WorldPlayerSettingsRuntime.message(p, text);
                }
                // Returning here keeps the caster from getting a second copy through the fallback
                // below; a null, empty or failing list falls through to it.
                return;
            }
        } catch (Throwable ignored) {
        }
        try {
            WorldPlayerSettingsRuntime.message(caster, text);
        } catch (Throwable ignored) {
        }
    }
}
