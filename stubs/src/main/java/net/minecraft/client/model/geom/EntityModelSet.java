// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet: bakes the layers mods
// registered (ForgeHooksClient); an unknown layer is refused.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraftforge.client.ForgeHooksClient;

public class EntityModelSet {
	public ModelPart m_171103_(ModelLayerLocation layer) {
		LayerDefinition definition = ForgeHooksClient.layerDefinitions().get(layer);
		if (definition == null)
			throw new IllegalArgumentException("No model for layer " + layer);
		return definition.m_171564_();
	}
}
