/*
 * Decides whether an entity may pass the Daido mirror-world check, and reaches every game object
 * by reflection. allow() reads the entity's getPersistentData() tag through getBoolTag, hasTag and
 * getDoubleTag. It calls hasAdvancement only for a Daido-tagged entity whose index rounds to 7,
 * and hasAdvancement walks from the server to the advancement manager, the definition and then the
 * player's progress. The invoke helpers try each given name in turn up the class hierarchy, and
 * most of them report a missing member as null or false. No state is kept between calls.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection-based mirror-world advancement unlock check for Daido.
 */
public final class DaidoWorldUnlockHelper {

    private DaidoWorldUnlockHelper() {}

    /**
     * Returns true for null, for entities without JJC_NATIVE_DAIDO, and for any index other than
     * 7; index 7 needs both named advancements. The index comes from JJC_MOB_MIRROR_INDEX when
     * that key is present and from JJC_NATIVE_INDEX otherwise, and it is rounded, so 6.6 becomes 7
     * and is gated, while 7.5 becomes 8 and passes.
     */
    public static boolean allow(Object entity) {
        try {
            if (entity == null || !getBoolTag(entity, "JJC_NATIVE_DAIDO")) return true;
            int index = (int) Math.round(hasTag(entity, "JJC_MOB_MIRROR_INDEX")
                    ? getDoubleTag(entity, "JJC_MOB_MIRROR_INDEX")
                    : getDoubleTag(entity, "JJC_NATIVE_INDEX"));
            if (index != 7) return true;
            return hasAdvancement(entity, "jujutsucraft:battle_sukuna")
                    && hasAdvancement(entity, "jujutsucraft:battle_naoya_zenin_cursed_spirit");
        } catch (Throwable ignored) {
            // Advancements could not be checked: block only index 7.
            try {
                if (entity == null || !getBoolTag(entity, "JJC_NATIVE_DAIDO")) return true;
                int index = (int) Math.round(hasTag(entity, "JJC_MOB_MIRROR_INDEX")
                        ? getDoubleTag(entity, "JJC_MOB_MIRROR_INDEX")
                        : getDoubleTag(entity, "JJC_NATIVE_INDEX"));
                return index != 7;
            } catch (Throwable ignoredAgain) {
                // If even the tags cannot be read, the entity is allowed.
                return true;
            }
        }
    }

    /**
     * A null at any step of the chain returns false, so the entity then reads as lacking the
     * advancement.
     */
    private static boolean hasAdvancement(Object player, String id) throws Exception {
        // The server comes from the field f_8924_ first, and from getServer() only when that field
        // is absent or null.
        Object server = getFieldRecursive(player, "f_8924_");
        if (server == null) server = invokeNoArg(player, "getServer");
        if (server == null) return false;
        Object advancements = invokeNoArgAny(server, "m_129889_", "getAdvancements");
        if (advancements == null) return false;
        Class<?> rlClass = Class.forName("net.minecraft.resources.ResourceLocation");
        Object rl;
        // A single-String constructor of any visibility is preferred. Only when none exists are
        // the static factories m_135820_, tryParse and parse tried, in that order.
        try {
            Constructor<?> ctor = rlClass.getDeclaredConstructor(String.class);
            ctor.setAccessible(true);
            rl = ctor.newInstance(id);
        } catch (NoSuchMethodException ignored) {
            rl = findMethod(rlClass, new String[] {"m_135820_", "tryParse", "parse"}, String.class)
                    .invoke(null, id);
        }
        Object definition = invokeOneArgAny(advancements, rl, "m_136041_", "getAdvancement");
        if (definition == null) return false;
        Object playerAdvancements = invokeNoArgAny(player, "m_8960_", "getAdvancements");
        if (playerAdvancements == null) return false;
        Object progress = invokeOneArgAny(playerAdvancements, definition, "m_135996_", "getOrStartProgress");
        if (progress == null) return false;
        Object done = invokeNoArgAny(progress, "m_8193_", "isDone");
        return done instanceof Boolean && (Boolean) done;
    }

