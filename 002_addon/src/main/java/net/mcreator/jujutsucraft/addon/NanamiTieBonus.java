/*
 * Boosts chance values when an entity carries a Nanami necktie, and the tie's Fortune level sets
 * how large the boost is. normal and fourChance find the tie through tie(), which checks main
 * hand, off hand, the inventory items list and then Curios slots, and takes the first match;
 * fortune() then reads the level from that stack. All game and Curios access is reflective: each
 * listed name is tried in turn and superclasses are walked. Lookup failures are swallowed and read
 * as no tie or level 0.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

public final class NanamiTieBonus {
	private static final String ID = "jujutsucraftv:nanami_necktie";

	private NanamiTieBonus() {
	}

	/**
	 * Example: base 0.2 with Fortune II gives 0.2 × 2.5 = 0.5, and base 0.4 with Fortune III gives
	 * 1.2, which is clamped to 1. Without a tie the base is only clamped.
	 */
	public static double normal(double base, Object entity) {
		Object tie = tie(entity);
		if (tie == null) {
			return clamp01(base);
		}
		int f = fortune(tie);
		// Levels 0 to 3 map to 2.0, 2.3, 2.5 and 3.0; fortune() already caps the level at 3.
		double mul = f >= 3 ? 3.0 : f == 2 ? 2.5 : f == 1 ? 2.3 : 2.0;
		return clamp01(base * mul);
	}

	/**
	 * No tie gives 0.01, and levels 0 to 3 give 0.08, 0.10, 0.15 and 0.20.
	 */
	public static double fourChance(double base, Object entity) {
		Object tie = tie(entity);
		if (tie == null) {
			return 0.01D;
		}
		int f = fortune(tie);
		return f >= 3 ? 0.20D : f == 2 ? 0.15D : f == 1 ? 0.10D : 0.08D;
	}

	/**
	 * A null argument or any reflective failure gives false.
	 */
	public static boolean pickaxeEnchant(Object enchantment) {
		if (enchantment == null) {
			return false;
		}
		try {
			String id = registryId("ENCHANTMENTS", enchantment);
			return id.equals("minecraft:efficiency") || id.equals("minecraft:fortune") || id.equals("minecraft:silk_touch")
					|| id.equals("minecraft:unbreaking") || id.equals("minecraft:mending") || id.equals("minecraft:vanishing_curse");
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Each place has its own try, so a failed lookup in one place still lets the later places be
	 * checked; a null entity returns null.
	 */
	private static Object tie(Object entity) {
		if (entity == null) {
			return null;
		}
		try {
			Object main = call0(entity, "m_21205_", "getMainHandItem");
			if (isTie(main)) {
				return main;
			}
		} catch (Throwable ignored) {
		}
		try {
			Object off = call0(entity, "m_21206_", "getOffhandItem");
			if (isTie(off)) {
				return off;
			}
		} catch (Throwable ignored) {
		}
		try {
			Object inv = call0(entity, "m_150109_", "getInventory");
			// The items field is read directly, trying f_35974_ first; scanContainer accepts
			// either an Iterable or an array.
			Object found = scanContainer(field(inv, "f_35974_", "items"));
			if (found != null) {
				return found;
			}
		} catch (Throwable ignored) {
		}
		try {
			return scanCurios(entity);
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * Uses the first static one-argument getCuriosInventory whose parameter accepts the entity. If
	 * Curios is absent, Class.forName throws and tie() catches it.
	 */
	private static Object scanCurios(Object entity) throws Exception {
		Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
		Object lazy = null;
		for (Method m : api.getMethods()) {
			if (!Modifier.isStatic(m.getModifiers()) || !m.getName().equals("getCuriosInventory") || m.getParameterCount() != 1) {
				continue;
			}
			if (m.getParameterTypes()[0].isInstance(entity)) {
				lazy = m.invoke(null, entity);
				break;
			}
		}
		if (lazy == null) {
			return null;
		}
		Object handler = unwrapOptional(lazy);
		if (handler == null) {
			return null;
		}
		try {
			// getEquippedCurios is tried first; if it fails or holds no tie, each slot type from
			// getCurios is scanned through its getStacks handler.
			Object result = scanStackHandler(call0(handler, "getEquippedCurios"));
			if (result != null) {
				return result;
			}
		} catch (Throwable ignored) {
		}
		try {
			Object map = call0(handler, "getCurios");
			if (map instanceof Map<?, ?> m) {
				for (Object val : m.values()) {
					Object stacks = null;
					try {
						stacks = call0(val, "getStacks");
					} catch (Throwable ignored) {
					}
					Object result = scanStackHandler(stacks);
					if (result != null) {
						return result;
					}
				}
			}
		} catch (Throwable ignored) {
		}
		return null;
	}

	/**
	 * Tries a java.util.Optional, then resolve() (whose result may itself be an Optional), then
	 * any public one-argument orElse called with null; if none applies, the object is returned as
	 * is.
	 */
	private static Object unwrapOptional(Object lazy) {
		if (lazy == null) {
			return null;
		}
		if (lazy instanceof Optional<?> o) {
			return o.orElse(null);
		}
		try {
			Object resolved = call0(lazy, "resolve");
			if (resolved instanceof Optional<?> o) {
				return o.orElse(null);
			}
			if (resolved != null) {
				return resolved;
			}
		} catch (Throwable ignored) {
		}
		try {
			for (Method m : lazy.getClass().getMethods()) {
				if (m.getName().equals("orElse") && m.getParameterCount() == 1) {
					return m.invoke(lazy, new Object[] {null});
				}
			}
		} catch (Throwable ignored) {
		}
		return lazy;
	}

	/**
	 * Any failure ends the scan with null.
	 */
	private static Object scanStackHandler(Object handler) {
		if (handler == null) {
			return null;
		}
		try {
			int n = ((Number) call0(handler, "getSlots")).intValue();
			for (int i = 0; i < n; i++) {
				Object stack = call1(handler, i, "getStackInSlot");
				if (isTie(stack)) {
					return stack;
				}
			}
		} catch (Throwable ignored) {
		}
		return null;
	}

	private static Object scanContainer(Object container) {
		if (container == null) {
			return null;
		}
		if (container instanceof Iterable<?> it) {
			for (Object stack : it) {
				if (isTie(stack)) {
					return stack;
				}
			}
		}
		if (container.getClass().isArray()) {
			int n = Array.getLength(container);
			for (int i = 0; i < n; i++) {
				Object stack = Array.get(container, i);
				if (isTie(stack)) {
					return stack;
				}
			}
		}
		return null;
	}

	private static boolean isTie(Object stack) {
		return stack != null && ID.equals(itemId(stack));
	}

	/**
	 * Returning an empty string on failure makes isTie false instead of throwing.
	 */
	private static String itemId(Object stack) {
		try {
			return registryId("ITEMS", call0(stack, "m_41720_", "getItem"));
		} catch (Throwable ignored) {
			return "";
		}
	}

	/**
	 * Invokes each static EnchantmentHelper method that takes the stack and returns a Map, and
	 * converts every key to its registry id. It returns the first numeric minecraft:fortune value
	 * clamped to 0..3, so 5 becomes 3; if none is found it returns 0.
	 */
	private static int fortune(Object stack) {
		if (stack == null) {
			return 0;
		}
		try {
			Class<?> enchantmentHelper = Class.forName("net.minecraft.world.item.enchantment.EnchantmentHelper");
			Field f = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField("ENCHANTMENTS");
			Object enchantments = f.get(null);
			for (Method m : enchantmentHelper.getMethods()) {
				if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !Map.class.isAssignableFrom(m.getReturnType())) {
					continue;
				}
				if (!m.getParameterTypes()[0].isInstance(stack)) {
					continue;
				}
				Object value = m.invoke(null, stack);
				if (!(value instanceof Map<?, ?> map)) {
					continue;
				}
				for (Map.Entry<?, ?> e : map.entrySet()) {
					Object key = invokeOne(enchantments, "getKey", e.getKey());
					if (key != null && "minecraft:fortune".equals(key.toString()) && e.getValue() instanceof Number n) {
						return Math.max(0, Math.min(3, n.intValue()));
					}
				}
			}
		} catch (Throwable ignored) {
		}
		return 0;
	}

	/**
	 * A null key becomes an empty string.
	 */
	private static String registryId(String field, Object value) throws Exception {
		Field f = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField(field);
		Object id = invokeOne(f.get(null), "getKey", value);
		return id == null ? "" : id.toString();
	}

	/**
	 * Primitive parameter types are boxed through wrap so that boxed arguments match them; a null
	 * arg matches any one-parameter method.
	 */
	private static Object invokeOne(Object target, String name, Object arg) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == 1 && (arg == null || wrap(m.getParameterTypes()[0]).isInstance(arg))) {
				return m.invoke(target, arg);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * Searches the declared methods of the class and each superclass, so private and inherited
	 * methods are found. Names are tried in order, and the NoSuchMethodException lists all of
	 * them.
	 */
	private static Object call0(Object target, String... names) throws Exception {
		if (target == null) {
			throw new NullPointerException("target");
		}
		Class<?> c = target.getClass();
		for (String name : names) {
			for (Class<?> k = c; k != null; k = k.getSuperclass()) {
				for (Method m : k.getDeclaredMethods()) {
					if (m.getName().equals(name) && m.getParameterCount() == 0) {
						m.setAccessible(true);
						return m.invoke(target);
					}
				}
			}
		}
		throw new NoSuchMethodException(Arrays.toString(names));
	}

	/**
	 * An Integer slot index matches an int parameter through wrap.
	 */
	private static Object call1(Object target, Object arg, String... names) throws Exception {
		if (target == null) {
			throw new NullPointerException("target");
		}
		for (String name : names) {
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.getName().equals(name) && m.getParameterCount() == 1 && (arg == null || wrap(m.getParameterTypes()[0]).isInstance(arg))) {
						m.setAccessible(true);
						return m.invoke(target, arg);
					}
				}
			}
		}
		throw new NoSuchMethodException(Arrays.toString(names));
	}

	private static Object field(Object target, String... names) throws Exception {
		if (target == null) {
			throw new NullPointerException("target");
		}
		for (String name : names) {
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(target);
				} catch (NoSuchFieldException ignored) {
				}
			}
		}
		throw new NoSuchFieldException(Arrays.toString(names));
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		}
		if (type == long.class) {
			return Long.class;
		}
		if (type == double.class) {
			return Double.class;
		}
		if (type == float.class) {
			return Float.class;
		}
		if (type == boolean.class) {
			return Boolean.class;
		}
		if (type == byte.class) {
			return Byte.class;
		}
		if (type == short.class) {
			return Short.class;
		}
		if (type == char.class) {
			return Character.class;
		}
		return type;
	}

	/**
	 * NaN becomes 0.
	 */
	private static double clamp01(double v) {
		return Double.isNaN(v) ? 0 : Math.max(0, Math.min(1, v));
	}
}
