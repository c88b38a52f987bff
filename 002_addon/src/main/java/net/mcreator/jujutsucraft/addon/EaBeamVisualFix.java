/*
 * Draws a beam's visual and sound effects, with no damage. fire first calls
 * EaPolishRuntime.fireFx, then from the player's eye position emits a burst and six sounds. It
 * lays particles every 4 blocks along a 120-block line in the look direction, adds an impact
 * cluster at the far end, and plays up to four extra sounds. Particle and sound ids are resolved
 * through Forge registries by reflection, and each particle or sound call swallows its own errors,
 * so an unknown id or a missing method drops only that effect. Extra mod particles are found once
 * by scanning registry keys and then cached.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class EaBeamVisualFix {
   /**
    * Holds the particle ids from the first discovery; null means the scan has not run yet, and an
    * empty result stays cached as an empty list.
    */
   private static volatile List<String> extraParticles;
   private static volatile List<String> extraSounds;

   private EaBeamVisualFix() {
   }

   public static void fire(Object player) {
      if (player != null) {
         try {
            // fireFx is isolated in its own try so that its failure does not stop the effects
            // below.
            EaPolishRuntime.fireFx(player);
         } catch (Throwable ignored) {
         }

         try {
            Object level = invoke0(player, "m_9236_", "level");
            if (level != null) {
               double x = number(invoke0(player, "m_20185_", "getX"));

               double y;
               try {
                  y = number(invoke0(player, "m_20188_", "getEyeY"));
               } catch (Throwable e) {
                  // If the eye-height call fails, the origin is taken as 1.62 above the player's
                  // Y.
                  y = number(invoke0(player, "m_20186_", "getY")) + 1.62;
               }

               double z = number(invoke0(player, "m_20189_", "getZ"));
               // This forward does not check for a null look vector, so a missing one throws and
               // the catch below skips every effect after fireFx.
               double[] dir = forward(player);
               // The burst sits at the player's eye, before any sound plays.
               burst(level, x, y, z);
               play(player, "minecraft:entity.warden.sonic_boom", 4.0F, 0.62F);
               play(player, "minecraft:entity.ender_dragon.growl", 3.4F, 0.68F);
               play(player, "minecraft:entity.lightning_bolt.thunder", 3.2F, 0.78F);
               play(player, "minecraft:entity.generic.explode", 3.0F, 0.55F);
               play(player, "minecraft:block.respawn_anchor.charge", 2.5F, 0.55F);
               play(player, "minecraft:block.beacon.activate", 2.0F, 0.45F);
               // Filled on the first call and read from the cache afterwards.
               List<String> particles = discoveredParticles();

               // Steps 0 to 30 place 31 points at 0, 4, ..., 120 blocks, so the last point meets
               // the end cluster below.
               for(int i = 0; i <= 30; ++i) {
                  double dist = i * 4.0;
                  double sx = x + dir[0] * dist;
                  double sy = y + dir[1] * dist;
                  double sz = z + dir[2] * dist;
                  particle(level, "jujutsucraftextra:ea_rupture_energy", sx, sy, sz, 28, 0.65, 0.65, 0.65, 0.05);
                  particle(level, "minecraft:reverse_portal", sx, sy, sz, 16, 0.7, 0.7, 0.7, 0.1);
                  particle(level, "minecraft:electric_spark", sx, sy, sz, 10, 0.8, 0.8, 0.8, 0.12);
                  // Even steps only: 16 of the 31 points.
                  if ((i & 1) == 0) {
                     particle(level, "minecraft:dragon_breath", sx, sy, sz, 12, 0.55, 0.55, 0.55, 0.05);
                  }

                  // Steps 0, 4, ..., 28 give 8 sonic-boom markers; step 30 is not a multiple of 4.
                  if (i % 4 == 0) {
                     particle(level, "minecraft:sonic_boom", sx, sy, sz, 1, 0.0, 0.0, 0.0, 0.0);
                  }

                  if (!particles.isEmpty() && i % 2 == 0) {
                     // The discovered ids are cycled on even steps, so with 6 ids step 14 uses
                     // index 7 % 6 = 1.
                     particle(level, particles.get(i / 2 % particles.size()), sx, sy, sz, 6, 0.55, 0.55, 0.55, 0.04);
                  }
               }

               // The end point is the same 120-block distance that the combat hit test uses.
               double endX = x + dir[0] * 120.0;
               double endY = y + dir[1] * 120.0;
               double endZ = z + dir[2] * 120.0;
               particle(level, "minecraft:flash", endX, endY, endZ, 4, 0.25, 0.25, 0.25, 0.0);
               particle(level, "minecraft:explosion_emitter", endX, endY, endZ, 2, 0.5, 0.5, 0.5, 0.0);
               particle(level, "minecraft:dragon_breath", endX, endY, endZ, 100, 2.0, 2.0, 2.0, 0.12);
               particle(level, "minecraft:reverse_portal", endX, endY, endZ, 140, 2.2, 2.2, 2.2, 0.18);
               List<String> sounds = discoveredSounds();
               // Caps the extra sounds at four; an empty list plays none.
               int soundCount = Math.min(4, sounds.size());

               for(int i = 0; i < soundCount; ++i) {
                  // Pitch rises by 0.08 per sound, so the fourth (i = 3) plays at 0.96.
                  play(player, sounds.get(i), 2.6F, 0.72F + i * 0.08F);
               }
            }
         } catch (Throwable e) {
            System.err.println("[JJEX] EaBeamVisualFix.fire: " + e);
         }
      }
   }

   /**
    * The opening cluster uses wider spreads and higher counts than the points along the line.
    */
   private static void burst(Object level, double x, double y, double z) {
      particle(level, "jujutsucraftextra:ea_rupture_energy", x, y, z, 150, 2.8, 2.2, 2.8, 0.1);
      particle(level, "minecraft:reverse_portal", x, y, z, 120, 2.4, 2.0, 2.4, 0.16);
      particle(level, "minecraft:electric_spark", x, y, z, 90, 2.0, 1.7, 2.0, 0.18);
      particle(level, "minecraft:dragon_breath", x, y, z, 80, 1.8, 1.5, 1.8, 0.1);
      particle(level, "minecraft:flash", x, y, z, 4, 0.2, 0.2, 0.2, 0.0);
      particle(level, "minecraft:explosion_emitter", x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
   }

   /**
    * Resolves the particle type by id, then finds a nine-argument spawn method on the level. It
    * takes the type, three coordinates, a count, three offsets and a speed. A method with one of
    * the two listed names wins; otherwise the first match in getMethods order is used. An unknown
    * id, no matching method or any exception leaves it doing nothing.
    */
   private static void particle(
      Object level, String particleId, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double speed
   ) {
      try {
         Object type = registryValue("PARTICLE_TYPES", particleId);
         if (type == null) {
            return;
         }

         Method method = null;

         for(Method m : level.getClass().getMethods()) {
            Class<?>[] parameters = m.getParameterTypes();
            if (parameters.length == 9
               && (parameters[0].isAssignableFrom(type.getClass()) || parameters[0].getName().contains("ParticleOptions"))
               && parameters[1] == double.class
               && parameters[2] == double.class
               && parameters[3] == double.class
               && parameters[4] == int.class
               && parameters[5] == double.class
               && parameters[6] == double.class
               && parameters[7] == double.class
               && parameters[8] == double.class) {
               // A named match breaks at once, while an unnamed one is kept only as a fallback
               // that later named matches replace.
               if (m.getName().equals("m_8767_") || m.getName().equals("sendParticles")) {
                  method = m;
                  break;
               }

               if (method == null) {
                  method = m;
               }
            }
         }

         if (method == null) {
            return;
         }

         method.setAccessible(true);
         method.invoke(level, type, x, y, z, count, offsetX, offsetY, offsetZ, speed);
      } catch (Throwable ignored) {
      }
   }

   /**
    * Plays a sound under the PLAYERS category. It first looks for a four-argument method on the
    * player taking the sound, the category and two floats, preferring the listed names. Only when
    * none exists does it use the level's eight-argument positional method. If the player method is
    * found but throws, the outer catch swallows it and the level path is not tried.
    */
   private static void play(Object player, String soundId, float volume, float pitch) {
      try {
         Object sound = registryValue("SOUND_EVENTS", soundId);
         if (sound == null) {
            return;
         }

         @SuppressWarnings("rawtypes")
         Class sourceClass = Class.forName("net.minecraft.sounds.SoundSource");
         @SuppressWarnings({"unchecked", "rawtypes"})
         Enum source = Enum.valueOf(sourceClass.asSubclass(Enum.class), "PLAYERS");
         Method method = null;

         for(Method m : player.getClass().getMethods()) {
            Class<?>[] parameters = m.getParameterTypes();
            if (parameters.length == 4
               && (parameters[0].isAssignableFrom(sound.getClass()) || parameters[0].getName().equals("net.minecraft.sounds.SoundEvent"))
               && parameters[1] == sourceClass
               && parameters[2] == float.class
               && parameters[3] == float.class) {
               if (m.getName().equals("m_6330_") || m.getName().equals("playNotifySound")) {
                  method = m;
                  break;
               }

               if (method == null) {
                  method = m;
               }
            }
         }

         if (method != null) {
            method.setAccessible(true);
            method.invoke(player, sound, source, volume, pitch);
            return;
         }

         // Fall back to a positional sound played through the level.
         Object level = invoke0(player, "m_9236_", "level");
         // The positional sound uses the player's feet Y, not the eye height used for the
         // particles.
         double x = number(invoke0(player, "m_20185_", "getX"));
         double y = number(invoke0(player, "m_20186_", "getY"));
         double z = number(invoke0(player, "m_20189_", "getZ"));

         for(Method m : level.getClass().getMethods()) {
            Class<?>[] parameters = m.getParameterTypes();
            if (parameters.length == 8
               && parameters[1] == double.class
               && parameters[2] == double.class
               && parameters[3] == double.class
               && parameters[6] == float.class
               && parameters[7] == float.class
               && (parameters[4].isAssignableFrom(sound.getClass()) || parameters[4].getName().equals("net.minecraft.sounds.SoundEvent"))
               && parameters[5] == sourceClass) {
               m.setAccessible(true);
               // The first argument is passed as null, ahead of the coordinates, sound, category,
               // volume and pitch.
               m.invoke(level, null, x, y, z, sound, source, volume, pitch);
               return;
            }
         }
      } catch (Throwable ignored) {
      }
   }

   /**
    * Reads the named static registry from ForgeRegistries and calls the first one-argument
    * getValue that accepts a ResourceLocation. Matches that raise IllegalArgumentException are
    * skipped. It returns null if no getValue is found.
    */
   private static Object registryValue(String field, String id) throws Exception {
      Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
      Object registry = forgeRegistries.getField(field).get(null);
      Object location = resourceLocation(id);

      for(Method method : registry.getClass().getMethods()) {
         if (method.getParameterCount() == 1 && method.getName().equals("getValue")) {
            try {
               return method.invoke(registry, location);
            } catch (IllegalArgumentException ignored) {
            }
         }
      }

      return null;
   }

   /**
    * Uses the single-string constructor when it exists; otherwise it splits the id itself and
    * calls the two-string constructor.
    */
   private static Object resourceLocation(String id) throws Exception {
      Class<?> resourceLocation = Class.forName("net.minecraft.resources.ResourceLocation");

      try {
         Constructor<?> constructor = resourceLocation.getConstructor(String.class);
         return constructor.newInstance(id);
      } catch (Throwable e) {
         int colon = id.indexOf(58);
         // An id with no colon, or with one at position 0, gets the "minecraft" namespace and
         // keeps the whole id as its path.
         String namespace = colon > 0 ? id.substring(0, colon) : "minecraft";
         String path = colon > 0 ? id.substring(colon + 1) : id;
         Constructor<?> constructor = resourceLocation.getConstructor(String.class, String.class);
         return constructor.newInstance(namespace, path);
      }
   }

   /**
    * Two threads may both find the cache null and both scan; each stores an equivalent list, so
    * the result is the same.
    */
   private static List<String> discoveredParticles() {
      List<String> cached = extraParticles;
      if (cached != null) {
         return cached;
      } else {
         extraParticles = discover(
            "PARTICLE_TYPES",
            new String[]{"slash", "curse", "black", "domain", "purple", "red", "blue", "energy", "beam", "impact"},
            6
         );
         return extraParticles;
      }
   }

   private static List<String> discoveredSounds() {
      return Collections.emptyList();
   }

   /**
    * Walks a registry's keys and keeps lowercased ids in the three jujutsucraft namespaces that
    * contain any needle. The id already drawn on every step is skipped. It stops once limit ids
    * are collected, and on any failure it returns whatever it gathered so far. The order follows
    * the registry's key iteration.
    */
   private static List<String> discover(String field, String[] needles, int limit) {
      ArrayList<String> result = new ArrayList<>();

      try {
         Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
         Object registry = forgeRegistries.getField(field).get(null);
         Method getKeys = null;

         for(Method method : registry.getClass().getMethods()) {
            if (method.getName().equals("getKeys") && method.getParameterCount() == 0) {
               getKeys = method;
               break;
            }
         }

         if (getKeys == null) {
            return result;
         }

         Object keys = getKeys.invoke(registry);
         if (keys instanceof Iterable<?>) {
            for(Object key : (Iterable)keys) {
               // Keys are compared as lowercased strings, so the needles and namespace prefixes
               // must be lowercase.
               String id = String.valueOf(key).toLowerCase(Locale.ROOT);
               if (id.startsWith("jujutsucraft:") || id.startsWith("jujutsucraftv:") || id.startsWith("jujutsucraftextra:")) {
                  boolean match = false;

                  for(String needle : needles) {
                     if (id.contains(needle)) {
                        match = true;
                        break;
                     }
                  }

                  // This id is excluded because fire already spawns it at every step.
                  if (match && !id.equals("jujutsucraftextra:ea_rupture_energy")) {
                     result.add(id);
                     if (result.size() >= limit) {
                        return result;
                     }
                  }
               }
            }
         }
      } catch (Throwable ignored) {
      }

      return result;
   }

   /**
    * Falls back to +Z when the look vector is shorter than 1e-9, so normalizing never divides by
    * zero.
    */
   private static double[] forward(Object player) throws Exception {
      Object look = invoke0(player, "m_20154_", "getLookAngle");
      double x = fieldDouble(look, "f_82479_", "x");
      double y = fieldDouble(look, "f_82480_", "y");
      double z = fieldDouble(look, "f_82481_", "z");
      double length = Math.sqrt(x * x + y * y + z * z);
      return length < 1.0E-9 ? new double[]{0.0, 0.0, 1.0} : new double[]{x / length, y / length, z / length};
   }

   /**
    * Tries each name in order among the public no-argument methods. It skips a match only on
    * IllegalArgumentException, and it throws NoSuchMethodException when nothing matches.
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
    * For each name it tries a public, possibly inherited, field first, then a field declared on
    * the class itself, and throws once all names fail.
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

   /**
    * Null or any non-Number reads as 0.0.
    */
   private static double number(Object value) {
      return value instanceof Number number ? number.doubleValue() : 0.0;
   }
}
