/*
 * Reports whether a player's main hand holds the item registered as
 * "jujutsucraftextra:sword_of_rupture" and exposes the main-hand stack, both through
 * WorldPlayerSettingsRuntime.method reflection. Any failure yields false or null.
 */
package net.mcreator.jujutsucraft.addon;

public final class EaHeldRuntime {

    private static final String ID = "jujutsucraftextra:sword_of_rupture";

    private EaHeldRuntime() {
    }

    public static boolean isHeld(Object player) {
        try {
            if (player == null) {
                return false;
            }
            Object stack = WorldPlayerSettingsRuntime.method(player, new String[]{"m_21205_", "getMainHandItem"});
            if (stack == null) {
                return false;
            }
            Object item = WorldPlayerSettingsRuntime.method(stack, new String[]{"m_41720_", "getItem"});
            // The item's id comes from the Forge item registry and is compared through
            // String.valueOf, so it must print as "namespace:path" to match ID.
            Object key = WorldPlayerSettingsRuntime.method(
                    Class.forName("net.minecraftforge.registries.ForgeRegistries").getField("ITEMS").get(null),
                    new String[]{"getKey"}, item);
            return key != null && ID.equals(String.valueOf(key));
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static Object mainHandStack(Object player) {
        try {
            return WorldPlayerSettingsRuntime.method(player, new String[]{"m_21205_", "getMainHandItem"});
        } catch (Throwable ignored) {
            return null;
        }
    }
}
