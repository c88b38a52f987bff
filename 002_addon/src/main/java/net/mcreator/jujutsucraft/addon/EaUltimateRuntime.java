/*
 * Drives a timed chant for a server player holding the item, keeping its progress in four keys of
 * the player's settings tag. start arms the chant, and tick must then be called every tick to
 * count time, print due lines and decrement the cooldown. When the last line prints, tick clears
 * the chant flag, sets both cooldowns and calls fire. abort resets the progress. Every reflective
 * helper swallows failures and returns a neutral value, so a broken lookup never throws into the
 * caller.
 */
package net.mcreator.jujutsucraft.addon;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** Runs the EA ultimate chant and fires once the last line has been spoken. */
public final class EaUltimateRuntime {
    /**
     * CAST is read and written as a boolean. TICK, LINE and COOLDOWN are stored as doubles and
     * rounded back to ints where counted.
     */
    private static final String CAST = "JJEX_EA_CHANTING";
    private static final String TICK = "JJEX_EA_CHANT_TICK";
    private static final String LINE = "JJEX_EA_CHANT_LINE";
    private static final String COOLDOWN = "JJEX_EA_ULTIMATE_COOLDOWN";
    private static final int LINE_INTERVAL = 20;
    /**
     * 180 * 20 = 3600. tick lowers the stored value by one per call, so the chant is locked for
     * 3600 tick calls.
     */
    private static final int COOLDOWN_TICKS = 180 * 20;
    private static final float DAMAGE = 800.0F;
    private static final double RANGE = 160.0D;
    private static final double RADIUS = 9.0D;
    /**
     * Ten entries. Printing the entry at the last index is what triggers fire.
     */
    private static final String[] LINES = {
            "原初を語る。",
            "天地は分かれ",
            "無は開闢を言祝ぎ",
            "世界を裂くは",
            "我が乖離剣",
            "星々を廻す臼",
            "天上の地獄とは",
            "創世前夜の終着よ。",
            "死をもって鎮まるがいい",
            "『天地乖離す開闢の星』"
    };

    private EaUltimateRuntime() {}

    /**
     * A null tag makes the helpers below fall back to their defaults instead of throwing.
     */
    static Object tag(Object player) {
        try {
            return WorldPlayerSettingsRuntime.tag(player);
        } catch (Throwable ignored) {
            return null;
        }
    }

