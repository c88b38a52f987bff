/*
 * Estimates the chance that an entity lands a black flash, without drawing a random number itself.
 * chance adds up "attempts" from three mob effects, an advancement, a character check, lost health
 * and the persistent counter cnt6. It then turns the rounded total n into the chance 1 -
 * 0.99·0.998^(n-1). Every game call goes through invokeAny, which tries each listed method name in
 * turn up the class hierarchy and checks the argument types with compatible. Helpers turn any
 * failure into a neutral value (-1, false or a fallback), and chance returns 0.01 on any
 * throwable.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Computes the black flash chance of an entity through reflection, without a random draw. */
public final class BlackFlashChanceCompat {
	private BlackFlashChanceCompat() {
	}

	public static double chance(Object entity) {
		if (entity == null) {
			// A null entity gets 0.01, the same chance as a single attempt with no bonuses.
			return 0.01D;
		}
		try {
			double attempts = 1.0D;
			int zone = effectAmplifier(entity, "ZONE");
			// effectAmplifier returns -1 when the effect is absent, so amplifier 0 still counts:
			// ZONE at amplifier 0 adds 2 attempts, and at amplifier 2 it adds 4.
			if (zone >= 0) {
				attempts += 2.0D + zone;
			}
			int deep = effectAmplifier(entity, "DEEP_CONCENTRATION");
			// Amplifier 0 adds 80 attempts, and each further level adds 5 more.
			if (deep >= 0) {
				attempts += 75.0D + 5.0D * (deep + 1.0D);
			}
			if (hasAdvancement(entity, "jujutsucraft:black_flash")) {
				attempts += 1.0D;
			}
			// The test is strictly greater than zero, so SPECIAL at amplifier 0 adds nothing.
			if (effectAmplifier(entity, "SPECIAL") > 0) {
				attempts += 5.0D;
			}
			if (isYuji(entity)) {
				attempts += 3.0D;
			}
			double health = number(invokeAny(entity, new String[] {"m_21223_", "getHealth"}), 1.0D);
			double maxHealth = number(invokeAny(entity, new String[] {"m_21233_", "getMaxHealth"}), 1.0D);
			// Adds twice the fraction of health lost, with both values floored at 1: 5 of 20
			// health adds 1.5, and full health adds 0.
			attempts += (1.0D - Math.max(1.0D, health) / Math.max(1.0D, maxHealth)) * 2.0D;
			Object persistentData = invokeAny(entity, new String[] {"getPersistentData"});
			if (persistentData != null) {
				// Negative cnt6 values are ignored, and each unit of cnt6 adds 2 attempts.
				attempts += Math.max(0.0D, number(invokeAny(persistentData,
						new String[] {"m_128459_", "getDouble"}, "cnt6"), 0.0D)) * 2.0D;
			}
			// Attempts are rounded and kept at least 1, so the lowest result is 0.01. With deep
			// concentration at amplifier 0 and nothing else, 81 attempts give 1 - 0.99·0.998^80 ≈
			// 0.157.
			double miss = 1.0D - 0.99D * Math.pow(0.998D, Math.max(0, Math.max(1, (int) Math.round(attempts)) - 1));
			if (Double.isNaN(miss)) {
				return 0.01D;
			}
			return Math.max(0.0D, Math.min(1.0D, miss));
		} catch (final Throwable ignored) {
			return 0.01D;
		}
	}

	/**
	 * Reads the public static field of this name on the mod's effects class, unwraps it with get()
	 * and asks the entity for that effect's instance. Returns the rounded amplifier, or -1 when
	 * the effect is absent or any lookup fails, which keeps "absent" apart from amplifier 0.
	 */
	private static int effectAmplifier(final Object entity, final String name) {
		try {
			final Class<?> effectsType = Class.forName(
					"net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects");
			final Object holder = effectsType.getField(name).get(null);
			if (holder == null) {
				return -1;
			}
			final Object effect = invokeAny(holder, new String[] {"get"});
			if (effect == null) {
				return -1;
			}
			final Object instance = invokeAny(entity, new String[] {"m_21124_", "getEffect"}, effect);
			if (instance == null) {
				return -1;
			}
			return (int) Math.round(number(invokeAny(instance,
					new String[] {"m_19564_", "getAmplifier"}), 0.0D));
		} catch (final Throwable ignored) {
			return -1;
		}
	}

