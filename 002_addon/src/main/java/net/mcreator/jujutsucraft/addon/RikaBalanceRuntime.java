/*
 * Switches a Rika-flagged entity among seven fixed technique slots and feeds the chosen slot into
 * the host's skill and cooldown hooks, all through reflection on the entity's persistent NBT. The
 * boolean JJC_NATIVE_RIKA gates every entry point, and JJC_NATIVE_INDEX holds the current slot as
 * a double that is rounded back to an int on each read. The button, change, reset and tick entries
 * rewrite the index and call apply, which announces the slot through TechniqueDecideProcedure.
 * overrideSkill, adjustCooldown and handleSpecialTick then read that same index. Each public
 * method swallows every Throwable and falls back to the input value, false or nothing.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class RikaBalanceRuntime {
	private static final String RIKA = "JJC_NATIVE_RIKA";
	private static final String INDEX = "JJC_NATIVE_INDEX";
	private static final String SKILL = "skill";
	/**
	 * Number of slots, so valid indexes are 0 to 6; anything outside that range is treated as slot
	 * 0 by apply, tick and the default branch of overrideSkill.
	 */
	private static final int COUNT = 7;

	private RikaBalanceRuntime() {
	}

	public static void afterButton(Object livingEntity, int keybind) {
		try {
			// Only keybind code 108 on a Rika entity resets to slot 0; any other key passes
			// through with no effect.
			if (livingEntity != null && keybind == 108 && isRika(livingEntity)) {
				putDouble(livingEntity, INDEX, 0.0D);
				apply(livingEntity, 0);
			}
		} catch (Throwable ignored) {
		}
	}

	public static boolean handleChange(Object livingEntity) {
		try {
			if (livingEntity == null || !isRika(livingEntity))
				return false;
			// Shift steps backward and no shift steps forward, wrapping at both ends: index 0 with
			// shift gives -1, which becomes 6, and index 6 without shift gives 7, which becomes 0.
			int next = index(livingEntity) + (isShift(livingEntity) ? -1 : 1);
			if (next < 0)
				next = COUNT - 1;
			if (next >= COUNT)
				next = 0;
			putDouble(livingEntity, INDEX, next);
			apply(livingEntity, next);
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}

	public static boolean handleReset(Object livingEntity) {
		try {
			if (livingEntity == null || !isRika(livingEntity))
				return false;
			putDouble(livingEntity, INDEX, 0.0D);
			apply(livingEntity, 0);
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * A Rika entity only gets its index repaired here. Non-Rika entities, and entities whose flag
	 * check throws, fall through to MobTechniqueMirror.tick.
	 */
	public static void tick(Object livingEntity) {
		try {
			if (livingEntity != null && isRika(livingEntity)) {
				int index = index(livingEntity);
				// A stored index outside 0..6 is reset to 0 and reapplied, so later lookups see a
				// valid slot.
				if (index < 0 || index >= COUNT) {
					putDouble(livingEntity, INDEX, 0.0D);
					apply(livingEntity, 0);
				}
				// Returning here keeps Rika entities out of the mirror tick below.
				return;
			}
		} catch (Throwable ignored) {
		}
		try {
			MobTechniqueMirror.tick(livingEntity);
		} catch (Throwable ignored) {
		}
	}

	public static double overrideSkill(double value, Object livingEntity) {
		try {
			if (livingEntity == null || !isRika(livingEntity))
				return value;
			// Each slot maps to a fixed skill value that replaces the caller's value; slots 5 and
			// 6 yield 99212 and 99104, which are the values handleSpecialTick checks for.
			return switch (index(livingEntity)) {
			case 0 -> -100.0D;
			case 1 -> -99.0D;
			case 2 -> -98.0D;
			case 3 -> -95.0D;
			case 4 -> -94.0D;
			case 5 -> 99212.0D;
			case 6 -> 99104.0D;
			default -> -100.0D;
			};
		} catch (Throwable ignored) {
			return value;
		}
	}

	public static double adjustCooldown(double value, Object livingEntity) {
		try {
			if (livingEntity == null || !isRika(livingEntity))
				return value;
			// Only slots 5 and 6 get fixed cooldowns; slots 0 to 4 keep whatever value the caller
			// passed.
			return switch (index(livingEntity)) {
			case 5 -> 1200.0D;
			case 6 -> 600.0D;
			default -> value;
			};
		} catch (Throwable ignored) {
			return value;
		}
	}

	public static boolean handleSpecialTick(Object iWorld, double x, double y, double z, Object livingEntity) {
		try {
			if (livingEntity == null || !isRika(livingEntity))
				return false;
			int index = index(livingEntity);
			// The stored skill value is rounded, so 99212.4 still matches the check for slot 5.
			int skill = (int) Math.round(getDouble(livingEntity, SKILL));
			// For slot 5 the index is swapped to 1 while MobTechniqueMirror handles the tick, so
			// that handler reads slot 1. The finally block restores 5 even if the handler throws,
			// which keeps the selection intact.
			if (index == 5 && skill == 99212) {
				putDouble(livingEntity, INDEX, 1.0D);
				try {
					return MobTechniqueMirror.handleSpecialTick(iWorld, x, y, z, livingEntity);
				} finally {
					putDouble(livingEntity, INDEX, 5.0D);
				}
			}
			// Slot 6 uses the same swap: RikaThreeSkillFix sees index 2, and 6 is restored
			// afterward.
			if (index == 6 && skill == 99104) {
				putDouble(livingEntity, INDEX, 2.0D);
				try {
					return RikaThreeSkillFix.handleSpecialTick(iWorld, x, y, z, livingEntity);
				} finally {
					putDouble(livingEntity, INDEX, 6.0D);
				}
			}
		} catch (Throwable ignored) {
		}
		// Reached for the other slots, for skill values that don't match, and for any failure,
		// which tells the caller the tick was not handled.
		return false;
	}

	/**
	 * Clamps the index, stores it, and picks the slot's translation key, fallback name, skill,
	 * cooldown and golden flag. It then passes these to TechniqueDecideProcedure.execute together
	 * with false and a fixed 42.0. The boxed arguments match primitive parameters through
	 * compatible and wrap.
	 */
	private static void apply(Object livingEntity, int index) throws Exception {
		if (index < 0 || index >= COUNT)
			index = 0;
		putDouble(livingEntity, INDEX, index);
		String msg;
		String name;
		double skill;
		double cooldown;
		boolean golden;
		switch (index) {
		case 0 -> {
			msg = "jujutsu.technique.attack1";
			name = "Attack";
			skill = 0.0D;
			cooldown = 5.0D;
			golden = true;
		}
		case 1 -> {
			msg = "jujutsu.technique.attack2";
			name = "Strong Attack";
			skill = 1.0D;
			cooldown = 15.0D;
			golden = true;
		}
		case 2 -> {
			msg = "jujutsu.technique.attack3";
			name = "Barrage Attack";
			skill = 2.0D;
			cooldown = 20.0D;
			golden = true;
		}
		case 3 -> {
			msg = "jujutsu.technique.attack7";
			name = "Overhead Attack";
			skill = 5.0D;
			cooldown = 100.0D;
			golden = true;
		}
		case 4 -> {
			msg = "jujutsu.technique.attack4";
			name = "Aerial Attack";
			skill = 6.0D;
			cooldown = 100.0D;
			golden = true;
		}
		case 5 -> {
			msg = "gui.jjc_white_daitengu_changer.rika.mob_attack3";
			name = "Pure Love";
			skill = 1.0D;
			cooldown = 1000.0D;
			golden = false;
		}
		// Slot 6 lands here, and so does any index that was not already handled.
		default -> {
			msg = "gui.jjc_white_daitengu_changer.rika.mob_blast";
			name = "Rika Blast";
			skill = 2.0D;
			cooldown = 600.0D;
			golden = false;
		}
		}
		invokeStatic("net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure", "execute", livingEntity, Boolean.FALSE,
				golden, cooldown, 42.0D, skill, translate(msg, name));
	}

	private static boolean isRika(Object livingEntity) throws Exception {
		// Tries the runtime name m_128471_ first, then getBoolean; a result that is not a Boolean
		// counts as not Rika.
		Object value = invokeAny(tag(livingEntity), new String[]{"m_128471_", "getBoolean"}, RIKA);
		return value instanceof Boolean rika && rika;
	}

	private static int index(Object livingEntity) throws Exception {
		// Rounds the stored double, so 4.6 reads as slot 5; a missing key reads as 0 through the
		// fallback in getDouble.
		return (int) Math.round(getDouble(livingEntity, INDEX));
	}

	/**
	 * Any failure counts as not sneaking, so handleChange then steps forward.
	 */
	private static boolean isShift(Object livingEntity) {
		try {
			Object value = invokeAny(livingEntity, new String[]{"m_6144_", "isShiftKeyDown"});
			return value instanceof Boolean shift && shift;
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static Object tag(Object livingEntity) throws Exception {
		return invokeAny(livingEntity, new String[]{"getPersistentData", "m_20088_"});
	}

	private static double getDouble(Object livingEntity, String key) throws Exception {
		Object value = invokeAny(tag(livingEntity), new String[]{"m_128459_", "getDouble"}, key);
		// A result that is not a Number becomes 0.0, which is slot 0.
		return value instanceof Number number ? number.doubleValue() : 0.0D;
	}

	private static void putDouble(Object livingEntity, String key, double value) throws Exception {
		invokeAny(tag(livingEntity), new String[]{"m_128347_", "putDouble"}, key, value);
	}

	/**
	 * Builds a translatable component and resolves it to plain text, trying each factory name in
	 * turn; if neither name resolves, the English fallback name is returned.
	 */
	private static String translate(String key, String fallback) {
		try {
			Class<?> component = Class.forName("net.minecraft.network.chat.Component");
			for (String methodName : new String[]{"m_237115_", "translatable"}) {
				try {
					Object text = invokeAny(invokeStatic(component, methodName, key), new String[]{"getString", "m_7532_"});
					if (text != null)
						return String.valueOf(text);
				} catch (Throwable ignored) {
				}
			}
			return fallback;
		} catch (Throwable ignored) {
			return fallback;
		}
	}

	private static Object invokeStatic(String className, String methodName, Object... args) throws Exception {
		return invokeStatic(Class.forName(className), methodName, args);
	}

	/**
	 * Searches public methods first and then the class's own declared methods, made accessible.
	 * The first static method with the right name and compatible arguments is used, in the order
	 * that reflection lists them.
	 */
	private static Object invokeStatic(Class<?> type, String methodName, Object... args) throws Exception {
		for (Method method : type.getMethods()) {
			if (Modifier.isStatic(method.getModifiers()) && method.getName().equals(methodName) && compatible(method.getParameterTypes(), args))
				return method.invoke(null, args);
		}
		for (Method method : type.getDeclaredMethods()) {
			if (Modifier.isStatic(method.getModifiers()) && method.getName().equals(methodName) && compatible(method.getParameterTypes(), args)) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + methodName);
	}

	/**
	 * Each candidate name is tried in order, first against public methods and then against methods
	 * declared directly on the target's class; the first compatible match is invoked. A null
	 * target throws, and the callers' catch blocks absorb that.
	 */
	private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
		if (target == null)
			throw new NullPointerException("target");
		Class<?> type = target.getClass();
		for (String name : names) {
			for (Method method : type.getMethods()) {
				if (method.getName().equals(name) && compatible(method.getParameterTypes(), args))
					return method.invoke(target, args);
			}
			for (Method method : type.getDeclaredMethods()) {
				if (method.getName().equals(name) && compatible(method.getParameterTypes(), args)) {
					method.setAccessible(true);
					return method.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(type.getName());
	}

	/**
	 * A null argument matches any reference parameter but never a primitive. For
	 * putDouble("JJC_NATIVE_INDEX", 3.0), the boxed Double matches a double parameter because wrap
	 * turns double into Double.
	 */
	private static boolean compatible(Class<?>[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null) {
				if (types[i].isPrimitive())
					return false;
				continue;
			}
			if (!wrap(types[i]).isAssignableFrom(args[i].getClass()))
				return false;
		}
		return true;
	}

	/**
	 * Maps each primitive type to its wrapper so that isAssignableFrom can compare it against
	 * boxed arguments; non-primitive types come back unchanged.
	 */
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
