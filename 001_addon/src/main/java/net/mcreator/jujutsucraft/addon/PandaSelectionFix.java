/*
 * Sets an entity's technique to 42.0 and then calls callSelected, in that order, by reflectively
 * invoking two private static methods of NativeTechniqueBridge. Any failure is printed to stderr
 * and ignored.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class PandaSelectionFix {
   private PandaSelectionFix() {
   }

   public static void initialize(Object entity) {
      if (entity != null) {
         try {
            Method setTechnique = NativeTechniqueBridge.class.getDeclaredMethod("setTechnique", Object.class, Double.TYPE);
            setTechnique.setAccessible(true);
            setTechnique.invoke(null, entity, 42.0D);
            Method callSelected = NativeTechniqueBridge.class.getDeclaredMethod("callSelected", Object.class);
            callSelected.setAccessible(true);
            callSelected.invoke(null, entity);
         } catch (Throwable e) {
            System.err.println("[JujutsuExtra] PandaSelectionFix initialize failed: " + e);
         }

      }
   }
}
