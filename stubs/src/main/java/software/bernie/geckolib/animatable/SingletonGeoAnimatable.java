// Stand-in for GeckoLib's software.bernie.geckolib.animatable.SingletonGeoAnimatable: nothing is
// synced, as nothing is drawn.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface SingletonGeoAnimatable extends GeoAnimatable {
	static void registerSyncedAnimatable(GeoAnimatable animatable) {
	}
}
