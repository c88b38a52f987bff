// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure:
// records its call (standin.Calls); a passive may start while no technique runs (skill 0).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import standin.Calls;

public class LogicStartPassiveProcedure {
	public static boolean execute(Entity entity) {
		Calls.record("LogicStartPassiveProcedure", entity);
		return entity.getPersistentData().m_128459_("skill") == 0;
	}
}
