/*
 * Connects extra combat and key-hold rules to the base game and other mod classes through
 * reflection, reaching them only by name at run time. The public entry points read and write
 * values in the entity's persistent data tag, match held or carried items by registry id, and
 * test, add or shorten mob effects taken from a named effects class. brainBreakKey and tick share
 * two persistent keys. A press counts a use and sets the held flag, and each tick while the flag
 * stays set drains 5 curse energy and trims UNSTABLE and FATIGUE by 3 ticks. Most errors are
 * caught and become a neutral result or a line on standard error.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Iterator;

public final class IntegratedRuntime {
	/**
	 * Persistent-data key for the boolean that brainBreakKey sets and tick reads to keep the drain
	 * running.
	 */
	private static final String BRAIN_HELD = "JJC_EXTRA_BRAIN_BREAK_HELD";
	/**
	 * Persistent-data key for the press counter, stored as a double and reset to 0 once it reaches
	 * 4.
	 */
	private static final String BRAIN_USES = "JJC_EXTRA_BRAIN_BREAK_USES";

	private IntegratedRuntime() {
	}

	/**
	 * True when either item id is in the main hand, the off hand or the inventory items list,
	 * since heldItemIs searches all three.
	 */
	public static boolean isIsanayaHeld(Object entity) {
		return heldItemIs(entity, "isanaya:isanaya_blade") || heldItemIs(entity, "isanaya:isanaya_sheathed");
	}

	/**
	 * Doubles the roll value only when the attacker carries the necktie item, so 3.0 becomes 6.0.
	 * If the check throws, the value is returned unchanged.
	 */
	public static double adjustBlackFlashRolls(double value, Object attacker) {
		try {
			if (!heldItemIs(attacker, "jujutsucraftv:nanami_necktie"))
				return value;
		} catch (Throwable ignored) {
			return value;
		}
		return value * 2.0;
	}

	/**
	 * Only targets that PandaRuntime reports as immune can be refused. For those, the hit passes
	 * only when the attacker's skill_domain tag rounds to 1 or 18, so 17.6 rounds to 18 and hits.
	 * If anything throws, the hit is let through.
	 */
	public static boolean allowDomainHit(Object attacker, Object target) {
		try {
			if (!isMechanicalOrPanda(target))
				return true;
			int domain = (int) Math.round(getTagDouble(attacker, "skill_domain"));
			return domain == 1 || domain == 18;
		} catch (Throwable ignored) {
			return true;
		}
	}

	/**
	 * Runs the crystal self-explosion procedure when the target's skill tag minus 4500 rounds to
	 * 15, for example a skill of 4515.2. It returns true only after a matching execute method has
	 * been invoked.
	 */
	public static boolean handleHazenokiExtra(Object attacker, Object target) {
		try {
			if (target == null)
				return false;
			int attack = (int) Math.round(getTagDouble(target, "skill") - 4500.0);
			if (attack != 15)
				return false;
			Class<?> proc = Class.forName("net.mcreator.jujutsucraft.procedures.CrystalSelfExplosionProcedure");
			// The first static execute method with two parameters is used, with attacker and
			// target passed in that order. If none matches, the method falls through and returns
			// false.
			for (Method method : proc.getDeclaredMethods()) {
				if (method.getName().equals("execute") && Modifier.isStatic(method.getModifiers())
						&& method.getParameterCount() == 2) {
					method.setAccessible(true);
					method.invoke(null, attacker, target);
					return true;
				}
			}
		} catch (Throwable throwable) {
			log("handleHazenokiExtra", throwable);
		}
		return false;
	}

	/**
	 * Releasing the key clears the held flag. On a press, a player already under BRAIN_DAMAGE is
	 * killed, and a player without UNSTABLE only has the flag cleared. Otherwise the press is
	 * counted.
	 */
	public static void brainBreakKey(Object player, boolean pressed) {
		try {
			if (player == null)
				return;
			if (!pressed) {
				putTagBool(player, BRAIN_HELD, false);
				return;
			}
			if (hasEffect(player, "BRAIN_DAMAGE")) {
				kill(player);
				putTagBool(player, BRAIN_HELD, false);
				return;
			}
			if (!hasEffect(player, "UNSTABLE")) {
				putTagBool(player, BRAIN_HELD, false);
				return;
			}
			// Presses 1 to 3 store 1, 2 and 3. The fourth press stores 4, then resets the counter
			// to 0 and adds BRAIN_DAMAGE for 6000 ticks at amplifier 0, so the next press while
			// that effect lasts kills the player.
			double uses = getTagDouble(player, BRAIN_USES) + 1.0;
			putTagDouble(player, BRAIN_USES, uses);
			putTagBool(player, BRAIN_HELD, true);
			if (uses >= 4.0) {
				putTagDouble(player, BRAIN_USES, 0.0);
				addEffect(player, "BRAIN_DAMAGE", 6000, 0, false, false);
			}
		} catch (Throwable throwable) {
			log("brainBreakKey", throwable);
		}
	}

	/**
	 * The effects runtime runs first and outside the try, so errors it throws are not caught here.
	 * While the held flag is set, each call needs UNSTABLE and at least 5 curse power; otherwise
	 * the flag is cleared and the drain stops.
	 */
	public static void tick(Object player) {
		BrainBreakFxRuntime.tick(player);
		try {
			if (player == null)
				return;
			if (getTagBool(player, BRAIN_HELD)) {
				if (!hasEffect(player, "UNSTABLE")) {
					putTagBool(player, BRAIN_HELD, false);
					return;
				}
				// The total comes from currentCursePower, which adds stored power and pending
				// change, so 3 stored plus 2 pending passes at exactly 5.
				if (currentCursePower(player) < 5.0) {
					putTagBool(player, BRAIN_HELD, false);
					return;
				}
				changeCurseEnergy(player, -5.0);
				shortenEffect(player, "UNSTABLE", 3);
				shortenEffect(player, "FATIGUE", 3);
			}
		} catch (Throwable throwable) {
			log("tick", throwable);
		}
	}

	/**
	 * Calls PandaRuntime.isImmune by name. A missing class or method, a thrown error or any result
	 * other than true counts as not immune.
	 */
	private static boolean isMechanicalOrPanda(Object entity) {
		try {
			Class<?> pandaRuntime = Class.forName("net.mcreator.jujutsucraft.addon.PandaRuntime");
			Method isImmune = pandaRuntime.getDeclaredMethod("isImmune", Object.class);
			isImmune.setAccessible(true);
			return Boolean.TRUE.equals(isImmune.invoke(null, entity));
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Checks the main hand, then the off hand, under both method names, then every stack in the
	 * inventory's items field. A failed hand lookup only skips that name, but an error after that
	 * returns false.
	 */
	private static boolean heldItemIs(Object entity, String targetId) {
		if (entity == null)
			return false;
		try {
			for (String methodName : new String[] { "m_21205_", "getMainHandItem", "m_21206_", "getOffhandItem" }) {
				Object stack = invokeNoArg(entity, methodName);
				if (stack != null && itemId(stack).equals(targetId))
					return true;
			}
			Object inventory = invokeNoArgAny(entity, "m_150109_", "getInventory");
			if (inventory == null)
				return false;
			Field items = findField(inventory.getClass(), "f_35974_", "items");
			if (items == null)
				return false;
			items.setAccessible(true);
			Object value = items.get(inventory);
			// The items field is scanned only when it holds an Iterable.
			if (!(value instanceof Iterable<?>))
				return false;
			Iterator<?> iterator = ((Iterable<?>) value).iterator();
			while (iterator.hasNext()) {
				if (targetId.equals(itemId(iterator.next())))
					return true;
			}
		} catch (Throwable ignored) {
			return false;
		}
		return false;
	}

	/**
	 * Looks up the stack's item key in the Forge ITEMS registry and returns it as text. It returns
	 * an empty string when the item or key is missing or when anything throws.
	 */
	private static String itemId(Object stack) {
		try {
			Object item = invokeNoArgAny(stack, "m_41720_", "getItem");
			if (item == null)
				return "";
			Class<?> registries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
			Object registry = registries.getField("ITEMS").get(null);
			Method getKey = findMethod(registry.getClass(), new String[] { "getKey" }, 1);
			Object key = getKey.invoke(registry, item);
			return key == null ? "" : key.toString();
		} catch (Throwable ignored) {
			return "";
		}
	}

	/**
	 * Gets the player's capability data through getCapability(capability, null).orElse(null) and
	 * adds PlayerCursePower to PlayerCursePowerChange. A missing field counts as 0, and any error
	 * returns 0, which makes tick stop the drain.
	 */
	private static double currentCursePower(Object player) {
		try {
			Class<?> variables = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
			Object capability = variables.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
			Method getCapability = findMethod(player.getClass(), new String[] { "getCapability" }, 2);
			Object optional = getCapability.invoke(player, capability, null);
			Object data = invokeOneArgAny(optional, new Object[] { null }, "orElse");
			if (data == null)
				return 0.0;
			Field cursePower = findField(data.getClass(), "PlayerCursePower");
			Field cursePowerChange = findField(data.getClass(), "PlayerCursePowerChange");
			return (cursePower == null ? 0.0 : ((Number) cursePower.get(data)).doubleValue())
					+ (cursePowerChange == null ? 0.0 : ((Number) cursePowerChange.get(data)).doubleValue());
		} catch (Throwable ignored) {
			return 0.0;
		}
	}

	/**
	 * Passes player and amount to the first two-parameter execute method of the curse energy
	 * procedure. When no such method exists, nothing happens and nothing is logged.
	 */
	private static void changeCurseEnergy(Object player, double amount) {
		try {
			Class<?> proc = Class.forName("net.mcreator.jujutsucraft.procedures.ChangeCurseEnergyProcedure");
			for (Method method : proc.getDeclaredMethods()) {
				if (method.getName().equals("execute") && method.getParameterCount() == 2) {
					method.setAccessible(true);
					method.invoke(null, player, amount);
					return;
				}
			}
		} catch (Throwable throwable) {
			log("changeCE", throwable);
		}
	}

	/**
	 * Looks the effect up by its field name. A missing field or any error counts as not having the
	 * effect.
	 */
	private static boolean hasEffect(Object player, String effectName) {
		try {
			Object effect = jjcEffect(effectName);
			if (effect == null)
				return false;
			Method hasEffect = findMethod(player.getClass(), new String[] { "m_21023_", "hasEffect" }, 1);
			return Boolean.TRUE.equals(hasEffect.invoke(player, effect));
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Subtracts the given ticks and floors the result at 0. With 5 ticks left and 3 taken, 2
	 * remain; with 2 left, the effect is removed and not re-added. The new instance always has
	 * ambient and visible set to false.
	 */
	private static void shortenEffect(Object player, String effectName, int ticks) {
		try {
			Object effect = jjcEffect(effectName);
			if (effect == null)
				return;
			Method getEffect = findMethod(player.getClass(), new String[] { "m_21124_", "getEffect" }, 1);
			Object instance = getEffect.invoke(player, effect);
			if (instance == null)
				return;
			Method getDuration = findMethod(instance.getClass(), new String[] { "m_19557_", "getDuration" }, 0);
			Method getAmplifier = findMethod(instance.getClass(), new String[] { "m_19564_", "getAmplifier" }, 0);
			int duration = ((Number) getDuration.invoke(instance)).intValue();
			int amplifier = ((Number) getAmplifier.invoke(instance)).intValue();
			int newDuration = Math.max(0, duration - ticks);
			// Re-apply the effect with the reduced duration
			Method removeEffect = findMethod(player.getClass(), new String[] { "m_21195_", "removeEffect" }, 1);
			removeEffect.invoke(player, effect);
			if (newDuration > 0)
				addEffectObject(player, effect, newDuration, amplifier, false, false);
		} catch (Throwable throwable) {
			log("shortenEffect", throwable);
		}
	}

	/**
	 * Unlike the catching helpers, this one throws, so brainBreakKey's own catch logs the failure.
	 */
	private static void addEffect(Object player, String effectName, int duration, int amplifier, boolean ambient,
			boolean visible) throws Exception {
		Object effect = jjcEffect(effectName);
		if (effect != null)
			addEffectObject(player, effect, duration, amplifier, ambient, visible);
	}

	/**
	 * Builds the instance with the first declared five-parameter constructor and passes effect,
	 * duration, amplifier, ambient and visible in that order. If no such constructor exists, the
	 * method returns without adding anything.
	 */
	private static void addEffectObject(Object player, Object effect, int duration, int amplifier, boolean ambient,
			boolean visible) throws Exception {
		Class<?> effectClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
		Constructor<?> chosen = null;
		for (Constructor<?> constructor : effectClass.getDeclaredConstructors()) {
			if (constructor.getParameterCount() == 5) {
				chosen = constructor;
				break;
			}
		}
		if (chosen == null)
			return;
		chosen.setAccessible(true);
		Object instance = chosen.newInstance(effect, duration, amplifier, ambient, visible);
		Method addEffect = findMethod(player.getClass(), new String[] { "m_7292_", "addEffect" }, 1);
		addEffect.invoke(player, instance);
	}

	/**
	 * Reads the named static field, a holder whose get() returns the effect. A missing field
	 * throws to the caller.
	 */
	private static Object jjcEffect(String name) throws Exception {
		Class<?> effects = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects");
		Object supplier = effects.getField(name).get(null);
		return invokeNoArgAny(supplier, "get");
	}

	/**
	 * Tries kill first. If looking it up or calling it throws, the fallback sets health to 0.
	 */
	private static void kill(Object player) {
		try {
			Method kill = findMethod(player.getClass(), new String[] { "m_6074_", "kill" }, 0);
			if (kill != null) {
				kill.invoke(player);
				return;
			}
		} catch (Throwable ignored) {
		}
		try {
			Method setHealth = findMethod(player.getClass(), new String[] { "m_21153_", "setHealth" }, 1);
			if (setHealth != null)
				setHealth.invoke(player, 0.0f);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Every tag helper fetches the persistent data again on each call, and this lookup tries only
	 * the single name getPersistentData.
	 */
	private static Object tag(Object player) throws Exception {
		return invokeNoArgAny(player, "getPersistentData");
	}

	private static double getTagDouble(Object player, String key) throws Exception {
		Object tag = tag(player);
		Method method = findMethod(tag.getClass(), new String[] { "m_128459_", "getDouble" }, 1);
		return ((Number) method.invoke(tag, key)).doubleValue();
	}

	private static boolean getTagBool(Object player, String key) throws Exception {
		Object tag = tag(player);
		Method method = findMethod(tag.getClass(), new String[] { "m_128471_", "getBoolean" }, 1);
		return Boolean.TRUE.equals(method.invoke(tag, key));
	}

	private static void putTagDouble(Object player, String key, double value) throws Exception {
		Object tag = tag(player);
		Method method = findMethod(tag.getClass(), new String[] { "m_128347_", "putDouble" }, 2);
		method.invoke(tag, key, value);
	}

	private static void putTagBool(Object player, String key, boolean value) throws Exception {
		Object tag = tag(player);
		Method method = findMethod(tag.getClass(), new String[] { "m_128379_", "putBoolean" }, 2);
		method.invoke(tag, key, value);
	}

	/**
	 * Walks up the class chain, trying every name at each level, and returns the first declared
	 * field it finds, made accessible. It returns null when none is found.
	 */
	private static Field findField(Class<?> type, String... names) {
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			for (String name : names) {
				try {
					Field field = current.getDeclaredField(name);
					field.setAccessible(true);
					return field;
				} catch (Throwable ignored) {
				}
			}
		}
		return null;
	}

	/**
	 * Matches on name and parameter count only, so for an overloaded name the first declared match
	 * in the nearest class wins. It throws when nothing matches rather than returning null.
	 */
	private static Method findMethod(Class<?> type, String[] names, int parameterCount) {
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			for (Method method : current.getDeclaredMethods()) {
				for (String name : names) {
					if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
						method.setAccessible(true);
						return method;
					}
				}
			}
		}
		throw new IllegalStateException("method not found " + Arrays.toString(names));
	}

	/**
	 * Swallows every error, including one from a null target, and returns null so heldItemIs can
	 * go on to the next name.
	 */
	private static Object invokeNoArg(Object target, String name) {
		try {
			Method method = findMethod(target.getClass(), new String[] { name }, 0);
			return method.invoke(target);
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static Object invokeNoArgAny(Object target, String... names) throws Exception {
		Method method = findMethod(target.getClass(), names, 0);
		return method.invoke(target);
	}

	/**
	 * The args array becomes the full argument list, so new Object[] { null } calls orElse with
	 * one null argument.
	 */
	private static Object invokeOneArgAny(Object target, Object[] args, String... names) throws Exception {
		Method method = findMethod(target.getClass(), names, args.length);
		return method.invoke(target, args);
	}

	private static void log(String where, Throwable throwable) {
		System.err.println("[JujutsuExtra/IntegratedRuntime] " + where + ": " + throwable);
	}
}
