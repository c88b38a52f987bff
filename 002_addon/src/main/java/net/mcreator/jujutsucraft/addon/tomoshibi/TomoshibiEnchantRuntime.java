/*
 * Strips every fire aspect entry from an item stack's enchantment list and clears the lowest bit
 * of its HideFlags, working on the stack's tag through reflection. Every step goes through invoke,
 * and any failure ends the call silently.
 */
package net.mcreator.jujutsucraft.addon.tomoshibi;

import java.lang.reflect.Method;

public final class TomoshibiEnchantRuntime {

	private TomoshibiEnchantRuntime() {}

	public static void ensure(Object stackObj) {
		if (stackObj == null) return;
		try {
			Object tag = invokeNoArg(stackObj, new String[]{"getOrCreateTag", "m_41784_"});
			if (tag == null) return;
			Object list = invoke(tag, new String[]{"getList", "m_128437_"}, new Object[]{"Enchantments", 10});
			// If the list getter cannot be resolved the removal is skipped but the flag update
			// still runs.
			if (list != null) {
				int size = ((Number) invokeNoArg(list, new String[]{"size"})).intValue();
				// Walks backwards so removing entry i does not shift entries still to be visited.
				for (int i = size - 1; i >= 0; i--) {
					Object compound = invoke(list, new String[]{"getCompound", "m_128728_"}, new Object[]{i});
					if (compound == null) continue;
					String id = String.valueOf(invoke(compound, new String[]{"getString", "m_128461_"}, new Object[]{"id"}));
					if ("minecraft:fire_aspect".equals(id)) {
						((java.util.List<?>) list).remove(i);
					}
				}
			}
			// Clearing bit 0 turns, for example, 5 into 4; a null from invoke makes intValue throw
			// and the write is skipped.
			int hideFlags = ((Number) invoke(tag, new String[]{"getInt", "m_128451_"}, new Object[]{"HideFlags"})).intValue();
			hideFlags &= ~1;
			invoke(tag, new String[]{"putInt", "m_128405_"}, new Object[]{"HideFlags", hideFlags});
		} catch (Throwable ignored) {
		}
	}

	private static Object invokeNoArg(Object target, String[] names) throws Exception {
		return invoke(target, names, new Object[0]);
	}

	/**
	 * Searches public methods, inherited ones included, for each name in order, then methods
	 * declared on the runtime class itself; returns null rather than throwing when nothing
	 * matches.
	 */
	private static Object invoke(Object target, String[] names, Object[] args) throws Exception {
		Class<?> type = target.getClass();
		for (String name : names) {
			for (Method method : type.getMethods()) {
				if (!method.getName().equals(name)) continue;
				if (method.getParameterCount() != args.length) continue;
				if (!compatible(method.getParameterTypes(), args)) continue;
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		}
		for (String name : names) {
			for (Method method : type.getDeclaredMethods()) {
				if (!method.getName().equals(name)) continue;
				if (method.getParameterCount() != args.length) continue;
				if (!compatible(method.getParameterTypes(), args)) continue;
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		}
		return null;
	}

	/**
	 * A null argument matches any parameter; a primitive parameter accepts only its own wrapper,
	 * so an Integer does not match a long.
	 */
	private static boolean compatible(Class<?>[] params, Object[] args) {
		if (params.length != args.length) return false;
		for (int i = 0; i < params.length; i++) {
			Object arg = args[i];
			if (arg == null) continue;
			Class<?> param = params[i];
			if (param.isPrimitive()) {
				if (param == int.class && arg instanceof Integer) continue;
				if (param == boolean.class && arg instanceof Boolean) continue;
				if (param == double.class && arg instanceof Double) continue;
				if (param == float.class && arg instanceof Float) continue;
				if (param == long.class && arg instanceof Long) continue;
				if (param == short.class && arg instanceof Short) continue;
				if (param == byte.class && arg instanceof Byte) continue;
				if (param == char.class && arg instanceof Character) continue;
				return false;
			}
			if (!param.isInstance(arg)) return false;
		}
		return true;
	}
}
