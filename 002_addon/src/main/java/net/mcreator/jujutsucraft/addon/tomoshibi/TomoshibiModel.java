/*
 * Points GeckoLib at the jujutsucraftextra "akaribi" assets, from which it derives geometry,
 * texture and animation paths.
 */
package net.mcreator.jujutsucraft.addon.tomoshibi;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedItemGeoModel;

public class TomoshibiModel extends DefaultedItemGeoModel<TomoshibiItem> {
   public TomoshibiModel() {
      super(new ResourceLocation("jujutsucraftextra", "akaribi"));
   }
}
