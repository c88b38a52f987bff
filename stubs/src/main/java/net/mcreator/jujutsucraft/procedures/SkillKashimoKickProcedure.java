// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.SkillKashimoKickProcedure: records its call
// (standin.Calls).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import standin.Calls;

public class SkillKashimoKickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		Calls.record("SkillKashimoKickProcedure", world, x, y, z, entity);
	}
}
