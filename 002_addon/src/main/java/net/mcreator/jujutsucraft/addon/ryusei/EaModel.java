/*
 * GeckoLib item model for EaItem, built on the sword_of_rupture location in the jujutsucraftextra
 * namespace.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedItemGeoModel;

public class EaModel extends DefaultedItemGeoModel<EaItem> {
    public EaModel() {
        super(new ResourceLocation("jujutsucraftextra", "sword_of_rupture"));
    }
}
