/*
 * Records an entity's position and look direction in begin, separately for each thread. transform
 * then rotates points about that origin, so an offset laid out along the horizontal heading tilts
 * up or down to follow the look pitch; directionX and directionZ expose that heading. begin must
 * run first on the same thread, and until it succeeds the other methods return their inputs or
 * fallbacks. Entity methods and vector fields are read reflectively, each under two candidate
 * names.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;

public final class MagatsukamiViewEffects {
    private MagatsukamiViewEffects() {
    }

    /**
     * hx and hz form the unit horizontal heading; for a unit look vector, forwardHoriz and lookY
     * are the cosine and sine of the pitch.
     */
    private record View(double x, double y, double z, double hx, double hz, double forwardHoriz,
            double lookY) {
    }

    private static final ThreadLocal<View> VIEW = new ThreadLocal<>();

    /**
     * Only NoSuchMethodException moves on to the next name; other reflective errors propagate to
     * begin.
     */
    private static Object invoke(Object object, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            try {
                return object.getClass().getMethod(name).invoke(object);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(String.join("/", names));
    }

    private static double coord(Object object, String... names)
            throws ReflectiveOperationException {
        return ((Number) invoke(object, names)).doubleValue();
    }

    private static double component(Object vector, String... names)
            throws ReflectiveOperationException {
        for (String name : names) {
            try {
                Field field = vector.getClass().getField(name);
                return ((Number) field.get(vector)).doubleValue();
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(String.join("/", names));
    }

    public static void begin(Object entity) {
        // Cleared first so a failed begin never leaves an earlier entity's view behind.
        VIEW.remove();
        if (entity == null) {
            return;
        }

        try {
            double ox = coord(entity, "m_20185_", "getX");
            double oy = coord(entity, "m_20186_", "getY") + 1.2D;
            double oz = coord(entity, "m_20189_", "getZ");

            Object look = invoke(entity, "m_20154_", "getLookAngle");
            double lx = component(look, "f_82479_", "x");
            double ly = component(look, "f_82480_", "y");
            double lz = component(look, "f_82481_", "z");

            double len = Math.sqrt(lx * lx + ly * ly + lz * lz);
            if (len < 1.0E-8D || !Double.isFinite(len)) {
                return;
            }

            lx /= len;
            ly /= len;
            lz /= len;

            double horiz = Math.hypot(lx, lz);
            // Looking straight up or down leaves no horizontal heading, so +Z is used.
            double hx = horiz > 1.0E-6D ? lx / horiz : 0.0D;
            double hz = horiz > 1.0E-6D ? lz / horiz : 1.0D;
            VIEW.set(new View(ox, oy, oz, hx, hz, horiz, ly));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            VIEW.remove();
        }
    }

    public static double directionX(double fallback) {
        View v = VIEW.get();
        return v == null ? fallback : v.hx;
    }

    public static double directionZ(double fallback) {
        View v = VIEW.get();
        return v == null ? fallback : v.hz;
    }

    public static double[] transform(double x, double y, double z) {
        View v = VIEW.get();
        if (v == null) {
            return new double[] {x, y, z};
        }

        double dx = x - v.x;
        double dy = y - v.y;
        double dz = z - v.z;

        // Example: facing +Z with a level look, a point at (0,0,2) from the origin stays put.
        // Pitched 45 degrees up, it becomes forward 1.414 and up 1.414, which lies along the look.
        double forward = dx * v.hx + dz * v.hz;
        double side = -dx * v.hz + dz * v.hx;

        double rotForward = forward * v.forwardHoriz - dy * v.lookY;
        double rotUp = forward * v.lookY + dy * v.forwardHoriz;

        return new double[] {
                v.x + v.hx * rotForward - v.hz * side,
                v.y + rotUp,
                v.z + v.hz * rotForward + v.hx * side
        };
    }
}
