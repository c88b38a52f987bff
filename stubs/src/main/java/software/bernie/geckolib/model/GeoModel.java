// Stand-in for GeckoLib's software.bernie.geckolib.model.GeoModel: an empty shell.
package software.bernie.geckolib.model;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public abstract class GeoModel<T extends GeoAnimatable> {
}
