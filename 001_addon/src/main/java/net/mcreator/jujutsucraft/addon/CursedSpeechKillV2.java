/*
 * Works out a kill chance for a target and runs the server-side effects of the loudspeaker cursed
 * speech. The chance comes from a player's grade advancement, or for other entities from the class
 * name, persistent tags or maximum health. before() first confirms the player's persistent "skill"
 * value and a loudspeaker check, then draws a particle line and whispers to players that pass the
 * tube and attack checks. Those checks are private static methods of LoudspeakerKillHelper,
 * reached through privateStatic; every game call goes through invokeAny, which tries each listed
 * method name in turn. Failures are swallowed and become defaults such as 1.0, false or no action.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public final class CursedSpeechKillV2 {
	/**
	 * Class searched by privateStatic; it must declare static nearbyLiving, inSpeechTube,
	 * canAttack and isHoldingLoudspeaker methods with the argument counts used here.
	 */
	private static final String KILL = "net.mcreator.jujutsucraft.addon.LoudspeakerKillHelper";

	private CursedSpeechKillV2() {
	}

	/**
	 * Returns a value from 0.002 up to 1.0, lower for stronger targets. Player advancements are
	 * tested from highest grade down, so a player holding both grade_1 and grade_3 gets 0.02. A
	 * player with none of the listed advancements, or any reflection failure, gives 1.0.
	 */
	public static double chance(Object entity) {
		if (entity == null) {
			return 0.0D;
		}
		try {
			if (Class.forName("net.minecraft.server.level.ServerPlayer").isInstance(entity)) {
				if (hasAdvancement(entity, "jujutsucraft:sorcerer_grade_special")) {
					return 0.002D;
				}
				if (hasAdvancement(entity, "jujutsucraft:sorcerer_grade_1")) {
					return 0.02D;
				}
				if (hasAdvancement(entity, "jujutsucraft:sorcerer_grade_1_semi")) {
					return 0.04D;
				}
				if (hasAdvancement(entity, "jujutsucraft:sorcerer_grade_2")) {
					return 0.08D;
				}
				if (hasAdvancement(entity, "jujutsucraft:sorcerer_grade_2_semi")) {
					return 0.10D;
				}
				if (hasAdvancement(entity, "jujutsucraft:sorcerer_grade_3")) {
					return 0.20D;
				}
				if (hasAdvancement(entity, "jujutsucraft:sorcerer_grade_4")) {
					return 0.60D;
				}
				return 1.0D;
			}
			// Non-players are first matched by simple class name prefix, before any tag or health
			// test.
			String fullName = entity.getClass().getName();
			String shortName = entity.getClass().getSimpleName();
			if (shortName.startsWith("CursedSpiritGrade0")) {
				return 0.002D;
			}
			if (shortName.startsWith("CursedSpiritGrade1")) {
				return 0.02D;
			}
			if (shortName.startsWith("CursedSpiritGrade2")) {
				return 0.08D;
			}
			if (shortName.startsWith("CursedSpiritGrade3")) {
				return 0.20D;
			}
			// An entity counts as a jujutsu entity if its class is in the mod's package or any of
			// these four persistent boolean tags is set; all other entities get the full 1.0.
			boolean jjkEntity = fullName.startsWith("net.mcreator.jujutsucraft.") || tagBoolean(entity, "jjkChara")
					|| tagBoolean(entity, "JujutsuSorcerer") || tagBoolean(entity, "CurseUser")
					|| tagBoolean(entity, "CursedSpirit");
			if (!jjkEntity) {
				return 1.0D;
			}
			// Thresholds are checked from the top down, so 120 max health fails 300 and 140, meets
			// 100 and gives 0.04. Unreadable health reads as 0 and falls through to 0.60.
			double maxHp = maxHealth(entity);
			if (maxHp >= 300.0D) {
				return 0.002D;
			}
			if (maxHp >= 140.0D) {
				return 0.02D;
			}
			if (maxHp >= 100.0D) {
				return 0.04D;
			}
			if (maxHp >= 70.0D) {
				return 0.08D;
			}
			if (maxHp >= 45.0D) {
				return 0.10D;
			}
			if (maxHp >= 25.0D) {
				return 0.20D;
			}
			return 0.60D;
		} catch (Throwable ignored) {
			return 1.0D;
		}
	}

	/**
	 * Does nothing unless isKillSpeech passes, and returns early on the client side, so the
	 * particles and messages come only from a server-side level. Errors are logged to stderr, not
	 * thrown.
	 */
	public static void before(Object level, Object player) {
		if (level == null || player == null || !isKillSpeech(player)) {
			return;
		}
		try {
			if (Boolean.TRUE.equals(invokeAny(level, new String[]{"m_5776_", "isClientSide"}))) {
				return;
			}
			spawnBlueSpeech(level, player);
			double x = number(invokeAny(player, new String[]{"m_20185_", "getX"}));
			double y = number(invokeAny(player, new String[]{"m_20186_", "getY"}));
			double z = number(invokeAny(player, new String[]{"m_20189_", "getZ"}));
			Object living = privateStatic("nearbyLiving", level, x, y, z);
			// Any result from nearbyLiving other than a List ends the call without effect.
			if (!(living instanceof List)) {
				return;
			}
			for (Object target : (List<?>) living) {
				// The speaker and dead entities are skipped; whisper further limits delivery to
				// Player targets.
				if (target == null || target == player || !alive(target)) {
					continue;
				}
				if (booleanValue(privateStatic("inSpeechTube", player, target))
						&& booleanValue(privateStatic("canAttack", level, player, target))) {
					whisper(player, target);
				}
			}
		} catch (Throwable ex) {
			System.err.println("[Jujutsu Extra] Cursed speech visual failed: " + ex);
		}
	}

	/**
	 * Writes 0 to COOLDOWN_TICKS and then removes both cooldown effects. If the write throws, the
	 * shared catch skips both removals. Each removal catches its own errors, so a missing effect
	 * field does not stop the other one.
	 */
	public static void clearCooldown(Object player) {
		if (player == null) {
			return;
		}
		try {
			Object data = invokeAny(player, new String[]{"getPersistentData"});
			invokeAny(data, new String[]{"m_128347_", "putDouble"}, "COOLDOWN_TICKS", 0.0D);
			removeEffect(player, "COOLDOWN_TIME");
			removeEffect(player, "COOLDOWN_TIME_COMBAT");
		} catch (Throwable ignored) {
		}
	}

	private static boolean isKillSpeech(Object player) {
		try {
			Object data = invokeAny(player, new String[]{"getPersistentData"});
			Object value = invokeAny(data, new String[]{"m_128459_", "getDouble"}, "skill");
			// The stored skill must equal 310 within 0.001; number() turns a non-numeric result
			// into 0, which fails the test.
			boolean correctSkill = !(Math.abs(number(value) - 310.0D) > 0.001D);
			return correctSkill && booleanValue(privateStatic("isHoldingLoudspeaker", player));
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Starts the line at the player's X/Z and at Y plus 0.72 times the eye height, then follows
	 * the look vector. It uses the first public 9-parameter method named m_8767_ or sendParticles,
	 * and stops silently if none exists or the particle is missing.
	 */
	private static void spawnBlueSpeech(Object level, Object player) {
		try {
			Object look = invokeAny(player, new String[]{"m_20154_", "getLookAngle"});
			double dx = fieldNumber(look, "f_82479_", "x");
			double dy = fieldNumber(look, "f_82480_", "y");
			double dz = fieldNumber(look, "f_82481_", "z");
			double startX = number(invokeAny(player, new String[]{"m_20185_", "getX"}));
			double startY = number(invokeAny(player, new String[]{"m_20186_", "getY"}))
					+ number(invokeAny(player, new String[]{"m_20206_", "getEyeHeight"})) * 0.72D;
			double startZ = number(invokeAny(player, new String[]{"m_20189_", "getZ"}));
			Object particle = particle("minecraft:soul_fire_flame");
			if (particle == null) {
				return;
			}
			Method method = null;
			for (Method item : level.getClass().getMethods()) {
				if ((item.getName().equals("m_8767_") || item.getName().equals("sendParticles"))
						&& item.getParameterCount() == 9) {
					method = item;
					break;
				}
			}
			if (method == null) {
				return;
			}
			// Particle i sits at i × 0.72 along the look vector, so the 40th is 28.8 look-lengths
			// out. Spread grows by 0.035 per step, from 0.035 to 1.4, giving a widening cone; each
			// point sends one particle at speed 0.01.
			for (int i = 1; i <= 40; i++) {
				double distance = i * 0.72D;
				method.invoke(level, particle, startX + dx * distance, startY + dy * distance,
						startZ + dz * distance, Integer.valueOf(1), Double.valueOf(0.035D * i),
						Double.valueOf(0.035D * i), Double.valueOf(0.035D * i), Double.valueOf(0.01D));
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Resolves the id through Forge's PARTICLE_TYPES registry; a null result makes spawnBlueSpeech
	 * stop.
	 */
	private static Object particle(String id) throws Exception {
		Object types = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField("PARTICLE_TYPES")
				.get(null);
		Object location = Class.forName("net.minecraft.resources.ResourceLocation")
				.getConstructor(String.class).newInstance(id);
		return invokeAny(types, new String[]{"getValue"}, location);
	}

	/**
	 * Only Player targets get a message: the speaker's display name followed by a fixed Japanese
	 * suffix, sent with false as the second argument.
	 */
	private static void whisper(Object player, Object target) {
		try {
			Class<?> playerClass = Class.forName("net.minecraft.world.entity.player.Player");
			if (!playerClass.isInstance(target)) {
				return;
			}
			Object name = invokeAny(player, new String[]{"m_5446_", "getDisplayName"});
			String speaker = String.valueOf(invokeAny(name, new String[]{"getString"}));
			Object component = invokeStatic(Class.forName("net.minecraft.network.chat.Component"),
					new String[]{"m_237113_", "literal"}, speaker + "に囁かれました。死ね");
			invokeAny(target, new String[]{"m_5661_", "sendSystemMessage"}, component, Boolean.FALSE);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * An id the server does not know yields false before the player's progress is read.
	 */
	private static boolean hasAdvancement(Object player, String id) {
		try {
			Object server = invokeAny(player, new String[]{"m_20194_", "getServer"});
			Object advancements = invokeAny(server, new String[]{"m_129889_", "getAdvancements"});
			Object location = Class.forName("net.minecraft.resources.ResourceLocation")
					.getConstructor(String.class).newInstance(id);
			Object advancement = invokeAny(advancements, new String[]{"m_136041_", "getAdvancement"}, location);
			if (advancement == null) {
				return false;
			}
			Object source = invokeAny(player, new String[]{"m_8960_", "getAdvancements"});
			Object progress = invokeAny(source, new String[]{"m_135996_", "getOrStartProgress"}, advancement);
			return booleanValue(invokeAny(progress, new String[]{"m_8193_", "isDone"}));
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static double maxHealth(Object entity) {
		try {
			return number(invokeAny(entity, new String[]{"m_21233_", "getMaxHealth"}));
		} catch (Throwable ignored) {
			return 0.0D;
		}
	}

	private static boolean tagBoolean(Object entity, String key) {
		try {
			Object data = invokeAny(entity, new String[]{"getPersistentData"});
			return booleanValue(invokeAny(data, new String[]{"m_128471_", "getBoolean"}, key));
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static boolean alive(Object entity) {
		try {
			return booleanValue(invokeAny(entity, new String[]{"m_6084_", "isAlive"}));
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static void removeEffect(Object player, String field) {
		try {
			Class<?> effects = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects");
			Object supplier = effects.getField(field).get(null);
			Object effect = invokeAny(supplier, new String[]{"get"});
			invokeAny(player, new String[]{"m_21195_", "removeEffect"}, effect);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Scans declared, not only public, methods of KILL by name, static modifier and argument
	 * count, and calls setAccessible so private ones can be invoked. The first call that does not
	 * throw wins. If every candidate throws, the last exception is rethrown; if none match,
	 * NoSuchMethodException is thrown.
	 */
	private static Object privateStatic(String name, Object... args) throws Exception {
		Class<?> owner = Class.forName(KILL);
		Throwable last = null;
		for (Method method : owner.getDeclaredMethods()) {
			if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
					|| method.getParameterCount() != args.length) {
				continue;
			}
			try {
				method.setAccessible(true);
				return method.invoke(null, args);
			} catch (Throwable throwable) {
				last = throwable;
			}
		}
		if (last instanceof Exception) {
			throw (Exception) last;
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * Same search as invokeAny, limited to public static methods on owner.
	 */
	private static Object invokeStatic(Class<?> owner, String[] names, Object... args) throws Exception {
		Throwable last = null;
		for (String name : names) {
			for (Method method : owner.getMethods()) {
				if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
						|| method.getParameterCount() != args.length) {
					continue;
				}
				try {
					return method.invoke(null, args);
				} catch (Throwable throwable) {
					last = throwable;
				}
			}
		}
		if (last instanceof Exception) {
			throw (Exception) last;
		}
		throw new NoSuchMethodException(owner.getName());
	}

	/**
	 * A null target returns null instead of throwing, so chained lookups such as server then
	 * advancements quietly yield null. Names are tried in order over public methods with a
	 * matching argument count. An overload that rejects the arguments throws, is recorded, and the
	 * next one is tried.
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
				} catch (Throwable throwable) {
					last = throwable;
				}
			}
		}
		if (last instanceof Exception) {
			throw (Exception) last;
		}
		throw new NoSuchMethodException(target.getClass().getName());
	}

	/**
	 * Returns the first public field among names that can be read; a readable but non-numeric
	 * value gives 0 and stops the search.
	 */
	private static double fieldNumber(Object target, String... names) throws Exception {
		for (String name : names) {
			try {
				return number(target.getClass().getField(name).get(target));
			} catch (Throwable ignored) {
			}
		}
		throw new NoSuchFieldException(target.getClass().getName());
	}

	/**
	 * Non-Number values, including null, become 0.
	 */
	private static double number(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : 0.0D;
	}

	/**
	 * Only a real Boolean TRUE counts; null or other types give false.
	 */
	private static boolean booleanValue(Object value) {
		return value instanceof Boolean && ((Boolean) value).booleanValue();
	}
}
