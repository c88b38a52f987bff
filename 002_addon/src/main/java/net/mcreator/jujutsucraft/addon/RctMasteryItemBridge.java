/*
 * Awards the next advancement in a fixed chain: only a player who has completed
 * reverse_cursed_technique_2 gets the output advancement, then brain_break, one per grantNext
 * call. handleCustomStage leaves the offered item untouched unless a grant happened. Advancements
 * come from the player's server and are awarded criterion by criterion through reflection. Lookups
 * that find nothing give null or false rather than an exception.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Grants the next reverse cursed technique mastery advancement.
 */
public final class RctMasteryItemBridge {
	private static final String RCT2 = "jujutsucraft:reverse_cursed_technique_2";
	private static final String OUTPUT = "jujutsucraftex:reverse_cursed_technique_output";
	private static final String BRAIN = "jujutsucraftex:brain_break";

	private RctMasteryItemBridge() {
	}

	/**
	 * Returns true only when this call brought an advancement to done. It returns false when RCT2
	 * is missing, both later advancements are done, or anything throws. Example: a player with
	 * RCT2 and output gets brain_break.
	 */
	public static boolean grantNext(Object player) {
		if (player == null) {
			return false;
		}
		try {
			if (!hasAdvancement(player, RCT2)) {
				return false;
			}
			if (!hasAdvancement(player, OUTPUT)) {
				return grantAdvancement(player, OUTPUT);
			}
			if (hasAdvancement(player, BRAIN)) {
				return false;
			}
			return grantAdvancement(player, BRAIN);
		} catch (Throwable ignored) {
			return false;
		}
	}

	public static boolean handleCustomStage(Object player, Object input) {
		// A failure while consuming the item is ignored, so the result still reports the grant.
		if (!grantNext(player)) {
			return false;
		}
		// Consumes one of the offered item and puts that item on cooldown.
		try {
			Object offered = invokeNoArg(input, "m_19095_", "getObject");
			if (offered != null) {
				Object item = invokeNoArg(offered, "m_41720_", "getItem");
				invokeOneArg(offered, 1, "m_41774_", "shrink");
				Object cooldowns = invokeNoArg(player, "m_36335_", "getCooldowns");
				// The item is read before shrink, and the cooldown of 5 is added only if both it
				// and the player's cooldown tracker were found.
				if (item != null && cooldowns != null) {
					invokeTwoArgs(cooldowns, item, 5, "m_41524_", "addCooldown");
				}
			}
		} catch (Throwable ignored) {
		}
		return true;
	}

	/**
	 * An unknown id or a missing server, tracker or progress gives false.
	 */
	private static boolean hasAdvancement(Object player, String id) throws Exception {
		Object advancement = advancement(player, id);
		if (advancement == null) {
			return false;
		}
		Object advancements = invokeNoArg(player, "m_8960_", "getAdvancements");
		if (advancements == null) {
			return false;
		}
		Object progress = invokeOneArg(advancements, advancement, "m_135996_", "getOrStartProgress");
		if (progress == null) {
			return false;
		}
		return Boolean.TRUE.equals(invokeNoArg(progress, "m_8193_", "isDone"));
	}

	/**
	 * Already-done progress returns true without awarding anything. Otherwise each remaining
	 * criterion is passed to a two-argument award as a string, and the result comes from
	 * re-checking completion.
	 */
	private static boolean grantAdvancement(Object player, String id) throws Exception {
		Object advancement = advancement(player, id);
		if (advancement == null) {
			return false;
		}
		Object advancements = invokeNoArg(player, "m_8960_", "getAdvancements");
		if (advancements == null) {
			return false;
		}
		Object progress = invokeOneArg(advancements, advancement, "m_135996_", "getOrStartProgress");
		if (progress == null) {
			return false;
		}
		if (Boolean.TRUE.equals(invokeNoArg(progress, "m_8193_", "isDone"))) {
			return true;
		}
		Object criteria = invokeNoArg(progress, "m_8219_", "getRemainingCriteria");
		if (!(criteria instanceof Iterable<?>)) {
			return false;
		}
		Method award = findMethod(advancements.getClass(), 2, "m_135988_", "award");
		if (award == null) {
			return false;
		}
		award.setAccessible(true);
		for (Object criterion : (Iterable<?>) criteria) {
			if (criterion != null) {
				award.invoke(advancements, advancement, String.valueOf(criterion));
			}
		}
		return hasAdvancement(player, id);
	}

