/*
 * Runs a player's per-tick work: five other runtimes tick on every call, then, for server players
 * only, a weakly keyed State records whether the Divine Blade is held. On first sight or a hold
 * change it calls ShintoHeldRuntime.tick and resets the effect counter. When not held,
 * ensureActive runs only on that change; while held, it runs each tick and
 * ShintoEnhancementRuntime.tick runs on a change or every fifth tick. Errors are printed once per
 * JVM through warnOnce.
 */
package net.mcreator.jujutsucraft.addon;

import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.jujutsucraft.addon.tomoshibi.TomoshibiHeldRuntime;

public final class ShintoStableTickRuntime {
    /**
     * Weak keys let a player's State disappear once nothing else holds the player; the lock guards
     * only the map, not the State fields.
     */
    private static final Map<Object, State> STATES = new WeakHashMap<>();
    private static volatile boolean notified;

    private static final class State {
        boolean initialized;
        boolean holding;
        int effectTick;
    }

    private ShintoStableTickRuntime() {}

    public static void tick(Object player) {
        TomoshibiHeldRuntime.tick(player);
        NanamiGlassesNightVision.tick(player);
        MagatsukamiFixRuntime.freeze(player);
        MagatsukamiFixRuntime.groundTick(player);
        ShinretsuPlayerAnimation.tick(player);
        // The five calls above run even for null or client-side players; only the held tracking is
        // limited to server players.
        if (player == null || !serverPlayer(player)) return;

        boolean held;
        try {
            held = ShintoHeldRuntime.isHeld(player);
        } catch (Throwable throwable) {
            warnOnce("Detecting Divine Blade in hand", throwable);
            // Returning before the state update leaves the previous holding value in place for the
            // next tick.
            return;
        }

        final State state;
        synchronized (STATES) {
            State existing = STATES.get(player);
            if (existing == null) {
                existing = new State();
                STATES.put(player, existing);
            }
            state = existing;
        }

        boolean changed = !state.initialized || state.holding != held;
        if (changed) {
            try {
                ShintoHeldRuntime.tick(player);
            } catch (Throwable throwable) {
                warnOnce("Updating Divine Blade attributes", throwable);
                // State is left unchanged, so the same change is retried on the next tick.
                return;
            }
            state.initialized = true;
            state.holding = held;
            state.effectTick = 0;
        }

        if (!held) {
            if (changed) {
                try {
                    ShintoSkillRuntime.ensureActive(player);
                } catch (Throwable throwable) {
                    warnOnce("Clearing Divine Blade skill menu", throwable);
                }
            }
            return;
        }

        try {
            ShintoSkillRuntime.ensureActive(player);
        } catch (Throwable throwable) {
            warnOnce("Initializing Divine Blade five-skill menu", throwable);
        }

        // Effects refresh on a hold change and otherwise every fifth tick.
        if (!changed && ++state.effectTick < 5) return;
        state.effectTick = 0;
        try {
            ShintoEnhancementRuntime.tick(player);
        } catch (Throwable throwable) {
            warnOnce("Refreshing Divine Blade effects", throwable);
        }
    }

    private static boolean serverPlayer(Object player) {
        // Walking the superclass chain by name matches subclasses without this class needing
        // ServerPlayer on its classpath.
        for (Class<?> type = player.getClass(); type != null; type = type.getSuperclass()) {
            if ("net.minecraft.server.level.ServerPlayer".equals(type.getName())) return true;
        }
        return false;
    }

    private static void warnOnce(String action, Throwable throwable) {
        // The volatile check plus the synchronized recheck lets exactly one caller print; after
        // that every warning from any action is silent.
        if (notified) return;
        synchronized (ShintoStableTickRuntime.class) {
            if (notified) return;
            notified = true;
        }
        System.err.println("[JJEX Divine Blade] " + action + ": " + throwable);
    }
}
