/*
 * Keeps a per-entity boolean output flag in the entity's tag data that may be on only while the
 * entity holds both the second reverse cursed technique advancement and the output advancement.
 * tick clears the flag whenever either is missing, toggle flips it and messages the new state, and
 * isEnabled and outputRadius read it. Tag access, advancement checks and messages are delegated to
 * WorldPlayerSettingsRuntime.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RctOutputRuntime {
   private static final String TAG = "JJC_EXTRA_RCT_OUTPUT";
   private static final String RCT2 = "jujutsucraft:reverse_cursed_technique_2";
   private static final String OUTPUT_ADV = "jujutsucraftex:reverse_cursed_technique_output";

   private RctOutputRuntime() {
   }

   /**
    * Only ever clears the flag, never sets it, so calling it repeatedly keeps an ineligible entity
    * off.
    */
   public static void tick(Object entity) {
      if (entity != null) {
         try {
            if (!hasAdvancement(entity, RCT2) || !hasAdvancement(entity, OUTPUT_ADV)) {
               putBool(entity, TAG, false);
            }

         } catch (Throwable ignored) {
         }
      }
   }

   /**
    * An ineligible entity gets the flag cleared and a false message; if anything throws, the same
    * clearing and message are attempted once more with their own errors ignored.
    */
   public static void toggle(Object entity) {
      if (entity != null) {
         try {
            if (hasAdvancement(entity, RCT2) && hasAdvancement(entity, OUTPUT_ADV)) {
               boolean enabled = !getBool(entity, TAG);
               putBool(entity, TAG, enabled);
               sendState(entity, enabled);
               return;
            }

            putBool(entity, TAG, false);
            sendState(entity, false);
         } catch (Throwable error) {
            try {
               putBool(entity, TAG, false);
               sendState(entity, false);
            } catch (Throwable ignored) {
            }
         }

      }
   }

   public static boolean isEnabled(Object entity) {
      if (entity == null) {
         return false;
      } else {
         try {
            return hasAdvancement(entity, RCT2) && hasAdvancement(entity, OUTPUT_ADV) ? getBool(entity, TAG) : false;
         } catch (Throwable ignored) {
            return false;
         }
      }
   }

   /**
    * When enabled the given radius is replaced by 1.0: a radius of 4.0 becomes 1.0 with output on
    * and stays 4.0 with it off.
    */
   public static double outputRadius(double radius, Object entity) {
      return isEnabled(entity) ? 1.0 : radius;
   }

   private static boolean isEligibleCharacter(Object entity) {
      return entity != null;
   }

   private static double playerTechnique(Object entity) {
      return 0.0;
   }

   /**
    * RctMasteryRuntime finds this method reflectively by name and (Object, String) signature, so
    * renaming it or changing its parameters makes those checks quietly answer false.
    */
   private static boolean hasAdvancement(Object entity, String id) {
      return WorldPlayerSettingsRuntime.hasAdvancement(entity, id);
   }

   private static void grantAdvancement(Object entity, String id) {
      WorldPlayerSettingsRuntime.advance(entity, id, true);
   }

   private static Object advancement(Object entity, String id) {
      return null;
   }

   private static Object fieldValue(Object target, String[] names) {
      return null;
   }

   private static Object tag(Object entity) {
      return WorldPlayerSettingsRuntime.tag(entity);
   }

   /**
    * A missing tag reads as false, and only a Boolean.TRUE result counts as set; the two method
    * names are handed to WorldPlayerSettingsRuntime.method to try.
    */
   private static boolean getBool(Object entity, String key) throws Exception {
      Object tag = tag(entity);
      if (tag == null) {
         return false;
      } else {
         Object value = WorldPlayerSettingsRuntime.method(tag, new String[]{"m_128471_", "getBoolean"}, key);
         return Boolean.TRUE.equals(value);
      }
   }

   /**
    * With no tag the write is skipped silently; RctMasteryRuntime also calls this method
    * reflectively by its exact signature.
    */
   private static void putBool(Object entity, String key, boolean value) throws Exception {
      Object tag = tag(entity);
      if (tag != null) {
         WorldPlayerSettingsRuntime.method(tag, new String[]{"m_128379_", "putBoolean"}, key, value);
      }
   }

   private static void sendState(Object entity, boolean enabled) {
      try {
         WorldPlayerSettingsRuntime.message(entity, "反転術式アウトプット:" + (enabled ? "true" : "false"));
      } catch (Throwable ignored) {
      }

   }

   private static Object invokeNoArg(Object target, String[] names) {
      return null;
   }

   private static Object invokeOneArg(Object target, Object argument, String[] names) {
      return null;
   }

   private static Method findMethod(Class<?> type, String[] names, int parameterCount) {
      return null;
   }

   private static Field findField(Class<?> type, String name) {
      return null;
   }
}
