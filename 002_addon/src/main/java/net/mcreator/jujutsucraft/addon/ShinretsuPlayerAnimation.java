/*
 * Sends start, slash and cancel animation packets for the same technique, and forwards the charge
 * and release calls to the effect classes. ACTIVE records the entities whose start packet has gone
 * out. charge adds an entity, and release removes it and sends the slash packet. tick removes the
 * entity and sends a cancel once ShintoRiftRuntime no longer lists its UUID in CASTS. Every access
 * to ACTIVE is synchronized on it, because WeakHashMap has no locking of its own.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Supplier;

// 水平思念破 - 玩家动画
//   - 蓄力开头：给施法者+追踪者发一次"开始"包。
//   - 每 tick：若蓄力结束（CASTS 无记录）即一次性发"取消"包。
//   - 释放：发一次斩击动画包。
// 反射失败时只打印一次警告，不阻塞发动。
public final class ShinretsuPlayerAnimation {
    /**
     * Weak keys mean an entity that is never released or cancelled does not stay reachable through
     * this set.
     */
    private static final Set<Object> ACTIVE = Collections.newSetFromMap(new WeakHashMap<>());
    private static volatile boolean warningPrinted;

    private ShinretsuPlayerAnimation() {
    }

    public static void charge(Object iWorld, Object livingEntity, long tick) {
        ShinretsuFxUpgradeRuntime.charge(iWorld, livingEntity, tick);
        MagatsukamiAAAEffects.charge(iWorld, livingEntity, tick);
        // 每次蓄力只发一次动画起手包
        if (tick <= 3L && livingEntity != null) {
            boolean started;
            synchronized (ACTIVE) {
                started = ACTIVE.add(livingEntity);
            }
            if (started)
                send(livingEntity, "shinretsu_charge");
        }
    }

    public static void release(Object iWorld, Object livingEntity, double cx, double cy) {
        ShinretsuFxUpgradeRuntime.release(iWorld, livingEntity, cx, cy);
        if (livingEntity != null) {
            // Removing the entity before sending keeps the next tick from also sending a cancel
            // for this charge.
            synchronized (ACTIVE) {
                ACTIVE.remove(livingEntity);
            }
            send(livingEntity, "shinretsu_overhead");
        }
        MagatsukamiAAAEffects.release(iWorld, livingEntity, cx, cy);
    }

    public static void tick(Object livingEntity) {
        // The rift runtime ticks first, so its CASTS map is current before the check below.
        ShintoRiftRuntime.tick(livingEntity);
        if (livingEntity == null)
            return;
        boolean wasActive;
        synchronized (ACTIVE) {
            wasActive = ACTIVE.contains(livingEntity);
        }
        if (!wasActive)
            return;
        if (!isStillCharging(livingEntity)) {
            synchronized (ACTIVE) {
                ACTIVE.remove(livingEntity);
            }
            send(livingEntity, "cancel");   // 蓄力结束一次性终止
        }
    }

    private static boolean isStillCharging(Object livingEntity) {
        try {
            // Reads the private static CASTS map of ShintoRiftRuntime by reflection; if the value
            // is not a Map, the entity is treated as still charging.
            Field field = ShintoRiftRuntime.class.getDeclaredField("CASTS");
            field.setAccessible(true);
            Object value = field.get(null);
            Object uuid = callEither(livingEntity, "getUUID", "m_20148_");
            return !(value instanceof Map<?, ?> map) || map.containsKey(uuid);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            warn(ex);
            return true;
        }
    }

    /**
     * Calls a public zero-argument method by the mapped name, and falls back to the runtime name
     * only when the mapped name is missing.
     */
    private static Object callEither(Object target, String mapped, String runtime) throws ReflectiveOperationException {
        try {
            return target.getClass().getMethod(mapped).invoke(target);
        } catch (NoSuchMethodException missingMapped) {
            return target.getClass().getMethod(runtime).invoke(target);
        }
    }

    /**
     * The same message goes to the entity's own client, when it is a player, and to every client
     * tracking it. Failures are logged once and otherwise dropped.
     */
    private static void send(Object livingEntity, String code) {
        try {
            // The message carries the code, the entity's numeric id and true.
            int entityId = ((Number) callEither(livingEntity, "getId", "m_19879_")).intValue();
            Class<?> messageClass = Class.forName(
                    "net.mcreator.jujutsucraft.procedures.SetupAnimationsProcedure$JujutsucraftModAnimationMessage");
            Object message = messageClass
                    .getConstructor(String.class, int.class, boolean.class)
                    .newInstance(code, entityId, true);
            Class<?> modClass = Class.forName("net.mcreator.jujutsucraft.JujutsucraftMod");
            Object handler = modClass.getField("PACKET_HANDLER").get(null);
            Class<?> distributorClass = Class.forName("net.minecraftforge.network.PacketDistributor");
            Class<?> targetClass = Class.forName("net.minecraftforge.network.PacketDistributor$PacketTarget");
            Method with = distributorClass.getMethod("with", Supplier.class);
            Method sendPacket = handler.getClass().getMethod("send", targetClass, Object.class);
            Supplier<Object> supplier = () -> livingEntity;
            Object player = distributorClass.getField("PLAYER").get(null);
            Object tracking = distributorClass.getField("TRACKING_ENTITY").get(null);
            // Only a server player gets the PLAYER target; every entity's packet goes to its
            // tracking clients.
            if (Class.forName("net.minecraft.server.level.ServerPlayer").isInstance(livingEntity))
                sendPacket.invoke(handler, with.invoke(player, supplier), message);
            sendPacket.invoke(handler, with.invoke(tracking, supplier), message);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ex) {
            warn(ex);
        }
    }

    /**
     * One flag covers failures in both send and isStillCharging, so after the first warning, later
     * failures of any kind print nothing.
     */
    private static void warn(Throwable ex) {
        if (!warningPrinted) {
            warningPrinted = true;
            System.err.println("[JJEX Shinretsu Animation] Could not send animation packet: " + ex);
        }
    }
}
