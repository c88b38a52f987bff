/*
 * Decides whether the native Black Flash threshold is overridden for the Nanami four-hit case,
 * keeping its flags as booleans in the entity's persistent data. begin runs first: it records
 * whether the counter cnt5 is at most 20.5 as the four-hit context, then either hands Nanami users
 * to BlackFlashFinalChanceRuntime.beginNanamiFour or clears the Nanami flags. nativeThreshold
 * reads these flags: in the four-hit context it returns -1.0 only when the active, decided and
 * force flags are all set, and 1.0 otherwise. Outside that context, or on any failure, the value
 * comes from BlackFlashFinalChanceRuntime.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class NanamiFourRuntime {

	private static final String ACTIVE = "JJC_EXTRA_NANAMI_4BF_ACTIVE";
	private static final String DECIDED = "JJC_EXTRA_NANAMI_4BF_DECIDED";
	private static final String FORCE = "JJC_EXTRA_FORCE_BLACK_FLASH";
	private static final String STATE_DONE = "JJC_EXTRA_NANAMI_4BF_STATE_DONE";
	private static final String FOUR_HIT_CONTEXT = "JJC_EXTRA_FOUR_HIT_CONTEXT";

	private NanamiFourRuntime() {
	}

	public static void begin(Object player) {
		try {
			Object tag = tag(player);
			double releaseCounter = getDouble(tag, "cnt5");
			// For example, cnt5 = 20 sets the context and cnt5 = 21 clears it; a non-Number result
			// reads as 0.0 and counts as four-hit.
			boolean fourHit = releaseCounter <= 20.5D;
			putBoolean(tag, FOUR_HIT_CONTEXT, fourHit);
			if (!isActiveNanami(player)) {
				clearNanami(tag);
				return;
			}
			BlackFlashFinalChanceRuntime.beginNanamiFour(player);
		} catch (Throwable ignored) {
			// Any failure resets all the Nanami flags and the four-hit context.
			clear(player);
		}
	}

	public static double nativeThreshold(double original, Object player) {
		try {
			Object tag = tag(player);
			if (getBoolean(tag, FOUR_HIT_CONTEXT)) {
				// Until the active and decided flags are both set, the four-hit context gives 1.0.
				if (!getBoolean(tag, ACTIVE) || !getBoolean(tag, DECIDED))
					return 1.0D;
				return getBoolean(tag, FORCE) ? -1.0D : 1.0D;
			}
		} catch (Throwable ignored) {
		}
		// Exceptions from the tag reads fall through to here as well.
		return BlackFlashFinalChanceRuntime.nativeThreshold(original, player);
	}

	private static boolean isActiveNanami(Object player) {
		if (player == null)
			return false;
		try {
			String className = player.getClass().getName();
			// Any entity class whose name ends in .NanamiKentoEntity counts; players are checked
			// through their capability data instead.
			if (className.equals("net.mcreator.jujutsucraft.entity.NanamiKentoEntity")
					|| className.endsWith(".NanamiKentoEntity"))
				return true;
			Class<?> vars = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
			Object cap = vars.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
			// The null direction argument is accepted because compatible lets null match any
			// non-primitive parameter.
			Object optional = invokeAny(player, new String[]{"getCapability"}, cap, null);
			if (optional == null)
				return false;
			// Wrapping null in an array passes one null argument instead of a null varargs array.
			Object value = invokeAny(optional, new String[]{"orElse"}, new Object[]{null});
			if (value == null)
				return false;
			boolean second = getFieldBoolean(value, "SecondTechnique");
			double technique = getFieldDouble(value, second ? "PlayerCurseTechnique2" : "PlayerCurseTechnique");
			// The technique id is rounded, so for example 12.6 counts as 13 while 12.4 does not.
			return Math.round(technique) == 13L;
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static void clear(Object player) {
		try {
			Object tag = tag(player);
			clearNanami(tag);
			putBoolean(tag, FOUR_HIT_CONTEXT, false);
		} catch (Throwable ignored) {
		}
	}

	private static void clearNanami(Object tag) {
		try {
			putBoolean(tag, ACTIVE, false);
			putBoolean(tag, DECIDED, false);
			putBoolean(tag, FORCE, false);
			putBoolean(tag, STATE_DONE, false);
		} catch (Throwable ignored) {
		}
	}

	private static Object tag(Object entity) throws Exception {
		return invokeAny(entity, new String[]{"getPersistentData", "m_20088_"});
	}

	private static double getDouble(Object tag, String key) throws Exception {
		Object value = invokeAny(tag, new String[]{"m_128459_", "getDouble"}, key);
		return value instanceof Number number ? number.doubleValue() : 0.0D;
	}

	private static boolean getBoolean(Object tag, String key) throws Exception {
		Object value = invokeAny(tag, new String[]{"m_128471_", "getBoolean"}, key);
		return value instanceof Boolean b && b;
	}

	private static void putBoolean(Object tag, String key, boolean value) throws Exception {
		invokeAny(tag, new String[]{"m_128379_", "putBoolean"}, key, value);
	}

	private static boolean getFieldBoolean(Object target, String name) throws Exception {
		return target.getClass().getField(name).getBoolean(target);
	}

	private static double getFieldDouble(Object target, String name) throws Exception {
		return target.getClass().getField(name).getDouble(target);
	}

	/**
	 * Unlike the helper in NanamiExtraHelper, this throws on a null target, checks argument types
	 * with compatible and looks only at the target's own class. The first compatible method is
	 * invoked and its exceptions propagate without trying others.
	 */
	private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
		if (target == null) {
			throw new NullPointerException("target");
		}
		Class<?> owner = target.getClass();
		for (String name : names) {
			for (Method m : owner.getMethods()) {
				if (m.getName().equals(name) && !Modifier.isStatic(m.getModifiers())
						&& compatible(m.getParameterTypes(), args)) {
					return m.invoke(target, args);
				}
			}
			for (Method m : owner.getDeclaredMethods()) {
				if (m.getName().equals(name) && !Modifier.isStatic(m.getModifiers())
						&& compatible(m.getParameterTypes(), args)) {
					m.setAccessible(true);
					return m.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(owner.getName());
	}

	/**
	 * A primitive parameter accepts its wrapper type, so a boxed Boolean fits putBoolean(String,
	 * boolean), while a null argument fails it.
	 */
	private static boolean compatible(Class<?>[] parameters, Object[] args) {
		if (parameters.length != args.length) {
			return false;
		}
		for (int i = 0; i < parameters.length; i++) {
			if (args[i] == null) {
				if (parameters[i].isPrimitive()) {
					return false;
				}
				continue;
			}
			Class<?> boxed = wrap(parameters[i]);
			if (!boxed.isAssignableFrom(args[i].getClass())) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		if (type == boolean.class)
			return Boolean.class;
		if (type == byte.class)
			return Byte.class;
		if (type == short.class)
			return Short.class;
		if (type == int.class)
			return Integer.class;
		if (type == long.class)
			return Long.class;
		if (type == float.class)
			return Float.class;
		if (type == double.class)
			return Double.class;
		if (type == char.class)
			return Character.class;
		return type;
	}
}
