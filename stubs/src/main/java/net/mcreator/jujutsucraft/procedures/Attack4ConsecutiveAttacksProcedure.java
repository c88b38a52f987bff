// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.Attack4ConsecutiveAttacksProcedure:
// records its call (standin.Calls).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import standin.Calls;

public class Attack4ConsecutiveAttacksProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		Calls.record("Attack4ConsecutiveAttacksProcedure", world, entity);
	}
}
