/*
 * Redirects a cycle step for a player whose persistent-data JJC_EXTRA_MODE rounds to 4, moving
 * among indices 4, 5 and 6. A step without shift from 4 or 5 goes to 6, and a step with shift from
 * 6 or 5 goes to 4. The new index is written through the private RyujinDaidoSkillRuntime.apply,
 * called by reflection. The method returns true only when it applied an index.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class RyujinCycleOrderFix {
   private static final String MODE = "JJC_EXTRA_MODE";
   private static final String INDEX = "JJC_EXTRA_INDEX";

   private RyujinCycleOrderFix() {
   }

   /**
    * Both tag values are rounded, so a stored 3.9999 reads as mode 4. Any reflective exception
    * returns false.
    */
   public static boolean handleChange(Object player) {
      if (player == null) {
         return false;
      } else {
         try {
            Object tag = player.getClass().getMethod("getPersistentData").invoke(player);
            Method getDouble = tag.getClass().getMethod("m_128459_", String.class);
            int mode = (int)Math.round(((Number)getDouble.invoke(tag, MODE)).doubleValue());
            if (mode != 4) {
               return false;
            } else {
               int index = (int)Math.round(((Number)getDouble.invoke(tag, INDEX)).doubleValue());
               boolean shift = isShiftDown(player);
               // For example, index 4 or 5 stepping forward both land on 6, and 6 or 5 with shift
               // land on 4. Shift at 4, or any index outside 4 to 6, returns false.
               if (!shift && (index == 4 || index == 5)) {
                  apply(player, 6);
                  return true;
               } else if (shift && (index == 6 || index == 5)) {
                  apply(player, 4);
                  return true;
               } else {
                  return false;
               }
            }
         } catch (Throwable e) {
            return false;
         }
      }
   }

   /**
    * Each name is tried through the public getMethod, and the first Boolean result wins. If no
    * name works, the result is false, which counts as a forward step.
    */
   private static boolean isShiftDown(Object player) {
      for(String name : new String[]{"isShiftKeyDown", "m_6144_"}) {
         try {
            Object value = player.getClass().getMethod(name).invoke(player);
            if (value instanceof Boolean) {
               return (Boolean)value;
            }
         } catch (Throwable ignored) {
         }
      }

      return false;
   }

   /**
    * apply is private with the signature (Object, int), so getDeclaredMethod and setAccessible are
    * needed. Exceptions here reach handleChange's catch and give false.
    */
   private static void apply(Object player, int index) throws Exception {
      Class<?> runtime = Class.forName("net.mcreator.jujutsucraft.addon.RyujinDaidoSkillRuntime");
      Method apply = runtime.getDeclaredMethod("apply", Object.class, Integer.TYPE);
      apply.setAccessible(true);
      apply.invoke(null, player, index);
   }
}
