/*
 * Drives the effects of a charge-and-release sequence for an entity. tick runs every game tick but
 * does nothing unless the entity's JJEX_EA_CHANTING value reads true. While chanting, it starts
 * the "enuma_charge" animation once, spins a particle ring in front of the eyes, draws a dotted
 * line along the look direction, and plays sounds at chant ticks 1, 135 and 255. fire and abort
 * both end the charge. fire plays the release animation with a burst of particles and sounds,
 * while abort plays "cancel" only if a charge had started.
 */
package net.mcreator.jujutsucraft.addon;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class EaChargeUpgradeRuntime {

    /**
     * Entities whose charge animation has already started. Weak keys let an entity that is no
     * longer referenced elsewhere drop out without an explicit remove. Every access is
     * synchronized on the set because WeakHashMap is not thread-safe.
     */
    private static final Set<Object> ACTIVE = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    private EaChargeUpgradeRuntime() {
    }

    public static void tick(Object entity) {
        if (entity == null) {
            return;
        }
        boolean chanting = false;
        // If reading the flag fails, the entity counts as not chanting, so no effects are spawned.
        try {
            chanting = EaUltimateRuntime.bool(entity, "JJEX_EA_CHANTING");
        } catch (Throwable ignored) {
        }
        if (!chanting) {
            return;
        }

        synchronized (ACTIVE) {
            // add returns false when the entity is already present, so the animation starts only
            // on the first chanting tick of a charge rather than restarting every tick.
            if (ACTIVE.add(entity)) {
                PlayerAnimationBridge.play(entity, "enuma_charge");
            }
        }

        Object level = JjexFxBridge.level(entity);
        if (level == null) {
            return;
        }

        long time = JjexFxBridge.gameTime(level);
        int tick = 0;
        try {
            // If the read fails, tick stays 0, which matches none of the sound cues below.
            tick = (int) Math.round(EaUltimateRuntime.num(entity, "JJEX_EA_CHANT_TICK", 0.0D));
        } catch (Throwable ignored) {
        }

        double x = JjexFxBridge.x(entity);
        double y = JjexFxBridge.eyeY(entity) - 0.12D;
        double z = JjexFxBridge.z(entity);
        double[] look = JjexFxBridge.look(entity);
        if (look == null || look.length < 3) {
            return;
        }

        // The ring centre sits 1.65 blocks along the look vector; looking straight along +x with
        // look (1,0,0), the centre is at x+1.65 at lowered eye height.
        double forward = 1.65D;
        double cx = x + look[0] * forward;
        double cy = y + look[1] * forward;
        double cz = z + look[2] * forward;

        // Runs on even game times only, which halves the particle rate.
        if ((time & 1L) == 0L) {
            double phase = time * 0.24D;
            for (int arc = 0; arc < 8; arc++) {
                // Eight points spaced π/4 apart. The phase advances 0.24 rad per tick so the ring
                // rotates, and the radius wobbles between 0.47 and 0.63.
                double ang = phase + arc * Math.PI / 4.0D;
                double radius = 0.55D + 0.08D * Math.sin(time * 0.15D + arc);
                double px = cx + Math.cos(ang) * radius;
                // sin(2·ang) lifts and drops opposite pairs of points by up to 0.18, so the ring
                // is saddle-shaped rather than flat.
                double py = cy + 0.18D * Math.sin(ang * 2.0D);
                double pz = cz + Math.sin(ang) * radius;
                JjexFxBridge.particle(level, "jujutsucraft:particle_curse_power_red", px, py, pz, 2, 0.04D, 0.04D, 0.04D, 0.01D);
                // Only even arcs get a white particle, so four of the eight.
                if ((arc & 1) == 0) {
                    JjexFxBridge.particle(level, "jujutsucraft:particle_curse_power_white", px, py, pz, 1, 0.03D, 0.03D, 0.03D, 0.004D);
                }
            }
            JjexFxBridge.particle(level, "jujutsucraftextra:ea_rupture_energy", cx, cy, cz, 12, 0.22D, 0.22D, 0.22D, 0.025D);
            JjexFxBridge.particle(level, "jujutsucraft:particle_thunder_purple", cx, cy, cz, 4, 0.28D, 0.28D, 0.28D, 0.015D);
        }

        if (time % 6L == 0L) {
            // Every sixth tick this places five particles at 1.1, 2.2, 3.3, 4.4 and 5.5 blocks
            // ahead of the unlowered-offset eye point.
            for (int step = 2; step <= 10; step += 2) {
                double distance = step * 0.55D;
                JjexFxBridge.particle(level, "jujutsucraft:particle_shock_hit",
                        x + look[0] * distance,
                        y + look[1] * distance,
                        z + look[2] * distance,
                        1, 0.08D, 0.08D, 0.08D, 0.0D);
            }
        }

        // Cues fire only on these exact rounded chant-tick values, so a tick value that is never
        // observed skips its cue.
        if (tick == 1) {
            JjexFxBridge.sound(level, entity, "minecraft:block.respawn_anchor.charge", 1.8F, 0.72F);
            JjexFxBridge.sound(level, entity, "jujutsucraft:electric_shock", 1.6F, 0.72F);
        } else if (tick == 135) {
            JjexFxBridge.sound(level, entity, "minecraft:entity.warden.heartbeat", 1.4F, 0.62F);
            JjexFxBridge.sound(level, entity, "jujutsucraft:electric_shock", 1.5F, 0.58F);
        } else if (tick == 255) {
            JjexFxBridge.sound(level, entity, "jujutsucraft:thunder_impact", 1.9F, 0.55F);
            JjexFxBridge.sound(level, entity, "minecraft:entity.warden.heartbeat", 1.5F, 0.52F);
        }
    }

    /**
     * Removes the entity from the set unconditionally so the next chant starts the charge
     * animation again; the release animation plays even when no level is available.
     */
    public static void fire(Object entity) {
        if (entity == null) {
            return;
        }
        synchronized (ACTIVE) {
            ACTIVE.remove(entity);
        }
        PlayerAnimationBridge.play(entity, "enuma_fire");

        Object level = JjexFxBridge.level(entity);
        if (level == null) {
            return;
        }
        double x = JjexFxBridge.x(entity);
        double y = JjexFxBridge.eyeY(entity);
        double z = JjexFxBridge.z(entity);
        double[] look = JjexFxBridge.look(entity);
        if (look == null || look.length < 3) {
            return;
        }
        // The burst centre is 1.8 blocks ahead of the true eye height, without the 0.12 drop used
        // while charging.
        double cx = x + look[0] * 1.8D;
        double cy = y + look[1] * 1.8D;
        double cz = z + look[2] * 1.8D;
        JjexFxBridge.particle(level, "jujutsucraft:particle_shock_hit", cx, cy, cz, 24, 0.7D, 0.7D, 0.7D, 0.08D);
        JjexFxBridge.particle(level, "jujutsucraft:particle_thunder_purple", cx, cy, cz, 18, 0.55D, 0.55D, 0.55D, 0.06D);
        JjexFxBridge.sound(level, entity, "jujutsucraft:thunder_impact", 3.0F, 0.55F);
        JjexFxBridge.sound(level, entity, "minecraft:entity.warden.sonic_boom", 2.7F, 0.72F);
        JjexFxBridge.sound(level, entity, "minecraft:entity.lightning_bolt.thunder", 2.2F, 0.82F);
        JjexFxBridge.sound(level, entity, "minecraft:entity.ender_dragon.growl", 1.7F, 0.62F);
    }

    public static void abort(Object entity) {
        if (entity == null) {
            return;
        }
        boolean removed;
        synchronized (ACTIVE) {
            // remove reports whether a charge was active; an abort with no charge in progress
            // plays nothing.
            removed = ACTIVE.remove(entity);
        }
        if (removed) {
            PlayerAnimationBridge.play(entity, "cancel");
        }
    }
}
