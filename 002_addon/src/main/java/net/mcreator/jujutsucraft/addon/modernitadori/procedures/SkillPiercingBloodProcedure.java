package net.mcreator.jujutsucraft.addon.modernitadori.procedures;

import net.mcreator.jujutsucraft.addon.modernitadori.init.JujutsucraftsModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

/** Spawns the jjex:itadori_piercing_blood entity one block in front of the caster. */
public class SkillPiercingBloodProcedure {
   public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
      if (entity == null)
         return;
      spawnInFront(world, x, y, z, entity, JujutsucraftsModEntities.ENTITY_PIERCING_BLOOD);
   }

   /** Spawns an entity of the type one block in front of the caster, at its eye height, facing its way. */
   static void spawnInFront(LevelAccessor world, double x, double y, double z, Entity entity, RegistryObject<?> type) {
      if (world instanceof ServerLevel _level) {
         Entity spawned = ((EntityType<?>) type.get()).m_20615_(_level);
         Vec3 look = entity.m_20154_();
         spawned.m_7678_(x + look.f_82479_, y + entity.m_20192_(), z + look.f_82481_, entity.m_146908_(), entity.m_146909_());
         _level.m_7967_(spawned);
      }
   }
}
