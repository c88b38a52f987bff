/*
 * Runs once per owner player: MIGRATED is set to 1.0, so later calls see at least 0.5 and return
 * early. Non-owners are skipped and exceptions are swallowed.
 */
package net.mcreator.jujutsucraft.addon;

public final class OwnerBlackFlashFive {
	private static final String MIGRATED = "BF_LEGACY_OWNER_DEFAULT_REMOVED_V2";

	private OwnerBlackFlashFive() {
	}

	public static void ensure(Object player) {
		if (player == null) {
			return;
		}
		try {
			if (!WorldPlayerSettingsRuntime.isOwner(player)) {
				return;
			}
			if (WorldPlayerSettingsRuntime.val(player, MIGRATED, 0.0) >= 0.5) {
				return;
			}
			// The NaN default marks an unset value.
			double current = WorldPlayerSettingsRuntime.val(player, "BLACKFLASH", Double.NaN);
			// One-time migration: unset, 5 or 10 are reset to 0.2.
			if (Double.isNaN(current) || Math.abs(current - 5.0) < 1.0E-9 || Math.abs(current - 10.0) < 1.0E-9) {
				WorldPlayerSettingsRuntime.set(player, "BLACKFLASH", 0.2);
			}
			WorldPlayerSettingsRuntime.set(player, MIGRATED, 1.0);
		} catch (Throwable ignored) {
		}
	}
}
