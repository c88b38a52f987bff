package net.mcreator.jujutsucraft.addon;

/**
 * Cancels the target's cursed technique and applies UNSTABLE, via ShintoEnhancementRuntime's
 * applyEffect / removeEffect helpers.
 */
public final class EaTechniqueCancelRuntime {
    private EaTechniqueCancelRuntime() {}

    /** Applies CANCEL_CURSED_TECHNIQUE and UNSTABLE to the target and removes INFINITY_EFFECT,
     *  only while the player holds Es and is attacking. */
    public static void apply(Object player, Object living) {
        if (player == null || living == null) return;
        try {
            if (!EaHeldRuntime.isHeld(player)) return;
            if (!isAttackActive(player)) return;
            // Resolved by exact signature on every call. Changing the helper's parameter list
            // makes this step fail silently.
            java.lang.reflect.Method applyM = ShintoEnhancementRuntime.class.getDeclaredMethod("applyEffect", Object.class, String.class, String.class, int.class, int.class);
            applyM.setAccessible(true);
            java.lang.reflect.Method removeM = ShintoEnhancementRuntime.class.getDeclaredMethod("removeEffect", Object.class, String.class, String.class);
            removeM.setAccessible(true);
            // Both effects are reapplied on each call: CANCEL_CURSED_TECHNIQUE with 1 and UNSTABLE
            // with 10 as the first int argument, both with 0 as the second.
            applyM.invoke(null, living, "net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects", "CANCEL_CURSED_TECHNIQUE", 1, 0);
            applyM.invoke(null, living, "net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects", "UNSTABLE", 10, 0);
            // also strip the target's Infinity effect
            removeM.invoke(null, living, "net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects", "INFINITY_EFFECT");
        } catch (Throwable ignored) {
        }
    }

    /** Reads the "attack" flag from the player's persistent data; defaults to true whenever it
     *  cannot be read or is not a Boolean. */
    private static boolean isAttackActive(Object player) {
        try {
            java.lang.reflect.Method pd = findZeroArg(player.getClass(), "getPersistentData");
            if (pd == null) return true;
            Object tag = pd.invoke(player);
            if (tag == null) return true;
            java.lang.reflect.Method get = findOneArg(tag.getClass(), String.class, "getBoolean", "m_128471_");
            if (get == null) return true;
            Object v = get.invoke(tag, "attack");
            return v instanceof Boolean ? (Boolean) v : true;
        } catch (Throwable ignored) {
            return true;
        }
    }

    private static java.lang.reflect.Method findZeroArg(Class<?> cls, String... names) {
        for (java.lang.reflect.Method m : cls.getMethods()) {
            if (m.getParameterCount() != 0) continue;
            for (String n : names) {
                if (m.getName().equals(n)) return m;
            }
        }
        return null;
    }

    private static java.lang.reflect.Method findOneArg(Class<?> cls, Class<?> pt, String... names) {
        for (java.lang.reflect.Method m : cls.getMethods()) {
            if (m.getParameterCount() != 1) continue;
            // A parameter type assignable in either direction is accepted, so both wider and
            // narrower declarations of the String parameter match.
            if (!m.getParameterTypes()[0].isAssignableFrom(pt) && !pt.isAssignableFrom(m.getParameterTypes()[0])) continue;
            for (String n : names) {
                if (m.getName().equals(n)) return m;
            }
        }
        return null;
    }
}
