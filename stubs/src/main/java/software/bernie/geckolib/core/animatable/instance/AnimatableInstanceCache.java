// Stand-in for GeckoLib's software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache:
// an empty shell.
package software.bernie.geckolib.core.animatable.instance;

public class AnimatableInstanceCache {
}
