/*
 * While a server player holds the item registered as jujutsucraftextra:akaribi in either hand,
 * each call to tick applies three mob effects for 30 ticks, so they lapse shortly after calls stop
 * or the item is put away. Everything is reached through reflection: registries, ResourceLocation
 * and MobEffectInstance are looked up on each use, and methods are found by name through
 * invokeAny. A failure in one effect is logged and does not stop the others.
 */
package net.mcreator.jujutsucraft.addon.tomoshibi;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class TomoshibiHeldRuntime {

	private static final String TARGET = "jujutsucraftextra:akaribi";

	private TomoshibiHeldRuntime() {
	}

	public static void tick(Object player) {
		// Only ServerPlayer instances are handled; isServerPlayer is also false when that class
		// cannot be loaded.
		if (player == null || !isServerPlayer(player) || !isHeld(player)) {
			return;
		}
		try {
			// Amplifiers are zero-based, so 9, 5 and 28 give levels 10, 6 and 29; each effect has
			// its own try so a missing one does not block the rest.
			applyEffect(player, "jujutsucraft:physical_gifted_effect", 30, 9);
		} catch (Throwable t) {
			log("physical_gifted", t);
		}
		try {
			applyEffect(player, "jujutsucraftv:physical_damage_boost", 30, 5);
		} catch (Throwable t) {
			log("physical_damage_boost", t);
		}
		try {
			applyEffect(player, "minecraft:strength", 30, 28);
		} catch (Throwable t) {
			log("strength", t);
		}
	}

	/**
	 * Main hand is checked first; a failure during either check, including a null player, returns
	 * false.
	 */
	public static boolean isHeld(Object player) {
		try {
			if (isTargetStack(invokeAny(player, new String[]{"getMainHandItem", "m_21205_"}))) {
				return true;
			}
			return isTargetStack(invokeAny(player, new String[]{"getOffhandItem", "m_21206_"}));
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static boolean isServerPlayer(Object player) {
		try {
			Class<?> serverPlayerClass = Class.forName("net.minecraft.server.level.ServerPlayer");
			return serverPlayerClass.isInstance(player);
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static boolean isTargetStack(Object stack) throws Exception {
		if (stack == null) {
			return false;
		}
		Object item = invokeAny(stack, new String[]{"getItem", "m_41720_"});
		Class<?> registries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
		Object items = registries.getField("ITEMS").get(null);
		Object key = invokeAny(items, new String[]{"getKey"}, item);
		return key != null && TARGET.equals(String.valueOf(key));
	}

	/**
	 * Registry and classes are looked up on every call. A missing effect id throws, which tick
	 * logs. The instance comes from the first public six-argument constructor whose first
	 * parameter accepts the effect, built as not ambient and without particles but with an icon.
	 */
	private static void applyEffect(Object player, String effectId, int duration, int amplifier) throws Exception {
		Class<?> registries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
		Object effectsReg = registries.getField("MOB_EFFECTS").get(null);
		Object resourceLocation = makeRL(effectId);
		Object effect = invokeAny(effectsReg, new String[]{"getValue"}, resourceLocation);
		if (effect == null) {
			throw new IllegalStateException("Missing effect " + effectId);
		}

		Class<?> effectInstanceClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
		Object instance = null;
		for (Constructor<?> ctor : effectInstanceClass.getConstructors()) {
			Class<?>[] params = ctor.getParameterTypes();
			if (params.length == 6
					&& params[0].isInstance(effect)
					&& params[1] == int.class
					&& params[2] == int.class
					&& params[3] == boolean.class
					&& params[4] == boolean.class
					&& params[5] == boolean.class) {
				instance = ctor.newInstance(effect, duration, amplifier, false, false, true);
				break;
			}
		}
		if (instance == null) {
			throw new IllegalStateException("MobEffectInstance constructor missing");
		}
		invokeAny(player, new String[]{"m_7292_", "addEffect"}, instance);
	}

	/**
	 * Splits at the first colon and prefers the two-string constructor, so minecraft:strength
	 * becomes minecraft and strength; a value without a colon makes split[1] fail and falls back
	 * to the single-string constructor.
	 */
	private static Object makeRL(String value) throws Exception {
		Class<?> cls = Class.forName("net.minecraft.resources.ResourceLocation");
		String[] split = value.split(":", 2);
		try {
			Constructor<?> constructor = cls.getConstructor(String.class, String.class);
			return constructor.newInstance(split[0], split[1]);
		} catch (Throwable ignored) {
			Constructor<?> constructor = cls.getConstructor(String.class);
			return constructor.newInstance(value);
		}
	}

	/**
	 * Same lookup order as the other reflective helpers: declared methods up the superclass chain,
	 * then public methods; unlike them it throws NoSuchMethodException naming the candidates
	 * joined by slashes instead of returning null.
	 */
	private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
		Class<?> type = target.getClass();
		while (type != null) {
			for (Method method : type.getDeclaredMethods()) {
				if (!matches(method.getName(), names)) {
					continue;
				}
				if (method.getParameterCount() != args.length) {
					continue;
				}
				if (!compatible(method.getParameterTypes(), args)) {
					continue;
				}
				method.setAccessible(true);
				return method.invoke(target, args);
			}
			type = type.getSuperclass();
		}
		for (Method method : target.getClass().getMethods()) {
			if (!matches(method.getName(), names)) {
				continue;
			}
			if (method.getParameterCount() != args.length) {
				continue;
			}
			if (!compatible(method.getParameterTypes(), args)) {
				continue;
			}
			return method.invoke(target, args);
		}
		throw new NoSuchMethodException(String.join("/", names));
	}

	private static boolean matches(String name, String[] names) {
		for (String candidate : names) {
			if (name.equals(candidate)) {
				return true;
			}
		}
		return false;
	}

	private static boolean compatible(Class<?>[] parameterTypes, Object[] args) {
		for (int i = 0; i < parameterTypes.length; i++) {
			if (args[i] == null) {
				continue;
			}
			Class<?> parameterType = parameterTypes[i];
			if (parameterType.isPrimitive()) {
				parameterType = wrap(parameterType);
			}
			if (!parameterType.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> primitive) {
		if (primitive == int.class) return Integer.class;
		if (primitive == boolean.class) return Boolean.class;
		if (primitive == float.class) return Float.class;
		if (primitive == double.class) return Double.class;
		if (primitive == long.class) return Long.class;
		if (primitive == short.class) return Short.class;
		if (primitive == byte.class) return Byte.class;
		if (primitive == char.class) return Character.class;
		return primitive;
	}

	/**
	 * Prints to standard error with a stack trace on every failure, so a missing effect is
	 * reported on each tick call.
	 */
	private static void log(String spec, Throwable error) {
		System.err.println("[JJEX] Tomoshibi held effect failed: " + spec);
		error.printStackTrace();
	}
}
