/*
 * GeckoLib item model for BavIluItem, built on the babylon_key location in the jujutsucraftextra
 * namespace.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedItemGeoModel;

public class BavIluModel extends DefaultedItemGeoModel<BavIluItem> {
    public BavIluModel() {
        super(new ResourceLocation("jujutsucraftextra", "babylon_key"));
    }
}
