/*
 * Manages the light-blade technique for mode-4 entities. The selection lives in capability fields
 * reached through NativeTechniqueBridge; cooldown and the active flag live in an in-memory
 * per-player State. handleChange moves between the light blade and slots 0, 6 and 7. tryStart
 * spends 1000 curse power, sets the skill tag and starts a 300-tick cooldown. tickLight counts the
 * cooldown down and reports whether the blade is still active. beginDamage and endDamage bracket a
 * damage call on the same thread, so that scaleDamage can triple it.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class RyujinLightBladeRuntime {
	public static final String LIGHT_NAME = "\u5263\u795e\u6d41\u3000\u5149\u306e\u592a\u5200";
	public static final double LIGHT_ID = 90906;
	public static final double LIGHT_COST = 1000;
	/**
	 * 20 × 15 = 300 ticks.
	 */
	public static final int LIGHT_COOLDOWN_TICKS = 20 * 15;
	private static final String MODE = "JJC_EXTRA_MODE";
	private static final String INDEX = "JJC_EXTRA_INDEX";
	private static final int RYUJIN_MODE = 4;
	/**
	 * Held weakly by player object and kept only in memory, unlike the four-hit runtime's
	 * tag-based state.
	 */
	private static final Map<Object, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());
	/**
	 * Entity whose damage is being dealt on this thread, set by beginDamage and cleared by
	 * endDamage.
	 */
	private static final ThreadLocal<Object> DAMAGE_ENTITY = new ThreadLocal<>();

	private RyujinLightBladeRuntime() {}

	private static State state(Object player) {
		return STATES.computeIfAbsent(player, ignored -> new State());
	}

	/**
	 * With the light blade selected, a change goes to slot 6 when shift is held and to slot 0
	 * otherwise. At index 6 without shift, the light blade is selected at index 7. Anything else
	 * returns false for the caller.
	 */
	public static boolean handleChange(Object source) {
		try {
			if (!isRyujin(source) || internalRefresh(source))
				return false;
			Object vars = vars(source);
			boolean shift = isShiftDown(source);
			if (isLightSelection(vars)) {
				applyRyujinIndex(source, shift ? 6 : 0);
				return true;
			}
			int index = (int) Math.round(getTagDouble(source, INDEX));
			if (!shift && index == 6) {
				setTagDouble(source, INDEX, 7);
				setLightSelection(vars);
				sync(vars, source);
				return true;
			}
		} catch (Throwable ignored) {
		}
		return false;
	}

	public static void beforeChange(Object source) {}
	public static void afterChange(Object source) {}

	public static boolean tryStart(Object player) {
		try {
			if (!isRyujin(player))
				return false;
			Object vars = vars(player);
			if (!isLightSelection(vars))
				return false;
			State state = state(player);
			// During cooldown or an active run, the input is claimed but nothing is spent.
			if (state.cooldown > 0 || state.lightActive)
				return true;
			double power = fieldDouble(vars, "PlayerCursePower");
			// Example: 999 power does not start the blade, yet the method still returns true.
			if (power < LIGHT_COST)
				return true;
			setFieldDouble(vars, "PlayerCursePower", power - LIGHT_COST);
			sync(vars, player);
			setTagDouble(player, "cnt1", 0);
			setTagDouble(player, "cnt2", 0);
			// tickLight ends the active state when this skill tag reads 0 again.
			setTagDouble(player, "skill", LIGHT_ID);
			state.lightActive = true;
			state.cooldown = LIGHT_COOLDOWN_TICKS;
			RyujinLightBladeFxRuntime.play(player);
			return true;
		} catch (Throwable ignored) {
			return true;
		}
	}

	/**
	 * Call once per tick. The cooldown counts down first, on every call, even when the entity is
	 * not in mode 4 or the blade is inactive; so 300 calls clear it.
	 */
	public static boolean tickLight(Object player) {
		try {
			State state = state(player);
			if (state.cooldown > 0)
				state.cooldown--;
			if (!isRyujin(player)) {
				state.lightActive = false;
				return false;
			}
			if (!state.lightActive)
				return false;
			// A skill tag at 0 means the skill finished, so the active flag is dropped.
			if (Math.abs(getTagDouble(player, "skill")) < 0.0001) {
				state.lightActive = false;
				return false;
			}
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * beginDamage must be paired with endDamage on the same thread, or a later scaleDamage for
	 * that entity would still triple.
	 */
	public static void beginDamage(Object entity) { DAMAGE_ENTITY.set(entity); }
	public static void endDamage() { DAMAGE_ENTITY.remove(); }
	/**
	 * Compares by identity. Example: amount 4 for the marked entity gives 12, and any other entity
	 * gets 4.
	 */
	public static double scaleDamage(double amount, Object entity) { return DAMAGE_ENTITY.get() == entity ? amount * 3 : amount; }
	public static int cooldownRemaining(Object player) { try { return state(player).cooldown; } catch (Throwable ignored) { return 0; } }

	/**
	 * Index 7 restores the light-blade selection. Any other value is clamped to 0..6 and applied
	 * as a slot, so -2 becomes 0 and 9 becomes 6.
	 */
	public static void restoreSelection(Object source, int index) {
		try {
			if (index == 7) { setTagDouble(source, INDEX, 7); Object vars = vars(source); setLightSelection(vars); sync(vars, source); }
			else applyRyujinIndex(source, Math.max(0, Math.min(6, index)));
		} catch (Throwable ignored) {}
	}

	private static boolean isRyujin(Object source) throws Exception { return source != null && (int) Math.round(getTagDouble(source, MODE)) == RYUJIN_MODE; }
	private static boolean internalRefresh(Object source) throws Exception { return getTagBoolean(source, "JJC_EXTRA_INTERNAL_REFRESH"); }
	private static void setLightSelection(Object vars) throws Exception {
		setFieldDouble(vars, "PlayerSelectCurseTechnique", LIGHT_ID);
		setFieldDouble(vars, "PlayerSelectCurseTechniqueCost", LIGHT_COST);
		setFieldDouble(vars, "PlayerSelectCurseTechniqueCostOrgin", LIGHT_COST);
		setFieldBoolean(vars, "PhysicalAttack", false);
		setFieldBoolean(vars, "PassiveTechnique", false);
		setFieldBoolean(vars, "noChangeTechnique", true);
		field(vars, "PlayerSelectCurseTechniqueName").set(vars, LIGHT_NAME);
	}
	private static boolean isLightSelection(Object vars) throws Exception { Object name = field(vars, "PlayerSelectCurseTechniqueName").get(vars); return Math.abs(fieldDouble(vars, "PlayerSelectCurseTechnique") - LIGHT_ID) < 0.001 || LIGHT_NAME.equals(String.valueOf(name)); }
	private static void applyRyujinIndex(Object source, int index) throws Exception { Class<?> helper = Class.forName("net.mcreator.jujutsucraft.addon.RyujinDaidoSkillRuntime"); Method apply = helper.getDeclaredMethod("apply", Object.class, int.class); apply.setAccessible(true); apply.invoke(null, source, index); }
	/**
	 * Tries m_6144_ first and returns the first Boolean result; otherwise returns false.
	 */
	private static boolean isShiftDown(Object source) { for (String name : new String[]{"m_6144_", "isShiftKeyDown"}) try { Object value = source.getClass().getMethod(name).invoke(source); if (value instanceof Boolean) return (Boolean) value; } catch (Throwable ignored) {} return false; }
	private static Object vars(Object source) throws Exception { return invokeStaticDeclared("net.mcreator.jujutsucraft.addon.NativeTechniqueBridge", "getVars", source); }
	private static void sync(Object vars, Object source) throws Exception { invokeStaticDeclared("net.mcreator.jujutsucraft.addon.NativeTechniqueBridge", "sync", vars, source); }
	/**
	 * Casts the bridge result to Number, so a null or non-numeric result throws, and the public
	 * callers catch that.
	 */
	private static double getTagDouble(Object source, String key) throws Exception { return ((Number) invokeStaticDeclared("net.mcreator.jujutsucraft.addon.NativeTechniqueBridge", "getDouble", source, key)).doubleValue(); }
	private static void setTagDouble(Object source, String key, double value) throws Exception { invokeStaticDeclared("net.mcreator.jujutsucraft.addon.NativeTechniqueBridge", "setDouble", source, key, value); }
	private static boolean getTagBoolean(Object source, String key) throws Exception { Object value = invokeStaticDeclared("net.mcreator.jujutsucraft.addon.NativeTechniqueBridge", "getBool", source, key); return value instanceof Boolean && (Boolean) value; }
	private static double fieldDouble(Object target, String name) throws Exception { return ((Number) field(target, name).get(target)).doubleValue(); }
	private static void setFieldDouble(Object target, String name, double value) throws Exception { field(target, name).setDouble(target, value); }
	private static void setFieldBoolean(Object target, String name, boolean value) throws Exception { field(target, name).setBoolean(target, value); }
	/**
	 * Walks up the superclass chain through declared fields, so private and inherited fields are
	 * found as well.
	 */
	private static Field field(Object target, String name) throws Exception { Class<?> type = target.getClass(); while (type != null) { try { Field field = type.getDeclaredField(name); field.setAccessible(true); return field; } catch (NoSuchFieldException ignored) { type = type.getSuperclass(); } } throw new NoSuchFieldException(name); }
	/**
	 * Same matching as in the effects runtime: the first static method with a matching name and
	 * argument count whose parameters accept the boxed arguments; null arguments match any type.
	 */
	private static Object invokeStaticDeclared(String className, String methodName, Object... args) throws Exception { Class<?> owner = Class.forName(className); for (Method method : owner.getDeclaredMethods()) { if (!method.getName().equals(methodName) || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != args.length) continue; Class<?>[] types = method.getParameterTypes(); boolean ok = true; for (int i = 0; i < types.length; i++) if (args[i] != null && !wrap(types[i]).isInstance(args[i])) { ok = false; break; } if (ok) { method.setAccessible(true); return method.invoke(null, args); } } throw new NoSuchMethodException(className + "." + methodName); }
	/**
	 * Only double, int and boolean are boxed. A parameter of any other primitive type never
	 * matches.
	 */
	private static Class<?> wrap(Class<?> type) { if (!type.isPrimitive()) return type; if (type == double.class) return Double.class; if (type == int.class) return Integer.class; if (type == boolean.class) return Boolean.class; return type; }
	/**
	 * cooldown counts ticks remaining; lightActive marks a running blade.
	 */
	private static final class State { int cooldown; boolean lightActive; }
}
