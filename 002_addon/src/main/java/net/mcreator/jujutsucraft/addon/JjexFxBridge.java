/*
 * Reads entity position, eye height, look direction and level time, and plays particles and sounds
 * on a level, all through reflection. Each accessor tries two method or field names in turn and
 * falls back to null, 0, or a +Z look vector when nothing answers. particle and sound first
 * resolve an id through a ForgeRegistries registry, then scan the level's public methods for the
 * first one whose parameter shape fits, and stop at the first invoke that does not throw. Failures
 * are swallowed, so a missing effect fails silently.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class JjexFxBridge {
   private JjexFxBridge() {
   }

   /**
    * Returns null when the entity is null or neither name resolves to a public no-argument method.
    */
   public static Object level(Object entity) {
      return invoke0(entity, "m_9236_", "level");
   }

   /**
    * number turns a null or non-numeric result into 0.0, so a null entity gives the coordinates 0,
    * 0, 0.
    */
   public static double x(Object entity) {
      return number(invoke0(entity, "m_20185_", "getX"));
   }

   public static double y(Object entity) {
      return number(invoke0(entity, "m_20186_", "getY"));
   }

   public static double z(Object entity) {
      return number(invoke0(entity, "m_20189_", "getZ"));
   }

   public static double eyeY(Object entity) {
      Object value = invoke0(entity, "m_20188_", "getEyeY");
      // When no number comes back, the fallback adds 1.62 to y, and y itself reads 0.0 if it also
      // fails.
      return value instanceof Number ? ((Number)value).doubleValue() : y(entity) + 1.62;
   }

   public static long gameTime(Object level) {
      Object value = invoke0(level, "m_46467_", "getGameTime");
      return value instanceof Number ? ((Number)value).longValue() : 0L;
   }

   /**
    * Returns a unit vector: for example, components (0, 0, 2) have length 2 and become (0, 0, 1).
    * A length below 1.0E-8 returns +Z, which avoids dividing by zero.
    */
   public static double[] look(Object entity) {
      try {
         Object vec = invoke0(entity, "m_20154_", "getLookAngle");
         if (vec == null) {
            return new double[]{0.0, 0.0, 1.0};
         }
         double x = fieldDouble(vec, "f_82479_", "x");
         double y = fieldDouble(vec, "f_82480_", "y");
         double z = fieldDouble(vec, "f_82481_", "z");
         double length = Math.sqrt(x * x + y * y + z * z);
         return length < 1.0E-8 ? new double[]{0.0, 0.0, 1.0} : new double[]{x / length, y / length, z / length};
      } catch (Throwable e) {
         return new double[]{0.0, 0.0, 1.0};
      }
   }

   public static void particle(Object level, String id, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
      if (level != null) {
         try {
            Object type = registryValue("PARTICLE_TYPES", id);
            if (type == null) {
               return;
            }
            for (Method method : level.getClass().getMethods()) {
               Class<?>[] p = method.getParameterTypes();
               // Matches a nine-parameter shape: a type parameter that accepts the registry value,
               // three doubles for position, an int count, three doubles for spread and a double
               // speed.
               if (p.length == 9 && p[0].isAssignableFrom(type.getClass()) && p[1] == double.class && p[2] == double.class && p[3] == double.class && p[4] == int.class && p[5] == double.class && p[6] == double.class && p[7] == double.class && p[8] == double.class) {
                  try {
                     method.invoke(level, type, x, y, z, count, dx, dy, dz, speed);
                     return;
                  } catch (Throwable e) {
                  }
               }
            }
         } catch (Throwable e) {
         }
      }
   }

   /**
    * The sound's position comes from source, not from the level, and null is passed as the first
    * parameter, which is left unchecked; a method that rejects this throws, and the scan moves on.
    */
   public static void sound(Object level, Object source, String id, float volume, float pitch) {
      if (level != null) {
         try {
            Object sound = registryValue("SOUND_EVENTS", id);
            if (sound == null) {
               return;
            }
            Class<?> categoryClass = Class.forName("net.minecraft.sounds.SoundSource");
            Object category = null;
            // Reads PLAYERS as a public static field first; if that fails, the enum constant whose
            // string form is PLAYERS is used instead.
            try {
               category = categoryClass.getField("PLAYERS").get(null);
            } catch (Throwable e) {
               for (Object constant : categoryClass.getEnumConstants()) {
                  if (String.valueOf(constant).equals("PLAYERS")) {
                     category = constant;
                  }
               }
            }
            if (category == null) {
               return;
            }
            double x = x(source);
            double y = y(source);
            double z = z(source);
            for (Method method : level.getClass().getMethods()) {
               Class<?>[] p = method.getParameterTypes();
               // Matches eight parameters: doubles at 1 to 3, the sound and the category at 4 and
               // 5, and floats for volume and pitch at 6 and 7.
               if (p.length == 8 && p[1] == double.class && p[2] == double.class && p[3] == double.class && p[6] == float.class && p[7] == float.class && p[4].isAssignableFrom(sound.getClass()) && p[5].isAssignableFrom(category.getClass())) {
                  try {
                     method.invoke(level, null, x, y, z, sound, category, volume, pitch);
                     return;
                  } catch (Throwable e) {
                  }
               }
            }
         } catch (Throwable e) {
         }
      }
   }

   /**
    * Every getValue overload with one parameter is tried in turn before the fallback scan runs.
    * Null is returned when no method yields a non-null value.
    */
   private static Object registryValue(String field, String id) throws Exception {
      Class<?> forge = Class.forName("net.minecraftforge.registries.ForgeRegistries");
      Object registry = forge.getField(field).get(null);
      Object rl = resourceLocation(id);
      for (Method method : registry.getClass().getMethods()) {
         if (method.getParameterCount() == 1 && method.getName().equals("getValue")) {
            try {
               Object value = method.invoke(registry, rl);
               if (value != null) {
                  return value;
               }
            } catch (Throwable e) {
            }
         }
      }
      // Fallback: any single-argument method that resolves the id
      for (Method method : registry.getClass().getMethods()) {
         if (method.getParameterCount() == 1) {
            try {
               Object value = method.invoke(registry, rl);
               if (value != null) {
                  return value;
               }
            } catch (Throwable e) {
            }
         }
      }
      return null;
   }

   /**
    * Uses the one-string constructor when it exists. Otherwise it splits at the first index found
    * by indexOf, with the namespace before it and the path after it; with no match, the namespace
    * is minecraft and the whole value is the path.
    */
   private static Object resourceLocation(String value) throws Exception {
      Class<?> location = Class.forName("net.minecraft.resources.ResourceLocation");
      try {
         Constructor<?> constructor = location.getConstructor(String.class);
         return constructor.newInstance(value);
      } catch (NoSuchMethodException e) {
         int colon = value.indexOf(58);
         String namespace = colon < 0 ? "minecraft" : value.substring(0, colon);
         String path = colon < 0 ? value : value.substring(colon + 1);
         Constructor<?> constructor = location.getConstructor(String.class, String.class);
         return constructor.newInstance(namespace, path);
      }
   }

   /**
    * Only public no-argument methods are found; if invoking one throws, the next name is tried.
    */
   private static Object invoke0(Object target, String... names) {
      if (target == null) {
         return null;
      }
      for (String name : names) {
         try {
            Method method = target.getClass().getMethod(name);
            return method.invoke(target);
         } catch (Throwable e) {
         }
      }
      return null;
   }

   /**
    * Tries the named public fields first, then any public field of type double; it returns 0.0
    * when none holds a number.
    */
   private static double fieldDouble(Object target, String... names) throws Exception {
      for (String name : names) {
         try {
            Field field = target.getClass().getField(name);
            Object value = field.get(target);
            if (value instanceof Number) {
               return ((Number)value).doubleValue();
            }
         } catch (Throwable e) {
         }
      }
      for (Field field : target.getClass().getFields()) {
         if (field.getType() == double.class) {
            Object value = field.get(target);
            if (value instanceof Number) {
               return ((Number)value).doubleValue();
            }
         }
      }
      return 0.0;
   }

   private static double number(Object value) {
      return value instanceof Number ? ((Number)value).doubleValue() : 0.0;
   }
}