	/**
	 * Returns true only when the entity's progress for this advancement reports done. A missing
	 * progress object, server, advancement or progress entry gives false.
	 */
	private static boolean hasAdvancement(final Object entity, final String id) {
		try {
			final Object progresses = invokeAny(entity, new String[] {"m_8960_", "getAdvancements"});
			if (progresses == null) {
				return false;
			}
			Object server = invokeAny(entity, new String[] {"m_20194_", "getServer"});
			if (server == null) {
				try {
					// When getServer yields null, the server is read from the field f_8924_, found
					// up the class hierarchy and opened with setAccessible.
					final Field field = findField(entity.getClass(), "f_8924_");
					if (field != null) {
						field.setAccessible(true);
						server = field.get(entity);
					}
				} catch (final Throwable ignored) {
				}
			}
			if (server == null) {
				return false;
			}
			final Object advancements = invokeAny(server, new String[] {"m_129889_", "getAdvancements"});
			if (advancements == null) {
				return false;
			}
			// id must be one "namespace:path" string, as the one-argument constructor expects.
			final Object location = Class.forName("net.minecraft.resources.ResourceLocation")
					.getConstructor(String.class).newInstance(id);
			final Object advancement = invokeAny(advancements,
					new String[] {"m_136041_", "getAdvancement"}, location);
			if (advancement == null) {
				return false;
			}
			final Object progress = invokeAny(progresses,
					new String[] {"m_135996_", "getOrStartProgress"}, advancement);
			if (progress == null) {
				return false;
			}
			final Object done = invokeAny(progress, new String[] {"m_8193_", "isDone"});
			return done instanceof Boolean && (Boolean) done;
		} catch (final Throwable ignored) {
			return false;
		}
	}

	/**
	 * Returns true when the entity's class name contains ItadoriYuji, or when either technique
	 * variable in its player capability equals 21.
	 */
	private static boolean isYuji(final Object entity) {
		try {
			if (entity.getClass().getName().contains("ItadoriYuji")) {
				return true;
			}
			final Class<?> variablesType = Class.forName(
					"net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
			final Object capabilityKey = variablesType.getField(
					"PLAYER_VARIABLES_CAPABILITY").get(null);
			final Object optional = invokeAny(entity,
					new String[] {"getCapability"}, capabilityKey, null);
			if (optional == null) {
				return false;
			}
			// The null is wrapped in an array so the varargs call passes one null argument instead
			// of a null argument array.
			final Object variables = invokeAny(optional, new String[] {"orElse"}, new Object[] {null});
			if (variables == null) {
				return false;
			}
			// The NaN fallback makes both comparisons below false when a field is missing.
			final double technique = fieldNumber(variables, "PlayerCurseTechnique", Double.NaN);
			final double technique2 = fieldNumber(variables, "PlayerCurseTechnique2", Double.NaN);
			return Math.abs(technique - 21.0D) < 0.0001D
					|| Math.abs(technique2 - 21.0D) < 0.0001D;
		} catch (final Throwable ignored) {
			return false;
		}
	}

	private static double fieldNumber(final Object owner, final String name,
			final double fallback) {
		try {
			return number(owner.getClass().getField(name).get(owner), fallback);
		} catch (final Throwable ignored) {
			return fallback;
		}
	}

	private static double number(final Object value, final double fallback) {
		return value instanceof Number ? ((Number) value).doubleValue() : fallback;
	}

	/**
	 * Names are tried in order, and the first method whose name, parameter count and argument
	 * types all match wins, private methods of superclasses included. A null target returns null,
	 * so chained lookups stop quietly. When nothing matches, it throws NoSuchMethodException with
	 * all the candidate names joined by "/".
	 */
	private static Object invokeAny(final Object target, final String[] names, final Object... args)
			throws Exception {
		if (target == null) {
			return null;
		}
		final Class<?> owner = target.getClass();
		for (final String name : names) {
			for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
				for (final Method method : type.getDeclaredMethods()) {
					if (method.getName().equals(name) && method.getParameterCount() == args.length
							&& compatible(method.getParameterTypes(), args)) {
						method.setAccessible(true);
						return method.invoke(target, args);
					}
				}
			}
		}
		throw new NoSuchMethodException(String.join("/", names));
	}

	/**
	 * A null argument fits any reference parameter, and a boxed argument fits only its own
	 * primitive. There is no widening, so an Integer never matches a long.
	 */
	private static boolean compatible(final Class<?>[] types, final Object[] args) {
		for (int index = 0; index < types.length; index++) {
			final Object arg = args[index];
			final Class<?> type = types[index];
			if (arg == null) {
				if (type.isPrimitive()) {
					return false;
				}
			} else if (!type.isInstance(arg)
					&& !(type.isPrimitive() && ((type == boolean.class && arg instanceof Boolean)
							|| (type == byte.class && arg instanceof Byte)
							|| (type == short.class && arg instanceof Short)
							|| (type == int.class && arg instanceof Integer)
							|| (type == long.class && arg instanceof Long)
							|| (type == float.class && arg instanceof Float)
							|| (type == double.class && arg instanceof Double)
							|| (type == char.class && arg instanceof Character)))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks up the superclasses and returns the first declared field with this name, private ones
	 * included, or null when none exists.
	 */
	private static Field findField(final Class<?> owner, final String name) {
		for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
			try {
				return type.getDeclaredField(name);
			} catch (final NoSuchFieldException ignored) {
			}
		}
		return null;
	}
}
