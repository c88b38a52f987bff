/*
 * Lets a player switch into one of two built-in character modes and routes game hooks through that
 * mode, all by reflection. The mode lives in the player's persistent data as a Daido flag, a Rika
 * flag and an index into the mode's skill cycle. handleButton picks a mode, then handleChange and
 * handleReset move or reset the index and apply the skill at that position. While a flag is set,
 * mapSkill, handleNativeTick, shouldBlockDaidoEnergyChange and tickStats change how skills and
 * energy behave. Player data, capability variables and game procedures are all reached through
 * reflective helpers that try each listed method name in turn.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class NativeTechniqueBridge {
	/**
	 * Persistent-data keys: handleButton sets exactly one of DAIDO and RIKA to true, INDEX holds
	 * the current cycle position as a double, and SKILL is the key the game procedures read for
	 * the active skill.
	 */
	private static final String DAIDO = "JJC_NATIVE_DAIDO";
	private static final String RIKA = "JJC_NATIVE_RIKA";
	private static final String INDEX = "JJC_NATIVE_INDEX";
	private static final String SKILL = "skill";

	private NativeTechniqueBridge() {
	}

	/**
	 * Returns false only for a null player or for a button other than 107 or 108, so the caller
	 * can fall through. Once the button is claimed it returns true even if a step throws, and any
	 * steps that ran before the failure stay applied.
	 */
	public static boolean handleButton(Object player, int buttonId) {
		if (player == null || (buttonId != 107 && buttonId != 108))
			return false;
		try {
			// Order matters: old native and custom state is cleared, technique 42 is written and
			// SelectedProcedure runs before the new mode flag is set. This keeps the selection
			// step from seeing a stale flag.
			clearNative(player);
			invokeStatic("net.mcreator.jujutsucraft.addon.ExtraTechniqueHelper", "clearCustom", player);
			setTechnique(player, 42);
			callSelected(player);
			setBool(player, DAIDO, buttonId == 107);
			setBool(player, RIKA, buttonId == 108);
			setDouble(player, INDEX, 0);
			if (buttonId == 107) {
				applyDaido(player, 0);
				DaidoRulesHelper.setup(player);
			} else {
				// Rika starts with a full reset of the fixed 8000 pool, covering current power and
				// the pending change, before its first skill is decided.
				setRikaEnergy(player, true);
				applyRika(player, 0);
			}
			return true;
		} catch (Throwable error) {
			System.err.println("[Jujutsu Extra] Native character selection failed: " + error);
			error.printStackTrace();
			return true;
		}
	}

	/**
	 * Moves INDEX by +1, or by -1 while the player is sneaking, and wraps it inside the mode's
	 * skill count: 3 for Rika, and whatever DaidoRulesHelper reports for Daido. Example for Rika:
	 * index 2 forward gives 3, which wraps to 0; index 0 while sneaking gives -1, which wraps to
	 * 2. Returns false when neither flag is set, so the normal technique change can run.
	 */
	public static boolean handleChange(Object player) {
		if (player == null)
			return false;
		try {
			boolean daido = getBool(player, DAIDO);
			boolean rika = getBool(player, RIKA);
			if (!daido && !rika)
				return false;
			int count = daido ? DaidoRulesHelper.skillCount(player) : 3;
			int index = (int) Math.round(getDouble(player, INDEX)) + (bool(invokeAny(player, "m_6144_", "isShiftKeyDown")) ? -1 : 1);
			if (index < 0)
				index = count - 1;
			if (index >= count)
				index = 0;
			setDouble(player, INDEX, index);
			if (daido)
				applyDaido(player, index);
			else
				applyRika(player, index);
			return true;
		} catch (Throwable error) {
			System.err.println("[Jujutsu Extra] Native technique cycling failed: " + error);
			error.printStackTrace();
			return false;
		}
	}

	/**
	 * Daido is checked first, so if both flags were set, only Daido is reset to its first skill.
	 */
	public static boolean handleReset(Object player) {
		if (player == null)
			return false;
		try {
			if (getBool(player, DAIDO)) {
				setDouble(player, INDEX, 0);
				applyDaido(player, 0);
				return true;
			}
			if (getBool(player, RIKA)) {
				setDouble(player, INDEX, 0);
				applyRika(player, 0);
				return true;
			}
			return false;
		} catch (Throwable error) {
			System.err.println("[Jujutsu Extra] Native technique reset failed: " + error);
			error.printStackTrace();
			return false;
		}
	}

	/**
	 * Remaps the rounded skill id only while a mode flag is set. Under Daido, 4201, 4202, 4203 and
	 * 4204 become -95, -94, -93 and 504; under Rika only 4203 changes, to 515. A null player, any
	 * other id or a read failure returns the input unchanged.
	 */
	public static double mapSkill(double skill, Object player) {
		if (player == null)
			return skill;
		try {
			int id = (int) Math.round(skill);
			if (getBool(player, DAIDO)) {
				if (id == 4201)
					return -95.0;
				if (id == 4202)
					return -94.0;
				if (id == 4203)
					return -93.0;
				if (id == 4204)
					return 504.0;
			}
			if (getBool(player, RIKA) && id == 4203) {
				return 515.0;
			}
			return skill;
		} catch (Throwable ignored) {
			return skill;
		}
	}

	/**
	 * While Rika is active, ids 4201 and 4202 run the base energy-wave procedures 1 and 2 by
	 * writing 1 or 2 into SKILL for the length of the call. Any other id returns false and is left
	 * to the normal tick.
	 */
	public static boolean handleNativeTick(Object world, double x, double y, double z, Object player) {
		if (player == null)
			return false;
		try {
			if (!getBool(player, RIKA))
				return false;
			double savedSkill = getDouble(player, SKILL);
			int id = (int) Math.round(savedSkill);
			String owner;
			double tempSkill;
			if (id == 4201) {
				owner = "net.mcreator.jujutsucraft.procedures.SkillEnergyWave1Procedure";
				tempSkill = 1;
			} else if (id == 4202) {
				owner = "net.mcreator.jujutsucraft.procedures.SkillEnergyWave2Procedure";
				tempSkill = 2;
			} else {
				return false;
			}
			setDouble(player, SKILL, tempSkill);
			invokeStatic(owner, "execute", world, x, y, z, player);
			// Restores the saved id only if the procedure left SKILL at the temporary value,
			// within a 1.0e-4 tolerance for doubles. A value the procedure wrote itself is kept.
			if (Math.abs(getDouble(player, SKILL) - tempSkill) < 1.0e-4)
				setDouble(player, SKILL, savedSkill);
			return true;
		} catch (Throwable error) {
			System.err.println("[Jujutsu Extra] Native Rika technique failed: " + error);
			error.printStackTrace();
			return false;
		}
	}

	/**
	 * Blocks only decreases, that is negative changes, and only while Daido is active. Zero or
	 * positive changes and any read failure are let through.
	 */
	public static boolean shouldBlockDaidoEnergyChange(Object player, double change) {
		if (player == null || change >= 0)
			return false;
		try {
			return getBool(player, DAIDO);
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Zeroes SKILL while LogicStartPassiveProcedure decides whether the attack may start. It then
	 * requires at least 25 of stored power plus pending change and charges 25 by lowering the
	 * pending change. Example: power 20 and change 10 total 30, so change becomes -15. After
	 * syncing, it runs the right-click procedure and adds a 20-tick cooldown to the held item.
	 */
	public static boolean handleNanamiRightClick(Object world, Object player, Object heldItem) {
		if (world == null || player == null || heldItem == null)
			return false;
		double savedSkill = 0;
		boolean skillChanged = false;
		try {
			savedSkill = getDouble(player, SKILL);
			// Set only after the read succeeds, so the finally block restores the real saved value
			// on every later exit, early false returns included, and never writes an unread
			// default.
			skillChanged = true;
			setDouble(player, SKILL, 0);
			if (!bool(invokeStatic("net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure", "execute", player)))
				return false;
			Object vars = getVars(player);
			if (vars == null)
				return false;
			double storage = getFieldDouble(vars, "PlayerCursePower");
			double change = getFieldDouble(vars, "PlayerCursePowerChange");
			if (storage + change < 25)
				return false;
			setFieldDouble(vars, "PlayerCursePowerChange", change - 25);
			sync(vars, player);
			invokeStatic("net.mcreator.jujutsucraft.procedures.WeaponNanamiRightClickedInAirProcedure", "execute", world, player);
			// A cooldown failure is swallowed, so the attack still reports success once the energy
			// has been spent.
			try {
				Object cooldowns = invokeAny(player, "m_36335_", "getCooldowns");
				Object item = invokeAny(heldItem, "m_41720_", "getItem");
				invokeAny(cooldowns, "m_41524_", "addCooldown", item, 20);
			} catch (Throwable ignored) {
			}
			return true;
		} catch (Throwable error) {
			System.err.println("[Jujutsu Extra] Native Nanami weapon attack failed: " + error);
			error.printStackTrace();
			return false;
		} finally {
			if (skillChanged) {
				try {
					setDouble(player, SKILL, savedSkill);
				} catch (Throwable ignored) {
				}
			}
		}
	}

	/**
	 * DaidoRulesHelper.enforce runs before the null check, so it also receives a null player. For
	 * Rika, stored power is capped without touching the pending change.
	 */
	public static void tickStats(Object player) {
		DaidoRulesHelper.enforce(player);
		if (player == null)
			return;
		try {
			if (getBool(player, RIKA))
				setRikaEnergy(player, false);
		} catch (Throwable error) {
			System.err.println("[Jujutsu Extra] Rika energy maintenance failed: " + error);
		}
	}

	public static void clearNative(Object player) {
		if (player == null)
			return;
		try {
			setBool(player, DAIDO, false);
			setBool(player, RIKA, false);
			setDouble(player, INDEX, 0);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Copies both flags and the index to the new player object. For Rika it reapplies the 8000
	 * maximums without resetting current or pending power.
	 */
	public static void copyNativeOnClone(Object oldPlayer, Object newPlayer) {
		if (oldPlayer == null || newPlayer == null)
			return;
		try {
			boolean daido = getBool(oldPlayer, DAIDO);
			boolean rika = getBool(oldPlayer, RIKA);
			double index = getDouble(oldPlayer, INDEX);
			setBool(newPlayer, DAIDO, daido);
			setBool(newPlayer, RIKA, rika);
			setDouble(newPlayer, INDEX, index);
			if (rika)
				setRikaEnergy(newPlayer, false);
		} catch (Throwable error) {
			System.err.println("[Jujutsu Extra] Native state clone failed: " + error);
		}
	}

	private static void applyDaido(Object player, int index) throws Exception {
		DaidoRulesHelper.applyDaido(player, index);
	}

	/**
	 * Indexes 0 and 1 cost no power, and any other index (2 in the three-skill cycle) needs 1000.
	 * Each is sent as technique 42 with combo count index + 1, and names use the translation key
	 * with a literal fallback.
	 */
	private static void applyRika(Object player, int index) throws Exception {
		String name;
		double requiredPower;
		switch (index) {
			case 0 -> {
				name = tr("entity.jujutsucraft.energy_ball_white", "\u30a8\u30cd\u30eb\u30ae\u30fc\u653e\u5c04");
				requiredPower = 0;
			}
			case 1 -> {
				name = tr("entity.jujutsucraft.energy_ball_white", "\u30a8\u30cd\u30eb\u30ae\u30fc\u653e\u5c04") + "\u30fb\u5f37";
				requiredPower = 0;
			}
			default -> {
				name = "\u7d14\u611b\u7832";
				requiredPower = 1000;
			}
		}
		techniqueDecide(player, false, false, requiredPower, 42, index + 1, name);
	}

	private static void techniqueDecide(Object player, boolean flag, boolean bilocation, double requiredPower, double skillId, double comboCount, String name) throws Exception {
		invokeStatic("net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure", "execute", player, flag, bilocation, requiredPower, skillId, comboCount, name);
	}

	private static void callSelected(Object player) throws Exception {
		Object world = invokeAny(player, "m_9236_", "level");
		double x = num(invokeAny(player, "m_20185_", "getX"));
		double y = num(invokeAny(player, "m_20186_", "getY"));
		double z = num(invokeAny(player, "m_20189_", "getZ"));
		invokeStatic("net.mcreator.jujutsucraft.procedures.SelectedProcedure", "execute", world, x, y, z, player);
	}

	/**
	 * Writes to the second technique slot when SecondTechnique is set, otherwise to the first.
	 */
	private static void setTechnique(Object player, double technique) throws Exception {
		Object vars = getVars(player);
		if (vars == null)
			return;
		setFieldDouble(vars, getFieldBoolean(vars, "SecondTechnique") ? "PlayerCurseTechnique2" : "PlayerCurseTechnique", technique);
		sync(vars, player);
	}

	/**
	 * Always forces the max and former values to 8000. With resetTemporary it also sets current
	 * power to 8000 and the pending change to 0; without it, it only lowers current power above
	 * 8000. It syncs only when some value differed by more than 1.0e-4, so per-tick calls don't
	 * sync every tick. Example: current 8500 without reset becomes 8000 and syncs.
	 */
	private static void setRikaEnergy(Object player, boolean resetTemporary) throws Exception {
		Object vars = getVars(player);
		if (vars == null)
			return;
		double max = getFieldDouble(vars, "PlayerCursePowerMAX");
		double former = getFieldDouble(vars, "PlayerCursePowerFormer");
		double energy = getFieldDouble(vars, "PlayerCursePower");
		boolean changed = Math.abs(max - 8000.0) > 1.0e-4 || Math.abs(former - 8000.0) > 1.0e-4;
		setFieldDouble(vars, "PlayerCursePowerMAX", 8000.0);
		setFieldDouble(vars, "PlayerCursePowerFormer", 8000.0);
		if (resetTemporary) {
			if (Math.abs(energy - 8000.0) > 1.0e-4
					|| Math.abs(getFieldDouble(vars, "PlayerCursePowerChange")) > 1.0e-4)
				changed = true;
			setFieldDouble(vars, "PlayerCursePower", 8000.0);
			setFieldDouble(vars, "PlayerCursePowerChange", 0);
		} else if (energy > 8000.0) {
			changed = true;
			setFieldDouble(vars, "PlayerCursePower", 8000.0);
		}
		if (changed)
			sync(vars, player);
	}

	/**
	 * Uses the first public two-argument getCapability, passing null as the side, then unwraps the
	 * optional with orElse(null). Returns null if either method is missing or produces nothing.
	 */
	private static Object getVars(Object player) throws Exception {
		Object capability = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables").getField("PLAYER_VARIABLES_CAPABILITY").get(null);
		Object result = null;
		for (Method method : player.getClass().getMethods()) {
			if (method.getName().equals("getCapability") && method.getParameterCount() == 2) {
				result = method.invoke(player, capability, null);
				break;
			}
		}
		if (result == null)
			return null;
		for (Method method : result.getClass().getMethods()) {
			if (method.getName().equals("orElse") && method.getParameterCount() == 1)
				return method.invoke(result, new Object[] {null});
		}
		return null;
	}

	/**
	 * Does nothing if no one-argument syncPlayerVariables exists.
	 */
	private static void sync(Object vars, Object player) throws Exception {
		for (Method method : vars.getClass().getMethods()) {
			if (method.getName().equals("syncPlayerVariables") && method.getParameterCount() == 1) {
				method.invoke(vars, player);
				return;
			}
		}
	}

	private static boolean getFieldBoolean(Object object, String name) throws Exception {
		return object.getClass().getField(name).getBoolean(object);
	}

	private static double getFieldDouble(Object object, String name) throws Exception {
		return object.getClass().getField(name).getDouble(object);
	}

	private static void setFieldDouble(Object object, String name, double value) throws Exception {
		object.getClass().getField(name).setDouble(object, value);
	}

	private static Object tag(Object player) throws Exception {
		return invokeAny(player, "getPersistentData");
	}

	/**
	 * Flags and numbers are read through getPersistentData. An absent key yields whatever the
	 * tag's getter returns for a missing entry.
	 */
	private static boolean getBool(Object player, String key) throws Exception {
		return bool(invokeAny(tag(player), "m_128471_", "getBoolean", key));
	}

	private static void setBool(Object player, String key, boolean value) throws Exception {
		invokeAny(tag(player), "m_128379_", "putBoolean", key, value);
	}

	private static double getDouble(Object player, String key) throws Exception {
		return num(invokeAny(tag(player), "m_128459_", "getDouble", key));
	}

	private static void setDouble(Object player, String key, double value) throws Exception {
		invokeAny(tag(player), "m_128347_", "putDouble", key, value);
	}

	/**
	 * Tries both names of the static translatable factory. Returns the fallback when the lookup
	 * fails, the text is empty, or the text equals the key, meaning it was not translated.
	 */
	private static String tr(String key, String fallback) {
		try {
			Class<?> component = Class.forName("net.minecraft.network.chat.Component");
			Object result = invokeStaticClass(component, "m_237115_", key);
			if (result == null)
				result = invokeStaticClass(component, "translatable", key);
			if (result == null)
				return fallback;
			Object text = invokeAny(result, "getString");
			return text == null || String.valueOf(text).isEmpty() || String.valueOf(text).equals(key) ? fallback : String.valueOf(text);
		} catch (Throwable ignored) {
			return fallback;
		}
	}

	private static Object invokeStatic(String owner, String name, Object... args) throws Exception {
		return invokeStaticClass(Class.forName(owner), name, args);
	}

	/**
	 * Tries each public static method with the right name and argument count. An overload whose
	 * parameter types reject the arguments throws IllegalArgumentException and the next one is
	 * tried. If all reject, the last such error is rethrown; if none matched,
	 * NoSuchMethodException names the owner, method and arity. Errors thrown inside the invoked
	 * method propagate at once.
	 */
	private static Object invokeStaticClass(Class<?> owner, String name, Object... args) throws Exception {
		IllegalArgumentException last = null;
		for (Method method : owner.getMethods()) {
			if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != args.length)
				continue;
			try {
				return method.invoke(null, args);
			} catch (IllegalArgumentException error) {
				last = error;
			}
		}
		if (last != null)
			throw last;
		throw new NoSuchMethodException(owner.getName() + "." + name + "/" + args.length);
	}

	private static Object invokeAny(Object object, String methodA, Object... args) throws Exception {
		return invokeAny(object, new String[] {methodA}, args);
	}

	private static Object invokeAny(Object object, String methodA, String methodB, Object... args) throws Exception {
		return invokeAny(object, new String[] {methodA, methodB}, args);
	}

	/**
	 * Uses the same overload search on instance methods, trying the names in order. A null target
	 * returns null instead of throwing, which bool and num turn into false and 0.
	 */
	private static Object invokeAny(Object object, String[] names, Object... args) throws Exception {
		if (object == null)
			return null;
		IllegalArgumentException last = null;
		for (String name : names) {
			for (Method method : object.getClass().getMethods()) {
				if (!method.getName().equals(name) || method.getParameterCount() != args.length)
					continue;
				try {
					return method.invoke(object, args);
				} catch (IllegalArgumentException error) {
					last = error;
				}
			}
		}
		if (last != null)
			throw last;
		throw new NoSuchMethodException(object.getClass().getName() + "." + String.join("/", names) + "/" + args.length);
	}

	/**
	 * Anything other than a Boolean true counts as false, and anything other than a Number counts
	 * as 0.
	 */
	private static boolean bool(Object value) {
		return value instanceof Boolean b && b;
	}

	private static double num(Object value) {
		return value instanceof Number number ? number.doubleValue() : 0;
	}
}
