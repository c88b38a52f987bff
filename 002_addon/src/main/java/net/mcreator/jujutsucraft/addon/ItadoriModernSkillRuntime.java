/*
 * Routes modern Itadori skills to their procedures, gated by an advancement check plus a
 * primary-technique check for id 21. `dispatch` reads the "skill" tag: 2115 runs Piercing Blood on
 * the server only, 2116 runs Cleave, and 2117 runs Dismantle. Every reflective method is resolved
 * lazily on first use and kept in static fields, with no synchronization, so the lookup cost is
 * paid once per field.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Modern Itadori stays gated by modern_deterrent; Cleave/Piercing live only in the addon skill procedure classes. */
public final class ItadoriModernSkillRuntime {
    private static final String MODERN = "jujutsucraftex:modern_deterrent";
    /**
     * Lazy caches filled by the helpers below. `getPersistentData` is cached from the first entity
     * class seen, while `getDouble` is re-checked against each tag's class.
     */
    private static Method hasAdvancement, isPrimary, piercing, cleave, dismantle, getPersistentData, getDouble;

    private ItadoriModernSkillRuntime() {}

    public static boolean hasModern(Object player) {
        if (player == null) return false;
        // Any reflection failure in either check counts as not modern.
        try { return hasAdvancement(player, MODERN) && isItadori(player); } catch (Throwable ignored) { return false; }
    }

    private static boolean hasAdvancement(Object player, String id) throws Exception {
        if (hasAdvancement == null) {
            var type = Class.forName("net.mcreator.jujutsucraft.addon.WorldPlayerSettingsRuntime");
            hasAdvancement = type.getDeclaredMethod("hasAdvancement", Object.class, String.class);
            hasAdvancement.setAccessible(true);
        }
        return Boolean.TRUE.equals(hasAdvancement.invoke(null, player, id));
    }

    private static boolean isItadori(Object player) throws Exception {
        if (isPrimary == null) {
            var type = Class.forName("net.mcreator.jujutsucraft.addon.AchievementUpgradeRuntime");
            isPrimary = type.getDeclaredMethod("isPrimaryTechnique", Object.class, double.class);
            isPrimary.setAccessible(true);
        }
        // Asks whether technique 21 is the player's primary technique; anything other than
        // `Boolean.TRUE` counts as false.
        return Boolean.TRUE.equals(isPrimary.invoke(null, player, 21.0));
    }

    public static boolean dispatch(Object world, double x, double y, double z, Object entity) {
        if (entity == null || world == null) return false;
        try {
            // Returning false lets the caller fall back to its normal handling for this skill.
            if (!hasModern(entity)) return false;
            long type = Math.round(skill(entity));
            // On the client, 2115 still returns true without running anything, so the caller
            // treats the skill as handled on both sides.
            if (type == 2115) {
                // Piercing Blood only runs on the server side.
                if (!isClientSide(entity)) invokeAddonSkill(true, world, x, y, z, entity);
                return true;
            }
            if (type == 2116) { invokeAddonSkill(false, world, x, y, z, entity); return true; }
            if (type != 2117) return false;
            invokeDismantle(world, x, y, z, entity);
            return true;
        } catch (Throwable error) {
            // Failures are logged with a stack trace and reported as unhandled.
            System.err.println("[JJEX/ModernItadori] dispatch failed: " + error);
            error.printStackTrace();
            return false;
        }
    }


    /**
     * When the level lookup fails the entity is treated as server side, so Piercing Blood runs.
     */
    private static boolean isClientSide(Object entity) {
        try {
            Object level = findNoArg(entity.getClass(), "level", "m_9236_").invoke(entity);
            return Boolean.TRUE.equals(findNoArg(level.getClass(), "isClientSide", "m_5776_").invoke(level));
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static double skill(Object entity) throws Exception {
        // The method cached from the first entity class is reused for every later entity.
        if (getPersistentData == null) getPersistentData = findNoArg(entity.getClass(), "getPersistentData", "m_20240_");
        var tag = getPersistentData.invoke(entity);
        // If `getDouble` is declared in a superclass of the tag class, its declaring class never
        // equals the tag class, so the lookup repeats on every call.
        if (getDouble == null || getDouble.getDeclaringClass() != tag.getClass())
            getDouble = find(tag.getClass(), new String[]{"getDouble", "m_128459_"}, String.class);
        Object value = getDouble.invoke(tag, "skill");
        // A null or non-numeric result reads as skill 0, which matches no branch in `dispatch`.
        return value instanceof Number n ? n.doubleValue() : 0.0;
    }

    private static void invokeAddonSkill(boolean piercingBlood, Object world, double x, double y, double z, Object entity) throws Exception {
        // Each flag selects its own cache field, so Piercing Blood and Cleave are each resolved
        // once.
        Method cached = piercingBlood ? piercing : cleave;
        if (cached == null) {
            String className = piercingBlood
                ? "net.mcreator.jujutsucraft.addon.modernitadori.procedures.SkillPiercingBloodProcedure"
                : "net.mcreator.jujutsucraft.addon.modernitadori.procedures.SkillCleaveProcedure";
            cached = findExecute5(Class.forName(className));
            if (piercingBlood) piercing = cached; else cleave = cached;
        }
        cached.invoke(null, world, x, y, z, entity);
    }

    private static void invokeDismantle(Object world, double x, double y, double z, Object entity) throws Exception {
        if (dismantle == null)
            dismantle = findExecute5(Class.forName("net.mcreator.jujutsucraft.procedures.DismantleProcedure"));
        dismantle.invoke(null, world, x, y, z, entity);
    }

    /**
     * Accepts the first static `execute` with five parameters whose middle three are double. The
     * first and last parameter types are not checked.
     */
    private static Method findExecute5(Class<?> type) throws Exception {
        for (Method method : type.getDeclaredMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && "execute".equals(method.getName())) {
                Class<?>[] p = method.getParameterTypes();
                if (p.length == 5 && p[1] == double.class && p[2] == double.class && p[3] == double.class) {
                    method.setAccessible(true); return method;
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + ".execute(world,double,double,double,entity)");
    }

    /**
     * Looks only for zero-argument methods, trying each name per class before moving to the
     * superclass. It throws a message-less `NoSuchMethodException` when none match.
     */
    private static Method findNoArg(Class<?> type, String... names) throws Exception {
        for (var c = type; c != null; c = c.getSuperclass()) {
            for (String name : names) {
                try { Method m = c.getDeclaredMethod(name); m.setAccessible(true); return m; }
                catch (NoSuchMethodException ignored) {}
            }
        }
        throw new NoSuchMethodException();
    }

    /**
     * Same walk as `findNoArg`, but it matches the exact parameter types given in `args`.
     */
    private static Method find(Class<?> type, String[] names, Class<?>... args) throws Exception {
        for (var c = type; c != null; c = c.getSuperclass()) {
            for (String name : names) {
                try { Method m = c.getDeclaredMethod(name, args); m.setAccessible(true); return m; }
                catch (NoSuchMethodException ignored) {}
            }
        }
        throw new NoSuchMethodException();
    }
}
