/*
 * Computes a black-flash probability for an entity, reading the entity's state through reflection.
 * chance turns effect amplifiers, an advancement, a technique check, missing health and the cnt6
 * counter into a roll count, then into a probability using BlackFlashUserBase.missFactor. The
 * helpers search candidate method names up the class hierarchy and turn any failure into -1, false
 * or a fallback value, and chance returns 0.01 on null input, NaN or any throwable.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class BlackFlashChanceCompat {
	private BlackFlashChanceCompat() {
	}

	public static double chance(Object entity) {
		if (entity == null)
			return 0.01D;
		try {
			double multiplier = 1.0D;
			// effectAmplifier gives -1 when the effect is absent, so amplifier 0 still adds 2
			// here.
			int zone = effectAmplifier(entity, "ZONE");
			if (zone >= 0)
				multiplier += 2.0D + zone;
			int deep = effectAmplifier(entity, "DEEP_CONCENTRATION");
			if (deep >= 0)
				multiplier += 75.0D + 5.0D * (deep + 1.0D);
			if (hasAdvancement(entity, "jujutsucraft:black_flash"))
				multiplier += 1.0D;
			int special = effectAmplifier(entity, "SPECIAL");
			// Unlike the two checks above, amplifier 0 adds nothing here; at least amplifier 1 is
			// needed.
			if (special > 0)
				multiplier += 5.0D;
			if (isYuji(entity))
				multiplier += 3.0D;
			double health = number(invokeAny(entity, new String[] { "m_21223_", "getHealth" }), 1.0D);
			double maxHealth = number(invokeAny(entity, new String[] { "m_21233_", "getMaxHealth" }), 1.0D);
			// With 10 of 20 health, (1 − 10/20) × 2 adds 1. Both values are floored at 1, so
			// health above the maximum subtracts from the roll.
			double roll = multiplier + (1.0D - Math.max(1.0D, health) / Math.max(1.0D, maxHealth)) * 2.0D;
			Object data = invokeAny(entity, new String[] { "getPersistentData" });
			if (data != null)
				roll += Math.max(0.0D,
						number(invokeAny(data, new String[] { "m_128459_", "getDouble" }, "cnt6"), 0.0D)) * 2.0D;
			// Example: multiplier 3 plus 1 for half health gives 4 rolls and value = 1 −
			// missFactor × 0.998³; at least one roll is always used.
			int rolls = Math.max(1, (int) Math.round(roll));
			double value = 1.0D - BlackFlashUserBase.missFactor(entity) * Math.pow(0.998D, Math.max(0, rolls - 1));
			if (Double.isNaN(value))
				return 0.01D;
			return Math.max(0.0D, Math.min(1.0D, value));
		} catch (Throwable ignored) {
			return 0.01D;
		}
	}

	/**
	 * Looks up the named static supplier in the mod's effect class and returns the entity's
	 * amplifier for that effect, or -1 when the effect is inactive or cannot be resolved.
	 */
	private static int effectAmplifier(Object entity, String field) {
		try {
			Class<?> effects = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects");
			Object supplier = effects.getField(field).get(null);
			Object effect = invokeAny(supplier, new String[] { "get" });
			if (effect == null)
				return -1;
			Object instance = invokeAny(entity, new String[] { "m_21124_", "getEffect" }, effect);
			if (instance == null)
				return -1;
			return (int) Math.round(
					number(invokeAny(instance, new String[] { "m_19564_", "getAmplifier" }), 0.0D));
		} catch (Throwable ignored) {
			return -1;
		}
	}

	/**
	 * Falls back to the player's server field when the accessor returns null; any missing link
	 * (server, manager, advancement or progress) yields false.
	 */
	private static boolean hasAdvancement(Object player, String id) {
		try {
			Object playerAdvancements = invokeAny(player, new String[] { "m_8960_", "getAdvancements" });
			if (playerAdvancements == null)
				return false;
			Object server = invokeAny(player, new String[] { "m_20194_", "getServer" });
			if (server == null) {
				try {
					Field field = findField(player.getClass(), "f_8924_");
					if (field != null) {
						field.setAccessible(true);
						server = field.get(player);
					}
				} catch (Throwable ignored) {
				}
			}
			if (server == null)
				return false;
			Object manager = invokeAny(server, new String[] { "m_129889_", "getAdvancements" });
			if (manager == null)
				return false;
			Class<?> resource = Class.forName("net.minecraft.resources.ResourceLocation");
			Object location = resource.getConstructor(String.class).newInstance(id);
			Object advancement = invokeAny(manager, new String[] { "m_136041_", "getAdvancement" }, location);
			if (advancement == null)
				return false;
			Object progress = invokeAny(playerAdvancements, new String[] { "m_135996_", "getOrStartProgress" }, advancement);
			if (progress == null)
				return false;
			Object done = invokeAny(progress, new String[] { "m_8193_", "isDone" });
			return done instanceof Boolean value && value;
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static boolean isYuji(Object entity) {
		try {
			if (entity.getClass().getName().contains("ItadoriYuji"))
				return true;
			Class<?> variables = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
			Object key = variables.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
			// The null second argument matches any reference parameter, so the two-argument
			// getCapability is selected.
			Object optional = invokeAny(entity, new String[] { "getCapability" }, key, null);
			if (optional == null)
				return false;
			// Wrapped so that varargs receives one null argument rather than a null array.
			Object modVariables = invokeAny(optional, new String[] { "orElse" }, new Object[] { null });
			if (modVariables == null)
				return false;
			double technique1 = fieldNumber(modVariables, "PlayerCurseTechnique", Double.NaN);
			double technique2 = fieldNumber(modVariables, "PlayerCurseTechnique2", Double.NaN);
			// Missing variables read as NaN, which never passes this within-1e-4 test against 21.
			return Math.abs(technique1 - 21.0D) < 1.0E-4D || Math.abs(technique2 - 21.0D) < 1.0E-4D;
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static double fieldNumber(Object instance, String name, double fallback) {
		try {
			return number(instance.getClass().getField(name).get(instance), fallback);
		} catch (Throwable ignored) {
			return fallback;
		}
	}

	private static double number(Object value, double fallback) {
		return value instanceof Number number ? number.doubleValue() : fallback;
	}

	/**
	 * Names are tried in order, each from the runtime class up through its superclasses, and the
	 * first method with a matching parameter count and compatible arguments is invoked. A null
	 * target gives null; no match throws NoSuchMethodException, which every caller catches.
	 */
	private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
		if (target == null)
			return null;
		Class<?> type = target.getClass();
		for (String name : names) {
			for (Class<?> current = type; current != null; current = current.getSuperclass()) {
				for (Method method : current.getDeclaredMethods()) {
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
	 * Null matches any reference type but no primitive; boxed values match primitive parameters
	 * only through the wrapper checks below.
	 */
	private static boolean compatible(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			Object arg = args[i];
			Class<?> type = types[i];
			if (arg == null) {
				if (type.isPrimitive())
					return false;
				continue;
			}
			if (type.isInstance(arg))
				continue;
			if (type.isPrimitive() && ((type == boolean.class && arg instanceof Boolean)
					|| (type == byte.class && arg instanceof Byte)
					|| (type == short.class && arg instanceof Short)
					|| (type == int.class && arg instanceof Integer)
					|| (type == long.class && arg instanceof Long)
					|| (type == float.class && arg instanceof Float)
					|| (type == double.class && arg instanceof Double)
					|| (type == char.class && arg instanceof Character)))
				continue;
			return false;
		}
		return true;
	}

	private static Field findField(Class<?> type, String name) {
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			try {
				return current.getDeclaredField(name);
			} catch (NoSuchFieldException ignored) {
			}
		}
		return null;
	}
}
