/*
 * Turns black flash chances into thresholds and decides the Nanami four-hit sequence in advance,
 * keeping the outcome as boolean flags in the entity's persistent data. When the counter cnt5 is
 * at most 0.5, beginNanamiFour sets the sequence flags and draws FORCE from
 * BlackFlashChanceCompat.chance. Once cnt5 passes 20.5, it clears all four flags. Both
 * beginNanamiFour and nativeThreshold pass the chance through applyTie, which doubles it when
 * IntegratedRuntime.adjustBlackFlashRolls turns one roll into more than 1.5. Tag reads and writes
 * are reflective, try readable names before m_ names, and swallow failures.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

/**
 * Black flash threshold and Nanami four-hit state, stored in the entity's persistent data.
 */
public final class BlackFlashFinalChanceRuntime {
	/**
	 * These keys match the strings BlackFlashRuntime reads, so both classes work on the same
	 * sequence state.
	 */
	private static final String NANAMI_ACTIVE = "JJC_EXTRA_NANAMI_4BF_ACTIVE";
	private static final String NANAMI_DECIDED = "JJC_EXTRA_NANAMI_4BF_DECIDED";
	private static final String NANAMI_STATE_DONE = "JJC_EXTRA_NANAMI_4BF_STATE_DONE";
	private static final String FORCE = "JJC_EXTRA_FORCE_BLACK_FLASH";
	/** Miss chance of a single native roll. */
	private static final double NATIVE_MISS = 0.998D;

	private BlackFlashFinalChanceRuntime() {
	}

	/** Threshold a random draw must exceed for a black flash, given the number of rolls. */
	public static double nativeThreshold(final double rolls, final Object entity) {
		try {
			// The roll count is rounded and kept at least 1. For example, 3 rolls give a chance of
			// 1 - 0.998^3 ≈ 0.006 and a threshold of about 0.994, or about 0.988 when the tie
			// doubles the chance.
			double attempts = Math.max(1L, Math.round(rolls));
			double miss = 1.0D - Math.pow(NATIVE_MISS, attempts);
			return clamp01(1.0D - applyTie(miss, entity));
		} catch (final Throwable ignored) {
			// On failure it returns the threshold of a single roll without the tie.
			return NATIVE_MISS;
		}
	}

	/** Decides the Nanami four-hit black flash when cnt5 is near zero and clears it once cnt5 exceeds 20.5. */
	public static void beginNanamiFour(final Object entity) {
		if (entity == null) {
			return;
		}
		try {
			final Object tag = persistentData(entity);
			if (tag == null) {
				return;
			}
			final double cnt5 = getDouble(tag, "cnt5");
			// Each call with cnt5 ≤ 0.5 draws the decision again, and between 0.5 and 20.5 the
			// flags are left untouched.
			if (cnt5 <= 0.5D) {
				putBoolean(tag, NANAMI_ACTIVE, true);
				putBoolean(tag, NANAMI_DECIDED, true);
				putBoolean(tag, NANAMI_STATE_DONE, false);
				// The chance is clamped, then doubled with the tie, so a base chance of 0.01
				// becomes 0.02.
				final double chance = applyTie(clamp01(
						BlackFlashChanceCompat.chance(entity)), entity);
				// Math.random returns values in [0, 1), so a chance of 0 never forces a black
				// flash and a chance of 1 always does.
				putBoolean(tag, FORCE, Math.random() < chance);
			} else if (cnt5 > 20.5D) {
				putBoolean(tag, NANAMI_ACTIVE, false);
				putBoolean(tag, NANAMI_DECIDED, false);
				putBoolean(tag, FORCE, false);
				putBoolean(tag, NANAMI_STATE_DONE, false);
			}
		} catch (final Throwable ignored) {
		}
	}

	/**
	 * Clamps both before and after doubling, so 0.6 with the tie gives 1.0 and NaN gives 0.
	 */
	public static double applyTie(final double chance, final Object entity) {
		double value = clamp01(chance);
		if (hasTie(entity)) {
			value = clamp01(value * 2.0D);
		}
		return value;
	}

	/**
	 * Probes with a single roll: only a result above 1.5 counts as a tie, and any failure counts
	 * as no tie.
	 */
	private static boolean hasTie(final Object entity) {
		if (entity == null) {
			return false;
		}
		try {
			return IntegratedRuntime.adjustBlackFlashRolls(1.0D, entity) > 1.5D;
		} catch (final Throwable ignored) {
			return false;
		}
	}

