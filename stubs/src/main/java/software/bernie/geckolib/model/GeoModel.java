// Stand-in for GeckoLib's client class software.bernie.geckolib.model.GeoModel: an empty shell.
package software.bernie.geckolib.model;

public abstract class GeoModel<T> {
}
