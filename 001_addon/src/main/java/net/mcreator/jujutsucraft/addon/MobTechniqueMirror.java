/*
 * Lets mobs flagged in persistent data as Daido or Rika cycle through a fixed list of technique
 * slots. The chosen slot is kept in two persistent-data keys, and that slot then changes their
 * skill id, cooldown and energy handling. The public hooks share one pattern: each checks the
 * flags, catches every throwable, logs it, and falls back to the vanilla value or a default. Every
 * slot change goes through setIndex and then applyDaido or applyRika, which clamp the slot again
 * and pass it to TechniqueDecideProcedure. All game access is reflective: invokeAny calls an
 * instance method under either of two names, and invokeStatic calls a static procedure by class
 * name, method name and argument count.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class MobTechniqueMirror {
    /**
     * Persistent-data boolean keys that mark the entity as a Daido or Rika mob; isDaido and isRika
     * read them.
     */
    private static final String DAIDO = "JJC_NATIVE_DAIDO";
    private static final String RIKA = "JJC_NATIVE_RIKA";
    /**
     * NATIVE_INDEX is the slot key that tick writes back; MIRROR_INDEX is this class's own copy,
     * and index() prefers it whenever it is present.
     */
    private static final String NATIVE_INDEX = "JJC_NATIVE_INDEX";
    private static final String MIRROR_INDEX = "JJC_MOB_MIRROR_INDEX";
    private static final String SKILL = "skill";

    /**
     * Skill ids returned by overrideSkill; handleSpecialTick matches them again after casting each
     * one to int.
     */
    private static final double DAIDO_WORLD_SKILL = 99207;
    private static final double RIKA_AI1_SKILL = 99211;
    private static final double RIKA_AI3_SKILL = 99212;
    private static final double RIKA_BLAST_SKILL = 99213;

    private MobTechniqueMirror() {
    }

    /**
     * Button 107 resets a Daido mob to slot 0 and button 108 resets a Rika mob; any other button,
     * or a button whose flag does not match, does nothing.
     */
    public static void afterButton(Object entity, int button) {
        try {
            if (entity == null)
                return;
            if (button == 107 && isDaido(entity)) {
                setIndex(entity, 0);
                applyDaido(entity, 0);
            } else if (button == 108 && isRika(entity)) {
                setIndex(entity, 0);
                applyRika(entity, 0);
            }
        } catch (Throwable t) {
            log("afterButton", t);
        }
    }

    /**
     * Each tick checks the stored slot again. If it is out of range, for example slot 7 after the
     * special weapon is dropped so daidoCount becomes 6, it resets to 0 and reapplies; otherwise
     * it copies the slot into NATIVE_INDEX so that key matches the mirror.
     */
    public static void tick(Object entity) {
        try {
            if (entity == null)
                return;
            if (isDaido(entity)) {
                int index = index(entity);
                if (index < 0 || index >= daidoCount(entity)) {
                    setIndex(entity, 0);
                    applyDaido(entity, 0);
                } else
                    putDouble(entity, NATIVE_INDEX, index);
            } else if (isRika(entity)) {
                int index = index(entity);
                if (index < 0 || index >= 3) {
                    setIndex(entity, 0);
                    applyRika(entity, 0);
                } else
                    putDouble(entity, NATIVE_INDEX, index);
            }
        } catch (Throwable t) {
            log("tick", t);
        }
    }

    /**
     * Returns true only for Daido or Rika entities, which tells the caller the change was handled
     * here; if an error is thrown, the method falls through to false.
     */
    public static boolean handleChange(Object entity) {
        try {
            if (entity == null)
                return false;
            if (isDaido(entity)) {
                // Sneaking steps backward; for example, from slot 0 of 6 with shift held, cycle
                // returns 5.
                int next = cycle(index(entity), daidoCount(entity), isShift(entity));
                setIndex(entity, next);
                applyDaido(entity, next);
                return true;
            }
            if (isRika(entity)) {
                int next = cycle(index(entity), 3, isShift(entity));
                setIndex(entity, next);
                applyRika(entity, next);
                return true;
            }
        } catch (Throwable t) {
            log("handleChange", t);
        }
        return false;
    }

    public static boolean handleReset(Object entity) {
        try {
            if (entity == null)
                return false;
            if (isDaido(entity)) {
                setIndex(entity, 0);
                applyDaido(entity, 0);
                return true;
            }
            if (isRika(entity)) {
                setIndex(entity, 0);
                applyRika(entity, 0);
                return true;
            }
        } catch (Throwable t) {
            log("handleReset", t);
        }
        return false;
    }

    /**
     * Gate for starting a technique. Non-Daido mobs and slots 0-5 always pass. Slots 6 and 7 need
     * a special weapon in hand, and the technique is applied again first so its cooldown and delay
     * match the weapon held now. An error in here lets the start go ahead.
     */
    public static boolean allowStart(Object entity) {
        try {
            if (entity == null || !isDaido(entity))
                return true;
            int index = index(entity);
            if (index < 6)
                return true;
            if (hasDaidoSpecialWeapon(entity)) {
                applyDaido(entity, index);
                return true;
            }
            return false;
        } catch (Throwable t) {
            log("allowStart", t);
            return true;
        }
    }

    /**
     * Daido slots map to fixed skill values, with slot 0 or an unknown slot giving -100. Rika
     * slots 1 and 2 map to AI3 and Blast, and any other slot maps to AI1. Entities with neither
     * flag, or any error, keep the vanilla value.
     */
    public static double overrideSkill(double vanilla, Object entity) {
        try {
            if (entity == null)
                return vanilla;
            if (isDaido(entity)) {
                return switch (index(entity)) {
                    case 1 -> -99;
                    case 2 -> -98;
                    case 3 -> -95;
                    case 4 -> -94;
                    case 5 -> -93;
                    case 6 -> 504;
                    case 7 -> DAIDO_WORLD_SKILL;
                    default -> -100;
                };
            }
            if (isRika(entity)) {
                return switch (index(entity)) {
                    case 1 -> RIKA_AI3_SKILL;
                    case 2 -> RIKA_BLAST_SKILL;
                    default -> RIKA_AI1_SKILL;
                };
            }
        } catch (Throwable t) {
            log("overrideSkill", t);
        }
        return vanilla;
    }

    /**
     * Daido slots 6 and 7 get zero cooldown while the Isanaya item is held, and otherwise at least
     * 400 or 500; for example, a vanilla 600 stays 600 and a vanilla 100 becomes 400. Rika slots
     * get fixed cooldowns whatever the vanilla value is.
     */
    public static double adjustCooldown(double vanilla, Object entity) {
        try {
            if (entity == null)
                return vanilla;
            if (isDaido(entity)) {
                int index = index(entity);
                if (index == 6)
                    return isIsanayaHeld(entity) ? 0 : Math.max(vanilla, 400);
                if (index == 7)
                    return isIsanayaHeld(entity) ? 0 : Math.max(vanilla, 500);
            }
            if (isRika(entity)) {
                int index = index(entity);
                if (index == 0)
                    return 80;
                if (index == 1)
                    return 120;
                if (index == 2)
                    return 300;
            }
        } catch (Throwable t) {
            log("adjustCooldown", t);
        }
        return vanilla;
    }

    /**
     * Returning true suppresses an energy decrease for Daido. Every slot except 6 and 7 always
     * blocks it; those two block it only while the Isanaya item is held. Increases and a zero
     * change are never blocked.
     */
    public static boolean shouldBlockDaidoEnergyChange(Object entity, double change) {
        try {
            if (entity == null)
                return false;
            if (change < 0 && isDaido(entity)) {
                int index = index(entity);
                if (index == 6 || index == 7)
                    return isIsanayaHeld(entity);
                return true;
            }
        } catch (Throwable t) {
            log("shouldBlockDaidoEnergyChange", t);
        }
        return false;
    }

    /**
     * The null check sits outside the try block, so a null entity returns false without logging
     * anything.
     */
    public static boolean handleSpecialTick(Object world, double x, double y, double z, Object entity) {
        if (entity == null)
            return false;
        try {
            // The stored skill is rounded to int before it is compared with the int-cast
            // constants.
            int skill = (int) Math.round(getDouble(entity, SKILL));
            // Runs the world-slash procedure only when slot 7 is active and the skill matches.
            // After each procedure tick, cleanupIfFinished ends the technique once the skill value
            // drops to zero or below.
            if (isDaido(entity) && index(entity) == 7 && skill == (int) DAIDO_WORLD_SKILL) {
                invokeStatic("net.mcreator.jujutsucraft.procedures.MahoragaCutTheWorldProcedure", "execute", world, x, y, z,
                        entity);
                cleanupIfFinished(world, x, y, z, entity);
                return true;
            }
            if (isRika(entity)) {
                // Picks the Rika procedure by skill id. Any other skill leaves proc null, so the
                // method returns false and the caller handles the tick.
                String proc = null;
                if (skill == (int) RIKA_AI1_SKILL)
                    proc = "net.mcreator.jujutsucraft.procedures.AIRika1Procedure";
                else if (skill == (int) RIKA_AI3_SKILL)
                    proc = "net.mcreator.jujutsucraft.procedures.AIRika3Procedure";
                else if (skill == (int) RIKA_BLAST_SKILL)
                    proc = "net.mcreator.jujutsucraft.procedures.RikaBlastProcedure";
                if (proc != null) {
                    invokeStatic(proc, "execute", world, x, y, z, entity);
                    cleanupIfFinished(world, x, y, z, entity);
                    return true;
                }
            }
        } catch (Throwable t) {
            log("handleSpecialTick", t);
        }
        return false;
    }

    /**
     * Delegates to ExtraTechniqueHelper.isMechamaruMode by reflection; any result other than
     * Boolean.TRUE, including a missing class, gives false.
     */
    public static boolean isMechamaru(Object entity) {
        try {
            if (entity == null)
                return false;
            Object result = invokeStatic("net.mcreator.jujutsucraft.addon.ExtraTechniqueHelper", "isMechamaruMode", entity);
            return Boolean.TRUE.equals(result);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * A skill at or below zero, including a missing key that reads as 0, triggers the expiry
     * procedure; failures here are swallowed.
     */
    private static void cleanupIfFinished(Object world, double x, double y, double z, Object entity) {
        try {
            if (getDouble(entity, SKILL) <= 0)
                invokeStatic("net.mcreator.jujutsucraft.procedures.CursedTechniquePotionExpiresProcedure", "execute", world, x,
                        y, z, entity);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Clamps the slot to the current count, so slot 6 or 7 falls back to 0 when no special weapon
     * is held, and stores it before deciding. The keys and fallbacks arrays are indexed by slot
     * and must stay eight entries long, in the same order.
     */
    private static void applyDaido(Object entity, int raw) throws Exception {
        int count = daidoCount(entity);
        int index = raw >= 0 && raw < count ? raw : 0;
        setIndex(entity, index);
        String[] keys = {"jujutsu.technique.attack1", "jujutsu.technique.attack2", "jujutsu.technique.attack3", "jujutsu.technique.attack7", "jujutsu.technique.attack4", "jujutsu.technique.attack5", "jujutsu.technique.attack8", "jujutsu.technique.mahoraga19"};
        String[] fallbacks = {"Attack", "Strong Attack", "Barrage Attack", "Overhead Attack", "Aerial Attack", "Rush Attack", "Sweeping Attack", "World-Cutting Slash"};
        double cooldown = 0;
        double delay = -1;
        double immobile = 0;
        // Slots 0-5 pass a cooldown of zero and a delay of -1; only slots 6 and 7 set a delay.
        switch (index) {
            case 1 -> immobile = 1;
            case 2 -> immobile = 2;
            case 3 -> immobile = 5;
            case 4 -> immobile = 6;
            case 5 -> immobile = 7;
            case 6 -> {
                cooldown = isIsanayaHeld(entity) ? 0 : 20;
                delay = 5;
                immobile = 4;
            }
            case 7 -> {
                cooldown = isIsanayaHeld(entity) ? 0 : 0;
                delay = 19;
                immobile = 19;
            }
            default -> {
            }
        }
        // The argument list must match a static execute method on TechniqueDecideProcedure with
        // seven parameters, because invokeStatic matches by name and argument count only.
        invokeStatic("net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure", "execute", entity, false, true, cooldown, delay, immobile, translate(keys[index], fallbacks[index]));
    }

    /**
     * Rika always has three slots; all three arrays are indexed by slot, and the slot itself is
     * passed as the last numeric argument. Only the blast slot gets a nonzero value, 1000, from
     * the energy array.
     */
    private static void applyRika(Object entity, int raw) throws Exception {
        int index = raw >= 0 && raw < 3 ? raw : 0;
        setIndex(entity, index);
        String[] keys = {"gui.jjc_white_daitengu_changer.rika.mob_attack1", "gui.jjc_white_daitengu_changer.rika.mob_attack3", "gui.jjc_white_daitengu_changer.rika.mob_blast"};
        String[] fallbacks = {"Rika Attack", "Rika Pure Love", "Rika Blast"};
        double[] energy = {0, 0, 1000};
        invokeStatic("net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure", "execute", entity, false, false, energy[index], 42.0, (double) index, translate(keys[index], fallbacks[index]));
    }

    /**
     * Eight slots while either special weapon is held, six without one; tick, handleChange and
     * applyDaido all size their ranges from this.
     */
    public static int daidoSkillCount(Object entity) {
        return hasDaidoSpecialWeapon(entity) ? 8 : 6;
    }

    private static int daidoCount(Object entity) {
        return daidoSkillCount(entity);
    }

    private static boolean hasDaidoSpecialWeapon(Object entity) {
        return isSplitSoulKatanaHeld(entity) || isIsanayaHeld(entity);
    }

    private static boolean isSplitSoulKatanaHeld(Object entity) {
        return "net.mcreator.jujutsucraft.item.SplitSoulKatanaItem".equals(heldItemClass(entity));
    }

    private static boolean isIsanayaHeld(Object entity) {
        String cls = heldItemClass(entity);
        return "jp.isanaya.IsanayaMod$IsanayaBladeItem".equals(cls) || "jp.isanaya.IsanayaMod$IsanayaSheathedItem".equals(cls);
    }

    /**
     * Returns the runtime class name of the main-hand item, or an empty string when the call chain
     * fails or yields null, so the equality checks above simply fail.
     */
    private static String heldItemClass(Object entity) {
        try {
            Object item = invokeAny(invokeAny(entity, new String[]{"m_21205_", "getMainHandItem"}), new String[]{"m_41720_", "getItem"});
            return item == null ? "" : item.getClass().getName();
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static boolean isDaido(Object entity) {
        return getBool(entity, DAIDO);
    }

    private static boolean isRika(Object entity) {
        return getBool(entity, RIKA);
    }

    /**
     * The mirror key wins when present; otherwise the native key is used, and a missing native key
     * reads as 0. Values are rounded, so 2.6 becomes slot 3.
     */
    private static int index(Object entity) {
        double value = getDouble(entity, MIRROR_INDEX);
        if (!hasKey(entity, MIRROR_INDEX))
            value = getDouble(entity, NATIVE_INDEX);
        return (int) Math.round(value);
    }

    /**
     * Both keys are written together so that tick and index() agree on the slot.
     */
    private static void setIndex(Object entity, int index) {
        putDouble(entity, MIRROR_INDEX, index);
        putDouble(entity, NATIVE_INDEX, index);
    }

    /**
     * Wraps in both directions: value 5 with count 6 going forward gives 0. A stale value also
     * recovers: 9 forward gives 0, and -3 backward gives 5. A count of zero or less returns 0.
     */
    private static int cycle(int value, int count, boolean shift) {
        if (count <= 0)
            return 0;
        int next = value + (shift ? -1 : 1);
        if (next < 0)
            next = count - 1;
        if (next >= count)
            next = 0;
        return next;
    }

    private static boolean isShift(Object entity) {
        try {
            Object result = invokeAny(entity, new String[]{"m_6144_", "isShiftKeyDown"});
            return Boolean.TRUE.equals(result);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Persistent data is fetched under a single method name only.
     */
    private static Object tag(Object entity) throws Exception {
        return invokeAny(entity, new String[]{"getPersistentData"});
    }

    /**
     * A missing key, a non-number result or a reflection failure all read as 0.
     */
    private static double getDouble(Object entity, String key) {
        try {
            Object result = invokeAny(tag(entity), new String[]{"m_128459_", "getDouble"}, key);
            return result instanceof Number n ? n.doubleValue() : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static boolean getBool(Object entity, String key) {
        try {
            Object result = invokeAny(tag(entity), new String[]{"m_128471_", "getBoolean"}, key);
            return Boolean.TRUE.equals(result);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean hasKey(Object entity, String key) {
        try {
            Object result = invokeAny(tag(entity), new String[]{"m_128441_", "contains"}, key);
            return Boolean.TRUE.equals(result);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Write failures are ignored, so a failed setIndex leaves the old slot in place without any
     * notice.
     */
    private static void putDouble(Object entity, String key, double value) {
        try {
            invokeAny(tag(entity), new String[]{"m_128347_", "putDouble"}, key, value);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Looks for a static translatable factory whose first parameter is a String, with or without a
     * trailing array parameter, and uses the first one that returns non-null. The resolved text is
     * used only if it is non-empty and differs from the key; otherwise the fallback label is
     * returned.
     */
    private static String translate(String key, String fallback) {
        try {
            Class<?> cls = Class.forName("net.minecraft.network.chat.Component");
            Object component = null;
            for (Method method : cls.getMethods()) {
                if ((method.getName().equals("m_237115_") || method.getName().equals("translatable")) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() >= 1 && method.getParameterTypes()[0] == String.class) {
                    try {
                        if (method.getParameterCount() == 1)
                            component = method.invoke(null, key);
                        else if (method.getParameterCount() == 2 && method.getParameterTypes()[1].isArray())
                            component = method.invoke(null, key, new Object[0]);
                        if (component != null)
                            break;
                    } catch (Throwable ignored) {
                    }
                }
            }
            if (component != null) {
                Object text = invokeAny(component, new String[]{"getString"});
                if (text instanceof String value && !value.isEmpty() && !key.equals(value))
                    return value;
            }
        } catch (Throwable ignored) {
        }
        return fallback;
    }

    /**
     * Searches only the methods declared on the class, matching name, static modifier and argument
     * count but not parameter types. An exception thrown by the target is rethrown unwrapped; if
     * no candidate can be called, the last failure or a NoSuchMethodException is thrown.
     */
    private static Object invokeStatic(String className, String methodName, Object... args) throws Exception {
        Class<?> cls = Class.forName(className);
        Throwable last = null;
        for (Method m : cls.getDeclaredMethods()) {
            if (!m.getName().equals(methodName) || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != args.length)
                continue;
            try {
                m.setAccessible(true);
                return m.invoke(null, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof Exception ex)
                    throw ex;
                if (cause instanceof Error err)
                    throw err;
                last = cause;
            } catch (Throwable t) {
                last = t;
            }
        }
        if (last instanceof Exception ex)
            throw ex;
        throw new NoSuchMethodException(className + "." + methodName + "/" + args.length);
    }

    /**
     * Accepts any of several method names, so either naming of a method resolves. Public methods,
     * including inherited ones, are tried first, and an exception thrown by the target is rethrown
     * at once instead of trying the next candidate.
     */
    private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
        if (target == null)
            throw new NullPointerException("target");
        Set<String> set = new HashSet<>(Arrays.asList(names));
        Throwable last = null;
        Class<?> cls = target.getClass();
        for (Method m : cls.getMethods()) {
            if (!set.contains(m.getName()) || m.getParameterCount() != args.length)
                continue;
            try {
                return m.invoke(target, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof Exception ex)
                    throw ex;
                if (cause instanceof Error err)
                    throw err;
                last = cause;
            } catch (Throwable t) {
                last = t;
            }
        }
        // fall back to non-public methods declared on the runtime class
        for (Method m : cls.getDeclaredMethods()) {
            if (!set.contains(m.getName()) || m.getParameterCount() != args.length)
                continue;
            // Unlike the public pass, an exception from the target is only recorded here, so
            // another declared candidate may still run.
            try {
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (Throwable t) {
                last = t;
            }
        }
        // Throws the last recorded exception if there is one; if the last failure was an Error, or
        // nothing matched, a NoSuchMethodException naming the class and the names tried is thrown
        // instead.
        if (last instanceof Exception ex)
            throw ex;
        throw new NoSuchMethodException(cls.getName() + " " + set + "/" + args.length);
    }

    /**
     * Prints the hook name and the throwable to standard error, so failures stay visible without
     * reaching the caller.
     */
    private static void log(String where, Throwable t) {
        System.err.println("[JujutsuExtra/MobTechniqueMirror] " + where + ": " + t);
    }
}