	/**
	 * NaN maps to 0, so no NaN reaches a comparison with a random draw.
	 */
	private static double clamp01(double value) {
		if (Double.isNaN(value)) {
			return 0.0D;
		}
		return value <= 0.0D ? 0.0D : (value >= 1.0D ? 1.0D : value);
	}

	/**
	 * Falls back to the name m_20088_ when getPersistentData cannot be found or called.
	 */
	private static Object persistentData(final Object entity) throws Exception {
		try {
			return callNoArg(entity, "getPersistentData");
		} catch (final Throwable ignored) {
			return callNoArg(entity, "m_20088_");
		}
	}

	/**
	 * Missing keys, non-numeric results and failed calls under both names all read as 0.
	 */
	private static double getDouble(final Object tag, final String key) {
		try {
			final Object value = callOneArg(tag, "getDouble", key);
			return value instanceof Number ? ((Number) value).doubleValue() : 0.0D;
		} catch (final Throwable ignored) {
			try {
				final Object value = callOneArg(tag, "m_128459_", key);
				return value instanceof Number ? ((Number) value).doubleValue() : 0.0D;
			} catch (final Throwable ignoredAgain) {
				return 0.0D;
			}
		}
	}

	/**
	 * A non-Boolean result or a failure under both names reads as false.
	 */
	private static boolean getBoolean(final Object tag, final String key) {
		try {
			final Object value = callOneArg(tag, "getBoolean", key);
			return value instanceof Boolean && (Boolean) value;
		} catch (final Throwable ignored) {
			try {
				final Object value = callOneArg(tag, "m_128471_", key);
				return value instanceof Boolean && (Boolean) value;
			} catch (final Throwable ignoredAgain) {
				return false;
			}
		}
	}

	/**
	 * If neither name works, the write is skipped without notice.
	 */
	private static void putBoolean(final Object tag, final String key, final boolean value) {
		try {
			// The boolean is boxed here, and compatible accepts a Boolean for a primitive boolean
			// parameter.
			callTwoArgs(tag, "putBoolean", key, value);
		} catch (final Throwable ignored) {
			try {
				callTwoArgs(tag, "m_128379_", key, value);
			} catch (final Throwable ignoredAgain) {
			}
		}
	}

	/**
	 * Uses the first zero-argument method with this name up the hierarchy, private ones included.
	 */
	private static Object callNoArg(final Object target, final String name) throws Exception {
		final Method method = findMethod(target.getClass(), name, 0);
		method.setAccessible(true);
		return method.invoke(target);
	}

	private static Object callOneArg(final Object target, final String name, final Object arg)
			throws Exception {
		final Method method = findCompatible(target.getClass(), name, new Object[] {arg});
		method.setAccessible(true);
		return method.invoke(target, arg);
	}

	private static Object callTwoArgs(final Object target, final String name, final Object first,
			final Object second) throws Exception {
		final Method method = findCompatible(target.getClass(), name, new Object[] {first, second});
		method.setAccessible(true);
		return method.invoke(target, first, second);
	}

	/**
	 * Matches on name and parameter count only and ignores parameter types.
	 */
	private static Method findMethod(final Class<?> owner, final String name, final int arity)
			throws NoSuchMethodException {
		for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
			for (final Method method : type.getDeclaredMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == arity) {
					return method;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * Returns the first method up the hierarchy whose every parameter accepts the matching
	 * argument, and throws NoSuchMethodException when none does.
	 */
	private static Method findCompatible(final Class<?> owner, final String name,
			final Object[] args) throws NoSuchMethodException {
		for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
			for (final Method method : type.getDeclaredMethods()) {
				if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
					continue;
				}
				final Class<?>[] types = method.getParameterTypes();
				boolean compatible = true;
				for (int index = 0; index < types.length; index++) {
					if (!compatible(types[index], args[index])) {
						compatible = false;
						break;
					}
				}
				if (compatible) {
					return method;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * A null argument fits any non-primitive type, and a boxed value fits only its own primitive,
	 * so an Integer is rejected for a long parameter.
	 */
	private static boolean compatible(final Class<?> type, final Object arg) {
		if (arg == null) {
			return !type.isPrimitive();
		}
		if (type.isInstance(arg)) {
			return true;
		}
		if (!type.isPrimitive()) {
			return false;
		}
		return (type == boolean.class && arg instanceof Boolean)
				|| (type == int.class && arg instanceof Integer)
				|| (type == long.class && arg instanceof Long)
				|| (type == double.class && arg instanceof Double)
				|| (type == float.class && arg instanceof Float)
				|| (type == short.class && arg instanceof Short)
				|| (type == byte.class && arg instanceof Byte)
				|| (type == char.class && arg instanceof Character);
	}
}
