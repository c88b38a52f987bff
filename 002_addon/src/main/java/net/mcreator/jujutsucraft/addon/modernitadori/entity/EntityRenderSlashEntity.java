/*
 * A Mob with no behaviour beyond its base class, which can be built from a network spawn packet
 * and uses the default mob attributes.
 */
package net.mcreator.jujutsucraft.addon.modernitadori.entity;

import net.mcreator.jujutsucraft.addon.modernitadori.init.JujutsucraftsModEntities;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;

public class EntityRenderSlashEntity extends Mob {
   /**
    * Spawn-packet path: the packet is ignored and the entity is built from the registered
    * ENTITY_RENDER_SLASH type, which must already be filled.
    */
   @SuppressWarnings("unchecked")
   public EntityRenderSlashEntity(PlayMessages.SpawnEntity packet, Level world) {
      this((EntityType<EntityRenderSlashEntity>) JujutsucraftsModEntities.ENTITY_RENDER_SLASH.get(), world);
   }

   public EntityRenderSlashEntity(EntityType<EntityRenderSlashEntity> type, Level world) {
      super(type, world);
   }

   public static AttributeSupplier.Builder createAttributes() {
      return Mob.m_21552_();
   }
}
