/*
 * Provides hook methods that do nothing: tick and syncSelection have empty bodies, and each
 * button, change, reset, press and release hook returns false for every input.
 */
package net.mcreator.jujutsucraft.addon;

// 全部 hook 均为空实现，仅保留方法签名供调用方使用，本身没有任何副作用。
public final class SeitenDisabledRuntime {
	private SeitenDisabledRuntime() {
	}

	public static void tick(Object livingEntity) {
	}

	public static void syncSelection(Object livingEntity) {
	}

	public static boolean onButton(Object livingEntity, int keybind) {
		return false;
	}

	public static boolean onChange(Object livingEntity) {
		return false;
	}

	public static boolean onReset(Object livingEntity) {
		return false;
	}

	public static boolean onPress(Object livingEntity) {
		return false;
	}

	public static boolean onRelease(Object livingEntity) {
		return false;
	}
}
