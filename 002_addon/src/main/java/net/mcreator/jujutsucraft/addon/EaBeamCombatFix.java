/*
 * Works out a beam's damage and applies it to the living entities the beam crosses. fire takes the
 * player's eye position and unit look direction, traces a 120-block line, and asks the level for
 * living entities in a box padded 3 blocks around that line. It keeps only targets within 3 blocks
 * of the line and inside its length, then ruptures each one and damages it with a player damage
 * source. Game methods and fields are reached by reflection, trying each listed name in turn. Any
 * failure in fire is printed to standard error.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.Predicate;

public final class EaBeamCombatFix {
   private EaBeamCombatFix() {
   }

   /**
    * Base damage is 20 per strength level, with a floor of 20; a failed level lookup leaves level
    * at 0, so the result is 20. A golden-rule check that throws is ignored and leaves the damage
    * unscaled.
    */
   public static float damageFor(Object player) {
      int level = 0;

      try {
         level = ShinretsuStrengthDamage.level(player);
      } catch (Throwable ignored) {
      }

      // Level 0 or 1 gives 20, level 3 gives 60, and with the golden rule level 3 becomes 180.
      float damage = Math.max(20.0F, level * 20.0F);

      try {
         if (GoldenRuleRuntime.hasGoldenRule(player)) {
            damage *= 3.0F;
         }
      } catch (Throwable ignored) {
      }

      return damage;
   }

   public static void fire(Object player) {
      if (player != null) {
         try {
            Object level = invoke0(player, "m_9236_", "level");
            if (level != null) {
               double x = number(invoke0(player, "m_20185_", "getX"));

               double y;
               try {
                  y = number(invoke0(player, "m_20188_", "getEyeY"));
               } catch (Throwable e) {
                  // If the eye-height call fails, the eye is taken as 1.62 above the entity's Y.
                  y = number(invoke0(player, "m_20186_", "getY")) + 1.62;
               }

               double z = number(invoke0(player, "m_20189_", "getZ"));
               // The direction is a unit vector, so each component times 120 is the beam's end
               // offset and the dot product below is a true distance.
               double[] dir = forward(player);
               double ex = x + dir[0] * 120.0;
               double ey = y + dir[1] * 120.0;
               double ez = z + dir[2] * 120.0;
               // The box spans start to end on every axis, padded by the 3-block beam radius, so
               // no entity that the exact test below would accept is left out.
               Object aabb = aabb(
                  Math.min(x, ex) - 3.0,
                  Math.min(y, ey) - 3.0,
                  Math.min(z, ez) - 3.0,
                  Math.max(x, ex) + 3.0,
                  Math.max(y, ey) + 3.0,
                  Math.max(z, ez) + 3.0
               );
               if (aabb != null) {
                  // The predicate only drops the player and nulls; the geometric test in the loop
                  // decides the real hits.
                  Object entities = invokeEntities(level, Class.forName("net.minecraft.world.entity.LivingEntity"), aabb, entity -> entity != null && entity != player);
                  if (entities instanceof Iterable<?> targets) {
                     // If no damage source can be built, nobody is damaged and nothing is
                     // ruptured.
                     Object source = playerDamageSource(player);
                     if (source != null) {
                        float damage = damageFor(player);

                        for(Object target : targets) {
                           if (target != null && target != player) {
                              double tx = number(invoke0(target, "m_20185_", "getX"));
                              // The test point is 0.9 above the target's Y, not at its feet.
                              double ty = number(invoke0(target, "m_20186_", "getY")) + 0.9;
                              double tz = number(invoke0(target, "m_20189_", "getZ"));
                              double dx = tx - x;
                              double dy = ty - y;
                              double dz = tz - z;
                              // Distance along the beam, then squared distance from the beam axis (radius 3).
                              double projection = dx * dir[0] + dy * dir[1] + dz * dir[2];
                              // Example: direction (0,0,1) and offset (1,2,50) give projection 50,
                              // inside 0 to 120, and perpendicular (1,2,0) with square 5, which is
                              // within 9, so it is a hit.
                              if (!(projection < 0.0) && !(projection > 120.0)) {
                                 double px = dx - dir[0] * projection;
                                 double py = dy - dir[1] * projection;
                                 double pz = dz - dir[2] * projection;
                                 if (px * px + py * py + pz * pz <= 9.0) {
                                    try {
                                       // Rupture runs first, and its errors are swallowed so the
                                       // damage below is still applied.
                                       rupture(target);
                                    } catch (Throwable ignored) {
                                    }

                                    hurtBySignature(target, source, damage);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         } catch (Throwable e) {
            // An exception from one target ends the loop, so the targets after it are not hit.
            System.err.println("[JJEX] EaBeamCombatFix.fire: " + e);
         }
      }
   }

   /**
    * Finds a DamageSource factory on the player's damage-source holder. It first prefers a
    * one-argument method whose parameter type is exactly Player. Next it takes the first other
    * one-argument method that accepts the player's class, in getMethods order, which is not fixed.
    * Last it tries no-argument DamageSource methods until one succeeds, and returns null if none
    * does.
    */
   private static Object playerDamageSource(Object player) throws Exception {
      Object sources = invoke0(player, "m_269291_", "damageSources");
      if (sources == null) {
         return null;
      } else {
         Class<?> playerClass = player.getClass();
         Method fallback = null;

         for(Method m : sources.getClass().getMethods()) {
            if (m.getReturnType().getName().equals("net.minecraft.world.damagesource.DamageSource")) {
               Class<?>[] parameters = m.getParameterTypes();
               if (parameters.length == 1 && parameters[0].isAssignableFrom(playerClass)) {
                  if (parameters[0].getName().equals("net.minecraft.world.entity.player.Player")) {
                     m.setAccessible(true);
                     return m.invoke(sources, player);
                  }

                  if (fallback == null) {
                     fallback = m;
                  }
               }
            }
         }

         if (fallback != null) {
            fallback.setAccessible(true);
            return fallback.invoke(sources, player);
         } else {
            for(Method m : sources.getClass().getMethods()) {
               if (m.getParameterCount() == 0 && m.getReturnType().getName().equals("net.minecraft.world.damagesource.DamageSource")) {
                  try {
                     m.setAccessible(true);
                     return m.invoke(sources);
                  } catch (Throwable ignored) {
                  }
               }
            }

            return null;
         }
      }
   }

   /**
    * The damage is handed to EaTrueDamageRuntime; its exceptions propagate to fire's catch.
    */
   private static void hurtBySignature(Object target, Object source, float damage) throws Exception {
      EaTrueDamageRuntime.apply(target, source, damage);
   }

   /**
    * The runtime class and method are looked up on each call; if they are absent or throw, nothing
    * happens.
    */
   private static void rupture(Object target) {
      try {
         Class<?> runtime = Class.forName("net.mcreator.jujutsucraft.addon.EaUltimateRuntime");
         Method method = runtime.getDeclaredMethod("ruptureTarget", Object.class);
         method.setAccessible(true);
         method.invoke(null, target);
      } catch (Throwable ignored) {
      }
   }

   /**
    * Prefers a three-argument query (Class, AABB, Predicate) under one of the two listed names.
    * Failing that, the second loop accepts any method with that signature. It throws if neither
    * exists.
    */
   private static Object invokeEntities(Object level, Class<?> type, Object aabb, Predicate<Object> predicate) throws Exception {
      for(Method method : level.getClass().getMethods()) {
         Class<?>[] parameters = method.getParameterTypes();
         if (parameters.length == 3
            && parameters[0] == Class.class
            && parameters[1].getName().equals("net.minecraft.world.phys.AABB")
            && Predicate.class.isAssignableFrom(parameters[2])
            && (method.getName().equals("m_6443_") || method.getName().equals("getEntitiesOfClass"))) {
            method.setAccessible(true);
            return method.invoke(level, type, aabb, predicate);
         }
      }

      for(Method method : level.getClass().getMethods()) {
         Class<?>[] parameters = method.getParameterTypes();
         if (parameters.length == 3 && parameters[0] == Class.class && parameters[1].getName().equals("net.minecraft.world.phys.AABB") && Predicate.class.isAssignableFrom(parameters[2])) {
            method.setAccessible(true);
            return method.invoke(level, type, aabb, predicate);
         }
      }

      throw new NoSuchMethodException("Level.getEntitiesOfClass");
   }

   private static Object aabb(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) throws Exception {
      Class<?> aabbClass = Class.forName("net.minecraft.world.phys.AABB");
      // AABB is built through its six-double constructor in min-then-max order.
      Constructor<?> constructor = aabbClass.getConstructor(double.class, double.class, double.class, double.class, double.class, double.class);
      return constructor.newInstance(minX, minY, minZ, maxX, maxY, maxZ);
   }

   /**
    * Falls back to +Z when there is no look vector or the vector is shorter than 1e-9, so the
    * division never hits zero.
    */
   private static double[] forward(Object player) throws Exception {
      Object look = invoke0(player, "m_20154_", "getLookAngle");
      if (look == null) {
         return new double[]{0.0, 0.0, 1.0};
      } else {
         double x = fieldDouble(look, "f_82479_", "x");
         double y = fieldDouble(look, "f_82480_", "y");
         double z = fieldDouble(look, "f_82481_", "z");
         double length = Math.sqrt(x * x + y * y + z * z);
         return length < 1.0E-9 ? new double[]{0.0, 0.0, 1.0} : new double[]{x / length, y / length, z / length};
      }
   }

   /**
    * Tries each name in order among the public no-argument methods. An IllegalArgumentException
    * moves on to the next match, while any other invocation failure propagates. It throws
    * NoSuchMethodException when nothing matches.
    */
   private static Object invoke0(Object target, String... names) throws Exception {
      for(String name : names) {
         for(Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 0) {
               try {
                  method.setAccessible(true);
                  return method.invoke(target);
               } catch (IllegalArgumentException ignored) {
               }
            }
         }
      }

      throw new NoSuchMethodException(Arrays.toString(names));
   }

   /**
    * Null or any non-Number becomes 0.0, so a missing coordinate silently reads as the origin.
    */
   private static double number(Object value) {
      return value instanceof Number number ? number.doubleValue() : 0.0;
   }

   /**
    * For each name it tries a public field, including inherited ones, then a field declared on the
    * class itself. It throws only after every name fails both lookups.
    */
   private static double fieldDouble(Object target, String... names) throws Exception {
      for(String name : names) {
         try {
            Field field = target.getClass().getField(name);
            field.setAccessible(true);
            return field.getDouble(target);
         } catch (Throwable e) {
            try {
               Field field = target.getClass().getDeclaredField(name);
               field.setAccessible(true);
               return field.getDouble(target);
            } catch (Throwable ignored) {
            }
         }
      }

      throw new NoSuchFieldException(Arrays.toString(names));
   }
}
