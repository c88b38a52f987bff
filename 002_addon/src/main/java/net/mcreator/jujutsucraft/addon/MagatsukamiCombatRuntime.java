/*
 * Runs ten sword attacks for a server player holding the Shinto weapon, each through a mod
 * procedure chosen by index. activate checks a per-index cooldown stored in the player's tag. It
 * saves the player's skill, cooldown and press values in an Attack held in the shared ACTIVE map,
 * then starts the attack. Indices 0–2 set a skill value and apply the cursed technique effect; the
 * others run their procedure at once. tick re-runs the procedure on later game ticks until that
 * index's duration passes. end then restores the saved values.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class MagatsukamiCombatRuntime {
  /**
   * Weak keys let entries for discarded player objects be dropped. activate also locks ACTIVE so
   * its remove, end and put happen as one step.
   */
  private MagatsukamiCombatRuntime(){} private static final Map<Object,Attack>ACTIVE=Collections.synchronizedMap(new WeakHashMap<>());
  /**
   * Indices 7 and 8 are called with (level, player); the others are called with (level, x, y, z,
   * player).
   */
  private static final String[]PROCS={"net.mcreator.jujutsucraft.procedures.AttackWeakProcedure","net.mcreator.jujutsucraft.procedures.AttackStrongProcedure","net.mcreator.jujutsucraft.procedures.AttackContinueProcedure","net.mcreator.jujutsucraftv.procedures.AttackSpeedVProcedure","net.mcreator.jujutsucraftv.procedures.AttackOverheadVProcedure","net.mcreator.jujutsucraftv.procedures.AttackJumpVProcedure","net.mcreator.jujutsucraft.procedures.AttackTackleProcedure","net.mcreator.jujutsucraftv.procedures.AttackSpeedCombinedProcedure","net.mcreator.jujutsucraft.procedures.WhenBackStepProcedure","net.mcreator.jujutsucraft.procedures.SkillKashimoKickProcedure"};
  // Active ticks and per-attack cooldowns, indexed like PROCS.
  private static final int[]DURATIONS={22,28,34,18,24,22,18,40,12,22};private static final int[]COOLDOWNS={8,14,16,12,20,16,12,24,10,16};
  /**
   * lastTick starts one before start, so a tick call in the activation tick still passes the
   * once-per-tick guard.
   */
  private static final class Attack{final int idx;final long started;long lastTick;final double previousSkill,previousCooldown;final boolean previousPress;Attack(int index,long start,double skill,double cooldown,boolean press){idx=index;started=start;lastTick=start-1;previousSkill=skill;previousCooldown=cooldown;previousPress=press;}}
  /**
   * Server status is decided by finding ServerPlayer by name in the class hierarchy.
   */
  private static Object call(Object o,String[]n,Object...a)throws Exception{return WorldPlayerSettingsRuntime.method(o,n,a);} private static boolean server(Object p){if(p==null)return false;for(Class<?>c=p.getClass();c!=null;c=c.getSuperclass())if(c.getName().equals("net.minecraft.server.level.ServerPlayer"))return true;return false;}
  /**
   * hasSword and the boolean reader return false on any error.
   */
  private static Object tag(Object p){return WorldPlayerSettingsRuntime.tag(p);} private static boolean hasSword(Object p){try{return ShintoHeldRuntime.isHeld(p);}catch(Throwable t){return false;}} private static double get(Object t,String k){return WorldPlayerSettingsRuntime.d(t,k,0);} private static void put(Object t,String k,double v){WorldPlayerSettingsRuntime.put(t,k,v);} private static boolean bool(Object t,String k){try{return Boolean.TRUE.equals(call(t,new String[]{"m_128471_","getBoolean"},k));}catch(Exception e){return false;}} private static void bool(Object t,String k,boolean v)throws Exception{call(t,new String[]{"m_128379_","putBoolean"},k,v);}
  private static long now(Object p)throws Exception{return((Number)call(p,new String[]{"m_46467_","getGameTime"})).longValue();} private static Object level(Object p)throws Exception{return call(p,new String[]{"m_9236_","level"});} private static double pos(Object p,String a,String b)throws Exception{return((Number)call(p,new String[]{a,b})).doubleValue();}
  private static void reset(Object p)throws Exception{call(Class.forName("net.mcreator.jujutsucraft.procedures.ResetCounterProcedure"),new String[]{"execute"},p);} private static Object effectType()throws Exception{Field f=Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects").getDeclaredField("CURSED_TECHNIQUE");f.setAccessible(true);return call(f.get(null),new String[]{"get"});}
  /**
   * Builds a MobEffectInstance with amplifier 0 and the ambient and visible flags off; hasPotion
   * returns false on error.
   */
  private static void potion(Object p,int d)throws Exception{Object effect=effectType();Class<?>mob=Class.forName("net.minecraft.world.effect.MobEffect"),inst=Class.forName("net.minecraft.world.effect.MobEffectInstance");Object e=inst.getConstructor(mob,int.class,int.class,boolean.class,boolean.class).newInstance(effect,d,0,false,false);call(p,new String[]{"m_7292_","addEffect"},e);} private static boolean hasPotion(Object p){try{return Boolean.TRUE.equals(call(p,new String[]{"m_21023_","hasEffect"},effectType()));}catch(Throwable t){return false;}}
  /**
   * For indices 0–2, the effect is removed and skill restored only if skill still equals 100 +
   * idx. COOLDOWN_TICKS is always restored.
   */
  private static void end(Object p,Attack a){ if(a==null)return; Object t=tag(p); if(a.idx<3&&get(t,"skill")==100+a.idx){try{call(p,new String[]{"m_21195_","removeEffect"},effectType());}catch(Throwable e){System.err.println("[JJEX] Could not clear completed sword combat effect: "+e);}put(t,"skill",a.previousSkill);} put(t,"COOLDOWN_TICKS",a.previousCooldown);}
  /**
   * Returns false only for a null player, an index outside 0–9, or no sword. Any other case
   * returns true, including client players, who get no action. For example, index 1 used at tick
   * 1000 writes 1014 under its key, and later activations before tick 1014 are ignored. An earlier
   * attack is ended before the new one is stored. The effect lasts DURATIONS + 3 ticks, such as 25
   * for index 0. On any failure the attack is removed and ended.
   */
  public static boolean activate(Object level,double xDeprecated,double yDeprecated,double zDeprecated,Object p,int idx){if(p==null||idx<0||idx>=10||!hasSword(p))return false;if(!server(p))return true;try{Object t=tag(p);long now=now(level);String key="JJEX_MAGATSUKAMI_ATTACK_CD_"+idx;if(!ShintoRiftRuntime.isCreative(p)&&now<get(t,key))return true;synchronized(ACTIVE){end(p,ACTIVE.remove(p));ACTIVE.put(p,new Attack(idx,now,get(t,"skill"),get(t,"COOLDOWN_TICKS"),bool(t,"PRESS_Z")));reset(p);bool(t,"PRESS_Z",true);if(idx<3){put(t,"skill",100.0+idx);potion(p,DURATIONS[idx]+3);}else{put(t,"skill",0);perform(level,p,idx);}
      // Per-attack cooldown, written after the counter reset; creative players skip it.
      if(!ShintoRiftRuntime.isCreative(p))put(t,key,now+COOLDOWNS[idx]);}}catch(Throwable t){synchronized(ACTIVE){Attack a=ACTIVE.remove(p);if(a!=null)end(p,a);}System.err.println("[JJEX] Magatsukami combat activation failed index="+idx+": "+t);}return true;}
  private static void perform(Object level,Object p,int i)throws Exception{Class<?>c=Class.forName(PROCS[i]);if(i==7||i==8)call(c,new String[]{"execute"},level,p);else call(c,new String[]{"execute"},level,pos(p,"m_20185_","getX"),pos(p,"m_20186_","getY"),pos(p,"m_20189_","getZ"),p);}
  /**
   * Works at most once per game tick. The attack ends when the sword is gone or its duration has
   * passed. For example, index 3 started at tick 1000 performs on ticks 1001–1017 and ends at
   * 1018. Indices 0–2 re-run only while the effect is missing.
   */
  public static void tick(Object p){if(!server(p))return;Attack a=ACTIVE.get(p);if(a==null)return;try{if(!hasSword(p)){ACTIVE.remove(p);end(p,a);return;}Object level=level(p);long now=now(level);if(now<=a.lastTick)return;a.lastTick=now;if(now-a.started>=DURATIONS[a.idx]){ACTIVE.remove(p);end(p,a);return;}if(a.idx<3){if(!hasPotion(p))perform(level,p,a.idx);return;}if(now>a.started)perform(level,p,a.idx);}catch(Throwable t){ACTIVE.remove(p);end(p,a);System.err.println("[JJEX] Magatsukami combat tick failed index="+a.idx+": "+t);}}
}
