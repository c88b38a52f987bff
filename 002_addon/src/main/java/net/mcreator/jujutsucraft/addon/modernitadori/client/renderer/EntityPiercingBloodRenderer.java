/*
 * Draws the piercing-blood entity as a mob using a ModelPiercingBlood baked from that model's
 * layer location and one fixed texture. Its single public one-argument constructor is the one the
 * reflective renderer provider calls with the renderer context.
 */
package net.mcreator.jujutsucraft.addon.modernitadori.client.renderer;

import net.mcreator.jujutsucraft.addon.modernitadori.ModelPiercingBlood;
import net.mcreator.jujutsucraft.addon.modernitadori.entity.EntityPiercingBloodEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class EntityPiercingBloodRenderer
        extends MobRenderer<
        EntityPiercingBloodEntity,
        ModelPiercingBlood<EntityPiercingBloodEntity>
        > {

   public EntityPiercingBloodRenderer(
           EntityRendererProvider.Context context
   ) {
      // The trailing 0.0F shadow radius means the entity casts no shadow.
      super(
              context,

              new ModelPiercingBlood<>(
                      context.m_174023_(
                              ModelPiercingBlood.LAYER_LOCATION
                      )
              ),

              0.0F
      );
   }

   @Override
   public ResourceLocation m_5478_(
           EntityPiercingBloodEntity entity
   ) {
      // Every entity gets the same texture, with a new ResourceLocation built on each call.
      return new ResourceLocation(
              "jjex:textures/entities/"
                      + "itadori_piercing_blood.png"
      );
   }
}
