/*
 * Reads a three-slot view of the JJC_NATIVE_INDEX tag, turning it into skill codes and forwarding
 * two of those codes to UnifiedExtraRuntime. overrideSkill maps slots 0, 1 and 2 to fixed codes
 * and leaves any other slot at base. handleSpecialTick matches slot 1 with 99105 or slot 2 with
 * 99104, rewrites the index to 5 or 4 for the delegate call and restores it afterwards. Tag access
 * uses exact-signature method lookups that walk up the superclass chain, and both public methods
 * turn any failure into their default result.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class RikaThreeSkillFix {
   private static final String RIKA = "JJC_NATIVE_RIKA";
   /**
    * RikaBalanceRuntime and RikaEightSkillFix set this to 1 or 2 just before they call
    * handleSpecialTick here.
    */
   private static final String INDEX = "JJC_NATIVE_INDEX";
   private static final String SKILL = "skill";

   private RikaThreeSkillFix() {
   }

   /**
    * A null player makes tag throw, and the catch turns that into base; slots other than 0 to 2
    * also keep base.
    */
   public static double overrideSkill(double base, Object player) {
      try {
         if (!isRika(player)) {
            return base;
         } else {
            int index = index(player);
            if (index == 0) {
               return -100.0;
            } else if (index == 1) {
               return 99105.0;
            } else if (index == 2) {
               return 99104.0;
            } else {
               return base;
            }
         }
      } catch (Throwable e) {
         return base;
      }
   }

   public static boolean handleSpecialTick(Object level, double x, double y, double z, Object entity) {
      try {
         if (entity == null) {
            return false;
         } else if (!isRika(entity)) {
            return false;
         } else {
            int index = index(entity);
            int skill = (int)Math.round(getDouble(entity, SKILL));
            // The delegate expects its own slot index, so swap it in for the call and restore it afterwards.
            if (index == 0) {
               return false;
            } else if (index == 1 && skill == 99105) {
               // UnifiedExtraRuntime sees slot 5 while the call runs. finally restores 1 even if
               // the call throws, and the catch then returns false.
               putDouble(entity, INDEX, 5.0);

               boolean handled;
               try {
                  handled = UnifiedExtraRuntime.handleSpecialTick(level, x, y, z, entity);
               } finally {
                  putDouble(entity, INDEX, 1.0);
               }

               return handled;
            } else if (index != 2 || skill != 99104) {
               return false;
            } else {
               // Same swap for slot 2: the delegate sees 4, and the tag is put back to 2
               // afterwards.
               putDouble(entity, INDEX, 4.0);

               boolean handled;
               try {
                  handled = UnifiedExtraRuntime.handleSpecialTick(level, x, y, z, entity);
               } finally {
                  putDouble(entity, INDEX, 2.0);
               }

               return handled;
            }
         }
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * getBoolean is looked up with an exact String parameter, and only a Boolean TRUE counts as
    * flagged.
    */
   private static boolean isRika(Object entity) throws Exception {
      Object tag = tag(entity);
      Object value = findMethod(tag.getClass(), new String[]{"m_128471_", "getBoolean"}, String.class).invoke(tag, RIKA);
      return Boolean.TRUE.equals(value);
   }

   private static int index(Object entity) throws Exception {
      return (int)Math.round(getDouble(entity, INDEX));
   }

   /**
    * A non-Number result reads as 0.0.
    */
   private static double getDouble(Object target, String key) throws Exception {
      Object tag = tag(target);
      Object value = findMethod(tag.getClass(), new String[]{"m_128459_", "getDouble"}, String.class).invoke(tag, key);
      return value instanceof Number ? ((Number)value).doubleValue() : 0.0;
   }

   /**
    * Needs an exact (String, double) signature; reflection unboxes the Double value when invoking.
    */
   private static void putDouble(Object target, String key, double value) throws Exception {
      Object tag = tag(target);
      findMethod(tag.getClass(), new String[]{"m_128347_", "putDouble"}, String.class, Double.TYPE).invoke(tag, key, value);
   }

   /**
    * Looks for a no-argument getPersistentData, starting at the target's own class and moving
    * upwards.
    */
   private static Object tag(Object target) throws Exception {
      Method getter = findMethod(target.getClass(), new String[]{"getPersistentData"});
      return getter.invoke(target);
   }

   // Searches declared methods up the class hierarchy so non-public methods are found too.
   private static Method findMethod(Class<?> type, String[] names, Class<?>... parameters) throws NoSuchMethodException {
      // At each class, starting from type itself, every name is tried before moving to the
      // superclass, so a later name declared lower in the chain wins over an earlier name declared
      // higher up; interfaces are not searched.
      for(Class<?> current = type; current != null; current = current.getSuperclass()) {
         for (String name : names) {
            try {
               Method method = current.getDeclaredMethod(name, parameters);
               method.setAccessible(true);
               return method;
            } catch (NoSuchMethodException e) {
            }
         }
      }

      throw new NoSuchMethodException(type.getName());
   }
}
