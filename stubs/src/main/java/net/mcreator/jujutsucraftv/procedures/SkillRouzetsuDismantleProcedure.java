// Stand-in for the second base mod's net.mcreator.jujutsucraftv.procedures.SkillRouzetsuDismantleProcedure: records its call
// (standin.Calls) with the charge (cnt6) it reads.
package net.mcreator.jujutsucraftv.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import standin.Calls;

public class SkillRouzetsuDismantleProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		Calls.record("SkillRouzetsuDismantleProcedure", world, x, y, z, entity, entity.getPersistentData().m_128459_("cnt6"));
	}
}
