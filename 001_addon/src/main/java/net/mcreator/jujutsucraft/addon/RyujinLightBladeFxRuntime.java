/*
 * Plays the visual and sound effects of the light blade for a player, all through reflection and
 * with every failure swallowed. play resets a per-player flag and spawns charge particles at four
 * decreasing powers. playDash plays four registered sounds and sets the flag, so later calls do
 * nothing until play runs again. The flag map holds player objects weakly and is synchronized for
 * access across threads.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class RyujinLightBladeFxRuntime {
	/**
	 * Per-player flag recording whether the dash sounds have played since the last play call.
	 */
	private static final Map<Object, Boolean> DASH_PLAYED = Collections.synchronizedMap(new WeakHashMap<>());

	private RyujinLightBladeFxRuntime() {}

	public static void play(Object player) {
		if (player == null)
			return;
		// Reset before the particle calls, so a failure there cannot block the next dash sounds.
		DASH_PLAYED.put(player, Boolean.FALSE);
		try {
			Object level = invokeNoArg(player, new String[]{"m_9236_", "level"});
			if (level != null) {
				// Four ChargeParticleProcedure calls with powers 14, 7, 3 and 1.5; each one fails
				// on its own.
				callChargeParticle(level, player, 14);
				callChargeParticle(level, player, 7);
				callChargeParticle(level, player, 3);
				callChargeParticle(level, player, 1.5);
			}
		} catch (Throwable ignored) {
			// Particles are optional; skill activation must not depend on them.
		}
	}

	public static void playDash(Object player) {
		if (player == null)
			return;
		// A missing entry is not TRUE, so playDash also plays once for a player that never went
		// through play.
		Boolean played = DASH_PLAYED.get(player);
		if (Boolean.TRUE.equals(played))
			return;
		DASH_PLAYED.put(player, Boolean.TRUE);
		playJjcSound(player, "SWORD_SWEEP", 1.65f, 0.82f);
		playJjcSound(player, "SWORD_SWEEP", 0.95f, 1.48f);
		playJjcSound(player, "STRONG_HIT", 1.2f, 0.78f);
		playJjcSound(player, "THUNDER_IMPACT", 0.72f, 1.35f);
	}

	private static void callChargeParticle(Object level, Object entity, double power) {
		try {
			invokeStaticCompatible("net.mcreator.jujutsucraft.procedures.ChargeParticleProcedure", "execute", level,
					entity, power);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Reads the named static field of JujutsucraftModSounds, unwraps it with get(), and invokes
	 * the first three-parameter method on the player named m_5496_ or playSound whose parameters
	 * accept (sound, float, float).
	 */
	private static void playJjcSound(Object player, String soundName, float volume, float pitch) {
		try {
			Class<?> soundsClass = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModSounds");
			Field soundField = soundsClass.getField(soundName);
			Object registryObject = soundField.get(null);
			Object sound = registryObject.getClass().getMethod("get").invoke(registryObject);
			for (Method method : player.getClass().getMethods()) {
				if (!(method.getName().equals("m_5496_") || method.getName().equals("playSound")))
					continue;
				if (method.getParameterCount() != 3)
					continue;
				Class<?>[] types = method.getParameterTypes();
				if (types[1] != float.class || types[2] != float.class)
					continue;
				// Guards against a same-named overload whose first parameter takes another type.
				if (!types[0].isInstance(sound))
					continue;
				method.invoke(player, sound, volume, pitch);
				return;
			}
		} catch (Throwable ignored) {
		}
	}

	private static Object invokeNoArg(Object target, String[] names) throws Exception {
		for (String name : names) {
			try {
				Method method = target.getClass().getMethod(name);
				method.setAccessible(true);
				return method.invoke(target);
			} catch (Throwable ignored) {
			}
		}
		return null;
	}

	/**
	 * Picks the first declared static method with a matching name and argument count whose
	 * parameter types accept the arguments after boxing. Throws NoSuchMethodException if none
	 * fits.
	 */
	private static Object invokeStaticCompatible(String className, String methodName, Object... args)
			throws Exception {
		Class<?> owner = Class.forName(className);
		for (Method method : owner.getDeclaredMethods()) {
			if (!method.getName().equals(methodName)
					|| !Modifier.isStatic(method.getModifiers())
					|| method.getParameterCount() != args.length)
				continue;
			Class<?>[] types = method.getParameterTypes();
			boolean compatible = true;
			for (int i = 0; i < types.length; i++) {
				// A null argument is accepted for any parameter type.
				if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
					compatible = false;
					break;
				}
			}
			if (compatible) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException();
	}

	/**
	 * Boxes five primitive types. Any other primitive is returned unchanged, so isInstance fails
	 * for it.
	 */
	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		if (type == int.class)
			return Integer.class;
		if (type == double.class)
			return Double.class;
		if (type == float.class)
			return Float.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == long.class)
			return Long.class;
		return type;
	}
}
