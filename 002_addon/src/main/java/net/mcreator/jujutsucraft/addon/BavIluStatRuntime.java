/*
 * Looks up a stack's item, finds its registry id through Forge's ITEMS registry and, for one item
 * id only, creates the stack's tag if needed and stores five double entries in it. Each reflective
 * step tries more than one method name, and every error is swallowed, so the caller never sees a
 * failure.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class BavIluStatRuntime {
	private BavIluStatRuntime() {
	}

	// Writes fixed stat values into the tag of a jujutsucraftextra:bav_ilu stack.
	public static void forceStack(Object stack) {
		if (stack == null)
			return;
		try {
			Object item = invoke0(stack, "m_41720_", "getItem");
			if (item == null)
				return;
			Object registry = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField("ITEMS").get(null);
			Object key = null;
			// Uses the first one-argument getKey that accepts the item without throwing.
			for (Method m : registry.getClass().getMethods()) {
				if (m.getName().equals("getKey") && m.getParameterCount() == 1) {
					try {
						key = m.invoke(registry, item);
						break;
					} catch (Throwable ignored) {
					}
				}
			}
			if (key == null || !"jujutsucraftextra:bav_ilu".equals(key.toString()))
				return;
			Object tag = invoke0(stack, "m_41784_", "getOrCreateTag");
			if (tag == null)
				return;
			// Entries already written stay if a later put fails, since each put swallows its own
			// errors.
			put(tag, "CursePower", 10.0);
			put(tag, "Power", 0.25);
			put(tag, "Weight", 0.25);
			put(tag, "Range", 0.20);
			put(tag, "Reach", 0.20);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Tries each no-argument method name in order and returns the first result, or null when none
	 * can be called.
	 */
	private static Object invoke0(Object target, String... names) {
		for (String name : names)
			try {
				Method method = target.getClass().getMethod(name);
				return method.invoke(target);
			} catch (Throwable ignored) {
			}
		return null;
	}

	/**
	 * Stops after the first name that succeeds; if neither does, the key is left unset without an
	 * error.
	 */
	private static void put(Object tag, String key, double value) {
		for (String name : new String[] {"m_128347_", "putDouble"})
			try {
				Method method = tag.getClass().getMethod(name, String.class, double.class);
				method.invoke(tag, key, value);
				return;
			} catch (Throwable ignored) {
			}
	}
}
