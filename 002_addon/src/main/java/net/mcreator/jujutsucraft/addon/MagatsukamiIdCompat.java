/*
 * Forwards to MagatsukamiHeldCompat.isHeld, so both return the same answer.
 */
package net.mcreator.jujutsucraft.addon;

public final class MagatsukamiIdCompat {
    private MagatsukamiIdCompat() {
    }

    public static boolean isHeld(Object player) {
        return MagatsukamiHeldCompat.isHeld(player);
    }
}
