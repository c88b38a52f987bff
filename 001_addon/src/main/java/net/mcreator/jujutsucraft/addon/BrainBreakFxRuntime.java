/*
 * Spawns particle effects around an entity at eye height, making every game call through
 * reflection. pulse emits a one-off burst; tick is meant to run once per game tick and keeps a
 * per-entity counter in TICKS while the held flag is true, emitting on every eighth tick and
 * adding a shock particle every sixteenth. Both paths resolve the level, position and particle
 * objects the same way and pass them to spawn, which picks a matching particle method on the level
 * at runtime. Any failure is swallowed, so a missing method only means no particles.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class BrainBreakFxRuntime {
    private static final String HELD = "JJC_EXTRA_BRAIN_BREAK_HELD";
    /**
     * Counts ticks per entity with weak keys, so an entry goes away once its entity is collected,
     * and is wrapped in a synchronized map because it is shared static state.
     */
    private static final Map<Object, Integer> TICKS = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Filled by held on its first successful lookup and reused after that.
     */
    private static Method GET_TAG_BOOL;
    private BrainBreakFxRuntime() {}
    public static void pulse(Object e) {
        if (e == null) return;
        try {
            // Every later call needs the level, so without one nothing is spawned.
            Object lvl = invokeNoArg(e, "m_9236_", "level"); if (lvl == null) return;
            double x = invokeDouble(e, "m_20185_", "getX"), y = eyeY(e), z = invokeDouble(e, "m_20189_", "getZ");
            Object curse = particle("PARTICLE_CURSE_POWER_WHITE"), shock = particle("PARTICLE_SHOCK_HIT");
            // With cnt 3 on a level that has only the seven-argument method, spawn places three
            // particles at x offsets of -0.14, 0 and +0.14 and z offsets of -0.07, +0.07 and
            // -0.07, and lifts the middle one by 0.0315.
            spawn(lvl, curse, x, y, z, 3, 0.14D, 0.09D, 0.14D, 0.004D);
            spawn(lvl, shock, x, y + 0.03D, z, 1, 0.08D, 0.05D, 0.08D, 0.001D);
        } catch (Throwable ignored) {}
    }
    public static void tick(Object e) {
        // A missing or false flag clears the counter, so each new hold starts counting from 1.
        if (e == null || !held(e)) { if (e != null) TICKS.remove(e); return; }
        // merge stores 1 on the first held tick and adds 1 on each later one; the counter advances
        // even when the spawn below fails.
        int t = TICKS.merge(e, 1, Integer::sum);
        if (t % 8 != 0) return;
        try {
            Object lvl = invokeNoArg(e, "m_9236_", "level"); if (lvl == null) return;
            double x = invokeDouble(e, "m_20185_", "getX"), y = eyeY(e), z = invokeDouble(e, "m_20189_", "getZ");
            Object curse = particle("PARTICLE_CURSE_POWER_WHITE"), shock = particle("PARTICLE_SHOCK_HIT");
            spawn(lvl, curse, x, y, z, 1, 0.11D, 0.07D, 0.11D, 0.002D);
            // At t = 8 only the curse particle appears; at t = 16 both do.
            if (t % 16 == 0) spawn(lvl, shock, x, y + 0.02D, z, 1, 0.06D, 0.04D, 0.06D, 0.0D);
        } catch (Throwable ignored) {}
    }
    /**
     * Prefers the entity's eye-height accessor; if every lookup fails, the height becomes 0.0.
     */
    private static double eyeY(Object e) {
        try { Object v = invokeNoArg(e, "getEyeY", "m_20188_"); if (v instanceof Number n) return n.doubleValue(); } catch (Throwable ignored) {}
        // fall back to feet height plus the standard eye offset
        try { return invokeDouble(e, "m_20186_", "getY") + 1.62D; } catch (Throwable ignored) { return 0.0D; }
    }
    /**
     * A non-Boolean result or any failure reads as not held, which also makes tick clear the
     * counter.
     */
    private static boolean held(Object e) { try { if (GET_TAG_BOOL == null) { Class<?> c=Class.forName("net.mcreator.jujutsucraft.addon.IntegratedRuntime"); Method m=c.getDeclaredMethod("getTagBool",Object.class,String.class); m.setAccessible(true); GET_TAG_BOOL=m; } return Boolean.TRUE.equals(GET_TAG_BOOL.invoke(null,e,HELD)); } catch(Throwable t){return false;} }
    /**
     * Reads the named static field and calls its public no-argument get to obtain the particle
     * object that spawn receives.
     */
    private static Object particle(String n) throws Exception { Object o=Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes").getField(n).get(null); return o.getClass().getMethod("get").invoke(o); }
    // prefers the server-side sendParticles overload; otherwise spawns a few individual client particles
    private static void spawn(Object lvl, Object particle, double x,double y,double z,int cnt,double sx,double sy,double sz,double spd) throws Exception { if(lvl==null||particle==null) return; for (Method m : lvl.getClass().getMethods()) { Class<?>[] p=m.getParameterTypes(); if(p.length==9&&p[1]==double.class&&p[2]==double.class&&p[3]==double.class&&p[4]==int.class&&p[5]==double.class&&p[6]==double.class&&p[7]==double.class&&p[8]==double.class&&p[0].isAssignableFrom(particle.getClass())){ m.invoke(lvl,particle,x,y,z,cnt,sx,sy,sz,spd); return; } } for (Method m : lvl.getClass().getMethods()) { Class<?>[] p=m.getParameterTypes(); if(p.length==7&&p[1]==double.class&&p[2]==double.class&&p[3]==double.class&&p[4]==double.class&&p[5]==double.class&&p[6]==double.class&&p[0].isAssignableFrom(particle.getClass())){ int c=Math.max(1,Math.min(cnt,4)); for(int i=0;i<c;i++){ double ox=(i-(c-1)/2.0D)*sx; double oz=((i&1)==0?-1.0D:1.0D)*sz*0.5D; m.invoke(lvl,particle,x+ox,y+(i%2)*sy*0.35D,z+oz,0.0D,spd,0.0D);} return; } } }
    /**
     * Tries each name as a public no-argument method; only a missing method moves on to the next
     * name, while an exception thrown by the call itself propagates.
     */
    private static Object invokeNoArg(Object t,String...names) throws Exception { for(String n:names){ try{ Method m=t.getClass().getMethod(n); return m.invoke(t); }catch(NoSuchMethodException ignored){} } throw new NoSuchMethodException(Arrays.toString(names)); }
    /**
     * Non-numeric results become 0.0.
     */
    private static double invokeDouble(Object t,String...names) throws Exception { Object v=invokeNoArg(t,names); return v instanceof Number n?n.doubleValue():0.0D; }
}
