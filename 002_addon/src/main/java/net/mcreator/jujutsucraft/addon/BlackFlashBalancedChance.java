/*
 * Turns a black flash charge value into a threshold. The value is rounded to whole charges, and a
 * per-charge factor from BlackFlashUserBase is raised to that power. The result passes through
 * BlackFlashFinalChanceRuntime.applyTie and is clamped, then subtracted from one.
 */
package net.mcreator.jujutsucraft.addon;

public final class BlackFlashBalancedChance {
	private static final double NATIVE_MISS = 0.998;

	private BlackFlashBalancedChance() {}

	/**
	 * Returns the miss threshold for the given number of black flash charges.
	 */
	public static double threshold(double tog, Object entity) {
		// NaN or infinite input counts as one charge, and values below 0.5 also become one. For
		// example, 2.6 becomes 3 charges, and a factor of 0.998 then gives 1 - 0.998^3 ≈ 0.006
		// before applyTie.
		try {
			if (!Double.isFinite(tog))
				tog = 1.0;
			long charges = Math.max(1L, Math.round(tog));
			double missChance;
			if (0 == 0) {
				missChance = 1.0 - Math.pow(BlackFlashUserBase.nativeMissFactor(entity), charges);
			} else {
				double base = WorldPlayerSettingsRuntime.baseChance(entity);
				if (!Double.isFinite(base))
					base = 1.0 / 20.0;
				base = Math.max(0.0, Math.min(1.0, base));
				missChance = 1.0 - (1.0 - base) * Math.pow(NATIVE_MISS, charges - 1L);
			}
			missChance = BlackFlashFinalChanceRuntime.applyTie(missChance, entity);
			// Clamping to 0..1 keeps the returned threshold, one minus this value, within 0..1
			// whatever applyTie returns.
			missChance = Math.max(0.0, Math.min(1.0, missChance));
			return 1.0 - missChance;
		} catch (Throwable ignored) {
			return 0 == 0 ? NATIVE_MISS : 0.95;
		}
	}
}
