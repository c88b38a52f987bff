/*
 * Draws EntityRenderSlashEntity with the base entity renderer, which has no model of its own, and
 * gives every instance one fixed texture.
 */
package net.mcreator.jujutsucraft.addon.modernitadori.client.renderer;

import net.mcreator.jujutsucraft.addon.modernitadori.entity.EntityRenderSlashEntity;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class EntityRenderSlashRenderer extends EntityRenderer<EntityRenderSlashEntity> {

   public EntityRenderSlashRenderer(EntityRendererProvider.Context context) {
      super(context);
   }

   @Override
   public ResourceLocation m_5478_(EntityRenderSlashEntity entity) {
      // Same texture for every entity; the entity argument is not read.
      return new ResourceLocation("jjex:textures/entities/itadori_render_slash.png");
   }
}