	/**
	 * The server is taken from a field (f_8924_ or server) first and from a getter second. The id
	 * is wrapped in a ResourceLocation and looked up in the server's advancement manager.
	 */
	private static Object advancement(Object player, String id) throws Exception {
		Object server = fieldValue(player, "f_8924_", "server");
		if (server == null) {
			server = invokeNoArg(player, "m_20194_", "getServer");
		}
		if (server == null) {
			return null;
		}
		Object manager = invokeNoArg(server, "m_129889_", "getAdvancements");
		if (manager == null) {
			return null;
		}
		Class<?> resourceType = Class.forName("net.minecraft.resources.ResourceLocation");
		Constructor<?> constructor = resourceType.getDeclaredConstructor(String.class);
		constructor.setAccessible(true);
		return invokeOneArg(manager, constructor.newInstance(id), "m_136041_", "getAdvancement");
	}

	/**
	 * Returns the first non-null value among the named fields; lookup or access errors move on to
	 * the next name.
	 */
	private static Object fieldValue(Object target, String... names) {
		if (target == null) {
			return null;
		}
		for (String name : names) {
			try {
				Field field = findField(target.getClass(), name);
				if (field == null) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(target);
				if (value != null) {
					return value;
				}
			} catch (Throwable ignored) {
			}
		}
		return null;
	}

	/**
	 * Declared fields up the superclass chain are checked first, then public fields, which include
	 * those from interfaces.
	 */
	private static Field findField(Class<?> type, String name) {
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			try {
				return current.getDeclaredField(name);
			} catch (NoSuchFieldException ignored) {
			}
		}
		try {
			return type.getField(name);
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * Declared methods up the superclass chain are searched first, so private ones are found, and
	 * public methods are the fallback. Matching uses only the name and parameter count, so the
	 * first such method found wins.
	 */
	private static Method findMethod(Class<?> type, int parameterCount, String... names) {
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			for (Method method : current.getDeclaredMethods()) {
				if (method.getParameterCount() == parameterCount) {
					for (String name : names) {
						if (method.getName().equals(name)) {
							return method;
						}
					}
				}
			}
		}
		for (Method method : type.getMethods()) {
			if (method.getParameterCount() == parameterCount) {
				for (String name : names) {
					if (method.getName().equals(name)) {
						return method;
					}
				}
			}
		}
		return null;
	}

	/**
	 * A null target or no matching method returns null; exceptions from the call itself still
	 * propagate.
	 */
	private static Object invokeNoArg(Object target, String... names) throws Exception {
		if (target == null) {
			return null;
		}
		Method method = findMethod(target.getClass(), 0, names);
		if (method == null) {
			return null;
		}
		method.setAccessible(true);
		return method.invoke(target);
	}

	private static Object invokeOneArg(Object target, Object argument, String... names) throws Exception {
		if (target == null) {
			return null;
		}
		Method method = findMethod(target.getClass(), 1, names);
		if (method == null) {
			return null;
		}
		method.setAccessible(true);
		return method.invoke(target, argument);
	}

	private static Object invokeTwoArgs(Object target, Object first, Object second, String... names)
			throws Exception {
		if (target == null) {
			return null;
		}
		Method method = findMethod(target.getClass(), 2, names);
		if (method == null) {
			return null;
		}
		method.setAccessible(true);
		return method.invoke(target, first, second);
	}
}
