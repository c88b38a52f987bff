// Stand-in for GeckoLib's client class software.bernie.geckolib.model.DefaultedItemGeoModel: an
// empty shell.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

public class DefaultedItemGeoModel<T> extends GeoModel<T> {
	public DefaultedItemGeoModel(ResourceLocation assetSubpath) {
	}
}
