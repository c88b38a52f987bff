// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure:
// records its call (standin.Calls) and selects the entry (number and name) in the entity's PlayerVariables.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import standin.Calls;

public class TechniqueDecideProcedure {
	public static void execute(Entity entity, boolean domain, boolean attack, double cost, double techniqueId, double select, String name) {
		Calls.record("TechniqueDecideProcedure", entity, domain, attack, cost, techniqueId, select, name);
		JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables());
		vars.PlayerSelectCurseTechnique = select;
		vars.PlayerSelectCurseTechniqueName = name;
	}
}
