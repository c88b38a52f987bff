/*
 * Handles a reverse step for a living entity that RyujinLightBladeRuntime reports as Ryujin with
 * shift held. When JJC_EXTRA_INDEX is 0, the selection wraps to 7. It fetches the entity's vars,
 * calls setLightSelection on them, writes 7.0 to the tag and then calls sync with the vars and
 * entity. Every call goes to a private static method by reflection, and any failure returns false.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class RyujinCycleUiFix {
   private static final String RUNTIME = "net.mcreator.jujutsucraft.addon.RyujinLightBladeRuntime";
   private static final String INDEX = "JJC_EXTRA_INDEX";

   private RyujinCycleUiFix() {
   }

   /**
    * sync is called last, after both the vars and the tag have been changed. A false result means
    * this method made no change.
    */
   public static boolean handleReverse(Object living) {
      if (living == null) {
         return false;
      } else {
         try {
            Class<?> runtime = Class.forName(RUNTIME);
            if (!callBoolean(runtime, "isRyujin", new Class[]{Object.class}, new Object[]{living})) {
               return false;
            } else if (!callBoolean(runtime, "isShiftDown", new Class[]{Object.class}, new Object[]{living})) {
               return false;
            } else {
               int index = (int)Math.round(((Number)call(runtime, "getTagDouble", new Class[]{Object.class, String.class}, new Object[]{living, INDEX})).doubleValue());
               // Only index 0 is handled here. Any other index returns false before vars are
               // fetched.
               if (index != 0) {
                  return false;
               } else {
                  Object vars = call(runtime, "vars", new Class[]{Object.class}, new Object[]{living});
                  call(runtime, "setLightSelection", new Class[]{Object.class}, new Object[]{vars});
                  // The boxed 7.0 passes for the double parameter because Method.invoke unboxes
                  // it.
                  call(runtime, "setTagDouble", new Class[]{Object.class, String.class, Double.TYPE}, new Object[]{living, INDEX, 7.0});
                  call(runtime, "sync", new Class[]{Object.class, Object.class}, new Object[]{vars, living});
                  return true;
               }
            }
         } catch (Throwable e) {
            return false;
         }
      }
   }

   /**
    * A null or non-Boolean result counts as false.
    */
   private static boolean callBoolean(Class<?> type, String name, Class<?>[] parameters, Object[] values) throws Exception {
      Object result = call(type, name, parameters, values);
      return result instanceof Boolean && (Boolean)result;
   }

   /**
    * getDeclaredMethod needs the exact parameter types and searches only this class, not its
    * superclasses. A missing method throws into handleReverse's catch.
    */
   private static Object call(Class<?> type, String name, Class<?>[] parameters, Object[] values) throws Exception {
      Method method = type.getDeclaredMethod(name, parameters);
      method.setAccessible(true);
      return method.invoke(null, values);
   }
}
