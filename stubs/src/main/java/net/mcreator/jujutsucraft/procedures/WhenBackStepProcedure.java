// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.WhenBackStepProcedure: records its call
// (standin.Calls).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import standin.Calls;

public class WhenBackStepProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		Calls.record("WhenBackStepProcedure", world, entity);
	}
}
