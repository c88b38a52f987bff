// Stand-in for the second base mod's net.mcreator.jujutsucraftv.procedures.AttackSpeedVProcedure: records its call
// (standin.Calls).
package net.mcreator.jujutsucraftv.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import standin.Calls;

public class AttackSpeedVProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		Calls.record("AttackSpeedVProcedure", world, x, y, z, entity);
	}
}
