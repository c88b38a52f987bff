/*
 * Reads an Optional-valued field, f_216885_ or else factorData, from a target by reflection. It
 * returns Optional.empty() for a null target, a non-Optional value or any reflective failure.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.util.Optional;

public final class NullEffectFactorGuard {
	private static volatile Field cached;

	private NullEffectFactorGuard() {
	}

	public static java.util.Optional<?> getOrEmpty(Object target) {
		if (target == null) {
			return java.util.Optional.empty();
		}
		try {
			// The Field is resolved once, from the first target's class, under double-checked
			// locking, and reused for every later call.
			Field f = cached;
			if (f == null) {
				synchronized (NullEffectFactorGuard.class) {
					f = cached;
					if (f == null) {
						try {
							f = target.getClass().getDeclaredField("f_216885_");
						} catch (NoSuchFieldException e) {
							f = target.getClass().getDeclaredField("factorData");
						}
						f.setAccessible(true);
						cached = f;
					}
				}
			}
			Object v = f.get(target);
			return v instanceof java.util.Optional<?> opt ? opt : java.util.Optional.empty();
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			return java.util.Optional.empty();
		}
	}
}
