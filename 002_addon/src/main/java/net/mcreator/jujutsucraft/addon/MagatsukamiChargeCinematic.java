/*
 * Plays sounds and sparks at fixed ticks of a 0–200 tick charge, reaching helper methods on other
 * classes by reflection. On the first charge call, init looks up the sound, particle and look
 * helpers. It also scans the Forge sound and particle registries for a preferred jujutsucraft
 * entry. If a lookup fails, its handle stays null and that cue is skipped without error. Sparks
 * use the found particle or fall back to a vanilla one. The found sound is layered over two of the
 * fixed vanilla cues.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Sounds and sparks played during the Magatsukami charge (ticks 0 to 200); gameplay remains untouched. */
public final class MagatsukamiChargeCinematic {
  /**
   * Set before any lookup, so a failed init is never repeated.
   */
  private static boolean initialized;
  /**
   * Each stays null if its lookup failed; play and spark check for this before invoking.
   */
  private static Method soundMethod,particleMethod,lookMethod;
  /**
   * Null when the registry scan finds no matching entry.
   */
  private static String jujutsuSound,jujutsuParticle;

  private MagatsukamiChargeCinematic(){}

  private static synchronized void init(){
    if(initialized)return;
    initialized=true;
    try{Class<?> rt=Class.forName("net.mcreator.jujutsucraft.addon.ShintoRiftRuntime");
      soundMethod=rt.getDeclaredMethod("sound",Object.class,Object.class,String.class,float.class,float.class);soundMethod.setAccessible(true);
      particleMethod=rt.getDeclaredMethod("particle",Object.class,String.class,double.class,double.class,double.class,int.class,double.class,double.class,double.class,double.class);particleMethod.setAccessible(true);
      // look is private in MagatsukamiAAAEffects, so setAccessible is needed to call it from here.
      lookMethod=Class.forName("net.mcreator.jujutsucraft.addon.MagatsukamiAAAEffects").getDeclaredMethod("look",Object.class);lookMethod.setAccessible(true);
    }catch(ReflectiveOperationException|LinkageError ignored){}
    // The registry scans run even when the method lookups above failed.
    jujutsuSound=preferredRegistryEntry("SOUND_EVENTS",false);
    jujutsuParticle=preferredRegistryEntry("PARTICLE_TYPES",true);
  }

  /**
   * Reads the named static registry field and collects ids in the jujutsucraft namespace. Any
   * exception, or a key set that isn't a Set, yields null.
   */
  private static String preferredRegistryEntry(String field,boolean particle){try{Object reg=Class.forName("net.minecraftforge.registries.ForgeRegistries").getField(field).get(null);Object keys=reg.getClass().getMethod("getKeys").invoke(reg);if(!(keys instanceof Set))return null;List<String>names=new ArrayList<>();
      // A path is kept only if it contains one of the energy-related words and none of voice,
      // dialogue, boss, domain or explosion; for example, cursed_energy_boss is dropped.
      for(Object key:(Set<?>)keys){if(key==null)continue;String id=key.toString().toLowerCase(Locale.ROOT);if(!id.startsWith("jujutsucraft:"))continue;String path=id.substring("jujutsucraft:".length());if(!(path.contains("cursed_energy")||path.contains("curse_energy")||path.contains("energy")||path.contains("aura")||path.contains("charge")||path.contains("spark")||path.contains("electric")||path.contains("lightning"))||path.contains("voice")||path.contains("dialogue")||path.contains("boss")||path.contains("domain")||path.contains("explosion"))continue;
        // For particles, the entry must also resolve to a SimpleParticleType in the registry.
        if(particle){Class<?> rl=Class.forName("net.minecraft.resources.ResourceLocation");Object location=rl.getConstructor(String.class,String.class).newInstance("jujutsucraft",path);Object v=reg.getClass().getMethod("getValue",rl).invoke(reg,location);if(v==null||!Class.forName("net.minecraft.core.particles.SimpleParticleType").isInstance(v))continue;}names.add(id);}
      // Sorts by priority, highest first, then alphabetically. For example, an aura entry
      // (priority 8) beats a spark entry (priority 7).
      if(names.isEmpty())return null;Collections.sort(names,(a,b)->{int p=priority(b)-priority(a);return p!=0?p:a.compareTo(b);});return names.get(0);}catch(Throwable t){return null;}}
  /**
   * The first matching rule wins, so an id containing both cursed_energy and charge scores 10.
   */
  private static int priority(String s){if(s.contains("cursed_energy")||s.contains("curse_energy"))return 10;if(s.contains("charge"))return 9;if(s.contains("aura"))return 8;if(s.contains("spark"))return 7;if(s.contains("energy"))return 6;if(s.contains("lightning"))return 5;return 1;}
  private static void play(Object level,Object subject,String id,float volume,float pitch){try{if(soundMethod!=null)soundMethod.invoke(null,level,subject,id,volume,pitch);}catch(Throwable ignored){}}
  /**
   * Returns 0 if neither method exists; other reflection errors reach the caller.
   */
  private static double position(Object subject,String first,String second)throws Exception{for(String n:new String[]{first,second})try{Method m=subject.getClass().getMethod(n);return((Number)m.invoke(subject)).doubleValue();}catch(NoSuchMethodException ignored){}return 0;}

  private static void spark(Object level,Object subject,long tick){
    try{if(particleMethod==null||lookMethod==null)return;
      // The spark sits 1.15 blocks ahead horizontally, 1.30 above the feet, plus 0.45 of the
      // look's vertical part.
      double[]look=(double[])lookMethod.invoke(null,subject);double forward=1.15d,x=position(subject,"m_20185_","getX")+look[0]*forward,y=position(subject,"m_20186_","getY")+1.30d+look[1]*.45d,z=position(subject,"m_20189_","getZ")+look[2]*forward;
      String id=jujutsuParticle!=null?jujutsuParticle:"minecraft:electric_spark";
      particleMethod.invoke(null,level,id,x,y,z,1,.110d,.140d,.110d,.015d);
    }catch(Throwable ignored){}
  }

  /** Plays the charge cue sounds at fixed ticks and a spark every 24 ticks. */
  public static void charge(Object level,Object owner,long tick){if(level==null||owner==null||tick<0||tick>200)return;if(!initialized)init();
    // With ticks 24 through 168, this gives seven sparks.
    if(tick>0&&tick<190&&tick%24==0)spark(level,owner,tick);
    // Cues play at ticks 0, 48, 96, 144 and 186. The registry sound is added only at 48 and 144,
    // and only if one was found.
    if(tick==0)play(level,owner,"minecraft:entity.warden.sonic_charge",.42f,.64f);
    else if(tick==48){play(level,owner,"minecraft:block.respawn_anchor.charge",.28f,.73f);if(jujutsuSound!=null)play(level,owner,jujutsuSound,.24f,.72f);}
    else if(tick==96)play(level,owner,"minecraft:block.beacon.power_select",.28f,.88f);
    else if(tick==144){play(level,owner,"minecraft:entity.warden.heartbeat",.35f,1.14f);if(jujutsuSound!=null)play(level,owner,jujutsuSound,.22f,1.06f);}
    else if(tick==186)play(level,owner,"minecraft:entity.evoker.prepare_attack",.42f,1.28f);
  }
}
