/*
 * GeckoLib item renderer that draws BavIluItem with a new BavIluModel.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class BavIluRenderer extends GeoItemRenderer<BavIluItem> {
    public BavIluRenderer() {
        super(new BavIluModel());
    }
}
