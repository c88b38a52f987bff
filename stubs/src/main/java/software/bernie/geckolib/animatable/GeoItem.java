// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoItem: an empty shell.
package software.bernie.geckolib.animatable;

public interface GeoItem {
}
