/*
 * tick reads the player's active cast from the CASTS map of ShintoRiftRuntime by UUID. When the
 * cast object differs from the stored one, choose picks a mob along the look ray and records its
 * position as an Anchor. While the same cast stays active, each tick calls fix, which zeroes the
 * mob's motion, moves it back to the anchor and marks it on the ground. When no cast is found the
 * player's state is removed. Game calls go through the reflective helpers invoke, maybe and val.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

/**
 * Holds the mob a player aims at in place while a rift cast is active.
 *
 * Reflection failures are logged once and otherwise ignored.
 */
public final class MagatsukamiTargetLock {
    /**
     * One State per player under a weak key; the cast object inside it is compared by identity to
     * notice a new cast.
     */
    private static final Map<Object, State> STATES = Collections.synchronizedMap(
            new WeakHashMap<>());
    private static boolean warned;
    private static boolean warnedDamage;

    private MagatsukamiTargetLock() {
    }

    @SuppressWarnings("unused")
    private static final class State {
        final Object cast;
        /**
         * Null when choose found no mob; it is kept for the whole cast, so no second search
         * happens until the cast changes.
         */
        final Anchor target;

        State(Object cast, Anchor target) {
            this.cast = cast;
            this.target = target;
        }
    }

    @SuppressWarnings("unused")
    private static final class Anchor {
        final Object target;
        final Object level;
        /**
         * Feet position of the target at selection time, which fix restores on every tick.
         */
        final double x;
        final double y;
        final double z;

