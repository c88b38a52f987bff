/*
 * Decides, when cnt5 marks the start of a sequence, whether a black flash is forced, and stores
 * that decision and its phase flags as booleans in the player's persistent data. The chance math
 * is delegated to BlackFlashChanceCompat, RecordChanceMultiplier, BlackFlashBalancedChance and
 * NanamiTieBonus. The remaining methods are reflection helpers that try one method name and then
 * an alternate one, treating failures as 0, false or a skipped write.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class BlackFlashFinalChanceRuntime {
	/**
	 * Persistent-data keys: ACTIVE, DECIDED and STATE_DONE track the sequence phase, and FORCE
	 * holds the roll result.
	 */
	private static final String NANAMI_ACTIVE = "JJC_EXTRA_NANAMI_4BF_ACTIVE";
	private static final String NANAMI_DECIDED = "JJC_EXTRA_NANAMI_4BF_DECIDED";
	private static final String NANAMI_STATE_DONE = "JJC_EXTRA_NANAMI_4BF_STATE_DONE";
	private static final String FORCE = "JJC_EXTRA_FORCE_BLACK_FLASH";
	private static final double NATIVE_MISS = 0.998D;

	private BlackFlashFinalChanceRuntime() {
	}

	public static double nativeThreshold(double base, Object player) {
		return BlackFlashBalancedChance.threshold(base, player);
	}

	/** Rolls the forced black flash while cnt5 is at its start and clears the state once cnt5 passes 20.5. */
	public static void beginNanamiFour(Object player) {
		if (player == null)
			return;
		try {
			Object data = persistentData(player);
			if (data == null)
				return;
			double cnt5 = getDouble(data, "cnt5");
			// Between 0.5 and 20.5 nothing is written, so the decision made at the start holds for
			// the whole sequence instead of being rerolled on each call.
			if (cnt5 <= 0.5D) {
				putBoolean(data, NANAMI_ACTIVE, true);
				putBoolean(data, NANAMI_DECIDED, true);
				putBoolean(data, NANAMI_STATE_DONE, false);
				// Clamped first so fourChance always receives a value in 0..1, with NaN treated as
				// 0.
				double chance = clamp01(BlackFlashChanceCompat.chance(player));
				chance = RecordChanceMultiplier.fourChance(chance, player);
				// Math.random() lies in [0, 1), so chance 1 always forces and 0 never does; at
				// 0.3, roughly three starts in ten force.
				boolean force = Math.random() < chance;
				putBoolean(data, FORCE, force);
			} else if (cnt5 > 20.5D) {
				putBoolean(data, NANAMI_ACTIVE, false);
				putBoolean(data, NANAMI_DECIDED, false);
				putBoolean(data, FORCE, false);
				putBoolean(data, NANAMI_STATE_DONE, false);
			}
		} catch (Throwable ignored) {
		}
	}

	public static double applyTie(double chance, Object player) {
		return NanamiTieBonus.normal(chance, player);
	}

	private static boolean hasTie(Object player) {
		if (player == null)
			return false;
		try {
			// True when the roll adjuster turns a single roll into more than 1.5; any failure
			// counts as no tie.
			return IntegratedRuntime.adjustBlackFlashRolls(1.0D, player) > 1.5D;
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static double clamp01(double value) {
		if (Double.isNaN(value))
			return 0.0D;
		return value <= 0.0D ? 0.0D : value >= 1.0D ? 1.0D : value;
	}

	/**
	 * An exception from the second name propagates to the caller, whose own catch swallows it.
	 */
	private static Object persistentData(Object player) throws Exception {
		try {
			return callNoArg(player, "getPersistentData");
		} catch (Throwable ignored) {
			return callNoArg(player, "m_20088_");
		}
	}

	/**
	 * Missing keys, non-numeric values and failed calls under both names all read as 0.0.
	 */
	private static double getDouble(Object data, String key) {
		try {
			Object value = callOneArg(data, "getDouble", key);
			return value instanceof Number number ? number.doubleValue() : 0.0D;
		} catch (Throwable ignored) {
		}
		try {
			Object value = callOneArg(data, "m_128459_", key);
			return value instanceof Number number ? number.doubleValue() : 0.0D;
		} catch (Throwable ignored) {
			return 0.0D;
		}
	}

	private static boolean getBoolean(Object data, String key) {
		try {
			Object value = callOneArg(data, "getBoolean", key);
			return value instanceof Boolean bool && bool;
		} catch (Throwable ignored) {
		}
		try {
			Object value = callOneArg(data, "m_128471_", key);
			return value instanceof Boolean bool && bool;
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * If both names fail, the write is silently dropped.
	 */
	private static void putBoolean(Object data, String key, boolean value) {
		try {
			callTwoArgs(data, "putBoolean", key, value);
		} catch (Throwable ignored) {
			try {
				callTwoArgs(data, "m_128379_", key, value);
			} catch (Throwable ignoredAgain) {
			}
		}
	}

	/**
	 * Takes the first method with this name and no parameters, walking up the superclasses,
	 * without any type check.
	 */
	private static Object callNoArg(Object target, String name) throws Exception {
		Method method = findMethod(target.getClass(), name, 0);
		method.setAccessible(true);
		return method.invoke(target);
	}

	private static Object callOneArg(Object target, String name, Object arg) throws Exception {
		Method method = findCompatible(target.getClass(), name, new Object[] { arg });
		method.setAccessible(true);
		return method.invoke(target, arg);
	}

	private static Object callTwoArgs(Object target, String name, Object arg1, Object arg2) throws Exception {
		Method method = findCompatible(target.getClass(), name, new Object[] { arg1, arg2 });
		method.setAccessible(true);
		return method.invoke(target, arg1, arg2);
	}

	private static Method findMethod(Class<?> type, String name, int parameters) throws NoSuchMethodException {
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			for (Method method : current.getDeclaredMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == parameters)
					return method;
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * Subclass declarations are checked before superclass ones, and the first method whose
	 * parameters all accept the arguments wins; when none does, NoSuchMethodException is thrown.
	 */
	private static Method findCompatible(Class<?> type, String name, Object[] args)
			throws NoSuchMethodException {
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			for (Method method : current.getDeclaredMethods()) {
				if (!method.getName().equals(name) || method.getParameterCount() != args.length)
					continue;
				Class<?>[] parameters = method.getParameterTypes();
				boolean compatible = true;
				for (int i = 0; i < parameters.length; i++) {
					if (!compatible(parameters[i], args[i])) {
						compatible = false;
						break;
					}
				}
				if (compatible)
					return method;
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * The boxed Boolean from callTwoArgs passes the primitive branch, so putBoolean(String,
	 * boolean) is matched.
	 */
	private static boolean compatible(Class<?> type, Object value) {
		if (value == null)
			return !type.isPrimitive();
		if (type.isInstance(value))
			return true;
		if (!type.isPrimitive())
			return false;
		return (type == boolean.class && value instanceof Boolean)
				|| (type == int.class && value instanceof Integer)
				|| (type == long.class && value instanceof Long)
				|| (type == double.class && value instanceof Double)
				|| (type == float.class && value instanceof Float)
				|| (type == short.class && value instanceof Short)
				|| (type == byte.class && value instanceof Byte)
				|| (type == char.class && value instanceof Character);
	}
}
