// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.PlayerSetProfessionProcedure:
// records its call (standin.Calls).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import standin.Calls;

public class PlayerSetProfessionProcedure {
	public static void execute(Entity entity) {
		Calls.record("PlayerSetProfessionProcedure", entity);
	}
}
