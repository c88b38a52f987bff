/*
 * Guards a call by slot range and by ShintoHeldRuntime.isHeld, then on the server runs the
 * jujutsucraft or jujutsucraftv procedure for that slot with the given level, coordinates and
 * player. False means the slot was out of range, the item was not held, or the level was not a
 * LevelAccessor; true means the procedure ran or the caller was not a server player.
 */
package net.mcreator.jujutsucraft.addon;

import net.mcreator.jujutsucraft.procedures.AttackContinueProcedure;
import net.mcreator.jujutsucraft.procedures.AttackStrongOkkotsuProcedure;
import net.mcreator.jujutsucraft.procedures.AttackStrongProcedure;
import net.mcreator.jujutsucraft.procedures.AttackTackleProcedure;
import net.mcreator.jujutsucraft.procedures.AttackWeakProcedure;
import net.mcreator.jujutsucraft.procedures.KeyBackstepOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyBackstepOnKeyReleasedProcedure;
import net.mcreator.jujutsucraft.procedures.WhenBackStepProcedure;
import net.mcreator.jujutsucraftv.procedures.AttackJumpVProcedure;
import net.mcreator.jujutsucraftv.procedures.AttackOverheadVProcedure;
import net.mcreator.jujutsucraftv.procedures.AttackSpeedCombinedProcedure;
import net.mcreator.jujutsucraftv.procedures.AttackSpeedVProcedure;
import net.mcreator.jujutsucraftv.procedures.SkillRouzetsuDismantleAroundProcedure;
import net.mcreator.jujutsucraftv.procedures.SkillRouzetsuDismantleProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.LevelAccessor;

/**
 * Runs one of the native attack procedures selected by slot 0 to 11.
 */
public final class MagatsukamiNativeDispatch {
    private MagatsukamiNativeDispatch() {
    }

    public static boolean activate(Object levelObject, double x, double y, double z,
            Object entityObject, int slot) {
        // The range check runs first, so an invalid slot returns false without the held check.
        if (slot < 0 || slot > 11 || !ShintoHeldRuntime.isHeld(entityObject)) {
            return false;
        }
        // Only the server runs the procedure; other sides report success.
        if (!(entityObject instanceof ServerPlayer player)) {
            return true;
        }
        // A server player with an unusable level object gets false and runs nothing.
        if (!(levelObject instanceof LevelAccessor level)) {
            return false;
        }
        switch (slot) {
            case 0 -> AttackWeakProcedure.execute(level, x, y, z, player);
            case 1 -> AttackStrongProcedure.execute(level, x, y, z, player);
            case 2 -> AttackContinueProcedure.execute(level, x, y, z, player);
            case 3 -> AttackSpeedVProcedure.execute(level, x, y, z, player);
            case 4 -> AttackOverheadVProcedure.execute(level, x, y, z, player);
            case 5 -> AttackJumpVProcedure.execute(level, x, y, z, player);
            case 6 -> AttackTackleProcedure.execute(level, x, y, z, player);
            // This procedure takes no coordinates, so x, y and z go unused for slot 7.
            case 7 -> AttackSpeedCombinedProcedure.execute(level, player);
            // Backstep runs as press, effect, release in one call, so the key state is set and
            // cleared within the same dispatch.
            case 8 -> {
                KeyBackstepOnKeyPressedProcedure.execute(player);
                WhenBackStepProcedure.execute(level, player);
                KeyBackstepOnKeyReleasedProcedure.execute(player);
            }
            case 9 -> AttackStrongOkkotsuProcedure.execute(level, x, y, z, player);
            case 10 -> SkillRouzetsuDismantleProcedure.execute(level, x, y, z, player);
            case 11 -> SkillRouzetsuDismantleAroundProcedure.execute(level, x, y, z, player);
            // The range guard above keeps slot within 0 to 11, so this branch is not reached.
            default -> {
                return false;
            }
        }
        return true;
    }
}
