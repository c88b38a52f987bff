// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.AnimatableManager: nothing is
// animated, so added controllers are dropped.
package software.bernie.geckolib.core.animation;

public class AnimatableManager {
	public static class ControllerRegistrar {
		public ControllerRegistrar add(AnimationController<?>... controllers) {
			return this;
		}
	}
}
