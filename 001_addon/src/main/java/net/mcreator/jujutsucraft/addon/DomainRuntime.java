/*
 * Drives a charge-and-release domain expansion for two extra selections, mode 1 with index 7 and
 * mode 2 with index 10, and keeps all of its state as keys in the entity's getPersistentData()
 * tag. onPress, or the first handleExtraDomainTick call, arms a cycle and saves the player's curse
 * power. Each later call while PRESS_Z is set adds one to the charge, and at 20 the domain
 * procedure is run by reflection. onRelease refunds the saved power and clears the cooldown
 * effects when the domain never deployed; otherwise it only resets the flags. isDaitengu,
 * forceHollowWicker and simpleDomainKey substitute the hollow-wicker flag and label key for mode
 * 2.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection-based domain expansion bridge for the extra techniques.
 */
public final class DomainRuntime {
    /**
     * MODE and INDEX pick the technique. ARMED, DEPLOYED and CHARGE track one press-to-release
     * cycle, and PRE_POWER holds the curse power as it was when the cycle armed.
     */
    private static final String MODE = "JJC_EXTRA_MODE";
    private static final String INDEX = "JJC_EXTRA_INDEX";
    private static final String ARMED = "JJC_EXTRA_DOMAIN_ARMED";
    private static final String DEPLOYED = "JJC_EXTRA_DOMAIN_DEPLOYED";
    private static final String CHARGE = "JJC_EXTRA_DOMAIN_CHARGE";
    private static final String PRE_POWER = "JJC_EXTRA_DOMAIN_PRE_POWER";
    /**
     * PRESS_Z is read as the held state of the key, and skill is zeroed when the domain fires or
     * is cancelled.
     */
    private static final String PRESS_Z = "PRESS_Z";
    private static final String SKILL = "skill";

    private DomainRuntime() {}

