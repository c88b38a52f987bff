/*
 * Adds a loudspeaker "cursed speech" kill, reaching the game and the jujutsucraft mod only through
 * reflection. beforeChange and afterChange bracket a change of selected technique. beforeChange
 * stores the player's current selection in BEFORE. afterChange removes that entry and, when its
 * conditions hold, overwrites the selection with entry 10 and its cost and name, so it does
 * nothing unless beforeChange stored a value for the same player first. tryHandle runs when the
 * player's "skill" tag is 310 and a loudspeaker is held: it scans nearby living entities, keeps
 * those in the view tube that may be attacked, rolls each against chance and runs a kill command
 * on hits, then calls consume. Most reflection failures are swallowed, so helpers fall back to
 * false, null or 0.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;

public final class LoudspeakerKillHelper {
    /**
     * Holds each player's selection between beforeChange and afterChange. Weak keys let an entry
     * go once its player object is no longer strongly reachable, and the synchronized wrapper
     * guards put and remove against concurrent use.
     */
    private static final Map<Object, Double> BEFORE = Collections.synchronizedMap(new WeakHashMap<>());
    private static final double MAX_RANGE = 8.0D;
    private static final double TUBE_RADIUS = 4.0D;
    private static final double K = Math.log(375.0D) / 30.0D;

    private LoudspeakerKillHelper() {
    }

    /**
     * Matches on name and parameter count only, so among same-arity overloads the first one
     * reflection lists is used. Public methods, inherited ones included, are searched first, then
     * declared methods up the superclass chain. A Class argument searches that class itself; a
     * null object or no match gives null.
     */
    private static Method findMethod(Object o, String n, int pc) {
        if (o == null) return null;
        Class<?> c = o instanceof Class<?> cc ? cc : o.getClass();
        for (Method mm : c.getMethods()) if (mm.getName().equals(n) && mm.getParameterCount() == pc) {
            mm.setAccessible(true);
            return mm;
        }
        for (Class<?> x = c; x != null; x = x.getSuperclass())
            for (Method mm : x.getDeclaredMethods()) if (mm.getName().equals(n) && mm.getParameterCount() == pc) {
                mm.setAccessible(true);
                return mm;
            }
        return null;
    }

    /**
     * Arguments go to invoke unchanged. With no match it throws NoSuchMethodException naming
     * class, method and arity; a null target fails with a NullPointerException at getClass.
     */
    private static Object call(Object o, String n, Object... a) throws Exception {
        Method mm = findMethod(o, n, a.length);
        if (mm == null) throw new NoSuchMethodException(o.getClass().getName() + "." + n + "/" + a.length);
        return mm.invoke(o, a);
    }

    private static double callDouble(Object o, String n) throws Exception {
        return ((Number) call(o, n)).doubleValue();
    }

    private static float callFloat(Object o, String n) throws Exception {
        return ((Number) call(o, n)).floatValue();
    }

    /**
     * Unboxing a null or non-Boolean result throws, and the callers treat that as failure.
     */
    private static boolean callBool(Object o, String n) throws Exception {
        return (boolean) call(o, n);
    }

    /**
     * Reads the capability key from a static field, asks the player for it with a null second
     * argument, then resolves the holder to an Optional and unwraps it. Any failure, or an empty
     * Optional, yields null.
     */
    private static Object playerVars(Object player) {
        try {
            Class<?> v = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
            Object cap = v.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
            Object holder = findMethod(player, "getCapability", 2).invoke(player, cap, null);
            Object opt = findMethod(holder, "resolve", 0).invoke(holder);
            return opt instanceof Optional<?> ? ((Optional<?>) opt).orElse(null) : null;
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * getField finds only public fields; a missing field or an incompatible type throws to the
     * caller.
     */
    private static double field(Object o, String n) throws Exception {
        return o.getClass().getField(n).getDouble(o);
    }

    private static boolean bfield(Object o, String n) throws Exception {
        return o.getClass().getField(n).getBoolean(o);
    }

    private static void set(Object o, String n, double v) throws Exception {
        o.getClass().getField(n).setDouble(o, v);
    }

    private static void set(Object o, String n, String v) throws Exception {
        o.getClass().getField(n).set(o, v);
    }

    private static Object mainHand(Object p) {
        try {
            return call(p, "m_21205_");
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Compares the exact class name, so a subclass of the loudspeaker item does not count.
     */
    private static boolean isHoldingLoudspeaker(Object p) {
        try {
            Object s = mainHand(p);
            if (s == null) return false;
            Object i = call(s, "m_41720_");
            return i != null && i.getClass().getName().equals("net.mcreator.jujutsucraft.item.LoudspeakerItem");
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * Like isHoldingLoudspeaker, but it also rejects a stack whose tag has "Used" set to true, and
     * it rejects the item when a second call chain on the player, given the item, returns true. If
     * that second chain throws, it is treated as not blocking.
     */
    private static boolean ready(Object p) {
        try {
            Object s = mainHand(p);
            if (s == null) return false;
            Object i = call(s, "m_41720_");
            if (i == null || !i.getClass().getName().equals("net.mcreator.jujutsucraft.item.LoudspeakerItem")) return false;
            if (Boolean.TRUE.equals(call(call(s, "m_41784_"), "m_128471_", "Used"))) return false;
            try {
                Object c = call(call(p, "m_36335_"), "m_41519_", i);
                if (Boolean.TRUE.equals(c)) return false;
            } catch (Throwable ignore) {
            }
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    private static boolean technique3(Object p) {
        try {
            Object v = playerVars(p);
            // Both conditions are required: SecondTechnique must be true and PlayerCurseTechnique2
            // exactly 3.0.
            return v != null && bfield(v, "SecondTechnique") && field(v, "PlayerCurseTechnique2") == 3.0D;
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * A value is stored only when both checks pass; otherwise afterChange finds no entry and
     * returns at once.
     */
    public static void beforeChange(Object player) {
        if (!ready(player) || !technique3(player)) return;
        try {
            Object v = playerVars(player);
            BEFORE.put(player, field(v, "PlayerSelectCurseTechnique"));
        } catch (Throwable ignore) {
        }
    }

    public static void afterChange(Object player) {
        // The entry is removed before any other check, so it is cleared even when afterChange then
        // declines.
        Double before = BEFORE.remove(player);
        if (before == null || !ready(player) || !technique3(player)) return;
        try {
            boolean sneak = callBool(player, "m_6144_");
            // For example, a previous selection of 9 while standing triggers, 20 while sneaking
            // triggers, and 9 while sneaking does not.
            boolean trigger = (!sneak && before == 9.0D) || (sneak && before == 20.0D);
            if (!trigger) return;
            Object v = playerVars(player);
            set(v, "PlayerSelectCurseTechnique", 10.0D);
            set(v, "PlayerSelectCurseTechniqueCost", 2500.0D);
            set(v, "PlayerSelectCurseTechniqueCostOrgin", 2500.0D);
            set(v, "PlayerSelectCurseTechniqueName", "「死ね」");
            // The new values are sent only if a one-argument syncPlayerVariables exists; otherwise
            // they are set but not synced.
            Method sync = findMethod(v, "syncPlayerVariables", 1);
            if (sync != null) sync.invoke(v, player);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Any failure, including a missing tag, gives 0.0, which never equals the 310 that tryHandle
     * requires.
     */
    private static double tag(Object e, String k) {
        try {
            return ((Number) call(call(e, "getPersistentData"), "m_128459_", k)).doubleValue();
        } catch (Throwable ex) {
            return 0.0D;
        }
    }

    private static boolean canAttack(Object l, Object s, Object t) {
        // Both procedures are always run.
        boolean attack = invokeJjcBool("net.mcreator.jujutsucraft.procedures.LogicAttackProcedure", l, s, t);
        boolean betrayal = invokeJjcBool("net.mcreator.jujutsucraft.procedures.LogicBetrayalProcedure", l, s, t);
        // A target counts as attackable when either procedure returns Boolean true.
        return attack || betrayal;
    }

    /**
     * Uses the first public static execute whose arity matches. A missing class or method, a
     * thrown exception or a non-Boolean result all give false.
     */
    private static boolean invokeJjcBool(String n, Object... a) {
        try {
            for (Method mm : Class.forName(n).getMethods()) {
                if (Modifier.isStatic(mm.getModifiers()) && mm.getName().equals("execute") && mm.getParameterCount() == a.length) {
                    Object r = mm.invoke(null, a);
                    return r instanceof Boolean && (Boolean) r;
                }
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    private static List<?> nearbyLiving(Object level, double x, double y, double z) throws Exception {
        // A cube of side 16 (MAX_RANGE 8 each way) around the player. Aiming is filtered later by
        // inSpeechTube.
        Object box = Class.forName("net.minecraft.world.phys.AABB")
                .getConstructor(double.class, double.class, double.class, double.class, double.class, double.class)
                .newInstance(x - MAX_RANGE, y - MAX_RANGE, z - MAX_RANGE, x + MAX_RANGE, y + MAX_RANGE, z + MAX_RANGE);
        Class<?> living = Class.forName("net.minecraft.world.entity.LivingEntity");
        // The predicate accepts every entity; tryHandle does all the filtering.
        Predicate<Object> pred = o -> true;
        Object list = findMethod(level, "m_6443_", 3).invoke(level, living, box, pred);
        // A result that is not a List becomes an empty list, so no target is processed.
        return list instanceof List<?> ? (List<?>) list : Collections.emptyList();
    }

    // Target must be ahead of the speaker's eyes within MAX_RANGE and close to the view ray.
    private static boolean inSpeechTube(Object p, Object t) {
        try {
            double ex = callDouble(p, "m_20185_") + 0.0D;
            // The speaker's eye point is 0.8 of its height above its feet, and the target point is
            // at half the target's height.
            double ey = callDouble(p, "m_20186_") + callFloat(p, "m_20206_") * 0.8D;
            double ez = callDouble(p, "m_20189_") + 0.0D;
            double tx = callDouble(t, "m_20185_");
            double ty = callDouble(t, "m_20186_") + callFloat(t, "m_20206_") * 0.5D;
            double tz = callDouble(t, "m_20189_");
            double yaw = Math.toRadians(callFloat(p, "m_146908_"));
            double pitch = Math.toRadians(callFloat(p, "m_146909_"));
            // Unit view vector from yaw and pitch. Yaw 0 and pitch 0 give (0, 0, 1); pitch −90°
            // gives fy = 1, straight up.
            double fx = -Math.sin(yaw) * Math.cos(pitch);
            double fy = -Math.sin(pitch);
            double fz = Math.cos(yaw) * Math.cos(pitch);
            double dx = tx - ex;
            double dy = ty - ey;
            double dz = tz - ez;
            // Projection of the offset onto the view ray. A negative value means the target is
            // behind the speaker and is rejected.
            double fwd = dx * fx + dy * fy + dz * fz;
            if (fwd < 0.0D || fwd > MAX_RANGE) return false;
            // Squared distance from the ray by Pythagoras, clamped at zero against rounding. The
            // limit of 25 allows 5 blocks. Example: looking along +z with dx=3 and dz=4 gives
            // fwd=4 and side 25−16=9, so the target is inside.
            double side = Math.max(0.0D, dx * dx + dy * dy + dz * dz - fwd * fwd);
            return side <= 25.0D;
        } catch (Throwable ex) {
            return false;
        }
    }

    private static double chance(Object t) {
        // The value is compared with Math.random(), so 1 or more always hits and 0 or less never
        // does.
        return CursedSpeechKillV2.chance(t);
    }

    private static void killCommandTwice(Object target) {
        try {
            Object level = call(target, "m_9236_");
            Object server = call(target, "m_20194_");
            if (server == null) return;
            Object manager = call(server, "m_129892_");
            Class<?> src = Class.forName("net.minecraft.commands.CommandSourceStack");
            Object output = Class.forName("net.minecraft.commands.CommandSource").getField("f_80164_").get(null);
            Object pos = call(target, "m_20182_");
            Object rot = call(target, "m_20155_");
            // A level that is not a ServerLevel is passed as null.
            Object serverLevel = Class.forName("net.minecraft.server.level.ServerLevel").isInstance(level) ? level : null;
            String plain = String.valueOf(call(call(target, "m_7755_"), "getString"));
            Object display = call(target, "m_5446_");
            Object levelServer = call(level, "m_7654_");
            Object stack = null;
            // Tries each public 9-parameter constructor until one accepts the arguments.
            for (Constructor<?> c : src.getConstructors()) if (c.getParameterCount() == 9) {
                try {
                    stack = c.newInstance(output, pos, rot, serverLevel, 4, plain, display, levelServer, target);
                    break;
                } catch (Throwable ignore) {
                }
            }
            if (stack == null) return;
            Method r = null;
            // Takes the first method with a String second parameter and an int return whose name
            // is the listed one or contains "command".
            for (Method mm : manager.getClass().getMethods())
                if (mm.getParameterCount() == 2 && mm.getParameterTypes()[1] == String.class && mm.getReturnType() == int.class
                        && (mm.getName().equals("m_230957_") || mm.getName().toLowerCase(Locale.ROOT).contains("command"))) {
                    r = mm;
                    break;
                }
            if (r == null) return;
            r.invoke(manager, stack, "kill @s");
            r.invoke(manager, stack, "kill @s");
        } catch (Throwable ignore) {
        }
    }

    private static void consume(Object player) {
        try {
            // Resolves the CURSED_TECHNIQUE registry object through its get method and passes it
            // to a one-argument player method; errors are ignored.
            Object effect = call(Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects").getField("CURSED_TECHNIQUE")
                    .get(null), "get");
            call(player, "m_21195_", effect);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Returns false only when the preconditions fail. Every other path returns true, including
     * errors.
     */
    public static boolean tryHandle(Object level, Object player) {
        if (player == null || tag(player, "skill") != 310.0D || !isHoldingLoudspeaker(player)) return false;
        try {
            try {
                // When this no-argument level check returns true, the method returns true at once
                // and skips both the scan and consume. If the check throws, the scan goes ahead.
                if (Boolean.TRUE.equals(call(level, "m_5776_"))) return true;
            } catch (Throwable ignore) {
            }
            for (Object t : nearbyLiving(level, callDouble(player, "m_20185_"), callDouble(player, "m_20186_"), callDouble(player, "m_20189_"))) {
                if (t == null || t == player) continue;
                try {
                    // An entity is skipped when this check returns false, but stays a candidate if
                    // the check throws.
                    if (!callBool(t, "m_6084_")) continue;
                } catch (Throwable ignore) {
                }
                // The short-circuit order means the attack procedures run only for entities in the
                // tube, and chance is computed only for entities that may be attacked.
                if (inSpeechTube(player, t) && canAttack(level, player, t) && Math.random() < chance(t)) killCommandTwice(t);
            }
            consume(player);
            return true;
        } catch (Throwable ex) {
            // consume also runs when the scan fails part-way.
            consume(player);
            return true;
        }
    }
}
