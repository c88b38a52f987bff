// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.SukunaFingerFoodEatenProcedure:
// records its call (standin.Calls); a player whose BodyItem already holds Sukuna fingers takes in
// one more.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import standin.Calls;

public class SukunaFingerFoodEatenProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		Calls.record("SukunaFingerFoodEatenProcedure", world, x, y, z, entity);
		JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
		if (vars == null)
			return;
		ItemStack body = vars.BodyItem;
		if (body.m_41720_() == JujutsucraftModItems.SUKUNA_FINGER.get())
			body.m_41764_(body.m_41613_() + 1);
	}
}