    /**
     * Mode is rounded, so a stored 1.6 or 2.4 both count as 2; any reflection error reads as
     * false.
     */
    public static boolean isDaitengu(Object entity) {
        if (entity == null) return false;
        try {
            return Math.round(getDouble(entity, MODE)) == 2L;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * A true input stays true; a false input becomes true only for a mode-2 entity.
     */
    public static boolean forceHollowWicker(boolean currentValue, Object entity) {
        return currentValue || isDaitengu(entity);
    }

    public static String simpleDomainKey(String currentKey, Object entity) {
        if (isDaitengu(entity)) {
            return "gui.jjc_white_daitengu_changer.daitengu.hollow_wicker_basket";
        }
        return currentKey;
    }

    /**
     * Does nothing for other selections or while any of the three cooldown effects is active.
     * Otherwise it starts a fresh cycle and overwrites any earlier PRE_POWER value.
     */
    public static void onPress(Object player) {
        if (!isExtraDomainSelected(player)) return;
        try {
            if (onCooldown(player)) return;
            putBool(player, ARMED, true);
            putBool(player, DEPLOYED, false);
            putDouble(player, CHARGE, 0.0);
            putDouble(player, PRE_POWER, getCursePower(player));
        } catch (Throwable t) {
            log("onPress", t);
        }
    }

    /**
     * A cycle that is armed but not deployed counts as cancelled: curse power returns to the value
     * saved at arming, the cooldown and CURSED_TECHNIQUE effects are removed, and skill is zeroed.
     * A deployed cycle keeps its cost and its effects. Both paths end disarmed with charge 0; an
     * unarmed entity is left untouched.
     */
    public static void onRelease(Object player) {
        if (player == null) return;
        try {
            if (!getBool(player, ARMED)) return;
            if (!getBool(player, DEPLOYED)) {
                setCursePower(player, getDouble(player, PRE_POWER));
                removeEffectField(player, "COOLDOWN_TIME");
                removeEffectField(player, "COOLDOWN_TIME_COMBAT");
                removeEffectField(player, "CURSED_TECHNIQUE");
                putDouble(player, SKILL, 0.0);
            }
            clearChargeFlags(player);
        } catch (Throwable t) {
            log("onRelease", t);
        }
    }

    /**
     * Returns false when the selection does not match or an error was logged. It returns true in
     * every other case, including a refusal because of cooldown.
     */
    public static boolean handleExtraDomainTick(Object world, double x, double y, double z, Object entity) {
        if (!isExtraDomainSelected(entity)) return false;
        try {
            if (!getBool(entity, ARMED)) {
                // Refused on the same effects as onPress.
                if (onCooldown(entity)) return true;
                putBool(entity, ARMED, true);
                putBool(entity, DEPLOYED, false);
                putDouble(entity, CHARGE, 0.0);
                putDouble(entity, PRE_POWER, getCursePower(entity));
            }
            // A cleared PRESS_Z means the key was let go, so the cycle ends through onRelease in
            // the same call.
            if (!getBool(entity, PRESS_Z)) {
                onRelease(entity);
                return true;
            }
            // Already deployed: nothing more until Z is released.
            if (getBool(entity, DEPLOYED)) return true;
            // One is added per call. Starting from 0, calls 1 to 19 leave CHARGE at 1 to 19 and
            // return; call 20 reaches 20.0 and deploys.
            double value = getDouble(entity, CHARGE) + 1.0;
            putDouble(entity, CHARGE, value);
            if (value < 20.0) return true;
            // DEPLOYED is written before the procedure runs. If the procedure throws, later calls
            // still stop at the deployed check, and a release does not refund curse power.
            putBool(entity, DEPLOYED, true);
            // The coordinates are boxed to Double, and compatible() lets a Double match a
            // primitive double parameter.
            invokeStatic("net.mcreator.jujutsucraft.procedures.OtherDomainExpansionProcedure", "execute",
                    world, x, y, z, entity);
            removeEffectField(entity, "CURSED_TECHNIQUE");
            putDouble(entity, SKILL, 0.0);
            // Stays armed and deployed until the release, which then only resets the charge flags.
            putDouble(entity, CHARGE, 0.0);
            return true;
        } catch (Throwable t) {
            log("handleExtraDomainTick", t);
            return false;
        }
    }

    /**
     * Only these two mode/index pairs, after rounding, enable the domain path; for example, MODE
     * 1.0 with INDEX 10.0 is not selected.
     */
    private static boolean isExtraDomainSelected(Object entity) {
        if (entity == null) return false;
        try {
            long mode = Math.round(getDouble(entity, MODE));
            long index = Math.round(getDouble(entity, INDEX));
            return (mode == 1 && index == 7) || (mode == 2 && index == 10);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void clearChargeFlags(Object entity) throws Exception {
        putBool(entity, ARMED, false);
        putBool(entity, DEPLOYED, false);
        putDouble(entity, CHARGE, 0.0);
    }

    /**
     * Throws if the variables object lacks a public PlayerCursePower field or holds a non-number
     * there.
     */
    private static double getCursePower(Object entity) throws Exception {
        Object vars = playerVars(entity);
        return ((Number) vars.getClass().getField("PlayerCursePower").get(vars)).doubleValue();
    }

    /**
     * The sync is best-effort: a missing or failing syncPlayerVariables does not undo the field
     * write.
     */
    private static void setCursePower(Object entity, double value) throws Exception {
        Object vars = playerVars(entity);
        vars.getClass().getField("PlayerCursePower").setDouble(vars, value);
        try { invokeAny(vars, new String[] {"syncPlayerVariables"}, entity); } catch (Throwable ignored) {}
    }

    /**
     * Calls getCapability(capability, null), where the null fits any reference parameter, then
     * orElse with a newly built PlayerVariables. An entity without the capability therefore yields
     * that new instance.
     */
    private static Object playerVars(Object entity) throws Exception {
        Class<?> modVars = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
        Object capability = modVars.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
        Object optional = invokeAny(entity, new String[] {"getCapability"}, capability, null);
        Class<?> playerVars = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables$PlayerVariables");
        Object fallback = playerVars.getConstructor().newInstance();
        return invokeAny(optional, new String[] {"orElse"}, fallback);
    }

    private static boolean onCooldown(Object entity) throws Exception {
        return hasEffectField(entity, "COOLDOWN_TIME")
                || hasEffectField(entity, "COOLDOWN_TIME_COMBAT")
                || hasEffectField(entity, "CURSED_TECHNIQUE");
    }

    /**
     * Each name is a static field on JujutsucraftModMobEffects whose get() yields the effect; a
     * null effect counts as not present.
     */
    private static boolean hasEffectField(Object entity, String name) throws Exception {
        Object effects = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects").getField(name).get(null);
        Object effect = invokeAny(effects, new String[] {"get"});
        if (effect == null) return false;
        Object out = invokeAny(entity, new String[] {"m_21023_", "hasEffect"}, effect);
        return out instanceof Boolean && (Boolean) out;
    }

    private static void removeEffectField(Object entity, String name) throws Exception {
        Object effects = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects").getField(name).get(null);
        Object effect = invokeAny(effects, new String[] {"get"});
        if (effect != null)
            invokeAny(entity, new String[] {"m_21195_", "removeEffect"}, effect);
    }

    private static Object tag(Object entity) throws Exception {
        return invokeAny(entity, new String[] {"getPersistentData"});
    }

    /**
     * A non-Boolean result reads as false; a null tag makes invokeAny throw.
     */
    private static boolean getBool(Object entity, String key) throws Exception {
        Object out = invokeAny(tag(entity), new String[] {"m_128471_", "getBoolean"}, key);
        return out instanceof Boolean && (Boolean) out;
    }

    private static void putBool(Object entity, String key, boolean value) throws Exception {
        invokeAny(tag(entity), new String[] {"m_128379_", "putBoolean"}, key, value);
    }

    private static double getDouble(Object entity, String key) throws Exception {
        Object out = invokeAny(tag(entity), new String[] {"m_128459_", "getDouble"}, key);
        return out instanceof Number ? ((Number) out).doubleValue() : 0.0;
    }

    private static void putDouble(Object entity, String key, double value) throws Exception {
        invokeAny(tag(entity), new String[] {"m_128347_", "putDouble"}, key, value);
    }

    private static Object invokeStatic(String cls, String name, Object... args) throws Exception {
        Class<?> type = Class.forName(cls);
        Method method = findMethod(type, name, args, true);
        if (method == null) throw new NoSuchMethodException(cls + "." + name);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    /**
     * Names are tried in order only until one resolves: an exception from invoking that method
     * propagates rather than moving on to the next name. A null target throws
     * NullPointerException.
     */
    private static Object invokeAny(Object obj, String[] names, Object... args) throws Exception {
        if (obj == null) throw new NullPointerException("target");
        Class<?> cls = obj.getClass();
        for (String name : names) {
            Method method = findMethod(cls, name, args, false);
            if (method != null) {
                method.setAccessible(true);
                return method.invoke(obj, args);
            }
        }
        throw new NoSuchMethodException(cls.getName());
    }

    /**
     * Searches declared methods up the superclass chain first, so non-public members are found. A
     * method qualifies only if its static-ness equals wantStatic and every argument passes
     * compatible().
     */
    private static Method findMethod(Class<?> cls, String name, Object[] args, boolean wantStatic) {
        Class<?> cursor = cls;
        while (cursor != null) {
            for (Method method : cursor.getDeclaredMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != args.length
                        || Modifier.isStatic(method.getModifiers()) != wantStatic) continue;
                Class<?>[] types = method.getParameterTypes();
                boolean ok = true;
                for (int i = 0; i < types.length; i++) if (!compatible(types[i], args[i])) { ok = false; break; }
                if (ok) return method;
            }
            cursor = cursor.getSuperclass();
        }
        // Fall back to public methods, including those inherited from interfaces.
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length
                    || Modifier.isStatic(method.getModifiers()) != wantStatic) continue;
            Class<?>[] types = method.getParameterTypes();
            boolean ok = true;
            for (int i = 0; i < types.length; i++) if (!compatible(types[i], args[i])) { ok = false; break; }
            if (ok) return method;
        }
        return null;
    }

    /**
     * A null value fits any reference type but no primitive. Numeric primitives accept any Number
     * whatever its width, while boolean and char need their own wrapper types.
     */
    private static boolean compatible(Class<?> type, Object value) {
        if (value == null) return !type.isPrimitive();
        if (type.isPrimitive()) {
            if (type == boolean.class) return value instanceof Boolean;
            if (type == double.class || type == float.class || type == int.class
                    || type == long.class || type == short.class || type == byte.class)
                return value instanceof Number;
            if (type == char.class) return value instanceof Character;
        }
        return type.isInstance(value);
    }

    /**
     * Writes to standard error, prefixed with the call site; a failure to print is ignored.
     */
    private static void log(String site, Throwable t) {
        try { System.err.println("[JujutsuExtra/DomainRuntime] " + site + ": " + t); } catch (Throwable ignored) {}
    }
}
