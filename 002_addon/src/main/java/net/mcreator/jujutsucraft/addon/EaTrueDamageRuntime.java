package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

/** Applies damage through a hurt-style method and forces the full amount through health if needed. */
public final class EaTrueDamageRuntime {
    private EaTrueDamageRuntime() {}

    /**
     * Zero or negative amounts, null entities and entities already at zero health, or whose health
     * cannot be read, are left untouched.
     */
    public static void apply(Object entity, Object source, float amount) {
        try {
            if (entity == null || amount <= 0.0F) return;
            float before = health(entity);
            if (before <= 0.0F) return;

            boolean direct = false;
            if (source != null) {
                for (Method method : entity.getClass().getMethods()) {
                    Class<?>[] types = method.getParameterTypes();
                    // Any public two-argument method that accepts the source and a float
                    // qualifies. The first one that does not throw is used, in getMethods order.
                    if (types.length == 2 && types[1] == Float.TYPE && types[0].isAssignableFrom(source.getClass())) {
                        try {
                            method.invoke(entity, source, amount);
                            direct = true;
                            break;
                        } catch (Throwable ignored) {
                            // Try other overloads; Forge or mods may expose several hurt() methods.
                        }
                    }
                }
            }

            float after = health(entity);
            // Remove whatever part of the amount the hurt call did not take off directly from health.
            float missing = amount - Math.max(0.0F, before - after);
            // Skipped once health has reached 0, so a kill is not driven lower.
            if (missing > 0.001F && after > 0.0F) setHealth(entity, Math.max(0.0F, after - missing));
            if (!direct && after == before) setHealth(entity, Math.max(0.0F, before - amount));
        } catch (Throwable ignored) {
            // Reflection failures are ignored.
        }
    }

    /**
     * Tries each name in order. A result of 0 means dead or unreadable, and apply treats both as a
     * reason to stop.
     */
    private static float health(Object entity) throws Exception {
        for (String name : new String[] {"m_21223_", "getHealth"}) {
            try {
                Object value = entity.getClass().getMethod(name).invoke(entity);
                if (value instanceof Number) return ((Number) value).floatValue();
            } catch (Throwable ignored) {
                // Next mapping.
            }
        }
        return 0.0F;
    }

    private static void setHealth(Object entity, float value) throws Exception {
        for (String name : new String[] {"m_21153_", "setHealth"}) {
            try {
                entity.getClass().getMethod(name, Float.TYPE).invoke(entity, value);
                return;
            } catch (Throwable ignored) {
                // Next mapping.
            }
        }
    }
}
