/*
 * Supplies an entity model with no parts: the layer holds an empty mesh on a 16 by 16 texture, and
 * the constructor ignores its root part, so the model draws nothing of its own.
 */
package net.mcreator.jujutsucraft.addon.modernitadori;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** The piercing blood model: a blank placeholder mesh. */
public class ModelPiercingBlood<T extends Entity> extends EntityModel<T> {
   /**
    * Layer key under the jjex namespace.
    */
   public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("jjex", "model_piercing_blood"), "main");

   public ModelPiercingBlood(ModelPart root) {
   }

   public static LayerDefinition createBodyLayer() {
      return LayerDefinition.m_171565_(new MeshDefinition(), 16, 16);
   }
}
