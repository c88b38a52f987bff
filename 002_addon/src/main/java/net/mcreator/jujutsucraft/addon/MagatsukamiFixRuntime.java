/*
 * Tracks a ground charge for each server player holding the item, and freezes players during a
 * rift cast. startGround records the level, the wide flag and the start game time. groundTick
 * drops the charge when the item leaves the hand or the level changes, and calls groundReleased
 * once the PRESS_Z flag reads false. groundReleased sets cnt6 from the elapsed ticks only for the
 * duration of ShintoGroundRuntime.activate. freeze holds a player at the position captured when a
 * ShintoRiftRuntime cast began, and both maps use weak keys so entries go with the player object.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class MagatsukamiFixRuntime {
    private MagatsukamiFixRuntime() {
    }

    @SuppressWarnings("unused")
    private static final class GroundCharge {
        /**
         * Level the charge began in; release and tick compare it by identity with the player's
         * current level.
         */
        final Object level;
        final boolean wide;
        final long started;

        GroundCharge(Object level, boolean wide, long started) {
            this.level = level;
            this.wide = wide;
            this.started = started;
        }
    }

    /**
     * At most one pending charge per player; compound check-then-put steps also lock the map
     * itself.
     */
    private static final Map<Object, GroundCharge> GROUND = Collections.synchronizedMap(
            new WeakHashMap<>());
    /**
     * Captured x, y and z for each frozen player, reused on every freeze call until the cast ends.
     */
    private static final Map<Object, double[]> LOCKS = Collections.synchronizedMap(
            new WeakHashMap<>());
    private static volatile boolean warned;

    /**
     * Compares class names up the superclass chain, so subclasses of ServerPlayer also match; null
     * gives false.
     */
    private static boolean serverPlayer(Object entity) {
        Class<?> type = entity == null ? null : entity.getClass();
        while (type != null) {
            if ("net.minecraft.server.level.ServerPlayer".equals(type.getName())) {
                return true;
            }
            type = type.getSuperclass();
        }
        return false;
    }
    private static Object call(Object target, String[] names, Object... args) throws Exception {
        return WorldPlayerSettingsRuntime.method(target, names, args);
    }

    private static double number(Object value) {
        return value instanceof Number number ? number.doubleValue() : 0.0;
    }

    private static long time(Object level) throws Exception {
        return ((Number) call(level, new String[] { "m_46467_", "getGameTime" }))
                .longValue();
    }

    private static Object level(Object entity) throws Exception {
        return call(entity, new String[] { "m_9236_", "level" });
    }

    private static double position(Object entity, String first,
            String second) throws Exception {
        return number(call(entity, new String[] { first, second }));
    }

    /**
     * Any failure of the held check counts as not holding, which makes groundTick drop the charge.
     */
    private static boolean holding(Object entity) {
        try {
            return ShintoHeldRuntime.isHeld(entity);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * A failed flag lookup reads as false; in groundTick that means the key is treated as
     * released.
     */
    private static boolean flag(Object entity, String key) {
        try {
            return ShintoSkillRuntime.flag(entity, key);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void ownerFive(Object ownerObject) {
    }

    public static boolean startGround(Object level, double x, double y, double z,
            Object entity, boolean wide) {
        // False only when there is no entity or the item is not held; non-server players and
        // server-side failures still return true.
        if (entity == null || !holding(entity)) {
            return false;
        }
        if (!serverPlayer(entity)) {
            return true;
        }
        try {
            long now = time(level);
            synchronized (GROUND) {
                // A repeated start during the same hold keeps the first start time and wide flag
                // instead of resetting the charge.
                if (!GROUND.containsKey(entity)) {
                    GROUND.put(entity, new GroundCharge(level, wide, now));
                }
            }
        } catch (Throwable error) {
            System.err.println("[JJEX] Ground charge start: " + error);
        }
        return true;
    }

    public static void groundReleased(Object entity) {
        if (entity == null || !serverPlayer(entity)) {
            return;
        }
        GroundCharge charge;
        // Removing before firing means a second release call for the same charge finds nothing and
        // returns.
        synchronized (GROUND) {
            charge = GROUND.remove(entity);
        }
        if (charge == null || !holding(entity)) {
            return;
        }
        try {
            if (level(entity) != charge.level) {
                return;
            }
            // Elapsed ticks clamp to 0..120 and map to cnt6 as ticks/10: 45 ticks gives 4.5, 200
            // ticks caps at 12.0, and a game time behind the start gives 0.
            long elapsed = Math.max(0L, Math.min(120L,
                    time(charge.level) - charge.started));
            Object tag = WorldPlayerSettingsRuntime.tag(entity);
            // The previous cnt6 is kept so the charge value only exists while activate runs; the
            // finally block restores it even if activate throws.
            double oldCount = WorldPlayerSettingsRuntime.d(tag, "cnt6", 0.0);
            try {
                WorldPlayerSettingsRuntime.put(tag, "cnt6",
                        Math.min(12.0, elapsed / 10.0));
                ShintoGroundRuntime.activate(charge.level,
                        position(entity, "m_20185_", "getX"),
                        position(entity, "m_20186_", "getY"),
                        position(entity, "m_20189_", "getZ"), entity, charge.wide);
            } finally {
                WorldPlayerSettingsRuntime.put(tag, "cnt6", oldCount);
            }
        } catch (Throwable error) {
            System.err.println("[JJEX] Ground charge release: " + error);
        }
    }

    public static void groundTick(Object entity) {
        if (!serverPlayer(entity)) {
            return;
        }
        GroundCharge charge = GROUND.get(entity);
        if (charge == null) {
            return;
        }
        if (!holding(entity)) {
            GROUND.remove(entity);
            return;
        }
        try {
            if (level(entity) != charge.level) {
                GROUND.remove(entity);
                return;
            }
            // Release fires from the tick once the PRESS_Z flag is off, using the same removal
            // path as an explicit release.
            if (!flag(entity, "PRESS_Z")) {
                groundReleased(entity);
            }
        } catch (Throwable error) {
            // Dropping the charge on error stops the same failure from repeating every tick.
            GROUND.remove(entity);
            System.err.println("[JJEX] Ground charge tick: " + error);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> riftMap() throws Exception {
        Field field = Class
                .forName("net.mcreator.jujutsucraft.addon.ShintoRiftRuntime")
                .getDeclaredField("CASTS");
        field.setAccessible(true);
        return (Map<Object, Object>) field.get(null);
    }

    private static Object uuid(Object entity) throws Exception {
        return call(entity, new String[] { "m_20148_", "getUUID" });
    }

    public static void freeze(Object entity) {
        if (entity == null || !serverPlayer(entity)) {
            return;
        }
        try {
            Map<Object, Object> casts = riftMap();
            // Without a cast or the held item the stored position is cleared, so the next cast
            // captures a fresh one.
            if (!casts.containsKey(uuid(entity)) || !holding(entity)) {
                LOCKS.remove(entity);
                return;
            }
            double[] position = LOCKS.get(entity);
            // Only the first call of a cast records the position; later calls move the player back
            // to it.
            if (position == null) {
                position = new double[] {
                        position(entity, "m_20185_", "getX"),
                        position(entity, "m_20186_", "getY"),
                        position(entity, "m_20189_", "getZ")
                };
                LOCKS.put(entity, position);
            }
            call(entity, new String[] { "m_20334_", "setDeltaMovement" }, 0.0, 0.0, 0.0);
            call(entity, new String[] { "m_6034_", "setPos" },
                    position[0], position[1], position[2]);
            MagatsukamiFreezeEffect.apply(entity);
        } catch (Throwable error) {
            if (!warned) {
                warned = true;
                System.err.println("[JJEX] Kamichigiri movement lock: " + error);
            }
        }
    }

    /**
     * Takes the x and z fields of the look vector and normalises them, so (0.3, 0.4) becomes (0.6,
     * 0.8); a straight-up or straight-down look with horizontal length under 0.00001 gives null.
     */
    private static double[] look(Object entity) throws Exception {
        Object vector = call(entity, new String[] { "m_20154_", "getLookAngle" });
        Class<?> type = vector.getClass();
        double x = number(type.getField("f_82479_").get(vector));
        double z = number(type.getField("f_82481_").get(vector));
        double length = Math.hypot(x, z);
        if (length < 0.00001) {
            return null;
        }
        return new double[] { x / length, z / length };
    }

    /**
     * Returns the fallback when the look is vertical or any reflective step fails; directionZ does
     * the same for z.
     */
    public static double directionX(Object entity, double fallback) {
        try {
            double[] direction = look(entity);
            return direction == null ? fallback : direction[0];
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    public static double directionZ(Object entity, double fallback) {
        try {
            double[] direction = look(entity);
            return direction == null ? fallback : direction[1];
        } catch (Throwable ignored) {
            return fallback;
        }
    }
}