    static double num(Object player, String key, double fallback) {
        try {
            return WorldPlayerSettingsRuntime.d(tag(player), key, fallback);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    static void put(Object player, String key, double value) {
        try {
            WorldPlayerSettingsRuntime.put(tag(player), key, value);
        } catch (Throwable ignored) {
            // Keep combat safe.
        }
    }

    /**
     * Only an actual Boolean.TRUE counts. A missing tag, missing key or lookup failure all read as
     * false.
     */
    static boolean bool(Object player, String key) {
        try {
            return Boolean.TRUE.equals(WorldPlayerSettingsRuntime.method(tag(player), new String[] {"m_128471_", "getBoolean"}, key));
        } catch (Throwable ignored) {
            return false;
        }
    }

    static void flag(Object player, String key, boolean value) {
        try {
            WorldPlayerSettingsRuntime.method(tag(player), new String[] {"m_128379_", "putBoolean"}, key, value);
        } catch (Throwable ignored) {
            // Keep combat safe.
        }
    }

    static Object call(Object target, String[] names, Object... args) throws Exception {
        return WorldPlayerSettingsRuntime.method(target, names, args);
    }

    /**
     * Tries the two getter names in order. A non-numeric result reads as 0.
     */
    static double coord(Object vec, String firstGetter, String secondGetter) throws Exception {
        Object value = call(vec, new String[] {firstGetter, secondGetter});
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0D;
    }

    static double vec(Object vec, String field) throws Exception {
        return vec.getClass().getField(field).getDouble(vec);
    }

    /**
     * Returns false only when the slot is inactive; every other path reports the call as handled.
     * If the item is not held, the slot is reset and any chant is aborted instead of starting.
     */
    public static boolean start(Object level, double x, double y, double z, Object entity) {
        EaPolishRuntime.beforeStart(entity);
        if (!EaUniversalSlot.active(entity)) return false;
        if (!EaHeldRuntime.isHeld(entity)) {
            EaUniversalSlot.handleReset(entity);
            abort(entity);
            return true;
        }
        // A repeated start during a chant does not restart its progress, and a positive cooldown
        // blocks starting.
        if (bool(entity, CAST) || num(entity, COOLDOWN, 0D) > 0D) return true;

        // Both counters are zeroed so the first line is due on the next tick.
        flag(entity, CAST, true);
        put(entity, TICK, 0D);
        put(entity, LINE, 0D);
        return true;
    }

    public static void tick(Object entity) {
        // This runs before the null and server-player checks, so it is called for every entity
        // passed in.
        EaChargeUpgradeRuntime.tick(entity);
        if (entity == null || !serverPlayer(entity)) return;
        EaUniversalSlot.maintain(entity);
        EaPolishRuntime.tick(entity);

        double cooldown = num(entity, COOLDOWN, 0D);
        // The cooldown counts down whether or not a chant is active, and is clamped at zero.
        if (cooldown > 0D) put(entity, COOLDOWN, Math.max(0D, cooldown - 1D));
        if (!bool(entity, CAST)) return;
        // Dropping the item or dying mid-chant resets progress without firing or setting a
        // cooldown.
        if (!EaHeldRuntime.isHeld(entity) || !alive(entity)) {
            abort(entity);
            return;
        }
        freezeHorizontal(entity);

        // The elapsed count is saved before printing. Line k (zero-based) is due once elapsed
        // reaches 1 + 30k. That puts the first line at tick 1, the second at 31 and the tenth at
        // 271. The while loop prints several lines in one call if they have become due together.
        int elapsed = (int) Math.round(num(entity, TICK, 0D)) + 1;
        int printed = (int) Math.round(num(entity, LINE, 0D));
        put(entity, TICK, elapsed);
        // One chant line every 30 ticks.
        while (printed < LINES.length && elapsed >= 1 + printed * 30) {
            broadcast(entity, LINES[printed]);
            printed++;
            put(entity, LINE, printed);
            // The chant flag and both cooldowns are set before fire runs. A start triggered during
            // fire is therefore refused.
            if (printed == LINES.length) {
                flag(entity, CAST, false);
                put(entity, COOLDOWN, COOLDOWN_TICKS);
                applyItemCooldown(entity, COOLDOWN_TICKS);
                fire(entity);
                return;
            }
        }
    }

    /**
     * Leaves the cooldown untouched, so aborting never shortens or extends it.
     */
    public static void abort(Object entity) {
        EaChargeUpgradeRuntime.abort(entity);
        flag(entity, CAST, false);
        put(entity, TICK, 0D);
        put(entity, LINE, 0D);
    }

    /**
     * Walks the superclass chain, so subclasses of the server player class also match. Any other
     * entity fails.
     */
    private static boolean serverPlayer(Object entity) {
        try {
            Class<?> current = entity.getClass();
            while (current != null) {
                // Match the server-player class by name anywhere in the hierarchy.
                if ("net.minecraft.server.level.ServerPlayer".equals(current.getName())) return true;
                current = current.getSuperclass();
            }
        } catch (Throwable ignored) {
            // Handled below.
        }
        return false;
    }

    private static boolean alive(Object entity) {
        try {
            Object alive = call(entity, new String[] {"m_6084_", "isAlive"});
            // Only an explicit false counts as dead. A non-Boolean result or a failed call keeps
            // the chant running.
            return !(alive instanceof Boolean) || (Boolean) alive;
        } catch (Throwable ignored) {
            return true;
        }
    }

    private static void freezeHorizontal(Object entity) {
        try {
            Object motion = call(entity, new String[] {"m_20184_", "getDeltaMovement"});
            // The vertical component is read from f_82480_ and kept, so the player can still fall
            // or rise while x and z motion are zeroed every tick.
            double y = motion == null ? 0D : vec(motion, "f_82480_");
            call(entity, new String[] {"m_20334_", "setDeltaMovement"}, 0D, y, 0D);
        } catch (Throwable ignored) {
            // Movement freeze is optional.
        }
    }

    private static void broadcast(Object entity, String line) {
        ChantBroadcastRuntime.enuma(entity, line);
    }

    /**
     * Puts the held item type on the player's cooldown tracker for the given number of ticks. It
     * does nothing when the main hand stack is null.
     */
    private static void applyItemCooldown(Object player, int ticks) {
        try {
            Object stack = EaHeldRuntime.mainHandStack(player);
            if (stack == null) return;
            Object item = call(stack, new String[] {"m_41720_", "getItem"});
            Object cooldowns = call(player, new String[] {"m_36335_", "getCooldowns"});
            call(cooldowns, new String[] {"m_41524_", "addCooldown"}, item, ticks);
        } catch (Throwable ignored) {
            // Server-side cooldown is still updated; client rendering is cosmetic.
        }
    }

    private static Object makeVec(double x, double y, double z) throws Exception {
        return Class.forName("net.minecraft.world.phys.Vec3").getConstructor(Double.TYPE, Double.TYPE, Double.TYPE).newInstance(x, y, z);
    }

    /**
     * Casts a ray against block collision shapes and ignores fluids. It returns the hit location,
     * or end if the result has no location.
     */
    private static Object clip(Object level, Object origin, Object end, Object player) throws Exception {
        Class<?> vec3 = Class.forName("net.minecraft.world.phys.Vec3");
        Class<?> block = Class.forName("net.minecraft.world.level.ClipContext$Block");
        Class<?> fluid = Class.forName("net.minecraft.world.level.ClipContext$Fluid");
        Class<?> entity = Class.forName("net.minecraft.world.entity.Entity");
        Class<?> contextClass = Class.forName("net.minecraft.world.level.ClipContext");
        @SuppressWarnings({"rawtypes", "unchecked"})
        Enum collision = Enum.valueOf((Class<Enum>) block, "COLLIDER");
        @SuppressWarnings({"rawtypes", "unchecked"})
        Enum none = Enum.valueOf((Class<Enum>) fluid, "NONE");
        Object context = contextClass.getConstructor(vec3, vec3, block, fluid, entity).newInstance(origin, end, collision, none, player);
        Object result = call(level, new String[] {"m_45547_", "clip"}, context);
        Object hit = call(result, new String[] {"m_82450_", "getLocation"});
        return hit == null ? end : hit;
    }

    /**
     * Spans origin to end, grown by margin on every side.
     */
    private static Object aabb(Object origin, Object end, double margin) throws Exception {
        Class<?> vec3 = Class.forName("net.minecraft.world.phys.Vec3");
        // The box is built from the two corner vectors, then inflated.
        Object box = Class.forName("net.minecraft.world.phys.AABB").getConstructor(vec3, vec3).newInstance(origin, end);
        return call(box, new String[] {"m_82400_", "inflate"}, margin);
    }

    private static boolean rayHits(Object entity, Object origin, Object end, double margin) {
        try {
            Object box = call(entity, new String[] {"m_20191_", "getBoundingBox"});
            // Grows the entity box by margin, then tests the origin-to-end segment. The result is
            // true only when the Optional is present.
            box = call(box, new String[] {"m_82400_", "inflate"}, margin);
            Object hit = call(box, new String[] {"m_82371_", "clip"}, origin, end);
            Object present = call(hit, new String[] {"isPresent"});
            return Boolean.TRUE.equals(present);
        } catch (Throwable ignored) {
            // Any failure, including a missing bounding box, counts as a miss.
            return false;
        }
    }

    private static List<Object> entities(Object level, Object player, Object box) {
        try {
            // Excludes null and the player itself from the result.
            Predicate<Object> filter = candidate -> candidate != null && candidate != player;
            Object result = call(level, new String[] {"m_6249_", "getEntities"}, player, box, filter);
            // A non-List result or any failure yields an immutable empty list.
            if (result instanceof List<?>) return (List<Object>) result;
        } catch (Throwable ignored) {
            // Fall through to an empty list.
        }
        return Collections.emptyList();
    }

    /**
     * Zeroes the entity's cnt6 and skill_domain entries when a tag can be read.
     */
    private static void ruptureTarget(Object entity) {
        try {
            Object tag = tag(entity);
            if (tag != null) {
                WorldPlayerSettingsRuntime.put(tag, "cnt6", 0D);
                WorldPlayerSettingsRuntime.put(tag, "skill_domain", 0D);
            }
        } catch (Throwable ignored) {
            // The direct line damage remains valid even if an optional linked target cannot be cleared.
        }
    }

    /**
     * Uses the magic damage source. Unlike the other helpers, a failure is printed to standard
     * error.
     */
    private static void hurt(Object entity, float amount) {
        try {
            Object sources = call(entity, new String[] {"m_269291_", "damageSources"});
            Object source = call(sources, new String[] {"m_269425_", "magic"});
            call(entity, new String[] {"m_6469_", "hurt"}, source, amount);
        } catch (Throwable e) {
            System.err.println("[JJEX/EA] damage failed: " + e);
        }
    }

    private static void particles(Object level, Object origin, Object end) {
        try {
            Object registry = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField("PARTICLE_TYPES").get(null);
            Object id = Class.forName("net.minecraft.resources.ResourceLocation").getConstructor(String.class).newInstance("minecraft:reverse_portal");
            Object type = call(registry, new String[] {"getValue"}, id);
            if (type == null) return;
            double x0 = vec(origin, "f_82479_");
            double y0 = vec(origin, "f_82480_");
            double z0 = vec(origin, "f_82481_");
            double x1 = vec(end, "f_82479_");
            double y1 = vec(end, "f_82480_");
            double z1 = vec(end, "f_82481_");
            // Draws 41 points from t = 0 to t = 1 in steps of 1/40. For example, i = 20 gives t =
            // 0.5, the midpoint. Each point sends 6 particles with 0.45 spread on each axis and
            // speed 0.03.
            for (int i = 0; i <= 40; i++) {
                double t = i / 40.0D;
                try {
                    call(level, new String[] {"m_8767_", "sendParticles"}, type,
                            x0 + (x1 - x0) * t, y0 + (y1 - y0) * t, z0 + (z1 - z0) * t,
                            6, 0.45D, 0.45D, 0.45D, 0.03D);
                } catch (Throwable ignored) {
                    // Stop drawing on the first failure.
                    return;
                }
            }
        } catch (Throwable ignored) {
            // The combat result is valid without this cosmetic effect.
        }
    }
    /**
     * The three fire handlers run in this order. Each one receives only the player.
     */
    private static void fire(Object entity) {
        EaChargeUpgradeRuntime.fire(entity);
        EaBeamCombatFix.fire(entity);
        EaBeamVisualFix.fire(entity);
    }
}
