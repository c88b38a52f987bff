/*
 * Draws the item through GeckoLib, each renderer holding its own new TomoshibiModel.
 */
package net.mcreator.jujutsucraft.addon.tomoshibi;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class TomoshibiRenderer extends GeoItemRenderer<TomoshibiItem> {
   public TomoshibiRenderer() {
      super(new TomoshibiModel());
   }
}