    private static boolean getBoolTag(Object entity, String key) throws Exception {
        Object tag = invokeNoArgAny(entity, "getPersistentData");
        if (tag == null) return false;
        Object value = invokeOneArgAny(tag, key, "m_128471_", "getBoolean");
        return value instanceof Boolean && (Boolean) value;
    }

    /**
     * A failure in the contains lookup counts as absent, which makes allow() fall back to
     * JJC_NATIVE_INDEX.
     */
    private static boolean hasTag(Object entity, String key) throws Exception {
        Object tag = invokeNoArgAny(entity, "getPersistentData");
        if (tag == null) return false;
        try {
            Object value = invokeOneArgAny(tag, key, "m_128441_", "contains");
            return value instanceof Boolean && (Boolean) value;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns 0.0 for a null tag or a non-numeric result, which rounds to index 0 and so passes
     * allow().
     */
    private static double getDoubleTag(Object entity, String key) throws Exception {
        Object tag = invokeNoArgAny(entity, "getPersistentData");
        if (tag == null) return 0.0;
        Object value = invokeOneArgAny(tag, key, "m_128459_", "getDouble");
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    /**
     * Walks from the runtime class up to Object. Any error, including the field not being declared
     * at that level, moves the search one superclass up.
     */
    private static Object getFieldRecursive(Object obj, String name) {
        if (obj == null) return null;
        Class<?> cursor = obj.getClass();
        while (cursor != null) {
            try {
                Field f = cursor.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (Throwable ignored) {
                cursor = cursor.getSuperclass();
            }
        }
        return null;
    }

    private static Object invokeNoArg(Object obj, String name) throws Exception {
        Method method = findMethodRecursive(obj.getClass(), name, 0);
        if (method == null) return null;
        method.setAccessible(true);
        return method.invoke(obj);
    }

    /**
     * Returns the first non-null result; a name that is missing, throws or returns null moves on
     * to the next one.
     */
    private static Object invokeNoArgAny(Object obj, String... names) throws Exception {
        for (String name : names) {
            try {
                Object out = invokeNoArg(obj, name);
                if (out != null) return out;
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * For each name in turn, scans declared methods from the runtime class upward for a
     * one-parameter method that accepts arg, and a null arg matches any type. A candidate that
     * throws is skipped, but the first call that succeeds returns at once even if its result is
     * null.
     */
    private static Object invokeOneArgAny(Object obj, Object arg, String... names) throws Exception {
        for (String name : names) {
            Class<?> cursor = obj.getClass();
            while (cursor != null) {
                for (Method method : cursor.getDeclaredMethods()) {
                    if (!method.getName().equals(name) || method.getParameterCount() != 1) continue;
                    Class<?> param = method.getParameterTypes()[0];
                    if (arg == null || param.isInstance(arg)
                            || (param == String.class && arg instanceof String)) {
                        try {
                            method.setAccessible(true);
                            return method.invoke(obj, arg);
                        } catch (Throwable ignored) {}
                    }
                }
                cursor = cursor.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Looks only at methods declared on cls itself, with exactly the given parameter types.
     */
    private static Method findMethod(Class<?> cls, String[] names, Class<?>... params) throws NoSuchMethodException {
        for (String name : names) {
            try {
                Method m = cls.getDeclaredMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {}
        }
        throw new NoSuchMethodException();
    }

    /**
     * The first match by name and parameter count wins, subclass before superclass; parameter
     * types are not checked.
     */
    private static Method findMethodRecursive(Class<?> cls, String name, int paramCount) {
        Class<?> cursor = cls;
        while (cursor != null) {
            for (Method m : cursor.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == paramCount) return m;
            }
            cursor = cursor.getSuperclass();
        }
        return null;
    }
}
