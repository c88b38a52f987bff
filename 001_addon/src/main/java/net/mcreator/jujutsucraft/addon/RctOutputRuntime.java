/*
 * Keeps a persistent per-player boolean that enables output mode, and allows it only while the
 * first technique rounds to 1 or 5 and the RCT2 advancement is done. tick keeps eligible players
 * granted the output advancement and clears the flag for anyone else. toggle flips the flag and
 * reports the new state in chat, isEnabled requires every condition at once, and outputRadius
 * turns that into a radius of 1. All game access goes through reflection helpers that try a list
 * of method or field names in order. RctMasteryRuntime calls several of these private helpers by
 * reflection, so their names and signatures must not change.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RctOutputRuntime {
	private static final String TAG = "JJC_EXTRA_RCT_OUTPUT";
	private static final String RCT2 = "jujutsucraft:reverse_cursed_technique_2";
	private static final String OUTPUT_ADV = "jjc_white_daitengu_changer:reverse_cursed_technique_output";

	private RctOutputRuntime() {
	}

	/**
	 * tick never sets the flag to true; only toggle does. Any eligible player with RCT2 gets
	 * OUTPUT_ADV here without a random roll.
	 */
	public static void tick(Object player) {
		if (player == null) return;
		try {
			if (!isEligibleCharacter(player)) {
				putBool(player, TAG, false);
				return;
			}
			if (hasAdvancement(player, RCT2))
				grantAdvancement(player, OUTPUT_ADV);
			else
				putBool(player, TAG, false);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * The advancement is granted before the flip so that isEnabled's OUTPUT_ADV check holds once
	 * the flag turns true. Example: the flag reads false, next is true, and the message ends in
	 * "true". On any failure it tries to store and show false, and ignores a second failure.
	 */
	public static void toggle(Object player) {
		if (player == null) return;
		try {
			boolean eligible = isEligibleCharacter(player) && hasAdvancement(player, RCT2);
			if (!eligible) {
				putBool(player, TAG, false);
				sendState(player, false);
				return;
			}
			grantAdvancement(player, OUTPUT_ADV);
			boolean next = !getBool(player, TAG);
			putBool(player, TAG, next);
			sendState(player, next);
		} catch (Throwable ignored) {
			try {
				putBool(player, TAG, false);
				sendState(player, false);
			} catch (Throwable inner) {
			}
		}
	}

	public static boolean isEnabled(Object player) {
		if (player == null) return false;
		try {
			return isEligibleCharacter(player) && hasAdvancement(player, RCT2) && hasAdvancement(player, OUTPUT_ADV) && getBool(player, TAG);
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Example: a caller's radius of 5.0 becomes 1.0 only while isEnabled is true; otherwise it is
	 * returned unchanged.
	 */
	public static double outputRadius(double vanilla, Object player) {
		return isEnabled(player) ? 1D : vanilla;
	}

	private static boolean isEligibleCharacter(Object player) throws Exception {
		double technique = playerTechnique(player);
		// Rounding means 0.6 counts as 1 but 1.5 rounds to 2 and does not; the -1 sentinel never
		// matches.
		return Math.round(technique) == 1L || Math.round(technique) == 5L;
	}

	/**
	 * Returns -1 when the two-argument getCapability, the unwrapped data, the field or a numeric
	 * value is missing; only the two-argument form is used, with null as its second argument.
	 */
	private static double playerTechnique(Object player) throws Exception {
		Object cap = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables").getField("PLAYER_VARIABLES_CAPABILITY").get(null);
		Method method = findMethod(player.getClass(), new String[]{"getCapability"}, 2);
		if (method == null) return -1D;
		Object optional = method.invoke(player, cap, null);
		Object data = invokeOneArg(optional, null, new String[]{"orElse"});
		if (data == null) return -1D;
		Field field = findField(data.getClass(), "PlayerCurseTechnique");
		if (field == null) return -1D;
		field.setAccessible(true);
		Object value = field.get(data);
		return value instanceof Number ? ((Number) value).doubleValue() : -1D;
	}

	/**
	 * Resolves the advancement on the server, then asks the player's progress tracker whether it
	 * is done; an unknown id or missing server gives false.
	 */
	private static boolean hasAdvancement(Object player, String id) throws Exception {
		Object adv = advancement(player, id);
		if (adv == null) return false;
		Object tracker = invokeNoArg(player, new String[]{"m_8960_", "getAdvancements"});
		if (tracker == null) return false;
		Object progress = invokeOneArg(tracker, adv, new String[]{"m_135996_", "getOrStartProgress"});
		if (progress == null) return false;
		return Boolean.TRUE.equals(invokeNoArg(progress, new String[]{"m_8193_", "isDone"}));
	}

	/**
	 * Awards every remaining criterion by name, so the advancement ends up done no matter how many
	 * criteria it has; one that is already done, or a remaining list that is not Iterable, leaves
	 * it unchanged.
	 */
	private static void grantAdvancement(Object player, String id) throws Exception {
		Object adv = advancement(player, id);
		if (adv == null) return;
		Object tracker = invokeNoArg(player, new String[]{"m_8960_", "getAdvancements"});
		if (tracker == null) return;
		Object progress = invokeOneArg(tracker, adv, new String[]{"m_135996_", "getOrStartProgress"});
		if (progress == null) return;
		if (Boolean.TRUE.equals(invokeNoArg(progress, new String[]{"m_8193_", "isDone"}))) return;
		Object remaining = invokeNoArg(progress, new String[]{"m_8219_", "getRemainingCriteria"});
		if (!(remaining instanceof Iterable)) return;
		Method award = findMethod(tracker.getClass(), new String[]{"m_135988_", "award"}, 2);
		if (award == null) return;
		for (Object criterion : (Iterable<?>) remaining)
			if (criterion != null)
				award.invoke(tracker, adv, String.valueOf(criterion));
	}

	/**
	 * The server comes from a field first and a getter second. The full "namespace:path" id goes
	 * through the one-string ResourceLocation constructor, and an unknown id gives whatever
	 * getAdvancement returns for it.
	 */
	private static Object advancement(Object player, String id) throws Exception {
		Object server = fieldValue(player, new String[]{"f_8924_", "server"});
		if (server == null)
			server = invokeNoArg(player, new String[]{"m_20194_", "getServer"});
		if (server == null) return null;
		Object advancements = invokeNoArg(server, new String[]{"m_129889_", "getAdvancements"});
		if (advancements == null) return null;
		Constructor<?> constructor = Class.forName("net.minecraft.resources.ResourceLocation").getDeclaredConstructor(String.class);
		constructor.setAccessible(true);
		Object location = constructor.newInstance(id);
		return invokeOneArg(advancements, location, new String[]{"m_136041_", "getAdvancement"});
	}

	private static Object tag(Object entity) throws Exception {
		return invokeNoArg(entity, new String[]{"getPersistentData"});
	}

	private static boolean getBool(Object entity, String key) throws Exception {
		Object tag = tag(entity);
		if (tag == null) return false;
		// A key that is absent reads as false, so a player who has never toggled starts disabled.
		Object value = invokeOneArg(tag, key, new String[]{"m_128471_", "getBoolean"});
		return Boolean.TRUE.equals(value);
	}

	private static void putBool(Object entity, String key, boolean value) throws Exception {
		Object tag = tag(entity);
		if (tag == null) return;
		// Silently does nothing when the tag or a two-argument putBoolean cannot be found.
		Method method = findMethod(tag.getClass(), new String[]{"m_128379_", "putBoolean"}, 2);
		if (method != null) method.invoke(tag, key, value);
	}

	private static void sendState(Object player, boolean enabled) {
		String message = "\u53cd\u8ee2\u30a2\u30a6\u30c8\u30d7\u30c3\u30c8:" + (enabled ? "true" : "false");
		// Send failures are swallowed so that a flag already written by toggle is not rolled back.
		try {
			Class<?> component = Class.forName("net.minecraft.network.chat.Component");
			Method literal = findMethod(component, new String[]{"m_237113_", "literal"}, 1);
			if (literal == null) return;
			Object text = literal.invoke(null, message);
			Method display = findMethod(player.getClass(), new String[]{"m_5661_", "displayClientMessage"}, 2);
			if (display != null) display.invoke(player, text, false);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Tries each name in order and returns the first non-null value; missing, unreadable or
	 * null-valued fields move on to the next name.
	 */
	private static Object fieldValue(Object target, String[] names) {
		if (target == null) return null;
		for (String name : names) {
			try {
				Field field = findField(target.getClass(), name);
				if (field == null) continue;
				field.setAccessible(true);
				Object value = field.get(target);
				if (value != null) return value;
			} catch (Throwable ignored) {
			}
		}
		return null;
	}

	/**
	 * Declared fields are searched up the superclass chain first; getField then also covers public
	 * fields from interfaces.
	 */
	private static Field findField(Class<?> cls, String name) {
		Class<?> current = cls;
		while (current != null) {
			try {
				return current.getDeclaredField(name);
			} catch (NoSuchFieldException ignored) {
				current = current.getSuperclass();
			}
		}
		try {
			return cls.getField(name);
		} catch (Throwable ignored) {
		}
		return null;
	}

	/**
	 * Names are tried in order, and the first one with a match wins, so earlier names take
	 * priority. Matching uses only the name and the parameter count, so among overloads with equal
	 * counts the first one reflection lists is chosen; public methods, including those from
	 * interfaces, are checked after the declared ones.
	 */
	private static Method findMethod(Class<?> cls, String[] names, int paramCount) {
		for (String name : names) {
			Class<?> current = cls;
			while (current != null) {
				for (Method method : current.getDeclaredMethods()) {
					if (method.getName().equals(name) && method.getParameterCount() == paramCount) {
						method.setAccessible(true);
						return method;
					}
				}
				current = current.getSuperclass();
			}
			for (Method method : cls.getMethods())
				if (method.getName().equals(name) && method.getParameterCount() == paramCount) {
					method.setAccessible(true);
					return method;
				}
		}
		return null;
	}

	/**
	 * A null target or a method that cannot be found returns null instead of throwing; exceptions
	 * from the invoked method still reach the caller.
	 */
	private static Object invokeNoArg(Object target, String[] names) throws Exception {
		if (target == null) return null;
		Method method = findMethod(target.getClass(), names, 0);
		return method == null ? null : method.invoke(target);
	}

	private static Object invokeOneArg(Object target, Object arg, String[] names) throws Exception {
		if (target == null) return null;
		Method method = findMethod(target.getClass(), names, 1);
		return method == null ? null : method.invoke(target, arg);
	}
}
