/*
 * Reroutes technique-selection changes and runs a four-hit attack for entities whose persistent
 * JJC_EXTRA_MODE tag rounds to 4. handleChange moves the selection between physical slot 6, the
 * four-hit entry at index 7 and the light blade. tryStart spends 100 PlayerCursePower, sets the
 * ACTIVE flag and sets READY 50 ticks ahead. tick then calls
 * Attack4ConsecutiveAttacksProcedure.execute once per call until the cnt5 tag passes 100. State
 * lives in the entity's persistent-data tag and in player-variable capability fields. Both are
 * reached by reflection, and each method is tried under two alternative names.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class RyujinFourHitRuntime {
	/**
	 * Persistent-tag keys. MODE must round to 4 before any entry point acts. INDEX holds the
	 * selected slot. ACTIVE marks a running attack, and READY is the game tick before which
	 * tryStart will not start another.
	 */
	private static final String MODE = "JJC_EXTRA_MODE";
	private static final String INDEX = "JJC_EXTRA_INDEX";
	private static final String ACTIVE = "JJC_EXTRA_RYUJIN_FOUR_ACTIVE";
	private static final String READY = "JJC_EXTRA_RYUJIN_FOUR_READY_TICK";
	/**
	 * Value written into PlayerSelectCurseTechnique for the four-hit selection; isFourSelection
	 * matches it within 0.001.
	 */
	private static final double FOUR_SELECTION = 90909;
	private RyujinFourHitRuntime() {
	}

	/**
	 * Returns true when it has rewritten the selection itself and false when the caller should
	 * handle the change. Checks run in order: light blade selected with shift goes to four-hit;
	 * index 6 without shift goes to four-hit; index 7 without the light blade goes to slot 6 with
	 * shift or to the light blade without it.
	 */
	public static boolean handleChange(Object source) {
		try {
			// While the JJC_EXTRA_INTERNAL_REFRESH tag is true, the change is left to the caller.
			if (!isRyujin(source) || getTagBoolean(source, "JJC_EXTRA_INTERNAL_REFRESH"))
				return false;
			Object vars = vars(source);
			boolean shift = isShiftDown(source);
			if (isLightSelection(vars) && shift) {
				applyFour(source, vars);
				return true;
			}
			// The tag is a double, so it is rounded before the slot comparisons. Example: index 6
			// with shift released gives the four-hit selection and index 7.
			int index = (int) Math.round(getTagDouble(source, INDEX));
			if (index == 6 && !shift) {
				applyFour(source, vars);
				return true;
			}
			// Reached at index 7 when the light blade is not selected, which covers the four-hit
			// entry that applyFour stores at index 7.
			if (index == 7 && !isLightSelection(vars)) {
				if (shift)
					applyPhysical(source, 6);
				else
					applyLight(source, vars);
				return true;
			}
		} catch (Throwable ignored) {
		}
		return false;
	}

	/**
	 * Returns false only when the entity is not in mode 4 or the four-hit is not selected. In
	 * every other case, including failures, it returns true, whether or not an attack started.
	 */
	public static boolean tryStart(Object player) {
		try {
			if (!isRyujin(player))
				return false;
			Object vars = vars(player);
			if (!isFourSelection(vars))
				return false;
			long now = gameTime(player);
			// Before the READY tick, or while a run is ACTIVE, the input is claimed without
			// spending power.
			if (now < Math.round(getTagDouble(player, READY)) || getTagBoolean(player, ACTIVE))
				return true;
			double power = fieldDouble(vars, "PlayerCursePower");
			// Example: 250 power becomes 150 and the run starts. With 99, nothing changes, but the
			// method still returns true.
			if (power >= 100) {
				setFieldDouble(vars, "PlayerCursePower", power - 100);
				sync(vars, player);
				// tick ends the run by reading cnt5, so cnt5 must start from 0 for each
				// activation.
				setTagDouble(player, "cnt1", 0);
				setTagDouble(player, "cnt2", 0);
				setTagDouble(player, "cnt5", 0);
				setTagDouble(player, "COOLDOWN_TICKS", 50);
				setTagBoolean(player, ACTIVE, true);
				// READY is now + 50, the same span as the COOLDOWN_TICKS value written above.
				setTagDouble(player, READY, now + 50);
			}
			return true;
		} catch (Throwable ignored) {
			return true;
		}
	}

	/**
	 * Meant to be called once per tick. Each call with ACTIVE set runs the procedure exactly once,
	 * passing the level and the player.
	 */
	public static void tick(Object player) {
		try {
			if (!getTagBoolean(player, ACTIVE))
				return;
			if (!isRyujin(player)) {
				setTagBoolean(player, ACTIVE, false);
				return;
			}
			Object level = invokeAny(player, new String[]{"level", "m_9236_"});
			// Without a level the procedure cannot be called, so the run is cancelled.
			if (level == null) { setTagBoolean(player, ACTIVE, false); return; }
			Class<?> procedure = Class.forName("net.mcreator.jujutsucraft.procedures.Attack4ConsecutiveAttacksProcedure");
			Method execute = null;
			// The first declared static method named execute with two parameters is used.
			for (Method method : procedure.getDeclaredMethods())
				if (method.getName().equals("execute") && Modifier.isStatic(method.getModifiers())
						&& method.getParameterCount() == 2) { execute = method; break; }
			if (execute == null) { setTagBoolean(player, ACTIVE, false); return; }
			execute.setAccessible(true);
			execute.invoke(null, level, player);
			// The run ends once cnt5 exceeds 100.
			if (getTagDouble(player, "cnt5") > 100)
				setTagBoolean(player, ACTIVE, false);
		} catch (Throwable ignored) {
			// Clearing ACTIVE on any failure stops a failing call from repeating on every tick.
			try { setTagBoolean(player, ACTIVE, false); } catch (Throwable ignore) {}
		}
	}

	/**
	 * Stores index 7 and marks the selection as a physical, non-passive technique with a cost of
	 * 100. It then syncs so the change reaches the player.
	 */
	private static void applyFour(Object source, Object vars) throws Exception {
		setTagDouble(source, INDEX, 7);
		setFieldDouble(vars, "PlayerSelectCurseTechnique", FOUR_SELECTION);
		setFieldDouble(vars, "PlayerSelectCurseTechniqueCost", 100);
		setFieldDouble(vars, "PlayerSelectCurseTechniqueCostOrgin", 100);
		setFieldBoolean(vars, "PhysicalAttack", true);
		setFieldBoolean(vars, "PassiveTechnique", false);
		setFieldBoolean(vars, "noChangeTechnique", true);
		setField(vars, "PlayerSelectCurseTechniqueName", "4連撃");
		sync(vars, source);
	}

	/**
	 * Delegates to RyujinDaidoSkillRuntime.apply with the slot number.
	 */
	private static void applyPhysical(Object source, int index) throws Exception {
		Method method = Class.forName("net.mcreator.jujutsucraft.addon.RyujinDaidoSkillRuntime")
				.getDeclaredMethod("apply", Object.class, int.class);
		method.setAccessible(true);
		method.invoke(null, source, index);
	}

	private static void applyLight(Object source, Object vars) throws Exception {
		Method method = Class.forName("net.mcreator.jujutsucraft.addon.RyujinLightBladeRuntime")
				.getDeclaredMethod("setLightSelection", Object.class);
		method.setAccessible(true);
		method.invoke(null, vars);
		setTagDouble(source, INDEX, 7);
		sync(vars, source);
	}

	/**
	 * Matches on either the numeric id or the display name, so a selection that has only one of
	 * them set still counts.
	 */
	private static boolean isFourSelection(Object vars) throws Exception {
		return Math.abs(fieldDouble(vars, "PlayerSelectCurseTechnique") - FOUR_SELECTION) < 0.001
				|| "4連撃".equals(String.valueOf(field(vars, "PlayerSelectCurseTechniqueName").get(vars)));
	}

	private static boolean isLightSelection(Object vars) throws Exception {
		return Math.abs(fieldDouble(vars, "PlayerSelectCurseTechnique") - RyujinLightBladeRuntime.LIGHT_ID) < 0.001;
	}

	private static boolean isRyujin(Object source) {
		// getTagDouble returns 0 on any failure, so a failed read means not mode 4.
		return source != null && Math.round(getTagDouble(source, MODE)) == 4;
	}

	private static boolean isShiftDown(Object source) {
		try {
			Object value = invokeAny(source, new String[]{"isShiftKeyDown", "m_6144_"});
			return value instanceof Boolean && (Boolean) value;
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Returns 0 when the level or time can't be read. READY then compares against 0.
	 */
	private static long gameTime(Object source) {
		try {
			Object level = invokeAny(source, new String[]{"level", "m_9236_"});
			Object time = invokeAny(level, new String[]{"getGameTime", "m_46467_"});
			return time instanceof Number ? ((Number) time).longValue() : 0;
		} catch (Throwable ignored) {
			return 0;
		}
	}

	/**
	 * Fetches the player-variables capability with a null side and unwraps it with orElse(null). A
	 * null result makes later field access throw, and each caller catches that.
	 */
	private static Object vars(Object source) throws Exception {
		Class<?> modVariables = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
		Object cap = modVariables.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
		Object opt = invokeAny(source, new String[]{"getCapability"}, cap, null);
		return opt == null ? null : invokeAny(opt, new String[]{"orElse"}, (Object) null);
	}

	private static void sync(Object vars, Object player) {
		try { if (vars != null) invokeAny(vars, new String[]{"syncPlayerVariables"}, player); } catch (Throwable ignored) {}
	}

	/**
	 * Uses getField, so only public fields, including inherited ones, are found.
	 */
	private static Field field(Object target, String name) throws Exception {
		Field field = target.getClass().getField(name);
		field.setAccessible(true);
		return field;
	}

	private static double fieldDouble(Object target, String name) throws Exception {
		Object value = field(target, name).get(target);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	private static void setFieldDouble(Object target, String name, double value) throws Exception {
		field(target, name).setDouble(target, value);
	}

	private static void setFieldBoolean(Object target, String name, boolean value) throws Exception {
		field(target, name).setBoolean(target, value);
	}

	private static void setField(Object target, String name, Object value) throws Exception {
		field(target, name).set(target, value);
	}

	private static Object tag(Object source) throws Exception {
		return invokeAny(source, new String[]{"getPersistentData", "m_20088_"});
	}

	private static double getTagDouble(Object source, String key) {
		try {
			Object value = invokeAny(tag(source), new String[]{"getDouble", "m_128459_"}, key);
			return value instanceof Number ? ((Number) value).doubleValue() : 0;
		} catch (Throwable ignored) {
			return 0;
		}
	}

	private static boolean getTagBoolean(Object source, String key) {
		try {
			Object value = invokeAny(tag(source), new String[]{"getBoolean", "m_128471_"}, key);
			return value instanceof Boolean && (Boolean) value;
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static void setTagDouble(Object source, String key, double value) throws Exception {
		invokeAny(tag(source), new String[]{"putDouble", "m_128347_"}, key, value);
	}

	private static void setTagBoolean(Object source, String key, boolean value) throws Exception {
		invokeAny(tag(source), new String[]{"putBoolean", "m_128379_"}, key, value);
	}

	/**
	 * Tries each name in order, first among public methods and then among declared ones. The first
	 * method with a matching name and argument count that accepts the arguments is invoked.
	 */
	private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
		if (target == null) return null;
		Class<?> type = target.getClass();
		for (String name : names) {
			for (Method method : type.getMethods())
				if (method.getName().equals(name) && method.getParameterCount() == args.length) {
					// An IllegalArgumentException means the argument types did not fit, so the
					// next candidate is tried. Other exceptions propagate to the caller.
					try { method.setAccessible(true); return method.invoke(target, args); } catch (IllegalArgumentException ignored) {}
				}
			for (Method method : type.getDeclaredMethods())
				if (method.getName().equals(name) && method.getParameterCount() == args.length) {
					try { method.setAccessible(true); return method.invoke(target, args); } catch (IllegalArgumentException ignored) {}
				}
		}
		// Null here means either the target was null or no candidate matched.
		return null;
	}
}
