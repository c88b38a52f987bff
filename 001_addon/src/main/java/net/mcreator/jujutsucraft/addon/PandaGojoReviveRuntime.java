/*
 * Gives Panda entities up to two revivals. On death, a counter in the entity's persistent data is
 * checked and incremented, health is set to a random value from 1.0 up to 1.1, and the death event
 * is canceled. The reflection helpers match each method's parameter types against the argument
 * classes, trying public and then declared methods for every name.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class PandaGojoReviveRuntime {
	private static final String REVIVES = "JJC_EXTRA_PANDA_REVIVES";
	private PandaGojoReviveRuntime(){}

	/**
	 * Returns true only when the event was canceled; the counter goes 0 to 1 to 2, and at 2 the
	 * death proceeds. The counter is raised and health set before cancelability is checked, so a
	 * non-cancelable event still uses up a revive.
	 */
	public static boolean handleDeath(Object entity, Object event) {
		try {
			if (entity == null || event == null || !PandaRuntime.isPanda(entity)) return false;
			Object data = invokeAny(entity, "getPersistentData", "m_20088_");
			double revives = number(invokeAny(data, "m_128459_", "getDouble", REVIVES));
			if (revives >= 2) return false;
			invokeAny(data, "m_128347_", "putDouble", REVIVES, revives + 1);
			float health = (float) (1.0 + Math.random() * 0.1);
			invokeAny(entity, "m_21153_", "setHealth", health);
			try {
				Object cancelable = invokeAny(event, "isCancelable");
				// If isCancelable is absent or throws, setCanceled is still attempted.
				if (cancelable instanceof Boolean && !(Boolean) cancelable) return false;
			} catch (Throwable ignored) {}
			invokeAny(event, "setCanceled", Boolean.TRUE);
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static double number(Object value) { return value instanceof Number ? ((Number) value).doubleValue() : 0; }
	private static Object invokeAny(Object target, String name, Object... args) throws Exception { return invokeAny(target, new String[]{name}, args); }
	private static Object invokeAny(Object target, String name, String alias, Object... args) throws Exception { return invokeAny(target, new String[]{name,alias}, args); }

	/**
	 * A null target throws, and handleDeath's catch turns that into false. Declared methods are
	 * made accessible before they are invoked.
	 */
	private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
		if (target == null) throw new NullPointerException("target");
		Class<?> type = target.getClass();
		for (String name : names) {
			for (Method method : type.getMethods()) if (method.getName().equals(name) && compatible(method.getParameterTypes(), args)) return method.invoke(target, args);
			for (Method method : type.getDeclaredMethods()) if (method.getName().equals(name) && compatible(method.getParameterTypes(), args)) { method.setAccessible(true); return method.invoke(target, args); }
		}
		throw new NoSuchMethodException(type.getName());
	}

	/**
	 * A null argument matches only a non-primitive parameter. Primitives are compared through
	 * their wrappers with no widening: a Float matches float, but an Integer would not match
	 * double.
	 */
	private static boolean compatible(Class<?>[] types, Object[] args) {
		if (types.length != args.length) return false;
		for (int i=0;i<types.length;i++) if (args[i]==null ? types[i].isPrimitive() : !wrap(types[i]).isAssignableFrom(args[i].getClass())) return false;
		return true;
	}
	private static Class<?> wrap(Class<?> c){ if(!c.isPrimitive())return c; if(c==boolean.class)return Boolean.class; if(c==float.class)return Float.class; if(c==double.class)return Double.class; if(c==int.class)return Integer.class; if(c==long.class)return Long.class; if(c==short.class)return Short.class; if(c==byte.class)return Byte.class; if(c==char.class)return Character.class; return c; }
}
