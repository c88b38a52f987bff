/*
 * Runs a charged area attack on the server. activate registers a charge for a player and starts
 * the cooldown. tick, called for each player, speaks one chant verse roughly every 24 ticks and
 * shows charge effects. Once the whole chant is spoken and 240 ticks have passed, release draws
 * particles, hurts living entities in a narrow lane ahead, and then runs an external
 * overhead-attack procedure with the shared cooldown effects preserved. The static state is
 * shared: in-progress charges keyed by UUID, cached particle types, and a one-shot warning flag.
 * The ready tick is kept in each player's settings tag.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class ShintoRiftRuntime {
	private ShintoRiftRuntime() {
	}

	/**
	 * Tag key holding the game tick from which the attack may be used again; a value of -1 is read
	 * when it is absent, which counts as ready.
	 */
	private static final String NEXT = "JJEX_SHINRETSU_READY_AT_TICK";
	/**
	 * Tag key recording the tick a charge started; this class only writes it.
	 */
	private static final String START = "JJEX_SHINRETSU_START_TICK";
	/**
	 * The release needs elapsed >= CHARGE_TICKS * 1.2, which is 240 ticks.
	 */
	private static final int CHARGE_TICKS = 200;
	private static final int CHANT_INTERVAL_TICKS = 20;
	/**
	 * Index 0 is spoken by activate; indexes 1 to 9 are spoken during the charge, index n once
	 * elapsed reaches n * 24, so the last one comes at tick 216.
	 */
	private static String[] CHANT = {
			"天衣無縫", "我が刃に宿れ。",
			"星の軌跡を束ね", "万象の鎧鱗を穿つ。",
			"眠れる龍脈", "揺れ動く者",
			"この一閃に沈黙せよ。", "天地開闢す理",
			"我、神をも断つ。", "神裂" };
	/**
	 * Cooldown of 6000 ticks, which is 300 seconds at 20 ticks per second.
	 */
	private static final int COOLDOWN_TICKS = 6000;
	/**
	 * Reach of the cleave, used for the particle grid, the entity search box and the hit test.
	 */
	private static final double RADIUS = 50.0D;
	/**
	 * In-progress charges keyed by player UUID; an entry blocks a second activate until tick
	 * removes it on release or cancel.
	 */
	private static final Map<UUID, Charge> CASTS = new HashMap<>();
	/**
	 * Cache of particle types by id; failed lookups are not stored, so they are retried.
	 */
	private static final Map<String, Object> PARTICLES = new HashMap<>();
	/**
	 * Set by the first warn call so that only one failure is ever printed.
	 */
	private static boolean warned;

	/**
	 * Per-cast state; level and the horizontal facing (fx, fz) are fixed when the cast starts.
	 */
	private static final class Charge {
		final Object level;
		final long begin;
		int nextVerse = 1;
		final double fx;
		final double fz;

		Charge(Object level, long begin, double fx, double fz) {
			this.level = level;
			this.begin = begin;
			this.fx = fx;
			this.fz = fz;
		}
	}

	/**
	 * Returns false only for a null level or player; every other path returns true, including
	 * client side, cooldown and an already running charge.
	 */
	public static boolean activate(Object level, double x, double y, double z, Object player) {
		if (level == null || player == null) return false;
		if (isClient(level)) return true;
		try {
			long now = time(level);
			Object tag = WorldPlayerSettingsRuntime.tag(player);
			if (tag == null) return true;
			UUID uuid = uuid(player);
			// A running charge is never restarted or stacked.
			if (CASTS.containsKey(uuid)) return true;
			double next = WorldPlayerSettingsRuntime.d(tag, NEXT, -1.0D);
			boolean creative = isCreative(player);
			// Creative players skip the check; for example, next = 1300 and now = 1000 shows
			// ceil(300 / 20) = 15 seconds.
			if (!creative && next > now) {
				// Shows the message only on ticks divisible by 20, so repeated attempts send at
				// most one per second.
				if (now % 20L == 0L)
					message(player, "§b神裂 §7再使用まで " + (long) Math.ceil((next - now) / 20.0D) + " 秒");
				return true;
			}
			double[] front = forward(player);
			CASTS.put(uuid, new Charge(level, now, front[0], front[1]));
			WorldPlayerSettingsRuntime.put(tag, START, now);
			// In creative the ready tick is set to now, so no cooldown builds up.
			WorldPlayerSettingsRuntime.put(tag, NEXT, creative ? now : now + COOLDOWN_TICKS);
			verse(player, CHANT[0]);
			sound(level, player, "minecraft:block.beacon.activate", 1.25F, 0.64F);
			particle(level, "minecraft:flash", x, y + 1.4, z, 2, 0.30D, 0.45D, 0.30D, 0.0D);
		} catch (Throwable t) {
			warn("activate", t);
		}
		return true;
	}

	/**
	 * The two Magatsukami calls run before the null and server checks, so they run for every
	 * caller.
	 */
	public static void tick(Object player) {
		MagatsukamiTargetLock.tick(player);
		MagatsukamiFixRuntime.freeze(player);
		if (player == null || !isServerPlayer(player))
			return;
		try {
			boolean held = ShintoHeldRuntime.isHeld(player);
			// A held item in creative clears the shared cooldown effects every tick.
			if (held && isCreative(player))
				clearSharedCooldowns(player);
			if (held)
				cooldownHud(player);
			UUID uuid = uuid(player);
			Charge charge = CASTS.get(uuid);
			if (charge == null)
				return;
			// Cancels when the item is no longer held, the player changed level (identity compare)
			// or the entity is removed.
			if (!ShintoHeldRuntime.isHeld(player) || !sameLevel(player, charge.level) || !alive(player)) {
				CASTS.remove(uuid);
				message(player, "§7神裂の溜めを中断した");
				return;
			}
			// Clamped so that a time earlier than begin counts as 0.
			long elapsed = Math.max(0L, time(charge.level) - charge.begin);
			// One verse every 24 ticks
			while (charge.nextVerse < CHANT.length && elapsed >= charge.nextVerse * 24L)
				verse(player, CHANT[charge.nextVerse++]);
			// Both conditions must hold: 240 ticks and every verse spoken; verse 9 comes at 216,
			// so the release happens at tick 240.
			if (elapsed >= CHARGE_TICKS * 1.2D && charge.nextVerse == CHANT.length) {
				CASTS.remove(uuid);
				release(charge.level, player, charge.fx, charge.fz);
				return;
			}
			// Charge visuals run on even elapsed ticks only.
			if ((elapsed & 1L) == 0L)
				chargeEffect(charge.level, player, charge, elapsed);
		} catch (Throwable t) {
			warn("tick", t);
		}
	}

	private static void chargeEffect(Object level, Object player, Charge c, long elapsed) throws Exception {
		MagatsukamiChargeCinematic.charge(level, player, elapsed);
		ShinretsuPlayerAnimation.charge(level, player, elapsed);
		MagatsukamiViewEffects.begin(player);
		// The chime pitch rises with elapsed: 0.60 at tick 0, 1.05 at tick 120, 1.50 at tick 240.
		if (elapsed % 40L == 0L)
			sound(level, player, "minecraft:block.amethyst_block.chime", 0.38F, (float) (0.60D + elapsed / 240.0D * 0.90D));
	}

	private static void release(Object level, Object player, double fx, double fz) {
		ShinretsuPlayerAnimation.release(level, player, fx, fz);
		MagatsukamiViewEffects.begin(player);
		// The cast-time facing is passed through MagatsukamiFixRuntime before use.
		double fx2 = MagatsukamiFixRuntime.directionX(player, fx);
		double fz2 = MagatsukamiFixRuntime.directionZ(player, fz);
		try {
			// py is 1.2 above the feet; originalOverhead receives py - 1.2, the feet height.
			double sx = pos(player, "m_20185_", "getX"), py = pos(player, "m_20186_", "getY") + 1.2D, sz = pos(player, "m_20189_", "getZ");
			sound(level, player, "minecraft:entity.warden.sonic_boom", 2.8F, 0.75F);
			sound(level, player, "minecraft:entity.generic.explode", 2.1F, 0.88F);
			sound(level, player, "minecraft:item.trident.thunder", 1.25F, 1.25F);
			particleFacing(level, "minecraft:flash", sx + fx2 * 3.0D, py, sz + fz2 * 3.0D, 5, 1.5D, 3.0D, 1.5D, 0.08D);
			// Columns run at d = 2, 5, ..., 50 ahead; heights run at y = -50, -42, ..., 46. A
			// point is skipped outside the 50-radius circle, so d = 2, y = -50 gives 4 + 2500 >
			// 2500 and is skipped, and d = 50 keeps no height at all.
			for (int d = 2; d <= RADIUS; d += 3) {
				double cx = sx + fx2 * d, cz = sz + fz2 * d;
				for (int y = -50; y <= 50; y += 8) {
					if (d * d + y * y > RADIUS * RADIUS)
						continue;
					particleFacing(level, "minecraft:end_rod", cx, py + y, cz, 8, 0.80D, 1.30D, 0.80D, 0.09D);
					particleFacing(level, "minecraft:electric_spark", cx, py + y, cz, 8, 1.0D, 1.1D, 1.0D, 0.24D);
					particleFacing(level, "minecraft:soul_fire_flame", cx, py + y, cz, 5, 0.50D, 0.70D, 0.50D, 0.08D);
					particleFacing(level, "minecraft:dragon_breath", cx, py + y, cz, 4, 0.80D, 1.0D, 0.80D, 0.12D);
					// Java's % keeps the sign, so this matches y = -50, -10 and 30.
					if (y % 10 == 0)
						particleFacing(level, "minecraft:sonic_boom", cx, py + y, cz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
				}
				particleFacing(level, "minecraft:sweep_attack", cx, py, cz, 8, 1.8D, 3.0D, 1.8D, 0.03D);
			}
			cleaveEntities(level, player, sx, py, sz, fx2, fz2);
			originalOverhead(level, player, sx, py - 1.2D, sz);
			message(player, "");
		} catch (Throwable t) {
			warn("release", t);
		}
	}


/**
 * Order matters: the snapshot and the COOLDOWN_TICKS value are read before the procedure runs, and
 * the finally block puts both back even if it throws.
 */
private static void originalOverhead(Object level, Object player, double x, double y, double z) {
	Map<Object, Object> savedEffects = snapshotSharedCooldowns(player);
	Object data = WorldPlayerSettingsRuntime.tag(player);
	double vanillaCooldown = WorldPlayerSettingsRuntime.d(data, "COOLDOWN_TICKS", 0.0D);
	try {
		call(Class.forName("net.mcreator.jujutsucraftv.procedures.AttackOverheadVProcedure"), new String[] { "execute" }, level, x, y, z, player);
	} catch (Throwable t) {
		warn("original overhead", t);
	} finally {
		// Undo the cooldowns the procedure applied
		restoreSharedCooldowns(player, savedEffects);
		WorldPlayerSettingsRuntime.put(data, "COOLDOWN_TICKS", vanillaCooldown);
	}
}

/**
 * Keys are the effect objects held in the two static fields, compared by identity; the value is
 * null when the player lacked that effect.
 */
static Map<Object, Object> snapshotSharedCooldowns(Object player) {
	Map<Object, Object> result = new IdentityHashMap<>();
	for (String field : SHARED_COOLDOWN_TYPES) {
		try {
			Object effect = call(staticField("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects", field), new String[] { "get" });
			if (effect != null) {
				// A copy: the procedure may extend the live instance in place.
				Object live = call(player, new String[] { "m_21124_", "getEffect" }, effect);
				Class<?> type = Class.forName("net.minecraft.world.effect.MobEffectInstance");
				// Copied through MobEffectInstance's copy constructor.
				result.put(effect, live == null ? null : type.getConstructor(type).newInstance(live));
			}
		} catch (Throwable t) {
			warn("snapshot " + field, t);
		}
	}
	return result;
}

static void restoreSharedCooldowns(Object player, Map<Object, Object> snapshot) {
	for (Map.Entry<Object, Object> entry : snapshot.entrySet()) {
		try {
			// The effect is removed, since adding over it would only extend it. A null snapshot
			// value means it was absent beforehand; otherwise the saved copy is re-added.
			call(player, new String[] { "m_21195_", "removeEffect" }, entry.getKey());
			if (entry.getValue() != null) call(player, new String[] { "m_7292_", "addEffect" }, entry.getValue());
		} catch (Throwable t) {
			warn("restore general cooldown", t);
		}
	}
}

private static final String[] SHARED_COOLDOWN_TYPES = new String[] {
		"COOLDOWN_TIME_COMBAT", "COOLDOWN_TIME" };

/**
 * Uses the snapshot only for its keys; any failure to remove is ignored.
 */
private static void clearSharedCooldowns(Object player) {
	Map<Object, Object> snapshot = snapshotSharedCooldowns(player);
	for (Object effect : snapshot.keySet()) {
		try {
			call(player, new String[] { "m_21195_", "removeEffect" }, effect);
		} catch (Throwable ignored) {
		}
	}
}

/**
 * Tries the isCreative method first, then falls back to the abilities' instabuild field, by its
 * short name and then its readable one; returns false if every route fails.
 */
static boolean isCreative(Object player) {
	try {
		return Boolean.TRUE.equals(call(player, new String[] { "m_7500_", "isCreative" }));
	} catch (Throwable primary) {
		try {
			Object abilities = call(player, new String[] { "m_150110_", "getAbilities" });
			try {
				return abilities.getClass().getField("f_35937_").getBoolean(abilities);
			} catch (NoSuchFieldException obf) {
				return abilities.getClass().getField("instabuild").getBoolean(abilities);
			}
		} catch (Throwable ignored) {
			return false;
		}
	}
}

/**
 * Updates the action bar once per second (game time divisible by 20) while the item is held.
 */
private static void cooldownHud(Object player) {
	try {
		long now = time(call(player, new String[] { "m_9236_", "level" }));
		if (now % 20L != 0L)
			return;
		String text;
		if (isCreative(player)) {
			text = "§b神裂 §aクリエイティブ: クールタイムなし";
		} else {
			Object data = WorldPlayerSettingsRuntime.tag(player);
			// The remaining time is clamped at 0 and rounded up, so 1 to 20 ticks left shows 1
			// second and a missing tag value shows the ready text.
			long remaining = (long) Math.ceil(Math.max(0.0D, WorldPlayerSettingsRuntime.d(data, NEXT, -1.0D) - now) / 20.0D);
			text = remaining > 0L ? "§b神裂 §e残り " + remaining + " 秒" : "§b神裂 §a使用可能";
		}
		Object component = call(Class.forName("net.minecraft.network.chat.Component"), new String[] { "m_237113_", "literal" }, text);
		call(player, new String[] { "m_5661_", "displayClientMessage" }, component, true);
	} catch (Throwable t) {
		warn("cooldown actionbar", t);
	}
}

/**
 * The search box is a cube that reaches RADIUS + 1 from the origin; the lambda accepts every
 * living entity in it.
 */
private static void cleaveEntities(Object level, Object player, double sx, double py, double sz, double fx, double fz) {
		try {
			Class<?> livingClass = Class.forName("net.minecraft.world.entity.LivingEntity");
			Object box = Class.forName("net.minecraft.world.phys.AABB")
					.getConstructor(double.class, double.class, double.class, double.class, double.class, double.class)
					.newInstance(sx - RADIUS - 1, py - RADIUS - 1, sz - RADIUS - 1, sx + RADIUS + 1, py + RADIUS + 1, sz + RADIUS + 1);
			List<?> entities = (List<?>) call(level, new String[] { "m_6443_", "getEntitiesOfClass" }, livingClass, box,
					(Predicate<Object>) e -> true);
			Object source = playerAttack(call(player, new String[] { "m_269291_", "damageSources" }), player);
			for (Object target : entities) {
				if (target == player) continue;
				double dx = pos(target, "m_20185_", "getX") - sx, dz = pos(target, "m_20189_", "getZ") - sz;
				double dy = pos(target, "m_20186_", "getY") - py;
				// If fx and fz form a unit vector, along is the distance ahead and side is the
				// sideways offset. For example, dx = 0, dz = 10 facing +Z gives along 10 and side
				// 0, which is a hit.
				double along = dx * fx + dz * fz, side = Math.abs(-dx * fz + dz * fx);
				// A hit needs along from -0.2 to 50, side at most 2.8, |dy| at most 50, and along²
				// + dy² at most 2500.
				if (along < -0.2D || along > RADIUS || Math.abs(dy) > RADIUS || side > 2.8D || along * along + dy * dy > RADIUS * RADIUS) continue;
				try {
					// If the ally check throws, the target is treated as not allied and is hit.
					if (Boolean.TRUE.equals(call(player, new String[] { "m_7307_", "isAlliedTo" }, target)))
						continue;
				} catch (Throwable ignored) {
				}
				call(target, new String[] { "m_6469_", "hurt" }, source, ShinretsuStrengthDamage.damageFor(player));
				MagatsukamiTargetLock.finishAreaHit(target, source);
			}
		} catch (Throwable t) {
			warn("cleave area", t);
		}
	}

	private static Object playerAttack(Object sources, Object player) throws Exception {
		return call(sources, new String[] { "m_269075_", "playerAttack" }, player);
	}

	/**
	 * Tries each name in order and returns the first public static field found; the thrown
	 * exception lists all the names tried.
	 */
	private static Object staticField(String owner, String... names) throws Exception {
		Class<?> c = Class.forName(owner);
		for (String name : names) {
			try {
				return c.getField(name).get(null);
			} catch (NoSuchFieldException ignored) {
			}
		}
		throw new NoSuchFieldException(owner + " " + Arrays.toString(names));
	}

	private static Object particleType(String id) {
		if (PARTICLES.containsKey(id)) return PARTICLES.get(id);
		try {
			Object registry = staticField("net.minecraftforge.registries.ForgeRegistries", "PARTICLE_TYPES");
			Class<?> rl = Class.forName("net.minecraft.resources.ResourceLocation");
			// The id must have the form namespace:path; without a colon, p[1] is out of range and
			// the catch returns null.
			String[] p = id.split(":", 2);
			Object loc = rl.getConstructor(String.class, String.class).newInstance(p[0], p[1]);
			Object result = call(registry, new String[] { "getValue" }, loc);
			if (result != null)
				PARTICLES.put(id, result);
			return result;
		} catch (Throwable t) {
			warn("particle registry", t);
			return null;
		}
	}

	private static void particle(Object level, String id, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		try {
			Object type = particleType(id);
			if (type == null)
				return;
			call(level, new String[] { "m_8767_", "sendParticles" }, type, x, y, z, count, dx, dy, dz, speed);
		} catch (Throwable t) {
			warn("particle emission", t);
		}
	}

	private static void sound(Object level, Object player, String id, float volume, float pitch) {
		try {
			Object registry = staticField("net.minecraftforge.registries.ForgeRegistries", "SOUND_EVENTS");
			Class<?> rl = Class.forName("net.minecraft.resources.ResourceLocation");
			String[] p = id.split(":", 2);
			Object loc = rl.getConstructor(String.class, String.class).newInstance(p[0], p[1]);
			Object sound = call(registry, new String[] { "getValue" }, loc);
			Enum<?> category = Enum.valueOf((Class<Enum>) Class.forName("net.minecraft.sounds.SoundSource"), "PLAYERS");
			// Plays at the player's block position, floored to whole coordinates, in the PLAYERS
			// category.
			Object pos = Class.forName("net.minecraft.core.BlockPos").getConstructor(int.class, int.class, int.class)
					.newInstance((int) Math.floor(pos(player, "m_20185_", "getX")), (int) Math.floor(pos(player, "m_20186_", "getY")),
							(int) Math.floor(pos(player, "m_20189_", "getZ")));
			call(level, new String[] { "m_5594_", "playSound" }, null, pos, sound, category, volume, pitch);
		} catch (Throwable t) {
			warn("sound", t);
		}
	}

	private static void verse(Object player, String text) {
		ChantBroadcastRuntime.shinretsu(player, text);
	}

	private static void message(Object player, String text) {
		try {
			WorldPlayerSettingsRuntime.message(player, text);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Walks the superclass chain comparing class names, so no compile-time reference to
	 * ServerPlayer is needed.
	 */
	private static boolean isServerPlayer(Object player) {
		for (Class<?> c = player.getClass(); c != null; c = c.getSuperclass())
			if ("net.minecraft.server.level.ServerPlayer".equals(c.getName()))
				return true;
		return false;
	}

	private static UUID uuid(Object entity) throws Exception {
		return (UUID) call(entity, new String[] { "m_20148_", "getUUID" });
	}

	/**
	 * If the check fails, the entity is assumed alive so that the charge is not cancelled.
	 */
	private static boolean alive(Object entity) {
		try {
			return !Boolean.TRUE.equals(call(entity, new String[] { "m_213877_", "isRemoved" }));
		} catch (Throwable ignored) {
			return true;
		}
	}

	private static boolean sameLevel(Object entity, Object level) {
		try {
			return call(entity, new String[] { "m_9236_", "level" }) == level;
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static boolean isClient(Object level) {
		try {
			return Boolean.TRUE.equals(call(level, new String[] { "m_5776_", "isClientSide" }));
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static long time(Object level) throws Exception {
		return ((Number) call(level, new String[] { "m_46467_", "getGameTime" })).longValue();
	}

	private static double pos(Object entity, String... names) throws Exception {
		return ((Number) call(entity, names)).doubleValue();
	}

	/**
	 * Returns the horizontal look direction scaled to length 1. For example, x = 0.3 and z = 0.4
	 * give (0.6, 0.8). A near-vertical look falls back to (0, 1).
	 */
	private static double[] forward(Object player) throws Exception {
		Object look = call(player, new String[] { "m_20154_", "getLookAngle" });
		Class<?> c = look.getClass();
		double x = ((Number) c.getField("f_82479_").get(look)).doubleValue();
		double z = ((Number) c.getField("f_82481_").get(look)).doubleValue();
		double length = Math.hypot(x, z);
		if (length < 1.0E-4D)
			return new double[] { 0.0D, 1.0D };
		return new double[] { x / length, z / length };
	}

	/**
	 * Public methods, inherited ones included, are searched first; then declared methods up the
	 * class chain, made accessible. The first method whose name is in names and whose parameters
	 * fit args is invoked. A Class target calls a static method, and an exception thrown inside
	 * the method is rethrown with its cause.
	 */
	private static Object call(Object target, String[] names, Object... args) throws Exception {
		if (target == null)
			throw new NullPointerException("null reflection target");
		Class<?> c = target instanceof Class<?> ? (Class<?>) target : target.getClass();
		for (Method m : c.getMethods())
			if (matches(m, names, args))
				try {
					return m.invoke(target instanceof Class<?> ? null : target, args);
				} catch (InvocationTargetException e) {
					throw new Exception(e.getCause());
				}
		for (Class<?> t = c; t != null; t = t.getSuperclass())
			for (Method m : t.getDeclaredMethods())
				if (matches(m, names, args)) {
					m.setAccessible(true);
					try {
						return m.invoke(target instanceof Class<?> ? null : target, args);
					} catch (InvocationTargetException e) {
						throw new Exception(e.getCause());
					}
				}
		throw new NoSuchMethodException(c.getName() + " " + Arrays.toString(names) + " argc=" + args.length);
	}

	private static boolean matches(Method m, String[] names, Object[] args) {
		if (!Arrays.asList(names).contains(m.getName()))
			return false;
		Class<?>[] p = m.getParameterTypes();
		if (p.length != args.length)
			return false;
		for (int i = 0; i < p.length; i++) {
			// A null argument fits any non-primitive parameter and never a primitive one.
			if (args[i] == null) {
				if (p[i].isPrimitive())
					return false;
				continue;
			}
			Class<?> param = p[i];
			// Primitive parameters are compared through their wrapper types, since boxed arguments
			// arrive as wrappers.
			if (param.isPrimitive()) {
				if (param == boolean.class) param = Boolean.class;
				else if (param == int.class) param = Integer.class;
				else if (param == float.class) param = Float.class;
				else if (param == double.class) param = Double.class;
				else if (param == long.class) param = Long.class;
				else if (param == short.class) param = Short.class;
			}
			if (!param.isAssignableFrom(args[i].getClass()))
				return false;
		}
		return true;
	}

	private static void warn(String task, Throwable t) {
		// Only the first failure across all tasks is printed; later ones are dropped without
		// output.
		if (warned)
			return;
		warned = true;
		System.err.println("[JJEX Shinretsu] " + task + ": " + t);
	}

	private static void particleFacing(Object level, String id, double x, double y, double z, int count, double dx, double dy, double dz,
			double speed) {
		// Every point passes through MagatsukamiViewEffects.transform before it is emitted.
		double[] point = MagatsukamiViewEffects.transform(x, y, z);
		particle(level, id, point[0], point[1], point[2], count, dx, dy, dz, speed);
	}
}
