// Stand-in for GeckoLib's software.bernie.geckolib.model.DefaultedItemGeoModel: an empty shell.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class DefaultedItemGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
	/**
	 * Ignores the path and loads no model or assets.
	 */
	public DefaultedItemGeoModel(ResourceLocation assetSubpath) {
	}
}
