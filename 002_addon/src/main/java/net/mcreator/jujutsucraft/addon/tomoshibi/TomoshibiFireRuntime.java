/*
 * Reacts to a hurt event: when the attacker's main-hand item is registered as
 * jujutsucraftextra:akaribi, the hurt entity gets Homura through HomuraApplyRuntime. The event,
 * source, entity and registry are all reached through call, which matches methods by name, so any
 * unresolved step yields null and stops the handler.
 */
package net.mcreator.jujutsucraft.addon.tomoshibi;

import java.lang.reflect.Method;

public final class TomoshibiFireRuntime {

	private TomoshibiFireRuntime() {}

	public static void onHurtEvent(Object event) {
		if (event == null) return;
		try {
			Object source = call(event, new String[]{"getSource"});
			if (source == null) return;
			// The causing entity is preferred; when the source reports none, the direct entity is
			// used instead.
			Object attacker = call(source, new String[]{"getEntity", "m_7639_"});
			if (attacker == null) {
				attacker = call(source, new String[]{"getDirectEntity", "m_7655_"});
			}
			if (attacker == null) return;
			if (!isMainHandTomoshibi(attacker)) return;
			Object target = call(event, new String[]{"getEntity"});
			if (target == null) return;
			HomuraApplyRuntime.apply(target);
		} catch (Throwable ignored) {
		}
	}

	private static boolean isMainHandTomoshibi(Object attacker) throws Exception {
		Object stack = call(attacker, new String[]{"getMainHandItem", "m_21205_"});
		if (stack == null) return false;
		Object item = call(stack, new String[]{"getItem", "m_41720_"});
		if (item == null) return false;
		// The item registry is looked up anew on each call, and the key is compared in its string
		// form.
		Class<?> registriesClass = Class.forName("net.minecraftforge.registries.ForgeRegistries");
		Object itemsRegistry = registriesClass.getField("ITEMS").get(null);
		Object key = call(itemsRegistry, new String[]{"getKey"}, item);
		return key != null && "jujutsucraftextra:akaribi".equals(String.valueOf(key));
	}

	/**
	 * Walks declared methods from the runtime class up the superclass chain, making a match
	 * accessible, then falls back to public methods; the first method whose name, parameter count
	 * and argument types fit wins, and null means none did.
	 */
	private static Object call(Object target, String[] names, Object... args) throws Exception {
		Class<?> type = target.getClass();
		while (type != null) {
			for (Method method : type.getDeclaredMethods()) {
				if (!matches(method.getName(), names)) continue;
				if (method.getParameterCount() != args.length) continue;
				if (!compatible(method.getParameterTypes(), args)) continue;
				method.setAccessible(true);
				return method.invoke(target, args);
			}
			type = type.getSuperclass();
		}
		for (Method method : target.getClass().getMethods()) {
			if (!matches(method.getName(), names)) continue;
			if (method.getParameterCount() != args.length) continue;
			if (!compatible(method.getParameterTypes(), args)) continue;
			return method.invoke(target, args);
		}
		return null;
	}

	private static boolean matches(String name, String[] candidates) {
		for (String candidate : candidates) {
			if (name.equals(candidate)) return true;
		}
		return false;
	}

	/**
	 * Relies on callers having checked the parameter count; null arguments match anything, and
	 * primitives are compared through their wrapper.
	 */
	private static boolean compatible(Class<?>[] parameterTypes, Object[] args) {
		for (int i = 0; i < parameterTypes.length; i++) {
			if (args[i] == null) continue;
			Class<?> parameterType = parameterTypes[i];
			if (parameterType.isPrimitive()) {
				parameterType = wrap(parameterType);
			}
			if (!parameterType.isInstance(args[i])) return false;
		}
		return true;
	}

	private static Class<?> wrap(Class<?> primitive) {
		if (primitive == int.class) return Integer.class;
		if (primitive == float.class) return Float.class;
		if (primitive == double.class) return Double.class;
		if (primitive == long.class) return Long.class;
		if (primitive == boolean.class) return Boolean.class;
		if (primitive == short.class) return Short.class;
		if (primitive == byte.class) return Byte.class;
		if (primitive == char.class) return Character.class;
		return primitive;
	}
}
