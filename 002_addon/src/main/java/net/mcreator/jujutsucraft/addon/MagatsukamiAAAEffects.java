/*
 * Draws colored dust-particle effects from the server side for a player's charge and release,
 * finding every game class and method by reflection. The first setup call looks up the vector and
 * dust-option constructors and a nine-argument send-particles method, then builds one dust option
 * per color. That result is cached for all later calls. charge places a few drifting particles in
 * front of the player on every twelfth tick. release draws a beam along the player's horizontal
 * look direction and a ring at its far end. Any failure prints one warning and the effect is
 * skipped, without throwing to the caller.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Dust-particle visuals for the Magatsukami charge and release, sent through the server level by reflection. */
public final class MagatsukamiAAAEffects {
  private static final String P="[JJEX] Original Shinretsu FX: ";
  /**
   * RGB triples, each component from 0 to 1; charge and release pick colors by index, and setup
   * gives index 2 the largest particle size.
   */
  private static final float[][] COLORS={{.97f,.88f,1f},{.66f,.22f,.99f},{.20f,.035f,.41f},{1f,.43f,.85f}};
  /**
   * prepared is set at the start of the first setup call, even when that call fails, so a failed
   * lookup is never retried; warned limits warn to one printed message.
   */
  private static volatile boolean prepared, supported, warned;
  private static Constructor<?> vectorCtor,dustCtor;private static Method sendMethod;
  /**
   * One dust option per COLORS entry, filled by setup and reused for every spawn.
   */
  private static final Object[] dust=new Object[COLORS.length];
  private MagatsukamiAAAEffects(){}
  private static void warn(Throwable t){if(!warned){warned=true;System.err.println(P+"visual effect is disabled; combat unaffected: "+t);}}
  /**
   * Tries each name in order and calls the first public zero-argument method with that name;
   * throws if no name matches.
   */
  private static Object invoke0(Object o,String... names)throws Exception{for(String n:names)for(Method m:o.getClass().getMethods())if(m.getName().equals(n)&&m.getParameterCount()==0)return m.invoke(o);throw new NoSuchMethodException(o.getClass().getName());}
  /**
   * Reads a public numeric field under the field name, then under the getter name, and only then
   * calls the getter.
   */
  private static double coord(Object o,String field,String getter)throws Exception{for(String f:new String[]{field,getter})try{Field x=o.getClass().getField(f);return((Number)x.get(o)).doubleValue();}catch(NoSuchFieldException ignored){}return((Number)invoke0(o,getter)).doubleValue();}
  private static double pos(Object e,String primary,String mapped)throws Exception{return((Number)invoke0(e,primary,mapped)).doubleValue();}
  private static boolean client(Object level)throws Exception{for(String f:new String[]{"f_46443_","isClientSide"})try{Field x=level.getClass().getField(f);return(Boolean)x.get(level);}catch(NoSuchFieldException ignored){}return(Boolean)invoke0(level,"m_5776_","isClientSide");}
  /**
   * On the first call, the send method is taken from this level's own class, so it fits. Later
   * calls also require the level to be that method's declaring class or a subclass. The dust
   * constructor must take something that accepts a Vector3f plus a float size: 1.35 for index 0,
   * 1.65 for index 2 and 1.10 otherwise. The send method must have nine parameters, with the
   * particle type first, a double second, an int fifth and a double last.
   */
  private static synchronized boolean setup(Object level){if(prepared)return supported&&sendMethod.getDeclaringClass().isAssignableFrom(level.getClass());prepared=true;try{Class<?> v=Class.forName("org.joml.Vector3f");vectorCtor=v.getConstructor(float.class,float.class,float.class);Class<?> dp=Class.forName("net.minecraft.core.particles.DustParticleOptions");for(Constructor<?> c:dp.getConstructors())if(c.getParameterCount()==2&&c.getParameterTypes()[0].isAssignableFrom(v)&&c.getParameterTypes()[1]==float.class){dustCtor=c;break;}if(dustCtor==null)throw new NoSuchMethodException("DustParticleOptions(Vector3f, float)");for(int i=0;i<dust.length;i++){Object color=vectorCtor.newInstance(COLORS[i][0],COLORS[i][1],COLORS[i][2]);dust[i]=dustCtor.newInstance(color,i==2?1.65f:(i==0?1.35f:1.10f));}for(Method m:level.getClass().getMethods())if(m.getParameterCount()==9&&(m.getName().equals("sendParticles")||m.getName().equals("m_8767_"))){Class<?>[] q=m.getParameterTypes();if(q[0].isAssignableFrom(dp)&&q[1]==double.class&&q[4]==int.class&&q[8]==double.class){sendMethod=m;break;}}if(sendMethod==null)throw new NoSuchMethodException("ServerLevel#sendParticles");supported=true;}catch(Throwable t){warn(t);supported=false;}return supported;}
  /**
   * Count is 0, so vanilla sendParticles sends one particle per call, with motion equal to the
   * three offsets scaled by the final 0.65.
   */
  private static void spawn(Object level,int color,double x,double y,double z,double vx,double vy,double vz)throws Exception{sendMethod.invoke(level,dust[color],x,y,z,0,vx,vy,vz,.65d);}
  private static double clamp(double v,double lo,double hi){return Math.max(lo,Math.min(hi,v));}
  /**
   * Normalizes only the horizontal part and keeps the raw vertical component. For example, (0.3,
   * 0.9, 0.4) has h = 0.5 and becomes (0.6, 0.9, 0.8). A look straight up or down falls back to
   * (0, 0, 1).
   */
  private static double[] look(Object p)throws Exception{Object v=invoke0(p,"m_20154_","getLookAngle");double dx=coord(v,"f_82479_","x"),dy=coord(v,"f_82480_","y"),dz=coord(v,"f_82481_","z"),h=Math.hypot(dx,dz);return h<.00001d?new double[]{0,0,1}:new double[]{dx/h,dy,dz/h};}

