// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.LogicAttackProcedure: records its
// call (standin.Calls); an entity may attack any other living entity that is alive.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import standin.Calls;

public class LogicAttackProcedure {
	public static boolean execute(LevelAccessor world, Entity entity, Entity entityiterator) {
		Calls.record("LogicAttackProcedure", world, entity, entityiterator);
		return entityiterator != entity && entityiterator instanceof LivingEntity living && living.m_6084_();
	}
}
