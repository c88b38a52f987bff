/*
 * Server action for cleave: when a caster is present, it hands the render slash entity type to
 * SkillPiercingBloodProcedure.spawnInFront, which places it.
 */
package net.mcreator.jujutsucraft.addon.modernitadori.procedures;

import net.mcreator.jujutsucraft.addon.modernitadori.init.JujutsucraftsModEntities;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

/** Spawns the jjex:itadori_render_slash entity one block in front of the caster. */
public class SkillCleaveProcedure {
   public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
      // A null caster spawns nothing.
      if (entity == null)
         return;
      SkillPiercingBloodProcedure.spawnInFront(world, x, y, z, entity, JujutsucraftsModEntities.ENTITY_RENDER_SLASH);
   }
}
