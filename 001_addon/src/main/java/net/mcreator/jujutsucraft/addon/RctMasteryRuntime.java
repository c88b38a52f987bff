/*
 * On each hurt event it takes the event's entity and, if that entity has the RCT2 advancement,
 * rolls a random chance for each of the OUTPUT and BRAIN advancements it still lacks and grants
 * the ones that hit. canOutput and canBrainBreak report whether RCT2 plus the matching advancement
 * are held, and maintainOutput clears the shared persistent output flag while output is not
 * unlocked. Advancement checks, grants and the flag write are all delegated by reflection to
 * RctOutputRuntime's private helpers, so those method names and parameter lists must stay as they
 * are. Failures are swallowed and end up as a no-op or false.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RctMasteryRuntime {
	private static final String RCT2 = "jujutsucraft:reverse_cursed_technique_2";
	private static final String OUTPUT = "jjc_white_daitengu_changer:reverse_cursed_technique_output";
	private static final String BRAIN = "jjc_white_daitengu_changer:brain_break";
	private static final String OUTPUT_TAG = "JJC_EXTRA_RCT_OUTPUT";

	private RctMasteryRuntime() {
	}

	/**
	 * getEntity is found by walking the superclass chain, so a non-public or inherited method
	 * still works; a missing method or null entity just returns.
	 */
	public static void onHurtEvent(Object event) {
		if (event == null)
			return;
		try {
			Method getEntity = findNoArg(event.getClass(), "getEntity");
			if (getEntity == null)
				return;
			Object entity = getEntity.invoke(event);
			if (entity == null || !hasAdvancement(entity, RCT2))
				return;
			boolean needOutput = !hasAdvancement(entity, OUTPUT);
			boolean needBrain = !hasAdvancement(entity, BRAIN);
			// When both advancements are already held, it returns before reading techniques or
			// drawing any random numbers.
			if (!needOutput && !needBrain)
				return;
			// A failed lookup yields {0, 0}, so the chance then falls back to 0.02.
			double[] techniques = playerTechniques(entity);
			// Technique 27 in either slot raises the unlock chance per hit
			double chance = ((Math.round(techniques[0]) == 27L) || (Math.round(techniques[1]) == 27L)) ? 0.1 : 0.02;
			// Each missing advancement rolls on its own, so at chance 0.1 both unlock on the same
			// hit with probability 0.1 * 0.1 = 0.01.
			if (needOutput && Math.random() < chance)
				grantAdvancement(entity, OUTPUT);
			if (needBrain && Math.random() < chance)
				grantAdvancement(entity, BRAIN);
		} catch (Throwable ignored) {
		}
	}

	public static boolean canBrainBreak(Object entity) {
		try {
			return entity != null && hasAdvancement(entity, RCT2) && hasAdvancement(entity, BRAIN);
		} catch (Throwable e) {
			return false;
		}
	}

	public static boolean canOutput(Object entity) {
		try {
			return entity != null && hasAdvancement(entity, RCT2) && hasAdvancement(entity, OUTPUT);
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * OUTPUT_TAG has the same text as RctOutputRuntime's TAG, so writing false here switches off
	 * output that was toggled on before OUTPUT was unlocked.
	 */
	public static void maintainOutput(Object entity) {
		if (entity == null || canOutput(entity))
			return;
		try {
			Method putBool = Class.forName("net.mcreator.jujutsucraft.addon.RctOutputRuntime").getDeclaredMethod("putBool", Object.class, String.class, boolean.class);
			putBool.setAccessible(true);
			putBool.invoke(null, entity, OUTPUT_TAG, false);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * The helper method is looked up again on every call; exceptions from the lookup or the helper
	 * reach the caller, and the callers here catch them.
	 */
	private static boolean hasAdvancement(Object entity, String id) throws Exception {
		Method helper = Class.forName("net.mcreator.jujutsucraft.addon.RctOutputRuntime").getDeclaredMethod("hasAdvancement", Object.class, String.class);
		helper.setAccessible(true);
		return Boolean.TRUE.equals(helper.invoke(null, entity, id));
	}

	private static void grantAdvancement(Object entity, String id) throws Exception {
		Method helper = Class.forName("net.mcreator.jujutsucraft.addon.RctOutputRuntime").getDeclaredMethod("grantAdvancement", Object.class, String.class);
		helper.setAccessible(true);
		helper.invoke(null, entity, id);
	}

	/**
	 * Prefers a two-argument getCapability (capability, null) and falls back to a one-argument
	 * one, then unwraps the result with orElse(null). Returns both technique fields; a missing
	 * method, data or field, or a non-numeric value that fails the cast, gives {0, 0}.
	 */
	private static double[] playerTechniques(Object entity) {
		try {
			Class<?> variables = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
			Object capability = variables.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
			Method getCapability = null;
			for (Method method : entity.getClass().getMethods()) {
				if (method.getParameterCount() == 2 && method.getName().equals("getCapability")) {
					if (method.getName().equals("getCapability")) {
						getCapability = method;
						break;
					}
				}
			}
			if (getCapability == null) {
				for (Method method : entity.getClass().getMethods()) {
					if (method.getName().equals("getCapability") && method.getParameterCount() == 1) {
						getCapability = method;
						break;
					}
				}
			}
			if (getCapability == null)
				return new double[]{0, 0};
			Object provider = getCapability.getParameterCount() == 2 ? getCapability.invoke(entity, capability, null) : getCapability.invoke(entity, capability);
			Object data = provider.getClass().getMethod("orElse", Object.class).invoke(provider, new Object[]{null});
			if (data == null)
				return new double[]{0, 0};
			Field first = findField(data.getClass(), "PlayerCurseTechnique");
			Field second = findField(data.getClass(), "PlayerCurseTechnique2");
			if (first == null || second == null)
				return new double[]{0, 0};
			first.setAccessible(true);
			second.setAccessible(true);
			return new double[]{((Number) first.get(data)).doubleValue(), ((Number) second.get(data)).doubleValue()};
		} catch (Throwable e) {
			return new double[]{0, 0};
		}
	}

	/**
	 * getDeclaredMethod only sees methods each class declares itself, so the search climbs
	 * superclasses and returns the one nearest the subclass; returns null if no class in the chain
	 * declares it.
	 */
	private static Method findNoArg(Class<?> cls, String name) {
		Class<?> current = cls;
		while (current != null) {
			try {
				Method method = current.getDeclaredMethod(name);
				method.setAccessible(true);
				return method;
			} catch (Throwable ignored) {
				current = current.getSuperclass();
			}
		}
		return null;
	}

	/**
	 * Returns the field declared nearest to cls, or null; the result is not made accessible here.
	 */
	private static Field findField(Class<?> cls, String name) {
		Class<?> current = cls;
		while (current != null) {
			try {
				return current.getDeclaredField(name);
			} catch (Throwable ignored) {
				current = current.getSuperclass();
			}
		}
		return null;
	}
}
