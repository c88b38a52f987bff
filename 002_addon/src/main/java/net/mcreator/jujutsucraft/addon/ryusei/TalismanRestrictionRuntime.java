/*
 * Keeps a short, hidden mob effect on a player while callers keep calling block, and takes it off
 * through clear, reaching Minecraft and Forge types only by reflection. init resolves all handles
 * once, from the first player passed in. Instances added here share a fixed duration and
 * amplifier, and OWNED records which effect ids per player came from here, so an instance from
 * another source is left alone.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class TalismanRestrictionRuntime {

	/**
	 * Duration and amplifier of every instance added here; block and clear treat a current
	 * instance as their own only while it matches both.
	 */
	private static final int OWN_DURATION = 8;
	private static final int OWN_AMPLIFIER = 0;
	/**
	 * Effect ids per player whose instance was added here; weak keys let a player be collected,
	 * and compound updates lock on the map itself.
	 */
	private static final Map<Object, Set<String>> OWNED = Collections.synchronizedMap(new WeakHashMap<>());
	/**
	 * Holds only successful lookups, so an unknown id is resolved again on every call.
	 */
	private static final Map<String, Object> EFFECT_CACHE = new ConcurrentHashMap<>();

	/**
	 * Never reset, so a failed setup is not retried.
	 */
	private static volatile boolean initAttempted;
	private static Class<?> resourceLocationClass;
	private static Class<?> mobEffectClass;
	private static Class<?> mobEffectInstanceClass;
	private static Object mobEffectsRegistry;
	private static Method registryGetValue;
	private static Constructor<?> resourceLocationCtor;
	private static Constructor<?> effectInstanceCtor;
	private static volatile Method getEffectMethod;
	private static Method addEffectMethod;
	private static Method removeEffectMethod;
	private static Method getDurationMethod;
	private static Method getAmplifierMethod;

	private TalismanRestrictionRuntime() {
	}

	/**
	 * With no current instance, adds its own and marks it; an unmarked instance is left alone. An
	 * owned instance with duration over 8 or a non-zero amplifier was replaced elsewhere, so it is
	 * only unmarked. Otherwise, once duration falls to 2 or less it is removed and re-added at 8:
	 * at 5 nothing happens, at 2 it restarts.
	 */
	public static void block(Object player, String effectId) {
		if (player == null || effectId == null || effectId.isEmpty()) {
			return;
		}
		try {
			if (!init(player)) {
				return;
			}
			Object effect = effect(effectId);
			if (effect == null) {
				return;
			}
			Object current = getEffectMethod.invoke(player, effect);
			boolean owned = isOwned(player, effectId);
			if (current == null) {
				addOwned(player, effect, effectId);
				return;
			}
			if (!owned) {
				return;
			}
			int duration = ((Number) getDurationMethod.invoke(current)).intValue();
			int amplifier = ((Number) getAmplifierMethod.invoke(current)).intValue();
			if (duration > OWN_DURATION || amplifier != OWN_AMPLIFIER) {
				unmark(player, effectId);
				return;
			}
			if (duration <= 2) {
				removeEffectMethod.invoke(player, effect);
				addOwned(player, effect, effectId);
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Acts only on a marked effect: removes the current instance while it still matches the
	 * signature, and every path past the first check ends unmarked, including failures.
	 */
	public static void clear(Object player, String effectId, int purifiedCount) {
		if (player == null || effectId == null || effectId.isEmpty()) {
			return;
		}
		try {
			if (!isOwned(player, effectId)) {
				return;
			}
			if (!init(player)) {
				unmark(player, effectId);
				return;
			}
			Object effect = effect(effectId);
			if (effect == null) {
				unmark(player, effectId);
				return;
			}
			Object current = getEffectMethod.invoke(player, effect);
			if (current != null) {
				int duration = ((Number) getDurationMethod.invoke(current)).intValue();
				int amplifier = ((Number) getAmplifierMethod.invoke(current)).intValue();
				if (duration <= OWN_DURATION && amplifier == OWN_AMPLIFIER) {
					removeEffectMethod.invoke(player, effect);
				}
			}
		} catch (Throwable ignored) {
		}
		unmark(player, effectId);
	}

	/**
	 * Builds the instance as ambient, without particles or icon; marking follows the add, so a
	 * failed add leaves the id unmarked.
	 */
	private static void addOwned(Object player, Object effect, String effectId) throws Exception {
		Object instance = effectInstanceCtor.newInstance(effect, OWN_DURATION, OWN_AMPLIFIER, true, false, false);
		addEffectMethod.invoke(player, instance);
		mark(player, effectId);
	}

	private static Object effect(String effectId) throws Exception {
		Object cached = EFFECT_CACHE.get(effectId);
		if (cached != null) {
			return cached;
		}
		Object key = resourceLocationCtor.newInstance(effectId);
		Object value = registryGetValue.invoke(mobEffectsRegistry, key);
		if (value != null) {
			EFFECT_CACHE.put(effectId, value);
		}
		return value;
	}

	private static boolean init(Object player) {
		// Double-checked fast path: the volatile read of getEffectMethod avoids locking once setup
		// has succeeded.
		if (getEffectMethod != null) {
			return true;
		}
		synchronized (TalismanRestrictionRuntime.class) {
			if (getEffectMethod != null) {
				return true;
			}
			if (initAttempted) {
				return false;
			}
			initAttempted = true;
			try {
				resourceLocationClass = Class.forName("net.minecraft.resources.ResourceLocation");
				mobEffectClass = Class.forName("net.minecraft.world.effect.MobEffect");
				mobEffectInstanceClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
				Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
				mobEffectsRegistry = forgeRegistries.getField("MOB_EFFECTS").get(null);
				resourceLocationCtor = resourceLocationClass.getConstructor(String.class);
				registryGetValue = findMethod(mobEffectsRegistry.getClass(), new String[]{"getValue"}, resourceLocationClass);
				effectInstanceCtor = mobEffectInstanceClass.getConstructor(mobEffectClass, int.class, int.class, boolean.class, boolean.class, boolean.class);

				// Entity methods are resolved on this player's class and reused for every later
				// player.
				Class<?> entity = player.getClass();
				Method getEffect = findMethod(entity, new String[]{"m_21124_", "getEffect"}, mobEffectClass);
				addEffectMethod = findMethod(entity, new String[]{"m_7292_", "addEffect"}, mobEffectInstanceClass);
				removeEffectMethod = findMethod(entity, new String[]{"m_21195_", "removeEffect"}, mobEffectClass);
				getDurationMethod = findNoArg(mobEffectInstanceClass, new String[]{"m_19557_", "getDuration"});
				getAmplifierMethod = findNoArg(mobEffectInstanceClass, new String[]{"m_19564_", "getAmplifier"});

				boolean ready = registryGetValue != null
						&& getEffect != null
						&& addEffectMethod != null
						&& removeEffectMethod != null
						&& getDurationMethod != null
						&& getAmplifierMethod != null;
				// Set last, and only when every handle resolved, since the fast path above reads it
				// as the sign that setup is complete.
				if (ready) {
					getEffectMethod = getEffect;
				}
				return ready;
			} catch (Throwable ignored) {
				return false;
			}
		}
	}

	/**
	 * Each name is tried up the whole superclass chain, with exact parameter types, before the
	 * next name; returns null when none matches.
	 */
	private static Method findMethod(Class<?> start, String[] names, Class<?>... parameterTypes) {
		for (String name : names) {
			Class<?> type = start;
			while (type != null) {
				try {
					Method method = type.getDeclaredMethod(name, parameterTypes);
					method.setAccessible(true);
					return method;
				} catch (Throwable ignored) {
					type = type.getSuperclass();
				}
			}
		}
		return null;
	}

	private static Method findNoArg(Class<?> start, String[] names) {
		return findMethod(start, names);
	}

	private static boolean isOwned(Object player, String effectId) {
		synchronized (OWNED) {
			Set<String> effects = OWNED.get(player);
			return effects != null && effects.contains(effectId);
		}
	}

	private static void mark(Object player, String effectId) {
		synchronized (OWNED) {
			Set<String> effects = OWNED.get(player);
			if (effects == null) {
				effects = new HashSet<>();
				OWNED.put(player, effects);
			}
			effects.add(effectId);
		}
	}

	/**
	 * Empty sets are removed so the map holds only players with at least one owned effect.
	 */
	private static void unmark(Object player, String effectId) {
		synchronized (OWNED) {
			Set<String> effects = OWNED.get(player);
			if (effects == null) {
				return;
			}
			effects.remove(effectId);
			if (effects.isEmpty()) {
				OWNED.remove(player);
			}
		}
	}
}
