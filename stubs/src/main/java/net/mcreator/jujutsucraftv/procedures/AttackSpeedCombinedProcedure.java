// Stand-in for the second base mod's net.mcreator.jujutsucraftv.procedures.AttackSpeedCombinedProcedure: records its call
// (standin.Calls).
package net.mcreator.jujutsucraftv.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import standin.Calls;

public class AttackSpeedCombinedProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		Calls.record("AttackSpeedCombinedProcedure", world, entity);
	}
}
