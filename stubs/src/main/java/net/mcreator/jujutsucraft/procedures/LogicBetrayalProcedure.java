// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.LogicBetrayalProcedure: records
// its call (standin.Calls); the stand-in has no allies, so no attack is a betrayal.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import standin.Calls;

public class LogicBetrayalProcedure {
	public static boolean execute(LevelAccessor world, Entity entity, Entity entityiterator) {
		Calls.record("LogicBetrayalProcedure", world, entity, entityiterator);
		return false;
	}
}
