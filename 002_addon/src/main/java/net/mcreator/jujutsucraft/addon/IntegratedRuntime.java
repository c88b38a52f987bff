/*
 * Connects addon hooks to the base mod entirely through reflection. Most entry points catch
 * Throwable and fall back to a neutral result (allow, false, 0 or a log line); the exception is
 * `adjustBlackFlashRolls`, which delegates without a guard. `brainBreakKey` and `tick` share state
 * through two persistent-data entries, a held flag and a use counter. The key handler sets the
 * flag, and each later `tick` call drains curse energy and trims effect durations until the flag
 * is cleared. The private helpers resolve fields and methods by either of two names (SRG or
 * mapped) and walk superclasses, so both naming schemes are handled.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Iterator;

public final class IntegratedRuntime {
    private static final String BRAIN_HELD = "JJC_EXTRA_BRAIN_BREAK_HELD";
    private static final String BRAIN_USES = "JJC_EXTRA_BRAIN_BREAK_USES";

    private IntegratedRuntime() {}

    /**
     * True if either of the two item ids is found by `heldItemIs`, which checks both hands and
     * then the inventory list.
     */
    public static boolean isIsanayaHeld(Object player) {
        return heldItemIs(player, "isanaya:isanaya_blade") || heldItemIs(player, "isanaya:isanaya_sheathed");
    }

    /**
     * Passes the chance and entity straight through and returns the delegate's result unchanged.
     */
    public static double adjustBlackFlashRolls(double chance, Object living) {
        return NanamiTieBonus.normal(chance, living);
    }

    /** Immune (Panda/mechanical) targets can only be hit by domains 1 and 18. */
    public static boolean allowDomainHit(Object attacker, Object target) {
        // Any reflection failure lets the hit through, and so does a target that is not immune.
        // The domain id is rounded, so a tag value of 17.6 becomes 18 and is allowed.
        try {
            if (!isMechanicalOrPanda(target)) return true;
            int domain = (int) Math.round(getTagDouble(attacker, "skill_domain"));
            return domain == 1 || domain == 18;
        } catch (Throwable t) {
            return true;
        }
    }

    /** Runs CrystalSelfExplosionProcedure when the entity's skill is 4515. */
    public static boolean handleHazenokiExtra(Object world, Object entity) {
        try {
            if (entity == null) return false;
            // The "skill" tag is offset by 4500 and rounded, so a stored 4515.0 gives 15 and is
            // the only id that matches.
            int skill = (int) Math.round(getTagDouble(entity, "skill") - 4500.0);
            if (skill != 15) return false;
            Class<?> proc = Class.forName("net.mcreator.jujutsucraft.procedures.CrystalSelfExplosionProcedure");
            // The first static two-parameter `execute` found is called with (world, entity). The
            // method returns true only when that call succeeds. If no such method exists or the
            // call fails, it returns false, and a failure is also logged.
            for (Method m : proc.getDeclaredMethods()) {
                if (m.getName().equals("execute") && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 2) {
                    m.setAccessible(true);
                    m.invoke(null, world, entity);
                    return true;
                }
            }
        } catch (Throwable t) {
            log("handleHazenokiExtra", t);
        }
        return false;
    }

    /** Brain Break key: sets the held flag and counts uses; drain/duration reduction happens in tick(). */
    public static void brainBreakKey(Object player, boolean handled) {
        try {
            if (player == null) return;
            // An unhandled key press releases the hold, which stops the drain in `tick`.
            if (!handled) {
                putTagBool(player, BRAIN_HELD, false);
                return;
            }
            // A press while BRAIN_DAMAGE is active kills the player instead of counting a use.
            if (hasEffect(player, "BRAIN_DAMAGE")) {
                kill(player);
                putTagBool(player, BRAIN_HELD, false);
                return;
            }
            if (!hasEffect(player, "UNSTABLE")) {
                putTagBool(player, BRAIN_HELD, false);
                return;
            }
            // Each handled press while UNSTABLE is active adds one use. When the count reaches 3 →
            // 4, the counter resets to 0 and BRAIN_DAMAGE is applied for 6000 ticks at amplifier
            // 0, with no ambient flag and no particles. The held flag stays true, so the drain
            // continues, and the next press hits the kill branch above.
            double uses = getTagDouble(player, BRAIN_USES) + 1.0;
            putTagDouble(player, BRAIN_USES, uses);
            putTagBool(player, BRAIN_HELD, true);
            if (uses >= 4.0) {
                putTagDouble(player, BRAIN_USES, 0.0);
                addEffect(player, "BRAIN_DAMAGE", 6000, 0, false, false);
            }
        } catch (Throwable t) {
            log("brainBreakKey", t);
        }
    }

    public static void tick(Object entity) {
        // The FX tick runs on every call, before the held-flag check and outside the try block.
        BrainBreakFxRuntime.tick(entity);
        try {
            if (entity == null || !getTagBool(entity, BRAIN_HELD)) return;
            if (!hasEffect(entity, "UNSTABLE")) {
                putTagBool(entity, BRAIN_HELD, false);
                return;
            }
            // Curse power is the current value plus the pending change. For example, 4.9 is below
            // 5, so the hold is released before any energy is spent.
            double power = currentCursePower(entity);
            if (power < 5.0) {
                putTagBool(entity, BRAIN_HELD, false);
                return;
            }
            // Each call while held and UNSTABLE costs 5 curse energy and takes 3 ticks off both
            // UNSTABLE and FATIGUE.
            changeCurseEnergy(entity, -5.0);
            shortenEffect(entity, "UNSTABLE", 3);
            shortenEffect(entity, "FATIGUE", 3);
        } catch (Throwable t) {
            log("tick", t);
        }
    }


    /**
     * `PandaRuntime.isImmune` is looked up anew on every call. Any failure, including a missing
     * class, treats the target as not immune.
     */
    private static boolean isMechanicalOrPanda(Object entity) {
        try {
            Class<?> panda = Class.forName("net.mcreator.jujutsucraft.addon.PandaRuntime");
            Method immune = panda.getDeclaredMethod("isImmune", Object.class);
            immune.setAccessible(true);
            return Boolean.TRUE.equals(immune.invoke(null, entity));
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean heldItemIs(Object entity, String id) {
        if (entity == null) return false;
        try {
            // Main/off hand first, by SRG or mapped name.
            String[] handMethods = new String[] { "m_21205_", "getMainHandItem", "m_21206_", "getOffhandItem" };
            for (String name : handMethods) {
                Object stack = invokeNoArg(entity, name);
                if (stack != null && itemId(stack).equals(id)) return true;
            }
            // Fallback: scan the inventory's item list.
            Object inv = invokeNoArgAny(entity, "m_150109_", "getInventory");
            if (inv == null) return false;
            Field items = findField(inv.getClass(), "f_35974_", "items");
            if (items != null) {
                items.setAccessible(true);
                Object raw = items.get(inv);
                if (raw instanceof Iterable<?> it) {
                    for (Object stack : it) if (id.equals(itemId(stack))) return true;
                }
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Returns the ITEMS registry key as a string, or "" when the item, the key or any reflective
     * step is missing.
     */
    private static String itemId(Object stack) {
        try {
            Object item = invokeNoArgAny(stack, "m_41720_", "getItem");
            if (item == null) return "";
            Class<?> registries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
            Object items = registries.getField("ITEMS").get(null);
            Method getKey = findMethod(items.getClass(), new String[] { "getKey" }, 1);
            Object key = getKey.invoke(items, item);
            return key == null ? "" : key.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Reads the player variables capability with a null side and `orElse(null)`, then sums the two
     * fields. For example, 100 plus a change of -20 gives 80. A missing capability or any failure
     * gives 0.
     */
    private static double currentCursePower(Object entity) {
        try {
            Class<?> vars = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
            Object cap = vars.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
            Method getCap = findMethod(entity.getClass(), new String[] { "getCapability" }, 2);
            Object opt = getCap.invoke(entity, cap, null);
            Object value = invokeOneArgAny(opt, new Object[] {null}, "orElse");
            if (value == null) return 0.0;
            Field cursePower = findField(value.getClass(), "PlayerCursePower");
            Field changePower = findField(value.getClass(), "PlayerCursePowerChange");
            double current = cursePower == null ? 0.0 : ((Number) cursePower.get(value)).doubleValue();
            double change = changePower == null ? 0.0 : ((Number) changePower.get(value)).doubleValue();
            return current + change;
        } catch (Throwable ignored) {
            return 0.0;
        }
    }

    /**
     * Unlike the other procedure lookups, this takes the first two-parameter `execute` without
     * checking that it is static, and calls it on a null receiver with (entity, delta).
     */
    private static void changeCurseEnergy(Object entity, double delta) {
        try {
            Class<?> proc = Class.forName("net.mcreator.jujutsucraft.procedures.ChangeCurseEnergyProcedure");
            for (Method m : proc.getDeclaredMethods()) {
                if (m.getName().equals("execute") && m.getParameterCount() == 2) {
                    m.setAccessible(true);
                    m.invoke(null, entity, delta);
                    return;
                }
            }
        } catch (Throwable t) {
            log("changeCE", t);
        }
    }

    /**
     * False when the effect cannot be resolved or the query fails, so callers treat the effect as
     * absent.
     */
    private static boolean hasEffect(Object living, String registryName) {
        try {
            Object effect = jjcEffect(registryName);
            if (effect == null) return false;
            Method hasEffect = findMethod(living.getClass(), new String[] { "m_21023_", "hasEffect" }, 1);
            return Boolean.TRUE.equals(hasEffect.invoke(living, effect));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The instance is replaced rather than edited in place. It is removed, then re-added with
     * (duration − ticks) and the same amplifier, with ambient and particles both false. For
     * example, 100 becomes 97; 2 clamps to 0, so the effect is removed and not re-added.
     */
    private static void shortenEffect(Object living, String registryName, int ticks) {
        try {
            Object effect = jjcEffect(registryName);
            if (effect == null) return;
            Method getEffect = findMethod(living.getClass(), new String[] { "m_21124_", "getEffect" }, 1);
            Object inst = getEffect.invoke(living, effect);
            if (inst == null) return;
            Method getDuration = findMethod(inst.getClass(), new String[] { "m_19557_", "getDuration" }, 0);
            Method getAmp = findMethod(inst.getClass(), new String[] { "m_19564_", "getAmplifier" }, 0);
            int duration = ((Number) getDuration.invoke(inst)).intValue();
            int amp = ((Number) getAmp.invoke(inst)).intValue();
            int next = Math.max(0, duration - ticks);
            Method remove = findMethod(living.getClass(), new String[] { "m_21195_", "removeEffect" }, 1);
            remove.invoke(living, effect);
            if (next > 0) addEffectObject(living, effect, next, amp, false, false);
        } catch (Throwable t) {
            log("shortenEffect", t);
        }
    }

    /**
     * Returns silently when the effect cannot be resolved. Other reflective failures propagate to
     * the caller.
     */
    private static void addEffect(Object living, String registryName, int duration, int amp, boolean ambient, boolean showParticles) throws Exception {
        Object effect = jjcEffect(registryName);
        if (effect == null) return;
        addEffectObject(living, effect, duration, amp, ambient, showParticles);
    }

    /**
     * Uses the first five-parameter constructor found. If none exists, no effect is added and no
     * error is raised.
     */
    private static void addEffectObject(Object living, Object effect, int duration, int amp, boolean ambient, boolean showParticles) throws Exception {
        Class<?> inst = Class.forName("net.minecraft.world.effect.MobEffectInstance");
        Constructor<?> ctor = null;
        for (Constructor<?> c : inst.getDeclaredConstructors()) {
            if (c.getParameterCount() == 5) { ctor = c; break; }
        }
        if (ctor == null) return;
        ctor.setAccessible(true);
        Object newInst = ctor.newInstance(effect, duration, amp, ambient, showParticles);
        Method addEffect = findMethod(living.getClass(), new String[] { "m_7292_", "addEffect" }, 1);
        addEffect.invoke(living, newInst);
    }

    /**
     * Reads the named static field of the effect registry class and calls `get()` on it to obtain
     * the effect object.
     */
    private static Object jjcEffect(String registryName) throws Exception {
        Class<?> modEffects = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects");
        Field f = modEffects.getField(registryName);
        Object reg = f.get(null);
        return invokeNoArgAny(reg, "get");
    }

    /**
     * `findMethod` throws rather than returning null, so a failed lookup or call for `kill` drops
     * through to setting health to 0.
     */
    private static void kill(Object living) {
        try {
            Method kill = findMethod(living.getClass(), new String[] { "m_6074_", "kill" }, 0);
            if (kill != null) { kill.invoke(living); return; }
        } catch (Throwable ignored) {}
        try {
            Method setHealth = findMethod(living.getClass(), new String[] { "m_21153_", "setHealth" }, 1);
            if (setHealth != null) setHealth.invoke(living, 0.0f);
        } catch (Throwable ignored) {}
    }

    /**
     * All tag helpers below re-resolve the persistent-data compound and its accessor on every
     * call.
     */
    private static Object tag(Object player) throws Exception {
        return invokeNoArgAny(player, "getPersistentData");
    }

    /**
     * Minecraft's compound `getDouble` yields 0 for a missing key, so an unset use counter starts
     * at 0.
     */
    private static double getTagDouble(Object player, String key) throws Exception {
        Object tag = tag(player);
        Method m = findMethod(tag.getClass(), new String[] { "m_128459_", "getDouble" }, 1);
        return ((Number) m.invoke(tag, key)).doubleValue();
    }

    private static boolean getTagBool(Object player, String key) throws Exception {
        Object tag = tag(player);
        Method m = findMethod(tag.getClass(), new String[] { "m_128471_", "getBoolean" }, 1);
        return Boolean.TRUE.equals(m.invoke(tag, key));
    }

    private static void putTagDouble(Object player, String key, double value) throws Exception {
        Object tag = tag(player);
        Method m = findMethod(tag.getClass(), new String[] { "m_128347_", "putDouble" }, 2);
        m.invoke(tag, key, value);
    }

    private static void putTagBool(Object player, String key, boolean value) throws Exception {
        Object tag = tag(player);
        Method m = findMethod(tag.getClass(), new String[] { "m_128379_", "putBoolean" }, 2);
        m.invoke(tag, key, value);
    }

    /**
     * Walks from the class up through its superclasses. Within each class the names are tried in
     * order, and the first match is made accessible and returned. Returns null if nothing matches.
     */
    private static Field findField(Class<?> owner, String... names) {
        Class<?> c = owner;
        while (c != null) {
            for (String n : names) {
                try { Field f = c.getDeclaredField(n); f.setAccessible(true); return f; }
                catch (Throwable ignored) {}
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * Matches on name and parameter count only. The first hit in declared-method order wins, and
     * when nothing matches it throws instead of returning null.
     */
    private static Method findMethod(Class<?> owner, String[] names, int params) {
        Class<?> c = owner;
        while (c != null) {
            for (Method m : c.getDeclaredMethods()) {
                for (String n : names) {
                    if (m.getName().equals(n) && m.getParameterCount() == params) {
                        m.setAccessible(true);
                        return m;
                    }
                }
            }
            c = c.getSuperclass();
        }
        throw new IllegalStateException("method not found " + java.util.Arrays.toString(names));
    }

    /**
     * Swallows every failure and returns null, so callers can probe for several candidate names.
     */
    private static Object invokeNoArg(Object owner, String name) {
        try { return findMethod(owner.getClass(), new String[] { name }, 0).invoke(owner); }
        catch (Throwable ignored) { return null; }
    }

    /**
     * Unlike `invokeNoArg`, this propagates lookup and call failures to the caller.
     */
    private static Object invokeNoArgAny(Object owner, String... names) throws Exception {
        return findMethod(owner.getClass(), names, 0).invoke(owner);
    }

    private static Object invokeOneArgAny(Object owner, Object[] args, String... names) throws Exception {
        return findMethod(owner.getClass(), names, args.length).invoke(owner, args);
    }

    /**
     * Writes a one-line message to stderr without a stack trace.
     */
    private static void log(String fn, Throwable t) {
        System.err.println("[JujutsuExtra/IntegratedRuntime] " + fn + ": " + t);
    }
}
