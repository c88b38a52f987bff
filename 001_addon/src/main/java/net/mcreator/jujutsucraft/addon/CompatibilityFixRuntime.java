/*
 * Detects when an entity holding an unused loudspeaker item with curse technique 3 changes its
 * technique, and cycles the selection through a fixed list of speech technique ids. It also
 * reports an internal-refresh state gathered from other addon runtimes, and resets Mechamaru tag
 * counters once a replica skill ends. All game access goes through reflection: vars() fetches the
 * player variables capability, tag() fetches the persistent data, and findMethod/invokeAny locate
 * methods by any of the given names and an argument count. handleLoudspeakerChange and
 * isLoudspeakerContext share the same readiness and technique check. tickMechamaruCleanup relies
 * on repeated calls, seeing the replica skill first and then a zero skill.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public final class CompatibilityFixRuntime {
   // Loudspeaker speech technique ids, in cycling order
   private static final int[] SPEECH = new int[]{5, 6, 7, 8, 9, 10, 20};

   private CompatibilityFixRuntime() {
   }

   /**
    * Returns true as soon as one of four checks passes, tried in order: the extra-technique
    * helper, the panda runtime, the two native tag flags, then the loudspeaker context. Each
    * reflective check has its own catch, so a missing class or method skips only that check and
    * the later ones still run. A null entity gives false.
    */
   public static boolean isCustomInternalRefresh(Object entity) {
      if (entity == null) {
         return false;
      } else {
         try {
            if (boolStatic("net.mcreator.jujutsucraft.addon.ExtraTechniqueHelper", "isExtraTechniqueActive", entity)) {
               return true;
            }
         } catch (Throwable ignored) {
         }

         try {
            if (boolStatic("net.mcreator.jujutsucraft.addon.PandaRuntime", "isPanda", entity)) {
               return true;
            }
         } catch (Throwable ignored) {
         }

         try {
            Object data = tag(entity);
            // getTagBool yields true only for a stored boolean true, so absent keys count as
            // false.
            if (data != null && (getTagBool(data, "JJC_NATIVE_DAIDO") || getTagBool(data, "JJC_NATIVE_RIKA"))) {
               return true;
            }
         } catch (Throwable ignored) {
         }

         return isLoudspeakerContext(entity);
      }
   }

   /**
    * `entity` is the acting entity: its main hand item, sneaking state, capability and
    * persistent data are read from it. Returns true when the change is taken over here, including
    * the two cases that deliberately leave the selection alone. Returns false when the loudspeaker
    * path does not apply, the variables are missing, or a step fails (logged).
    */
   public static boolean handleLoudspeakerChange(Object selector, double x, double y, double z, Object entity) {
      // A missing loudspeaker, a used one or a failed lookup all give false before the player
      // variables are read.
      if (entity != null && isLoudspeakerReady(entity)) {
         try {
            Object vars = vars(entity);
            if (vars == null) {
               return false;
            } else {
               // The technique checked is the second one when SecondTechnique is set, otherwise
               // the first; the 0.001 tolerance lets a stored double such as 3.0 match.
               double cursed = getBoolField(vars, "SecondTechnique") ? getDoubleField(vars, "PlayerCurseTechnique2") : getDoubleField(vars, "PlayerCurseTechnique");
               if (Math.abs(cursed - 3.0) > 0.001) {
                  return false;
               } else {
                  Object data = tag(entity);
                  // The refresh flag and noChangeTechnique both mark the change as handled while
                  // leaving the selection as it was.
                  if (data != null && getTagBool(data, "JJC_EXTRA_INTERNAL_REFRESH")) {
                     return true;
                  } else if (getBoolField(vars, "noChangeTechnique")) {
                     return true;
                  } else {
                     // Rounding the stored double to an int lets it match the SPEECH entries
                     // exactly.
                     int current = (int)Math.round(getDoubleField(vars, "PlayerSelectCurseTechnique"));
                     boolean shift = invokeBool(entity, new String[]{"m_6144_", "isShiftKeyDown"});
                     int index = indexOf(SPEECH, current);
                     // Sneaking cycles backwards, otherwise forwards
                     int next = index < 0 ? (shift ? SPEECH[SPEECH.length - 1] : SPEECH[0]) : SPEECH[(index + (shift ? -1 : 1) + SPEECH.length) % SPEECH.length];
                     applySpeechSelection(entity, vars, next);
                     return true;
                  }
               }
            }
         } catch (Throwable ex) {
            // The error is printed and false is returned, so the change is reported as not
            // handled.
            System.err.println("[Jujutsu Extra] loudspeaker cycle fix failed: " + ex);
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Acts only in Mechamaru mode. While the skill tag holds one of the replica ids, it sets a
    * flag. When the skill is back to 0 and the flag is set, it runs the unified runtime cleanup,
    * zeroes the counters and clears the flag, so the reset happens once per finished technique.
    * Any failure is printed, not thrown.
    */
   public static void tickMechamaruCleanup(Object entity) {
      if (entity != null) {
         try {
            if (!boolStatic("net.mcreator.jujutsucraft.addon.ExtraTechniqueHelper", "isMechamaruMode", entity)) {
               return;
            }

            Object data = tag(entity);
            if (data == null) {
               return;
            }

            // getTagDouble returns 0.0 for a non-numeric result, so a missing key also reads as
            // skill 0.
            int skill = (int)Math.round(getTagDouble(data, "skill"));
            boolean replica = skill == 4200 || skill == 4201 || skill == 4202 || skill == 4206 || skill == 99004 || skill == 99005;
            if (replica) {
               putTagBool(data, "JJC_EXTRA_MECHA_TECH_ACTIVE", true);
               return;
            }

            if (skill == 0 && getTagBool(data, "JJC_EXTRA_MECHA_TECH_ACTIVE")) {
               try {
                  // Failures here are swallowed on purpose, so the counters below are reset even
                  // when the cleanup method cannot be found or fails.
                  Class<?> runtime = Class.forName("net.mcreator.jujutsucraft.addon.UnifiedExtraRuntime");
                  Method cleanup = runtime.getDeclaredMethod("cleanupFinishedTechnique", Object.class, Boolean.TYPE);
                  cleanup.setAccessible(true);
                  cleanup.invoke(null, entity, true);
               } catch (Throwable ignored) {
               }

               // Each counter is overwritten with 0.0 rather than removed from the tag.
               String[] keys = new String[]{"cnt1", "cnt2", "cnt3", "cnt4", "cnt5", "cnt6", "cnt7", "cnt8", "cnt_target", "old_cnt1", "old_cnt6", "old_skill"};
               String[] keyList = keys;
               int keyCount = keys.length;

               for(int i = 0; i < keyCount; ++i) {
                  String key = keyList[i];
                  putTagDouble(data, key, 0.0);
               }

               putTagBool(data, "JJC_EXTRA_MECHA_TECH_ACTIVE", false);
            }
         } catch (Throwable ex) {
            System.err.println("[Jujutsu Extra] Mechamaru cleanup failed: " + ex);
         }

      }
   }

   /**
    * Uses the same readiness and technique-3 test as handleLoudspeakerChange without changing
    * anything. Any exception gives false.
    */
   public static boolean isLoudspeakerContext(Object entity) {
      if (entity != null && isLoudspeakerReady(entity)) {
         try {
            Object vars = vars(entity);
            if (vars == null) {
               return false;
            } else {
               double cursed = getBoolField(vars, "SecondTechnique") ? getDoubleField(vars, "PlayerCurseTechnique2") : getDoubleField(vars, "PlayerCurseTechnique");
               return Math.abs(cursed - 3.0) < 0.001;
            }
         } catch (Throwable ignored) {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Id 10 is written straight into the variables with zero costs and the flags cleared, then
    * synced. The other known ids pass their translated name and cost to
    * TechniqueDecideProcedure.execute. For example, 8 sends cost 150 with the name resolved from
    * "jujutsu.technique.dont_move". Any other id returns without effect.
    */
   private static void applySpeechSelection(Object entity, Object vars, int select) throws Exception {
      double cost;
      String nameKey;
      if (select == 10) {
         setDoubleField(vars, "PlayerSelectCurseTechnique", 10.0);
         setDoubleField(vars, "PlayerSelectCurseTechniqueCost", 0.0);
         setDoubleField(vars, "PlayerSelectCurseTechniqueCostOrgin", 0.0);
         setBoolField(vars, "PhysicalAttack", false);
         setBoolField(vars, "PassiveTechnique", false);
         setBoolField(vars, "noChangeTechnique", false);
         setStringField(vars, "PlayerSelectCurseTechniqueName", "「死ね」");
         // Only this direct-write branch syncs here, and sync silently does nothing if
         // syncPlayerVariables is absent.
         sync(vars, entity);
      } else {
         switch (select) {
            case 5 -> {
               nameKey = "jujutsu.technique.explode";
               cost = 400.0;
            }
            case 6 -> {
               nameKey = "jujutsu.technique.get_crushed";
               cost = 250.0;
            }
            case 7 -> {
               nameKey = "jujutsu.technique.crumble_away";
               cost = 500.0;
            }
            case 8 -> {
               nameKey = "jujutsu.technique.dont_move";
               cost = 150.0;
            }
            case 9 -> {
               nameKey = "jujutsu.technique.blast_away";
               cost = 300.0;
            }
            case 20 -> {
               nameKey = "effect.domain_expansion";
               cost = 1000.0;
            }
            default -> {
               return;
            }
         }

         String name = translated(nameKey);
         Class<?> proc = Class.forName("net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure");
         // Requires a static execute with exactly seven parameters. The arguments passed are the
         // entity, two false flags, the cost, 3.0, the selected id as a double and the name, in
         // that order.
         Method method = findMethod(proc, new String[]{"execute"}, 7, true);
         if (method == null) {
            throw new NoSuchMethodException("TechniqueDecideProcedure.execute");
         }

         method.invoke(null, entity, false, false, cost, 3.0, (double)select, name);
      }
   }

   /**
    * Builds a translatable component and reads its string. Any failure returns the key itself, so
    * a name is always produced.
    */
   private static String translated(String key) {
      try {
         Class<?> component = Class.forName("net.minecraft.network.chat.Component");
         Method factory = findMethod(component, new String[]{"m_237115_", "translatable"}, 1, true);
         Object text = factory.invoke(null, key);
         Method getString = findMethod(text.getClass(), new String[]{"getString"}, 0, false);
         return String.valueOf(getString.invoke(text));
      } catch (Throwable ignored) {
         return key;
      }
   }

   /**
    * True only when the main hand item's class name is exactly LoudspeakerItem and its tag does
    * not hold Used as true. A null tag also counts as ready.
    */
   private static boolean isLoudspeakerReady(Object entity) {
      try {
         Object stack = invokeAny(entity, new String[]{"m_21205_", "getMainHandItem"});
         if (stack == null) {
            return false;
         } else {
            Object item = invokeAny(stack, new String[]{"m_41720_", "getItem"});
            if (item != null && item.getClass().getName().equals("net.mcreator.jujutsucraft.item.LoudspeakerItem")) {
               Object data = invokeAny(stack, new String[]{"m_41784_", "getOrCreateTag"});
               return data == null || !getTagBool(data, "Used");
            } else {
               return false;
            }
         }
      } catch (Throwable ignored) {
         return false;
      }
   }

   /**
    * Calls getCapability(capability, null) and then orElse with a freshly built PlayerVariables. A
    * missing capability therefore yields a default-valued object, not null. Null comes back only
    * when getCapability cannot be found or returns null.
    */
   private static Object vars(Object entity) throws Exception {
      Class<?> provider = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
      Object capability = provider.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
      Method getCapability = findMethod(entity.getClass(), new String[]{"getCapability"}, 2, false);
      if (getCapability == null) {
         return null;
      } else {
         Object optional = getCapability.invoke(entity, capability, null);
         if (optional == null) {
            return null;
         } else {
            Class<?> vars = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables$PlayerVariables");
            Object fallback = vars.getConstructor().newInstance();
            Method orElse = findMethod(optional.getClass(), new String[]{"orElse"}, 1, false);
            return orElse.invoke(optional, fallback);
         }
      }
   }

   private static void sync(Object vars, Object entity) throws Exception {
      Method sync = findMethod(vars.getClass(), new String[]{"syncPlayerVariables"}, 1, false);
      if (sync != null) {
         sync.invoke(vars, entity);
      }

   }

   /**
    * Uses getField, so only public fields are reachable; the value is unboxed through Number, so
    * any numeric field type works.
    */
   private static double getDoubleField(Object target, String name) throws Exception {
      Field field = target.getClass().getField(name);
      return ((Number)field.get(target)).doubleValue();
   }

   private static boolean getBoolField(Object target, String name) throws Exception {
      Field field = target.getClass().getField(name);
      return field.getBoolean(target);
   }

   private static void setDoubleField(Object target, String name, double value) throws Exception {
      Field field = target.getClass().getField(name);
      field.setDouble(target, value);
   }

   private static void setBoolField(Object target, String name, boolean value) throws Exception {
      Field field = target.getClass().getField(name);
      field.setBoolean(target, value);
   }

   private static void setStringField(Object target, String name, String value) throws Exception {
      Field field = target.getClass().getField(name);
      field.set(target, value);
   }

   /**
    * The method must be static with one parameter. Any result other than Boolean.TRUE, including
    * null, counts as false.
    */
   private static boolean boolStatic(String className, String methodName, Object arg) throws Exception {
      Class<?> type = Class.forName(className);
      Method method = findMethod(type, new String[]{methodName}, 1, true);
      Object result = method.invoke(null, arg);
      return Boolean.TRUE.equals(result);
   }

   /**
    * Returns the first matching index, or -1 when absent, which handleLoudspeakerChange treats as
    * starting from an end of the list.
    */
   private static int indexOf(int[] values, int target) {
      for(int i = 0; i < values.length; ++i) {
         if (values[i] == target) {
            return i;
         }
      }

      return -1;
   }

   private static Object tag(Object entity) throws Exception {
      return invokeAny(entity, new String[]{"getPersistentData"});
   }

   private static boolean getTagBool(Object data, String key) throws Exception {
      Object value = invokeAny(data, new String[]{"m_128471_", "getBoolean"}, key);
      return Boolean.TRUE.equals(value);
   }

   private static double getTagDouble(Object data, String key) throws Exception {
      Object value = invokeAny(data, new String[]{"m_128459_", "getDouble"}, key);
      return value instanceof Number ? ((Number)value).doubleValue() : 0.0;
   }

   private static void putTagBool(Object data, String key, boolean value) throws Exception {
      invokeAny(data, new String[]{"m_128379_", "putBoolean"}, key, value);
   }

   private static void putTagDouble(Object data, String key, double value) throws Exception {
      invokeAny(data, new String[]{"m_128347_", "putDouble"}, key, value);
   }

   private static boolean invokeBool(Object target, String[] names, Object... args) throws Exception {
      return Boolean.TRUE.equals(invokeAny(target, names, args));
   }

   /**
    * Throws NoSuchMethodException naming the class and the candidate names when no method matches,
    * which the callers' catch blocks turn into false or a log line.
    */
   private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
      Method method = findMethod(target.getClass(), names, args.length, false);
      if (method == null) {
         throw new NoSuchMethodException(target.getClass().getName() + " " + Arrays.toString(names));
      } else {
         return method.invoke(target, args);
      }
   }

   // Searches declared methods up the class hierarchy first, then falls back to public methods
   private static Method findMethod(Class<?> type, String[] names, int argc, boolean staticOnly) {
      // Any listed name may match, the parameter count must be exact and types are not checked,
      // and the first match wins. Declared methods are searched from the class up through its
      // superclasses and made accessible, with failures to do so ignored. The public-method pass
      // then also reaches interface methods absent from the declared chain. Returns null when
      // nothing fits.
      for(Class current = type; current != null; current = current.getSuperclass()) {
         for(Method method : current.getDeclaredMethods()) {
            boolean nameMatches = false;

            for(String name : names) {
               if (method.getName().equals(name)) {
                  nameMatches = true;
                  break;
               }
            }

            if (nameMatches && method.getParameterCount() == argc && (!staticOnly || Modifier.isStatic(method.getModifiers()))) {
               try {
                  method.setAccessible(true);
               } catch (Throwable ignored) {
               }

               return method;
            }
         }
      }

      for(Method method : type.getMethods()) {
         boolean nameMatches = false;

         for(String name : names) {
            if (method.getName().equals(name)) {
               nameMatches = true;
               break;
            }
         }

         if (nameMatches && method.getParameterCount() == argc && (!staticOnly || Modifier.isStatic(method.getModifiers()))) {
            return method;
         }
      }

      return null;
   }
}
