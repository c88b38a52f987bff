/*
 * Adds per-tick effects for a held, chanted ultimate. Each tick it clears the cooldown for
 * creative players and, while the active flag is set, forces the selection slot back to a fixed
 * name. It also shows a status line every 20 game ticks, and while the chanting flag is set it
 * drives a charge cinematic plus particles and sounds on every fourth chant tick. fireFx draws a
 * long beam and booms along the look direction. State lives only in the player's settings tag
 * under the key constants. All game access goes through reflection that tries each listed method
 * name, and public entry points swallow any Throwable.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class EaPolishRuntime {
	/**
	 * Tag key for the remaining cooldown; cooldownHud divides it by 20 and rounds up for display,
	 * and creative play resets it to 0.
	 */
	private static final String CD = "JJEX_EA_ULTIMATE_COOLDOWN";
	/**
	 * Flag key; while true, tick drives the charge effects and the status line shows the chanting
	 * text.
	 */
	private static final String CAST = "JJEX_EA_CHANTING";
	/**
	 * Chant progress counter, only read here, as a double rounded to a non-negative long.
	 */
	private static final String TICK = "JJEX_EA_CHANT_TICK";

	private EaPolishRuntime() {
	}

	/**
	 * Resets the cooldown key only for creative players.
	 */
	public static void beforeStart(Object player) {
		if (player == null)
			return;
		try {
			if (ShintoRiftRuntime.isCreative(player))
				WorldPlayerSettingsRuntime.put(WorldPlayerSettingsRuntime.tag(player), CD, 0.0);
		} catch (Throwable ignored) {
		}
	}

	public static void tick(Object player) {
		// Runs before the null and held checks, so it is called even for a null player or one not
		// holding the item.
		EaSpectacleRuntime.tick(player);
		if (player == null)
			return;
		try {
			// Everything below, the status line included, runs only while EaHeldRuntime.isHeld
			// reports true.
			if (!EaHeldRuntime.isHeld(player))
				return;
			Object tag = WorldPlayerSettingsRuntime.tag(player);
			boolean creative = ShintoRiftRuntime.isCreative(player);
			if (creative)
				WorldPlayerSettingsRuntime.put(tag, CD, 0.0);
			repairSelection(player, tag);
			long now = gameTime(player);
			// Gates the status line to once per 20 ticks; gameTime's wall-clock fallback also
			// advances about 20 per second.
			if (now % 20L == 0L)
				cooldownHud(player, tag, creative);
			if (!bool(tag, CAST))
				return;
			// A stored 37.6 becomes 38; negative values clamp to 0.
			long chanting = Math.max(0L, Math.round(WorldPlayerSettingsRuntime.d(tag, TICK, 0.0)));
			Object level = invoke(player, new String[] { "m_9236_", "level" });
			// Caught on its own so a failing cinematic still lets chargeFx run.
			try {
				MagatsukamiChargeCinematic.charge(level, player, chanting);
			} catch (Throwable ignored) {
			}
			// Selects chant ticks 0, 4, 8, 12 and so on.
			if ((chanting & 3L) == 0L)
				chargeFx(level, player, chanting);
		} catch (Throwable ignored) {
		}
	}

	public static void fireFx(Object player) {
		EaSpectacleRuntime.fire(player);
		if (player == null)
			return;
		try {
			Object level = invoke(player, new String[] { "m_9236_", "level" });
			if (level == null)
				return;
			double x = coord(player, "m_20185_", "getX");
			double eyeY;
			try {
				// Feet Y plus 1.62 is used only if the eye-height call throws; a call with no
				// matching method returns null and coord reads 0 instead.
				eyeY = coord(player, "m_20188_", "getEyeY");
			} catch (Throwable ignored) {
				eyeY = coord(player, "m_20186_", "getY") + 1.62;
			}
			double z = coord(player, "m_20189_", "getZ");
			double[] f = forward(player);
			// Sixty-one points two blocks apart run from the eyes out to 120 blocks, with end_rod
			// on even steps and electric_spark on every third.
			for (int i = 0; i <= 60; i++) {
				double d = i * 2.0;
				double px = x + f[0] * d, py = eyeY + f[1] * d, pz = z + f[2] * d;
				if ((i & 1) == 0)
					particle(level, "minecraft:end_rod", px, py, pz, 4, .1, .1, .1, .01);
				particle(level, "minecraft:reverse_portal", px, py, pz, 6, .45, .45, .45, .05);
				if (i % 3 == 0)
					particle(level, "minecraft:electric_spark", px, py, pz, 5, .65, .65, .65, .08);
			}
			for (int i = 0; i < 9; i++) {
				// Booms sit at 6 + 14i blocks: 6, 20, 34 and so on up to 118.
				double d = 6.0 + i * 14.0;
				particle(level, "minecraft:sonic_boom", x + f[0] * d, eyeY + f[1] * d, z + f[2] * d, 1, 0, 0, 0, 0);
			}
			particle(level, "minecraft:flash", x + f[0] * 3.0, eyeY + f[1] * 3.0, z + f[2] * 3.0, 2, .2, .2, .2, 0);
			sound(level, player, "minecraft:entity.warden.sonic_boom", 4.0f, .65f);
			sound(level, player, "minecraft:entity.ender_dragon.growl", 3.0f, .72f);
			sound(level, player, "minecraft:entity.lightning_bolt.thunder", 2.5f, .85f);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Places bursts 2, 3.5 and 5 blocks ahead of the eyes. The charge sound's pitch is .55 +
	 * chanting/400 with the added part capped at .6, so it is 0.55 at 0, 0.85 at 120 and 1.15 from
	 * 240 on.
	 */
	private static void chargeFx(Object level, Object player, long chanting) {
		if (level == null)
			return;
		try {
			double x = coord(player, "m_20185_", "getX");
			double eyeY;
			try {
				eyeY = coord(player, "m_20188_", "getEyeY");
			} catch (Throwable ignored) {
				eyeY = coord(player, "m_20186_", "getY") + 1.62;
			}
			double z = coord(player, "m_20189_", "getZ");
			double[] f = forward(player);
			// Spread grows over each 30-tick cycle and then resets: 1.4 at chanting 0, about 2.57
			// at 16, about 3.45 at 28.
			double spread = 1.4 + ((chanting % 30L) / 30.0) * 2.2;
			particle(level, "minecraft:reverse_portal", x + f[0] * 2.0, eyeY + f[1] * 2.0, z + f[2] * 2.0, 12, spread,
					spread, spread, .03);
			particle(level, "minecraft:electric_spark", x + f[0] * 3.5, eyeY + f[1] * 3.5, z + f[2] * 3.5, 8, .9, .9,
					.9, .05);
			particle(level, "minecraft:end_rod", x + f[0] * 5.0, eyeY + f[1] * 5.0, z + f[2] * 5.0, 5, .35, .35, .35,
					.01);
			// Runs on every fourth tick only, so each sound plays on the first such tick of its
			// cycle: the charge on ticks 0, 32, 60, 92… and the heartbeat on 0, 60, 120….
			if (chanting % 30L < 4L)
				sound(level, player, "minecraft:block.respawn_anchor.charge", 1.8f, .55f + Math.min(.6f, chanting / 400f));
			if (chanting % 60L < 4L)
				sound(level, player, "minecraft:entity.warden.heartbeat", 1.2f, .75f);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Writes and syncs only when the slot's name differs from the fixed name, so a slot that
	 * already matches is not resynced every tick.
	 */
	private static void repairSelection(Object player, Object tag) {
		try {
			if (!bool(tag, "JJEX_EA_ULTIMATE_ACTIVE"))
				return;
			Object vars = EaUniversalSlot.vars(player);
			if (vars == null)
				return;
			if (!"天地乖離す開闢の星".equals(EaUniversalSlot.getName(vars))) {
				EaUniversalSlot.setName(vars, "天地乖離す開闢の星");
				EaUniversalSlot.set(vars, "PlayerSelectCurseTechniqueCost", 0.0);
				EaUniversalSlot.sync(vars, player);
			}
		} catch (Throwable ignored) {
		}
	}

	private static void cooldownHud(Object player, Object tag, boolean creative) {
		try {
			String s;
			// Chanting takes precedence over creative, and the creative branch never reads the
			// cooldown.
			if (bool(tag, CAST))
				s = "§4天地乖離す開闢の星 §d詠唱中";
			else if (creative)
				s = "§4天地乖離す開闢の星 §aクリエイティブ: クールタイムなし";
			else {
				// Example: 41 gives 41/20 = 2.05, rounded up to 3; 40 gives 2; 0 selects the ready
				// text.
				long left = (long) Math.ceil(Math.max(0L, Math.round(WorldPlayerSettingsRuntime.d(tag, CD, 0.0))) / 20.0);
				s = left > 0L ? "§4天地乖離す開闢の星 §e再使用まで " + left + " 秒" : "§4天地乖離す開闢の星 §a使用可能";
			}
			actionbar(player, s);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Uses the first static one-String factory found; passing true to displayClientMessage shows
	 * it on the action bar. If no factory matches, nothing is shown.
	 */
	private static void actionbar(Object player, String s) throws Exception {
		Class<?> c = Class.forName("net.minecraft.network.chat.Component");
		Object comp = null;
		for (Method m : c.getMethods())
			if ((m.getName().equals("m_237113_") || m.getName().equals("literal")) && Modifier.isStatic(m.getModifiers())
					&& m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class) {
				comp = m.invoke(null, s);
				break;
			}
		if (comp != null)
			invoke(player, new String[] { "m_5661_", "displayClientMessage" }, comp, Boolean.TRUE);
	}

	private static long gameTime(Object player) {
		try {
			// When the level or time call returns null, invoke passes null along and the fallback
			// applies.
			Object t = invoke(invoke(player, new String[] { "m_9236_", "level" }), new String[] { "m_46467_", "getGameTime" });
			// The fallback divides milliseconds by 50, one unit per 50 ms, matching 20 ticks per
			// second.
			return t instanceof Number n ? n.longValue() : System.currentTimeMillis() / 50L;
		} catch (Throwable ignored) {
			return System.currentTimeMillis() / 50L;
		}
	}

	private static boolean bool(Object tag, String key) throws Exception {
		Object b = invoke(tag, new String[] { "m_128471_", "getBoolean" }, key);
		// Only an actual Boolean TRUE counts, so a null tag or result reads as false.
		return Boolean.TRUE.equals(b);
	}

	private static double coord(Object o, String... names) throws Exception {
		Object v = invoke(o, names);
		// Null or non-numeric results read as 0.0 rather than failing.
		return v instanceof Number n ? n.doubleValue() : 0.0;
	}

	private static double[] forward(Object player) throws Exception {
		Object v = invoke(player, new String[] { "m_20154_", "getLookAngle" });
		// With no look vector the direction defaults to +Z.
		if (v == null)
			return new double[] { 0, 0, 1 };
		try {
			v = invoke(v, new String[] { "m_82541_", "normalize" });
		} catch (Throwable ignored) {
		}
		return new double[] { fieldDouble(v, "f_82479_", "x"), fieldDouble(v, "f_82480_", "y"),
				fieldDouble(v, "f_82481_", "z") };
	}

	/**
	 * Tries each public field name in turn and returns the first readable double, or 0.0 if none
	 * can be read.
	 */
	private static double fieldDouble(Object o, String... names) throws Exception {
		for (String n : names) {
			try {
				Field f = o.getClass().getField(n);
				return f.getDouble(o);
			} catch (Throwable ignored) {
			}
		}
		return 0.0;
	}

	private static void particle(Object level, String id, double x, double y, double z, int count, double dx, double dy,
			double dz, double speed) {
		try {
			// Ids missing from the registry skip the effect silently.
			Object type = registryValue("PARTICLE_TYPES", id);
			if (type == null)
				return;
			invoke(level, new String[] { "m_8767_", "sendParticles" }, type, x, y, z, count, dx, dy, dz, speed);
		} catch (Throwable ignored) {
		}
	}

	private static void sound(Object level, Object player, String id, float volume, float pitch) {
		try {
			Object sound = registryValue("SOUND_EVENTS", id);
			if (sound == null)
				return;
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Enum src = Enum.valueOf(Class.forName("net.minecraft.sounds.SoundSource").asSubclass(Enum.class), "PLAYERS");
			double x = coord(player, "m_20185_", "getX");
			double y = coord(player, "m_20186_", "getY");
			double z = coord(player, "m_20189_", "getZ");
			// A null player argument passes accepts, since nulls match any parameter type.
			invoke(level, new String[] { "m_5594_", "playSound" }, null, x, y, z, sound, src, volume, pitch);
		} catch (Throwable ignored) {
		}
	}

	// Looks up a Forge registry entry by its resource id string.
	private static Object registryValue(String name, String id) throws Exception {
		Object registry = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField(name).get(null);
		Class<?> rl = Class.forName("net.minecraft.resources.ResourceLocation");
		Object key = null;
		try {
			// Tries the one-String constructor first and, if it throws, the first static
			// one-String parser among three names.
			key = rl.getConstructor(String.class).newInstance(id);
		} catch (Throwable ignored) {
			for (Method m : rl.getMethods())
				if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class
						&& (m.getName().equals("tryParse") || m.getName().equals("m_246446_")
								|| m.getName().equals("parse"))) {
					key = m.invoke(null, id);
					break;
				}
		}
		return key == null ? null : invoke(registry, new String[] { "getValue" }, key);
	}

	// Calls the first public method matching one of the names whose parameters accept the arguments.
	private static Object invoke(Object o, String[] names, Object... a) throws Exception {
		// A null target yields null instead of throwing, which lets chained calls such as
		// gameTime's pass null through.
		if (o == null)
			return null;
		for (Method m : o.getClass().getMethods()) {
			boolean hit = false;
			for (String n : names)
				if (m.getName().equals(n)) {
					hit = true;
					break;
				}
			// Candidates are filtered by name, arity and argument types. An
			// IllegalArgumentException moves on to the next candidate, while other exceptions
			// propagate.
			if (!hit || m.getParameterCount() != a.length || !accepts(m.getParameterTypes(), a))
				continue;
			try {
				return m.invoke(o, a);
			} catch (IllegalArgumentException ignored) {
			}
		}
		return null;
	}

	/**
	 * Null arguments match any parameter; primitive parameters are checked through their wrapper
	 * classes.
	 */
	private static boolean accepts(Class<?>[] ps, Object[] a) {
		for (int i = 0; i < ps.length; i++)
			if (a[i] != null && !wrap(ps[i]).isInstance(a[i]))
				return false;
		return true;
	}

	/**
	 * Maps each primitive to its box so isInstance can test boxed arguments; other primitives,
	 * such as void, come back unchanged.
	 */
	private static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive())
			return c;
		if (c == int.class)
			return Integer.class;
		if (c == boolean.class)
			return Boolean.class;
		if (c == double.class)
			return Double.class;
		if (c == float.class)
			return Float.class;
		if (c == long.class)
			return Long.class;
		if (c == short.class)
			return Short.class;
		if (c == byte.class)
			return Byte.class;
		if (c == char.class)
			return Character.class;
		return c;
	}
}
