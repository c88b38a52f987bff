// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.ChangeCurseEnergyProcedure:
// records its call (standin.Calls) and adds the amount to the entity's pending power change.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import standin.Calls;

public class ChangeCurseEnergyProcedure {
	public static void execute(Entity entity, double amount) {
		Calls.record("ChangeCurseEnergyProcedure", entity, amount);
		entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables()).PlayerCursePowerChange += amount;
	}
}