        Anchor(Object target, Object level, double x, double y, double z) {
            this.target = target;
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * Maps primitive parameter types to their box classes because varargs arguments arrive boxed,
     * so a double parameter accepts a Double argument.
     */
    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == float.class) return Float.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    /**
     * Tries the names in order and, for each, the first public method with a matching parameter
     * count whose types accept every non-null argument; null arguments fit any parameter. A null
     * target or no match throws.
     */
    private static Object invoke(Object target, String[] names, Object... args)
            throws Exception {
        if (target == null) throw new IllegalArgumentException("missing reflective target");
        for (String name : names) {
            for (Method method : target.getClass().getMethods()) {
                if (!method.getName().equals(name)
                        || method.getParameterCount() != args.length) {
                    continue;
                }
                Class<?>[] parameters = method.getParameterTypes();
                boolean accepts = true;
                for (int index = 0; index < parameters.length; index++) {
                    if (args[index] != null
                            && !wrap(parameters[index]).isInstance(args[index])) {
                        accepts = false;
                        break;
                    }
                }
                if (accepts) return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + " "
                + Arrays.toString(names));
    }

    private static Object maybe(Object target, String[] names, Object... args) {
        try {
            return invoke(target, names, args);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads a public field under each name first and only then calls a no-argument method, trying
     * the same names.
     */
    private static Object val(Object target, String... names) throws Exception {
        for (String name : names) {
            try {
                return target.getClass().getField(name).get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return invoke(target, names);
    }

    private static double num(Object value) {
        return ((Number) value).doubleValue();
    }

    private static double pos(Object entity, String obf, String normal)
            throws Exception {
        return num(invoke(entity, new String[] { obf, normal }));
    }

    private static Object level(Object entity) throws Exception {
        return invoke(entity, new String[] { "m_9236_", "level" });
    }

    /**
     * Only an explicit false counts as dead, so an entity whose isAlive lookup fails is treated as
     * alive.
     */
    private static boolean alive(Object entity) {
        return !Boolean.FALSE.equals(maybe(entity, new String[] {"m_6084_", "isAlive"}));
    }

    private static Object activeCast(Object player) throws Exception {
        Field field = ShintoRiftRuntime.class.getDeclaredField("CASTS");
        field.setAccessible(true);
        Object casts = field.get(null);
        Object uuid = invoke(player, new String[] { "m_20148_", "getUUID" });
        return ((Map<?, ?>) casts).get(uuid);
    }

    private static Anchor choose(Object player) throws Exception {
        Object level = level(player);
        Object look = invoke(player, new String[] {"m_20154_", "getLookAngle"});
        double lx = num(val(look, "f_82479_", "x"));
        double ly = num(val(look, "f_82480_", "y"));
        double lz = num(val(look, "f_82481_", "z"));
        // Normalises the full 3D look; a length under 0.001 means no direction and no target.
        double length = Math.sqrt(lx * lx + ly * ly + lz * lz);
        if (length < 1.0E-3) return null;
        lx /= length; ly /= length; lz /= length;
        double ex = pos(player, "m_20185_", "getX");
        double ey = pos(player, "m_20186_", "getY");
        Object eye = maybe(player, new String[] {"m_20188_", "getEyeY"});
        // Falls back to feet height plus 1.5 when the eye height can't be read.
        if (!(eye instanceof Number)) eye = Double.valueOf(ey + 1.5D);
        double eyeY = ((Number) eye).doubleValue();
        double ez = pos(player, "m_20189_", "getZ");
        Class<?> mob = Class.forName("net.minecraft.world.entity.Mob");
        // The search box is a cube reaching 52 blocks each way from the eye, slightly beyond the
        // 50-block forward limit below.
        Object box = Class.forName("net.minecraft.world.phys.AABB")
            .getConstructor(double.class, double.class, double.class, double.class, double.class, double.class)
            .newInstance(ex - 52.0D, eyeY - 52.0D, ez - 52.0D,
                ex + 52.0D, eyeY + 52.0D, ez + 52.0D);

        @SuppressWarnings("unchecked")
        List<Object> mobs = (List<Object>) invoke(level, new String[] {
            "m_6443_", "getEntitiesOfClass"}, mob, box,
            (Predicate<Object>) value -> true);
        Anchor best = null;
        double score = Double.MAX_VALUE;
        for (Object found : mobs) {
            if (found == player || !alive(found)) continue;
            double tx = pos(found, "m_20185_", "getX");
            double ty = pos(found, "m_20186_", "getY") + 0.9D;
            double tz = pos(found, "m_20189_", "getZ");
            double dx = tx - ex, dy = ty - eyeY, dz = tz - ez;
            // Distance along the look direction; mobs behind the player or more than 50 blocks
            // ahead are skipped.
            double forward = dx * lx + dy * ly + dz * lz;
            if (forward <= 0.0D || forward > 50.0D) continue;
            double side = Math.sqrt(Math.max(0.0D, dx * dx + dy * dy + dz * dz
                - forward * forward));
            // The allowed sideways offset is 1.25 up to about 27.8 blocks ahead, then 4.5% of the
            // distance, for example 1.8 at 40 blocks.
            if (side > Math.max(1.25D, forward * 0.045D)) continue;
            // Side offset weighs 80 times more than distance: side 0.5 at 10 blocks scores 2.5,
            // side 0.2 at 30 blocks scores 2.3, so the farther but better-aimed mob wins.
            double currentScore = side * 4.0D + forward * 0.05D;
            if (currentScore < score) {
                score = currentScore;
                // Subtracting 0.9 stores the mob's feet height for setPos.
                best = new Anchor(found, level, tx, ty - 0.9D, tz);
            }
        }
        return best;
    }

    /**
     * Each step goes through maybe, so one failed call does not stop the others; a dead target is
     * left alone.
     */
    private static void fix(Anchor anchor) {
        if (!alive(anchor.target)) return;
        maybe(anchor.target, new String[] {"m_20334_", "setDeltaMovement"},
                0.0D, 0.0D, 0.0D);
        maybe(anchor.target, new String[] {"m_6034_", "setPos"},
                anchor.x, anchor.y, anchor.z);
        maybe(anchor.target, new String[] {"m_6853_", "setOnGround"}, true);
    }

    public static void tick(Object player) {
        if (player == null) return;
        try {
            Object cast = activeCast(player);
            State state = STATES.get(player);
            if (cast == null) {
                if (state != null) STATES.remove(player);
                return;
            }
            // A different cast object triggers a fresh search, even for the same player; the first
            // tick of a cast also lands here.
            if (state == null || state.cast != cast) {
                state = new State(cast, choose(player));
                STATES.put(player, state);
            }
            Anchor anchor = state.target;
            // A dead target or one in another level is skipped while the state stays, so no new
            // target is chosen during this cast.
            if (anchor == null || !alive(anchor.target)
                    || level(anchor.target) != anchor.level) {
                return;
            }
            fix(anchor);
        } catch (Throwable error) {
            if (!warned) {
                warned = true;
                System.err.println("[JJEX] Shinretsu target lock unavailable: " + error);
            }
        }
    }

    public static void finishAreaHit(Object levelObject, Object sourceObject) {
    }
}
