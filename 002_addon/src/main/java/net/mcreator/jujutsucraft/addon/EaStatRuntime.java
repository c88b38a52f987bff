package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

/**
 * Per-tick upkeep while Es is held: pins the held EaItem's CursePower tag and shows the
 * ultimate technique slot once per hold.
 */
public final class EaStatRuntime {
    private static final String EQUIP_SHOWN = "JJEX_EA_EQUIP_SLOT_SHOWN";

    private EaStatRuntime() {
    }

    /** @param player the entity that may be holding Es (server-side). */
    public static void tick(Object player) {
        try {
            if (player == null) return;
            // Clearing the flag when not held makes the next hold show the ultimate slot again.
            if (!EaHeldRuntime.isHeld(player)) {
                try {
                    EaUniversalSlot.flag(player, EQUIP_SHOWN, false);
                } catch (Throwable t) {
                }
                return;
            }
            // Rewritten on every held tick, so any other change to CursePower lasts at most one
            // tick.
            forceStack(EaHeldRuntime.mainHandStack(player));
            ensureUltimateVisible(player);
        } catch (Throwable ignored) {
        }
    }

    /** Writes CursePower = 15 into the tag of an EaItem stack; other stacks are left alone. */
    public static void forceStack(Object stack) {
        try {
            if (stack == null) return;
            Object item = invoke(stack, new String[]{"m_41720_", "getItem"});
            // Comparing by class name avoids a compile-time dependency on EaItem.
            if (item == null || !item.getClass().getName().equals("net.mcreator.jujutsucraft.addon.ryusei.EaItem")) return;
            Object tag = invoke(stack, new String[]{"m_41784_", "getOrCreateTag"});
            if (tag == null) return;
            invoke(tag, new String[]{"m_128347_", "putDouble"}, "CursePower", 15.0D);
        } catch (Throwable ignored) {
        }
    }

    /** Once per hold: snapshot the selected technique and show the ultimate in its place at no cost. */
    private static void ensureUltimateVisible(Object player) {
        try {
            // The flag stays set for the whole hold, so the snapshot below is taken once.
            if (EaUniversalSlot.bool(player, EQUIP_SHOWN)) return; // cleared in tick() once no longer held
            if (EaUniversalSlot.active(player)) { // slot already active -> only mark
                EaUniversalSlot.flag(player, EQUIP_SHOWN, true);
                return;
            }
            Object vars = EaUniversalSlot.vars(player);
            if (vars == null) return;
            double fixed = EaUniversalSlot.get(vars, "PlayerSelectCurseTechnique", -1.0D);
            // A negative selection, including the -1 default for a missing value, leaves nothing
            // to snapshot.
            if (fixed < 0.0D) return;
            String fixedName = EaUniversalSlot.getName(vars);
            double fixedCost = EaUniversalSlot.get(vars, "PlayerSelectCurseTechniqueCost", 0.0D);
            // The snapshot must happen before the overwrite below. PREV, FIRST and LAST all start
            // as the same id, name and cost.
            EaUniversalSlot.put(player, "JJEX_EA_ALL_PREV", fixed);
            EaUniversalSlot.putString(player, "JJEX_EA_ALL_PREVNAME", fixedName);
            EaUniversalSlot.put(player, "JJEX_EA_ALL_PREVCOST", fixedCost);
            EaUniversalSlot.put(player, "JJEX_EA_ALL_FIRST", fixed);
            EaUniversalSlot.putString(player, "JJEX_EA_ALL_FIRSTNAME", fixedName);
            EaUniversalSlot.put(player, "JJEX_EA_ALL_FIRSTCOST", fixedCost);
            EaUniversalSlot.put(player, "JJEX_EA_ALL_LAST", fixed);
            EaUniversalSlot.putString(player, "JJEX_EA_ALL_LASTNAME", fixedName);
            EaUniversalSlot.put(player, "JJEX_EA_ALL_LASTCOST", fixedCost);
            // The ultimate keeps the selected technique id but costs nothing.
            EaUniversalSlot.set(vars, "PlayerSelectCurseTechnique", fixed);
            EaUniversalSlot.set(vars, "PlayerSelectCurseTechniqueCost", 0.0D);
            EaUniversalSlot.setName(vars, "\u5929\u5730\u4e56\u96e2\u3059\u958b\u95e2\u306e\u661f");
            EaUniversalSlot.flag(player, "JJEX_EA_ULTIMATE_ACTIVE", true);
            EaUniversalSlot.flag(player, EQUIP_SHOWN, true);
            // Sync runs last so every change above reaches the client together.
            EaUniversalSlot.sync(vars, player);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Tries names in order and only public methods. A wrong argument type moves on, and the result
     * is null rather than an exception when nothing matches.
     */
    private static Object invoke(Object target, String[] names, Object... args) throws Exception {
        if (target == null) return null;
        Method[] methods = target.getClass().getMethods();
        for (String n : names) {
            for (Method m : methods) {
                if (m.getName().equals(n) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }
        return null;
    }
}
