/*
 * Builds translatable chat components by reflection and appends them to the given tooltip list.
 * The component factory is looked up again on each call, and any failure leaves the list holding
 * whatever lines were added before it.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public final class BavIluTooltipRuntime {
	private BavIluTooltipRuntime() {
	}

	// Adds the three translatable bav_ilu tooltip lines.
	public static void append(Object event, Object stack, List lines, Object context) {
		if (lines == null)
			return;
		try {
			Method translatable = findTranslatable();
			if (translatable == null)
				return;
			// Keys end in .1, .2 and .3, and the empty Object array fills the factory's varargs
			// parameter.
			for (int i = 1; i <= 3; i++) {
				Object line = translatable.invoke(null, "tooltip.jujutsucraftextra.bav_ilu." + i, new Object[0]);
				if (line != null)
					lines.add(line);
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Matches a static method that takes a String and an array and returns a Component type.
	 * Public methods are searched first, then declared ones; null means none matched.
	 */
	private static Method findTranslatable() throws Exception {
		Class<?> component = Class.forName("net.minecraft.network.chat.Component");
		for (Method method : component.getMethods()) {
			if (!Modifier.isStatic(method.getModifiers()))
				continue;
			Class<?>[] p = method.getParameterTypes();
			if (p.length == 2 && p[0] == String.class && p[1].isArray() && component.isAssignableFrom(method.getReturnType())) {
				method.setAccessible(true);
				return method;
			}
		}
		for (Method method : component.getDeclaredMethods()) {
			if (!Modifier.isStatic(method.getModifiers()))
				continue;
			Class<?>[] p = method.getParameterTypes();
			if (p.length == 2 && p[0] == String.class && p[1].isArray() && component.isAssignableFrom(method.getReturnType())) {
				method.setAccessible(true);
				return method;
			}
		}
		return null;
	}
}
