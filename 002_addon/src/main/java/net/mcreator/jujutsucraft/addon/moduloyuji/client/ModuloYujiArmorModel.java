/*
 * GeckoLib item model for ModuloYujiArmorItem, built on the armor/itadori_yuji_modulo_clothes
 * location in the jujutsucraftextra namespace.
 */
package net.mcreator.jujutsucraft.addon.moduloyuji.client;

import net.mcreator.jujutsucraft.addon.moduloyuji.ModuloYujiArmorItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedItemGeoModel;

public class ModuloYujiArmorModel extends DefaultedItemGeoModel<ModuloYujiArmorItem> {
    public ModuloYujiArmorModel() {
        super(new ResourceLocation("jujutsucraftextra", "armor/itadori_yuji_modulo_clothes"));
    }
}
