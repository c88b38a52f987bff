// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.CrystalSelfExplosionProcedure:
// records its call (standin.Calls).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import standin.Calls;

public class CrystalSelfExplosionProcedure {
	public static void execute(Entity entity, Entity sourceentity) {
		Calls.record("CrystalSelfExplosionProcedure", entity, sourceentity);
	}
}
