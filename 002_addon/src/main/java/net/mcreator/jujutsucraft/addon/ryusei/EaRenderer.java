/*
 * GeckoLib item renderer that draws EaItem with a new EaModel.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class EaRenderer extends GeoItemRenderer<EaItem> {
    public EaRenderer() {
        super(new EaModel());
    }
}