  /**
   * Runs only on ticks divisible by 12. It places three particles at f = 1/6, 1/2 and 5/6, which
   * gives distances r of about 1.24, 1.83 and 2.41 blocks ahead of eye height (feet plus 1.35). A
   * sine sway of up to 0.09 moves them sideways, and each drifts upward at 0.012. The middle
   * particle uses color 0 and the others color 1.
   */
  public static void charge(Object level,Object p,long t){if(level==null||p==null||t%12!=0)return;try{if(client(level)||!setup(level))return;double ex=pos(p,"m_20185_","getX"),ey=pos(p,"m_20186_","getY")+1.35,ez=pos(p,"m_20189_","getZ");double[] l=look(p);double rx=l[0],rz=l[2];double phase=t*.19d;for(int i=0;i<3;i++){double f=(i+.5d)/3,r=.95+1.75*f,a=.09*Math.sin(phase+i*2.1);spawn(level,i==1?0:1,ex+rx*r-rz*a,ey-.10d+.38*f+l[1]*f*.25,ez+rz*r+rx*a,0,.012d,0);}}catch(Throwable tt){warn(tt);}}
  /**
   * If the raw look has no horizontal part, the fallback direction is used, and the method draws
   * nothing if that is zero too. The beam has 40 slices from d = 1.5 to about 50.0. Their radius,
   * 0.65 + 2.85·sin(πd/50)^0.6, peaks near d = 25. Five vertical lanes span ±radius and bow
   * sideways at the middle. Height follows 0.23 of the look's vertical part, clamped to ±6. A
   * 12-particle ring of radius 1.4 closes the beam at d = 49.8.
   */
  public static void release(Object level,Object p,double fallbackX,double fallbackZ){if(level==null||p==null)return;try{if(client(level)||!setup(level))return;final double ox=pos(p,"m_20185_","getX"),oy=pos(p,"m_20186_","getY")+1.35,oz=pos(p,"m_20189_","getZ");final double[] l=look(p);double rx=l[0],rz=l[2];Object raw=invoke0(p,"m_20154_","getLookAngle");if(Math.hypot(coord(raw,"f_82479_","x"),coord(raw,"f_82481_","z"))<.00001d){double h=Math.hypot(fallbackX,fallbackZ);if(h<.00001d)return;rx=fallbackX/h;rz=fallbackZ/h;}
    // Beam of five-lane cross-sections along the look direction, widest around its middle.
    for(int i=0;i<40;i++){double d=1.5+i*1.2435897435897436d,falloff=Math.max(0,Math.sin(Math.PI*(d/50.0d))),core=Math.pow(falloff,.60);double bx=ox+rx*d,bz=oz+rz*d,by=oy+clamp(l[1]*d*.23,-6,6);double radius=.65+2.85*core;for(int lane=0;lane<5;lane++){double n=lane/2.0-1.0;double off=(1.0-n*n)*.43*core;double y=by+radius*n,lx=bx-rz*off,lz=bz+rx*off;int c=(lane==0||lane==4)?2:(lane==2?0:1);spawn(level,c,lx,y,lz,rx*.07,0,rz*.07);if(lane==2&&i%2==0)spawn(level,0,lx-rz*.075,y,lz+rx*.075,rx*.11,0,rz*.11);}if(i%4==0){double sw=Math.cos(i*1.618034d)*radius*.65,sy=Math.sin(i*2.399963d)*.42;spawn(level,i%3==0?0:1,bx-rx*.55-rz*sy,by+sw,bz-rz*.55+rx*sy,-rx*.14-rz*sy*.14,sw*.025,-rz*.14+rx*sy*.14);}}
    // Ring burst at the beam's far end.
    double ix=ox+rx*49.8,iy=oy+clamp(l[1]*49.8*.23,-6,6),iz=oz+rz*49.8;for(int i=0;i<12;i++){double a=Math.PI*2*i/12,rr=Math.cos(a)*1.4,vv=Math.sin(a)*1.4;spawn(level,i%3==0?0:(i%2==0?1:2),ix-rz*rr,iy+vv,iz+rx*rr,-rz*Math.cos(a)*.12,Math.sin(a)*.12,rx*Math.cos(a)*.12);}
  }catch(Throwable t){warn(t);}}
}
