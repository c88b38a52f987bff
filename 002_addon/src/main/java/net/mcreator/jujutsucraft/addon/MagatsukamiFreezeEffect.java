/*
 * Reads the game time of the player's level and compares it with the last time stored for that
 * player; only a new tick stores the time and calls addEffect with slowness, 256 and 1.
 */
package net.mcreator.jujutsucraft.addon;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Applies a slowness effect to a player at most once per game tick.
 */
public final class MagatsukamiFreezeEffect {
    /**
     * Weak keys let an entry go with its player object.
     */
    private static final Map<Object, Long> LAST = Collections.synchronizedMap(new WeakHashMap<>());

    private MagatsukamiFreezeEffect() {
    }

    public static void apply(Object player) {
        if (player == null) {
            return;
        }
        try {
            Object now = WorldPlayerSettingsRuntime.method(
                    WorldPlayerSettingsRuntime.method(player, new String[] { "m_9236_", "level" }),
                    new String[] { "m_46467_", "getGameTime" });
            if (!(now instanceof Number)) {
                return;
            }
            long time = ((Number) now).longValue();
            Long previous = LAST.get(player);
            // Skips only when now equals the stored tick; a now earlier than the stored tick
            // applies again and overwrites it.
            if (previous != null && time >= previous && time - previous < 1L) {
                return;
            }
            LAST.put(player, time);
            WorldPlayerSettingsRuntime.addEffect(player, "minecraft:slowness", 256, 1);
        } catch (Throwable error) {
            System.err.println("[JJEX] optional Shinretsu charge immobilizer: " + error);
        }
    }
}
