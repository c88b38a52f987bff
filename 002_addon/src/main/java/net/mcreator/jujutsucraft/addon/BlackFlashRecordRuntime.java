/*
 * Refreshes five effects on a player at fixed amplifiers for 40 ticks, unless the current one is
 * stronger, or equally strong with more than 30 ticks left. Effects are found by id in the Forge
 * MOB_EFFECTS registry, instances are built through whichever MobEffectInstance constructor fits,
 * and methods are invoked by name through public reflection, where a failed lookup returns null
 * instead of throwing.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class BlackFlashRecordRuntime {
	private BlackFlashRecordRuntime() {
	}

	public static void apply(Object player, int count) {
		if (player == null)
			return;
		// One try covers all five calls, so an exception in any refresh skips the effects listed
		// after it.
		try {
			refresh(player, "jujutsucraft:physical_gifted_effect", 4);
			refresh(player, "minecraft:regeneration", 3);
			refresh(player, "minecraft:resistance", 2);
			refresh(player, "jujutsucraft:deep_concentration", 3);
			refresh(player, "minecraft:strength", 27);
		} catch (Throwable ignored) {
		}
	}

	private static void refresh(Object player, String id, int amplifier) throws Exception {
		Object effect = registryValue("MOB_EFFECTS", id);
		if (effect == null)
			return;
		Object current = invoke(player, new String[] { "m_21124_", "getEffect" }, effect);
		if (current != null) {
			int currentAmplifier = intValue(invoke(current, new String[] { "m_19564_", "getAmplifier" }));
			int currentDuration = intValue(invoke(current, new String[] { "m_19557_", "getDuration" }));
			// Example: strength already at 27 with 35 ticks left is kept; with 20 ticks left, or
			// at amplifier 26, it is replaced by a fresh 40-tick instance.
			if (currentAmplifier > amplifier || currentAmplifier == amplifier && currentDuration > 30)
				return;
		}
		Object replacement = newEffectInstance(effect, 40, amplifier);
		if (replacement != null)
			invoke(player, new String[] { "m_7292_", "addEffect" }, replacement);
	}

	private static Object registryValue(String fieldName, String id) throws Exception {
		Class<?> registries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
		Object registry = registries.getField(fieldName).get(null);
		Class<?> location = Class.forName("net.minecraft.resources.ResourceLocation");
		Object key;
		try {
			key = location.getConstructor(String.class).newInstance(id);
		} catch (NoSuchMethodException ignored) {
			// Used when there is no public String constructor; the first static method taking a
			// single String whose name is in the list is taken.
			Method parse = findStatic(location, new String[] { "tryParse", "m_246446_", "parse" }, String.class);
			key = parse == null ? null : parse.invoke(null, id);
		}
		return key == null ? null : invoke(registry, new String[] { "getValue" }, key);
	}

	/**
	 * Prefers the five-argument constructor and passes false for both flags. Otherwise it takes
	 * any constructor that starts with effect, duration and amplifier, fills extra booleans with
	 * false and other extras with null, and skips constructors that throw.
	 */
	private static Object newEffectInstance(Object effect, int duration, int amplifier) throws Exception {
		Class<?> instanceClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
		for (Constructor<?> constructor : instanceClass.getConstructors()) {
			Class<?>[] p = constructor.getParameterTypes();
			if (p.length == 5 && p[0].isInstance(effect) && p[1] == int.class && p[2] == int.class
					&& p[3] == boolean.class && p[4] == boolean.class)
				return constructor.newInstance(effect, duration, amplifier, false, false);
		}
		for (Constructor<?> constructor : instanceClass.getConstructors()) {
			Class<?>[] p = constructor.getParameterTypes();
			if (p.length >= 3 && p[0].isInstance(effect) && p[1] == int.class && p[2] == int.class) {
				Object[] arguments = new Object[p.length];
				arguments[0] = effect;
				arguments[1] = duration;
				arguments[2] = amplifier;
				for (int i = 3; i < arguments.length; i++)
					arguments[i] = p[i] == boolean.class ? Boolean.FALSE : null;
				try {
					return constructor.newInstance(arguments);
				} catch (Throwable ignored) {
				}
			}
		}
		return null;
	}

	/**
	 * Searches public methods, inherited ones included, and accepts any of the names. An
	 * IllegalArgumentException moves on to the next candidate, and no match returns null, which
	 * refresh reads as an absent effect.
	 */
	private static Object invoke(Object target, String[] names, Object... args) throws Exception {
		if (target == null)
			return null;
		for (Method method : target.getClass().getMethods()) {
			boolean named = false;
			for (String name : names)
				named |= method.getName().equals(name);
			if (!named || method.getParameterCount() != args.length
					|| !accepts(method.getParameterTypes(), args))
				continue;
			try {
				return method.invoke(target, args);
			} catch (IllegalArgumentException ignored) {
			}
		}
		return null;
	}

	private static Method findStatic(Class<?> type, String[] names, Class<?> parameter) {
		// Matching follows the order of getMethods, not the names array, so the names have no
		// priority among themselves.
		for (Method method : type.getMethods()) {
			if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
					|| method.getParameterTypes()[0] != parameter)
				continue;
			for (String name : names)
				if (method.getName().equals(name))
					return method;
		}
		return null;
	}

	private static boolean accepts(Class<?>[] parameters, Object[] args) {
		// A null argument passes even for a primitive parameter; Method.invoke then throws
		// IllegalArgumentException, which invoke catches.
		for (int i = 0; i < parameters.length; i++)
			if (args[i] != null && !wrap(parameters[i]).isInstance(args[i]))
				return false;
		return true;
	}

	/**
	 * Boxes primitive types so isInstance can test the boxed arguments.
	 */
	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		if (type == int.class)
			return Integer.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == double.class)
			return Double.class;
		if (type == float.class)
			return Float.class;
		if (type == long.class)
			return Long.class;
		if (type == short.class)
			return Short.class;
		if (type == byte.class)
			return Byte.class;
		if (type == char.class)
			return Character.class;
		return type;
	}

	private static int intValue(Object value) {
		// Non-numeric or null results read as 0.
		return value instanceof Number number ? number.intValue() : 0;
	}
}
