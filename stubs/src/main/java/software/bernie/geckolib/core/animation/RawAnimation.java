// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.RawAnimation: an empty shell.
package software.bernie.geckolib.core.animation;

public final class RawAnimation {
	public static RawAnimation begin() {
		return new RawAnimation();
	}

	public RawAnimation thenLoop(String animationName) {
		return this;
	}
}
