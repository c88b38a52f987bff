/*
 * Applies a fixed rule set to entities whose persistent boolean JJC_NATIVE_DAIDO is set: cursed
 * energy capped at 27, a physical-gifted effect held at amplifier 2, the observation_of_the_soul
 * advancement granted, and a technique chosen by the double tag JJC_NATIVE_INDEX. setup fills
 * energy to the maximum, while enforce only clamps it and resets an out-of-range index to 0
 * through applyDaido. applyDaido maps the index to a slot and calls
 * TechniqueDecideProcedure.execute reflectively. Index 6 is valid only while a SplitSoulKatanaItem
 * is in the main hand. All game access goes through reflection that tries each listed method name,
 * and errors are swallowed.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class DaidoRulesHelper {
	/**
	 * Persistent boolean tag that switches all rules in this class on; isDaido reads it.
	 */
	private static final String DAIDO_TAG = "JJC_NATIVE_DAIDO";
	/**
	 * Persistent double tag holding the selected technique index, read after rounding to the
	 * nearest int.
	 */
	private static final String INDEX_TAG = "JJC_NATIVE_INDEX";
	/**
	 * Value written to the maximum and former cursed energy fields, and the upper bound for
	 * current energy.
	 */
	private static final double MAX_CURSED_ENERGY = 27.0D;

	private DaidoRulesHelper() {
	}

	/**
	 * A null entity, a missing tag or any reflection error gives false.
	 */
	public static boolean isDaido(Object entity) {
		if (entity == null) {
			return false;
		}
		try {
			Object data = tag(entity);
			return booleanValue(invokeAny(data, new String[] { "m_128471_", "getBoolean" }, new Object[] { DAIDO_TAG }));
		} catch (Throwable ignored) {
			return false;
		}
	}

	public static boolean shouldBlockSkills(Object entity) {
		return isDaido(entity);
	}

	/**
	 * Non-Daido entities may always start. A Daido entity is blocked only when the rounded index
	 * is 6 without the katana; for example, a stored 5.6 rounds to 6 and is blocked.
	 */
	public static boolean allowStart(Object entity) {
		if (!isDaido(entity)) {
			return true;
		}
		int index = (int) Math.round(getDoubleTag(entity, INDEX_TAG));
		return index != 6 || isSplitSoulKatanaHeld(entity);
	}

	/**
	 * Index 3 replaces any cooldown with 500; every other index, and any non-Daido entity, keeps
	 * the passed value.
	 */
	public static double adjustCooldown(double cooldown, Object entity) {
		if (!isDaido(entity)) {
			return cooldown;
		}
		int index = (int) Math.round(getDoubleTag(entity, INDEX_TAG));
		return index == 3 ? 500.0D : cooldown;
	}

	/**
	 * Gives the number of valid indices: 0–5 normally, 0–6 with the katana. It does not check
	 * isDaido.
	 */
	public static int skillCount(Object entity) {
		return isSplitSoulKatanaHeld(entity) ? 7 : 6;
	}

	/**
	 * Order matters: enforceEnergy can throw, and if it does, the shared catch skips the effect
	 * and advancement steps. The other two steps catch their own errors.
	 */
	public static void setup(Object entity) {
		if (!isDaido(entity)) {
			return;
		}
		try {
			enforceEnergy(entity, true);
			applyPhysicalGiftedFive(entity);
			grantSoulObservation(entity);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Current energy is clamped rather than refilled. Dropping the katana while on index 6 makes 6
	 * ≥ 6, so the index is reset to 0 and technique 0 is reapplied.
	 */
	public static void enforce(Object entity) {
		if (!isDaido(entity)) {
			return;
		}
		try {
			enforceEnergy(entity, false);
			applyPhysicalGiftedFive(entity);
			grantSoulObservation(entity);
			int index = (int) Math.round(getDoubleTag(entity, INDEX_TAG));
			if (index < 0 || index >= skillCount(entity)) {
				setDoubleTag(entity, INDEX_TAG, 0.0D);
				applyDaido(entity, 0);
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Out-of-range requests fall back to 0, and the stored tag always matches what is applied.
	 * keys and fallback are read by index, not by the number in the key, so index 3 uses attack7
	 * and index 6 uses attack8. It does not check isDaido.
	 */
	public static void applyDaido(Object entity, int requestedIndex) {
		if (entity == null) {
			return;
		}
		try {
			int count = skillCount(entity);
			int index = requestedIndex >= 0 && requestedIndex < count ? requestedIndex : 0;
			setDoubleTag(entity, INDEX_TAG, index);
			String[] keys = new String[] { "jujutsu.technique.attack1", "jujutsu.technique.attack2",
					"jujutsu.technique.attack3", "jujutsu.technique.attack7", "jujutsu.technique.attack4",
					"jujutsu.technique.attack5", "jujutsu.technique.attack8" };
			String[] fallback = new String[] { "攻撃", "強攻撃", "連続攻撃", "振り下ろし攻撃", "空中攻撃",
					"駆攻撃", "薙ぎ払い攻撃" };
			// Only index 6 passes 20 and 5 for these two arguments; the other indices pass 0 and
			// -1.
			double attr = index == 6 ? 20.0D : 0.0D;
			double hp = index == 6 ? 5.0D : -1.0D;
			double slot = 0.0D;
			// Indices 0–6 map to slots 0, 1, 2, 5, 6, 7, 4; index 6 takes slot 4.
			switch (index) {
			case 0:
				slot = 0.0D;
				break;
			case 1:
				slot = 1.0D;
				break;
			case 2:
				slot = 2.0D;
				break;
			case 3:
				slot = 5.0D;
				break;
			case 4:
				slot = 6.0D;
				break;
			case 5:
				slot = 7.0D;
				break;
			case 6:
				slot = 4.0D;
				break;
			}
			invokeStatic("net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure", "execute",
					new Object[] { entity, Boolean.FALSE, Boolean.TRUE, Double.valueOf(attr),
							Double.valueOf(hp), Double.valueOf(slot), translate(keys[index], fallback[index]) });
		} catch (Throwable ex) {
			System.err.println("[Jujutsu Extra] Failed to set Daido technique: " + ex);
		}
	}

	/**
	 * Compares the exact class name, so a subclass of SplitSoulKatanaItem does not count.
	 */
	public static boolean isSplitSoulKatanaHeld(Object entity) {
		if (entity == null) {
			return false;
		}
		try {
			Object stack = invokeAny(entity, new String[] { "m_21205_", "getMainHandItem" });
			Object item = invokeAny(stack, new String[] { "m_41720_", "getItem" });
			return item != null
					&& item.getClass().getName().equals("net.mcreator.jujutsucraft.item.SplitSoulKatanaItem");
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Sets the max and former fields to 27, then sets current to 27 (setup) or clamps it to [0,
	 * 27], so 40 becomes 27 and -3 becomes 0. PlayerCursePowerChange is zeroed only on setup.
	 * syncPlayerVariables runs only if a field actually changed beyond the 0.0001 tolerance; a
	 * missing capability does nothing.
	 */
	private static void enforceEnergy(Object entity, boolean setCurrentToMax) throws Exception {
		Object variables = getVars(entity);
		if (variables == null) {
			return;
		}
		boolean changed = false;
		changed |= setDoubleFieldIfDifferent(variables, "PlayerCursePowerMAX", MAX_CURSED_ENERGY);
		changed |= setDoubleFieldIfDifferent(variables, "PlayerCursePowerFormer", MAX_CURSED_ENERGY);
		Field currentField = variables.getClass().getField("PlayerCursePower");
		double current = currentField.getDouble(variables);
		double targetCurrent = setCurrentToMax ? MAX_CURSED_ENERGY
				: Math.max(0.0D, Math.min(MAX_CURSED_ENERGY, current));
		if (Math.abs(current - targetCurrent) > 0.0001D) {
			currentField.setDouble(variables, targetCurrent);
			changed = true;
		}
		if (setCurrentToMax) {
			changed |= setDoubleFieldIfDifferent(variables, "PlayerCursePowerChange", 0.0D);
		}
		if (changed) {
			sync(variables, entity);
		}
	}

	/**
	 * An existing instance at amplifier 2 with more than 20 ticks left is kept. Otherwise a new
	 * 60-tick, amplifier-2 instance is built with the first 5-argument constructor that accepts
	 * (effect, 60, 2, false, false) and then added.
	 */
	private static void applyPhysicalGiftedFive(Object entity) {
		try {
			Class<?> effectsClass = Class
					.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects");
			Object supplier = effectsClass.getField("PHYSICAL_GIFTED_EFFECT").get(null);
			Object effect = invokeAny(supplier, new String[] { "get" });
			Object current = invokeAny(entity, new String[] { "m_21124_", "getEffect" }, effect);
			if (current != null) {
				int amplifier = ((Number) invokeAny(current, new String[] { "m_19564_", "getAmplifier" }))
						.intValue();
				int duration = ((Number) invokeAny(current, new String[] { "m_19557_", "getDuration" }))
						.intValue();
				if (amplifier == 2 && duration > 20) {
					return;
				}
			}
			Object instance = null;
			Class<?> instanceClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
			for (Constructor<?> constructor : instanceClass.getConstructors()) {
				if (constructor.getParameterCount() == 5) {
					try {
						instance = constructor.newInstance(new Object[] { effect, Integer.valueOf(60),
								Integer.valueOf(2), Boolean.FALSE, Boolean.FALSE });
						break;
					} catch (Throwable ignored) {
					}
				}
			}
			if (instance != null) {
				invokeAny(entity, new String[] { "m_7292_", "addEffect" }, instance);
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Acts only on ServerPlayer instances. If the advancement is missing or already done it
	 * returns; otherwise it awards each remaining criterion by its string name.
	 */
	private static void grantSoulObservation(Object entity) {
		try {
			Class<?> serverPlayer = Class
					.forName("net.minecraft.server.level.ServerPlayer");
			if (!entity.getClass().getName().equals("net.minecraft.server.level.ServerPlayer")
					&& !serverPlayer.isInstance(entity)) {
				return;
			}
			Object server = invokeAny(entity, new String[] { "m_20194_", "getServer" });
			if (server == null) {
				return;
			}
			Object advancements = invokeAny(server, new String[] { "m_129889_", "getAdvancements" });
			Object location = Class
					.forName("net.minecraft.resources.ResourceLocation")
					.getConstructor(new Class[] { String.class })
					.newInstance(new Object[] { "jujutsucraft:observation_of_the_soul" });
			Object advancement = invokeAny(advancements, new String[] { "m_136041_", "getAdvancement" },
					new Object[] { location });
			if (advancement == null) {
				return;
			}
			Object playerAdvancements = invokeAny(entity, new String[] { "m_8960_", "getAdvancements" });
			Object progress = invokeAny(playerAdvancements, new String[] { "m_135996_", "getOrStartProgress" },
					new Object[] { advancement });
			if (booleanValue(invokeAny(progress, new String[] { "m_8193_", "isDone" }))) {
				return;
			}
			Object criteria = invokeAny(progress, new String[] { "m_8219_", "getRemainingCriteria" });
			if (criteria instanceof Iterable) {
				for (Object criterion : (Iterable<?>) criteria) {
					invokeAny(playerAdvancements, new String[] { "m_135988_", "award" },
							new Object[] { advancement, String.valueOf(criterion) });
				}
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Calls getCapability with a null side and then orElse(null), so an entity without the
	 * capability gives null.
	 */
	private static Object getVars(Object entity) throws Exception {
		Object capability = Class
				.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables")
				.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
		Object optional = invokeAny(entity, new String[] { "getCapability" }, new Object[] { capability, null });
		return invokeAny(optional, new String[] { "orElse" }, new Object[] { null });
	}

	/**
	 * Returns true only when it wrote a new value, which lets enforceEnergy decide whether to
	 * sync.
	 */
	private static boolean setDoubleFieldIfDifferent(Object target, String name, double value)
			throws Exception {
		Field field = target.getClass().getField(name);
		if (Math.abs(field.getDouble(target) - value) <= 0.0001D) {
			return false;
		}
		field.setDouble(target, value);
		return true;
	}

	private static void sync(Object variables, Object entity) throws Exception {
		invokeAny(variables, new String[] { "syncPlayerVariables" }, new Object[] { entity });
	}

	private static Object tag(Object entity) throws Exception {
		return invokeAny(entity, new String[] { "getPersistentData" });
	}

	/**
	 * Any failure reads as 0, so a missing index tag selects technique 0.
	 */
	private static double getDoubleTag(Object entity, String key) {
		try {
			return num(invokeAny(tag(entity), new String[] { "m_128459_", "getDouble" }, new Object[] { key }));
		} catch (Throwable ignored) {
			return 0.0D;
		}
	}

	private static void setDoubleTag(Object entity, String key, double value) {
		try {
			invokeAny(tag(entity), new String[] { "m_128347_", "putDouble" }, new Object[] { key, value });
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Uses the Japanese fallback when the translation comes back empty or equal to the key itself,
	 * as an unresolved key does, or when reflection fails.
	 */
	private static String translate(String key, String fallback) {
		try {
			Class<?> component = Class
					.forName("net.minecraft.network.chat.Component");
			Object result = invokeAny(
					invokeStaticClass(component, new String[] { "m_237115_", "translatable" }, new Object[] { key }),
					new String[] { "getString" });
			return result == null || String.valueOf(result).isEmpty() || String.valueOf(result).equals(key)
					? fallback
					: String.valueOf(result);
		} catch (Throwable ignored) {
			return fallback;
		}
	}

	private static Object invokeStatic(String className, String methodName, Object... args) throws Exception {
		Class<?> owner = Class.forName(className);
		return invokeStaticClass(owner, new String[] { methodName }, args);
	}

	private static Object invokeStaticClass(Class<?> owner, String[] names, Object... args) throws Exception {
		Throwable last = null;
		for (String name : names) {
			for (Method method : owner.getMethods()) {
				if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
						|| method.getParameterCount() != args.length) {
					continue;
				}
				try {
					return method.invoke(null, args);
				} catch (Throwable ex) {
					last = ex;
				}
			}
		}
		if (last instanceof Exception) {
			throw (Exception) last;
		}
		throw new NoSuchMethodException(owner.getName());
	}

	/**
	 * Same lookup as in CursedSpeechKillV2: a null target gives null, and names and same-arity
	 * overloads are tried until one call succeeds.
	 */
	private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
		if (target == null) {
			return null;
		}
		Throwable last = null;
		for (String name : names) {
			for (Method method : target.getClass().getMethods()) {
				if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
					continue;
				}
				try {
					return method.invoke(target, args);
				} catch (Throwable ex) {
					last = ex;
				}
			}
		}
		if (last instanceof Exception) {
			throw (Exception) last;
		}
		throw new NoSuchMethodException(target.getClass().getName());
	}

	private static boolean booleanValue(Object value) {
		return value instanceof Boolean && ((Boolean) value).booleanValue();
	}

	private static double num(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : 0.0D;
	}
}
