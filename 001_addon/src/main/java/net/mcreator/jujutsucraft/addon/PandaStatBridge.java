/*
 * Replaces power with 23 and armor with 25 while PandaRuntime reports the entity as Panda;
 * otherwise it returns the given value, including on any failure.
 */
package net.mcreator.jujutsucraft.addon;

public final class PandaStatBridge {
   private PandaStatBridge() {
   }

   public static double overridePower(double power, Object entity) {
      try {
         return PandaRuntime.isPanda(entity) ? 23.0D : power;
      } catch (Throwable e) {
         return power;
      }
   }

   public static double overrideArmor(double armor, Object entity) {
      try {
         return PandaRuntime.isPanda(entity) ? 25.0D : armor;
      } catch (Throwable e) {
         return armor;
      }
   }
}
