/*
 * Reads the main-hand stack, then the off-hand stack, resolves each item's key through the Forge
 * ITEMS registry, and compares the key's string form with the two item ids.
 */
package net.mcreator.jujutsucraft.addon;

/**
 * Checks whether either hand of a player holds the Magatsukami or Shinto item.
 */
public final class MagatsukamiHeldCompat {
    private MagatsukamiHeldCompat() {
    }

    public static boolean isHeld(Object player) {
        if (player == null) {
            return false;
        }
        // A failure reading the main hand is ignored so the off hand is still checked.
        try {
            if (isTargetStack(WorldPlayerSettingsRuntime.method(player,
                    new String[] { "m_21205_", "getMainHandItem" }))) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        try {
            return isTargetStack(WorldPlayerSettingsRuntime.method(player,
                    new String[] { "m_21206_", "getOffhandItem" }));
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isTargetStack(Object stack) {
        if (stack == null) {
            return false;
        }
        try {
            Object item = WorldPlayerSettingsRuntime.method(stack, new String[] { "m_41720_", "getItem" });
            Object registry = Class.forName("net.minecraftforge.registries.ForgeRegistries")
                    .getField("ITEMS").get(null);
            Object key = WorldPlayerSettingsRuntime.method(registry, new String[] { "getKey" }, item);
            // An item with no registry key never matches.
            if (key == null) {
                return false;
            }
            // Matching is exact on the namespace:path text, so another namespace with the same
            // path fails.
            String id = String.valueOf(key);
            return "jujutsucraftextra:magatsukami".equals(id)
                    || "jujutsucraftextra:shinto".equals(id);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
