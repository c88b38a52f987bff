/*
 * Temporarily replaces an entity's skill value in persistent data, and three flags on its player
 * variables, with the values recorded at charge start. captureAfterStart records those values as a
 * Snapshot. Each beginTick saves the live values as a Frame and writes the snapshot over them, and
 * endTick writes the frame back, so calls must come in beginTick/endTick pairs around the code
 * that should see the start values. A beginTick without a matching endTick is closed by the next
 * beginTick. All game access goes through reflection, and failures are swallowed.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ChargeExecutionSnapshotRuntime {
    /**
     * Both maps use weak keys, so a collected entity drops its snapshot and any open frame.
     */
    private static final Map<Object, Snapshot> SNAPSHOTS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Object, Frame> FRAMES = Collections.synchronizedMap(new WeakHashMap<>());
    private ChargeExecutionSnapshotRuntime() {}

    public static void captureAfterStart(Object entity) {
        if (entity == null) return;
        // A fresh capture discards any open frame, so the next endTick has nothing to restore; if
        // capture throws, both entries are cleared and later ticks do nothing.
        try { SNAPSHOTS.put(entity, Snapshot.capture(entity)); FRAMES.remove(entity); }
        catch (Throwable ignored) { SNAPSHOTS.remove(entity); FRAMES.remove(entity); }
    }

    // saves the current state as a frame, then applies the snapshot taken at charge start
    public static void beginTick(Object entity) {
        if (entity == null) return;
        // Closing an unclosed frame first stops the saved live values from being replaced by a
        // frame taken while the snapshot was still applied.
        if (FRAMES.containsKey(entity)) endTick(entity);
        Snapshot snapshot = SNAPSHOTS.get(entity); if (snapshot == null) return;
        // If capture or apply throws, the frame is removed, so endTick restores nothing even if
        // apply had already written some values.
        try { Frame frame = Frame.capture(entity); FRAMES.put(entity, frame); snapshot.apply(entity); }
        catch (Throwable ignored) { FRAMES.remove(entity); }
    }

    // restores the state saved by beginTick
    public static void endTick(Object entity) {
        if (entity == null) return;
        // remove both reads and clears the frame, so a second endTick in a row does nothing.
        Frame frame = FRAMES.remove(entity); if (frame == null) return;
        try { frame.apply(entity); } catch (Throwable ignored) {}
    }

    /**
     * Each part is optional: hasSkill and hasVars record whether the value was read, and apply
     * writes only the parts that were read.
     */
    private static final class Snapshot {
        final boolean hasSkill; final double skill; final boolean hasVars; final boolean physical, passive, noChange;
        Snapshot(boolean hasSkill,double skill,boolean hasVars,boolean physical,boolean passive,boolean noChange){this.hasSkill=hasSkill;this.skill=skill;this.hasVars=hasVars;this.physical=physical;this.passive=passive;this.noChange=noChange;}
        /**
         * hasVars is set only when the variables object exists and all three flags read; one
         * failing flag read gives a snapshot with no flags at all.
         */
        static Snapshot capture(Object e){boolean hasSkill=false;double skill=0.0D;try{skill=ChargeExecutionSnapshotRuntime.getTagDouble(e,"skill");hasSkill=true;}catch(Throwable ignored){} try{Object vars=ChargeExecutionSnapshotRuntime.vars(e);if(vars!=null)return new Snapshot(hasSkill,skill,true,ChargeExecutionSnapshotRuntime.getBoolean(vars,"PhysicalAttack"),ChargeExecutionSnapshotRuntime.getBoolean(vars,"PassiveTechnique"),ChargeExecutionSnapshotRuntime.getBoolean(vars,"noChangeTechnique"));}catch(Throwable ignored){} return new Snapshot(hasSkill,skill,false,false,false,false);}
        void apply(Object e)throws Exception{ if(hasSkill)ChargeExecutionSnapshotRuntime.setTagDouble(e,"skill",skill); if(hasVars){Object v=ChargeExecutionSnapshotRuntime.vars(e); if(v!=null){ChargeExecutionSnapshotRuntime.setBoolean(v,"PhysicalAttack",physical);ChargeExecutionSnapshotRuntime.setBoolean(v,"PassiveTechnique",passive);ChargeExecutionSnapshotRuntime.setBoolean(v,"noChangeTechnique",noChange);}}}
    }
    /**
     * Holds the same content as Snapshot, is captured through Snapshot.capture, and is kept as its
     * own type for the live values that beginTick saves.
     */
    private static final class Frame {
        final boolean hasSkill; final double skill; final boolean hasVars; final boolean physical, passive, noChange;
        Frame(boolean hasSkill,double skill,boolean hasVars,boolean physical,boolean passive,boolean noChange){this.hasSkill=hasSkill;this.skill=skill;this.hasVars=hasVars;this.physical=physical;this.passive=passive;this.noChange=noChange;}
        static Frame capture(Object e){Snapshot s=Snapshot.capture(e);return new Frame(s.hasSkill,s.skill,s.hasVars,s.physical,s.passive,s.noChange);}
        void apply(Object e)throws Exception{ if(hasSkill)ChargeExecutionSnapshotRuntime.setTagDouble(e,"skill",skill); if(hasVars){Object v=ChargeExecutionSnapshotRuntime.vars(e); if(v!=null){ChargeExecutionSnapshotRuntime.setBoolean(v,"PhysicalAttack",physical);ChargeExecutionSnapshotRuntime.setBoolean(v,"PassiveTechnique",passive);ChargeExecutionSnapshotRuntime.setBoolean(v,"noChangeTechnique",noChange);}}}
    }

    /**
     * Finds getCapability by name and two parameters, calls it with the capability key and a null
     * second argument, and unwraps the result with orElse, passing a new default PlayerVariables
     * as the fallback.
     */
    private static Object vars(Object entity) throws Exception {
        Object key = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables").getField("PLAYER_VARIABLES_CAPABILITY").get(null);
        Method get = findCompatibleMethod(entity.getClass(), "getCapability", 2);
        // A null wrapper means no variables, so capture skips the flags and apply writes none.
        Object optional = get.invoke(entity, key, null); if (optional == null) return null;
        Method orElse = findCompatibleMethod(optional.getClass(), "orElse", 1);
        Object defaultValue = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables$PlayerVariables").getConstructor().newInstance();
        return orElse.invoke(optional, defaultValue);
    }
    private static Object tag(Object entity) throws Exception { return findCompatibleMethod(entity.getClass(), "getPersistentData", 0).invoke(entity); }
    /**
     * Tries getDouble, then m_128459_, matching each by one parameter; non-numeric results become
     * 0.0.
     */
    private static double getTagDouble(Object e,String n) throws Exception { Object t=tag(e); Method m; try{m=findCompatibleMethod(t.getClass(),"getDouble",1);}catch(NoSuchMethodException ex){m=findCompatibleMethod(t.getClass(),"m_128459_",1);} Object v=m.invoke(t,n); return v instanceof Number x?x.doubleValue():0.0D; }
    private static void setTagDouble(Object e,String n,double v) throws Exception { Object t=tag(e); Method m; try{m=findCompatibleMethod(t.getClass(),"putDouble",2);}catch(NoSuchMethodException ex){m=findCompatibleMethod(t.getClass(),"m_128347_",2);} m.invoke(t,n,v); }
    private static boolean getBoolean(Object o,String n)throws Exception{return findField(o.getClass(),n).getBoolean(o);} private static void setBoolean(Object o,String n,boolean v)throws Exception{findField(o.getClass(),n).setBoolean(o,v);} 
    /**
     * Walks the declared fields from the class up through its superclasses, so private and
     * inherited fields are found; getField runs only after that walk ends without a match.
     */
    private static Field findField(Class<?> c,String n)throws NoSuchFieldException{Class<?> x=c; while(x!=null){try{Field f=x.getDeclaredField(n);f.setAccessible(true);return f;}catch(NoSuchFieldException ignored){x=x.getSuperclass();}} Field f=c.getField(n); f.setAccessible(true); return f;}
    /**
     * Matches by name and parameter count only, ignoring types; within a class the first such
     * method in getDeclaredMethods order wins, and Java does not fix that order when overloads
     * share a count.
     */
    private static Method findCompatibleMethod(Class<?> c,String n,int count)throws NoSuchMethodException{Class<?> x=c;while(x!=null){for(Method m:x.getDeclaredMethods()){if(m.getName().equals(n)&&m.getParameterCount()==count){m.setAccessible(true);return m;}}x=x.getSuperclass();}for(Method m:c.getMethods()){if(m.getName().equals(n)&&m.getParameterCount()==count){m.setAccessible(true);return m;}}throw new NoSuchMethodException(n+"/"+count);}
}
