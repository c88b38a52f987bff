/*
 * Scales this technique's damage by the caster's Strength effect level, then reduces it for each
 * piece counted by JuganRuntime. level scans the active effects by reflection and identifies
 * Strength by its registry key. damageFor combines that level with the equipment count.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.addon.ryusei.JuganRuntime;

// 水平思念破 - 力量缩放
// 按原版 Strength 效果等级提高水平思念破伤害。
public final class ShinretsuStrengthDamage {
	private static boolean warned;

	private ShinretsuStrengthDamage() {
	}

	// 原版 Strength 效果等级（Strength I=1，无效果=0）。
	public static int level(Object livingEntity) {
		if (livingEntity == null)
			return 0;
		try {
			Object active = invokeZero(livingEntity, "getActiveEffects", "m_21220_");
			if (!(active instanceof Iterable<?> value))
				return 0;
			Object registry = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField("MOB_EFFECTS").get(null);
			for (Object instance : value) {
				Object effect = invokeZero(instance, "getEffect", "m_19544_");
				// Effects are compared by their registry key string, so only minecraft:strength
				// counts, and the first match decides the result.
				if (effect != null && "minecraft:strength".equals(String.valueOf(invokeOne(registry, "getKey", effect)))) {
					Object amplifier = invokeZero(instance, "getAmplifier", "m_19564_");
					// Amplifier 0 is Strength I, so the level is the amplifier plus one, clamped
					// at 0.
					return amplifier instanceof Number number ? Math.max(0, number.intValue() + 1) : 0;
				}
			}
			return 0;
		} catch (ReflectiveOperationException | RuntimeException ex) {
			// The warned flag limits logging to the first failure; every failure still returns 0.
			if (!warned) {
				warned = true;
				System.err.println("[JJEX] Failed to read Minecraft Strength for Shinretsu: " + ex);
			}
			return 0;
		}
	}

	// 水平思念破伤害：200 + 每级 Strength 约 43.3，取整。
	public static float damageFor(Object livingEntity) {
		// Level 0 gives 200. Level 2 gives 200 + 86.67, which rounds to 287, and with two pieces
		// equipped the result is 0.9 × 287 = 258.3.
		float base = Math.round(200.0D + 43.333333333333336D * level(livingEntity));
		// 每件御巧殊装备减伤 5%
		int ryuseiCount = JuganRuntime.equippedCount(livingEntity);
		float ryuseiRed = 0.05f * ryuseiCount;
		return (1.0f - ryuseiRed) * base;
	}

	/**
	 * Searches public zero-parameter methods name by name. An IllegalArgumentException moves on to
	 * the next candidate, and a null target yields null instead of throwing.
	 */
	private static Object invokeZero(Object target, String... names) throws ReflectiveOperationException {
		if (target == null)
			return null;
		for (String name : names) {
			for (Method method : target.getClass().getMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == 0) {
					try {
						return method.invoke(target);
					} catch (IllegalArgumentException ignored) {
					}
				}
			}
		}
		throw new NoSuchMethodException(target.getClass().getName() + " " + String.join("/", names));
	}

	private static Object invokeOne(Object target, String name, Object argument) throws ReflectiveOperationException {
		for (Method method : target.getClass().getMethods()) {
			// A null argument matches any one-parameter method with that name.
			if (method.getName().equals(name) && method.getParameterCount() == 1
					&& (argument == null || method.getParameterTypes()[0].isAssignableFrom(argument.getClass()))) {
				try {
					return method.invoke(target, argument);
				} catch (IllegalArgumentException ignored) {
				}
			}
		}
		throw new NoSuchMethodException(target.getClass().getName() + "." + name);
	}
}
