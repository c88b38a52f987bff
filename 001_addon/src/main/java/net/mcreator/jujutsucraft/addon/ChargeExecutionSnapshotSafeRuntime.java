/*
 * Wraps ChargeExecutionSnapshotRuntime.endTick for the case where skill was set to zero during the
 * tick. It reads skill from persistent data before the restore. When the value is zero, it removes
 * the entity's snapshot from the other class's SNAPSHOTS map, lets the normal endTick restore the
 * saved frame, and then writes 0.0 back. The zero therefore survives the restore, and later
 * beginTick calls find no snapshot to apply.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public final class ChargeExecutionSnapshotSafeRuntime {
    private ChargeExecutionSnapshotSafeRuntime() {}

    public static void endTick(Object entity) {
        if (entity == null) return;
        Object resetTag = null;
        try {
            Object tag = invokeNoArgs(entity, "getPersistentData", "m_20192_");
            if (tag != null) {
                Object skill = invokeOneArg(tag, "getDouble", "m_128459_", "skill");
                // skill already reset to zero: drop the snapshot, and put the zero back after the restore below
                if (skill instanceof Number n && Math.abs(n.doubleValue()) < 0.0000001D) { clearMap("SNAPSHOTS", entity); resetTag = tag; }
            }
        } catch (Throwable ignored) {}
        // The normal restore runs in every case, so the live flags always come back.
        try { Class.forName("net.mcreator.jujutsucraft.addon.ChargeExecutionSnapshotRuntime").getMethod("endTick", Object.class).invoke(null, entity); } catch (Throwable ignored) {}
        // Writes through m_128347_ only; if that method is missing, the value restored by endTick
        // stays.
        try { if (resetTag != null) resetTag.getClass().getMethod("m_128347_", String.class, double.class).invoke(resetTag, "skill", 0.0D); } catch (Throwable ignored) {}
    }

    /**
     * Reaches the private static map by field name through reflection; a field that holds no Map
     * is left alone.
     */
    private static void clearMap(String field, Object key) throws Exception { Field f = Class.forName("net.mcreator.jujutsucraft.addon.ChargeExecutionSnapshotRuntime").getDeclaredField(field); f.setAccessible(true); Object map = f.get(null); if (map instanceof Map<?, ?> m) m.remove(key); }
    /**
     * When neither name exists, falls back to the first public no-argument method that returns
     * CompoundTag.
     */
    private static Object invokeNoArgs(Object o, String... names) throws Exception { for (String n : names) { try { Method m = o.getClass().getMethod(n); m.setAccessible(true); return m.invoke(o); } catch (NoSuchMethodException ignored) {} } for (Method m : o.getClass().getMethods()) { if (m.getParameterCount()==0 && m.getReturnType().getName().equals("net.minecraft.nbt.CompoundTag")) { m.setAccessible(true); return m.invoke(o); } } throw new NoSuchMethodException("persistent CompoundTag accessor"); }
    /**
     * m_128459_ is tried last with a String argument, even when it is neither of the given names.
     */
    private static Object invokeOneArg(Object o, String name, String alternate, Object arg) throws Exception { for (String n : new String[]{name,alternate,"m_128459_"}) { try { Method m = o.getClass().getMethod(n,String.class); m.setAccessible(true); return m.invoke(o,arg); } catch (NoSuchMethodException ignored) {} } throw new NoSuchMethodException(name); }
}
