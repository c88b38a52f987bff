// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure:
// records its call (standin.Calls).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import standin.Calls;

public class TechniqueDecideProcedure {
	public static void execute(Entity entity, boolean domain, boolean attack, double cost, double techniqueId, double select, String name) {
		Calls.record("TechniqueDecideProcedure", entity, domain, attack, cost, techniqueId, select, name);
	}
}
