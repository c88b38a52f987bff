package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ShintoEnhancementRuntime {
   private static final String SHINTO_ID = "jujutsucraftextra:shinto";

   private ShintoEnhancementRuntime() {
   }

   /**
    * Both the held check and the effects are redone on each call. The effects last only 10 ticks,
    * so they run out soon after calls stop or the item leaves the hand.
    */
   public static void tick(Object entity) {
      if (entity == null || !isHeld(entity)) {
         return;
      }
      try {
         Object stack = mainHandStack(entity);
         if (stack != null) {
            // The value is written again on every call rather than only once, so any other value
            // placed in CursePower is replaced on the next call.
            setCursePower(stack, 15.0d);
            net.mcreator.jujutsucraft.addon.MagatsukamiStatBonus.apply(stack);
         }
      } catch (Throwable t) {
      }
      try {
         // Amplifier 8 is zero-based in MobEffectInstance, so this is level 9 of the effect.
         applyEffect(entity, "net.mcreator.jujutsucraftv.init.JujutsucraftvModMobEffects", "CURSE_ENERGY_BOOST", 10, 8);
      } catch (Throwable t) {
      }
      try {
         applyEffect(entity, "net.mcreator.jujutsucraftv.init.JujutsucraftvModMobEffects", "PHYSICAL_DAMAGE_BOOST", 10, 8);
      } catch (Throwable t) {
      }
   }

   public static void applyInvertedSpearEffect(Object attacker, Object target) {
      if (attacker == null || target == null || !isHeld(attacker)) {
         return;
      }
      try {
         // Only an explicit false stops the effects. If the persistent data is missing, or the
         // lookup returns a non-Boolean such as null, the effects below still apply.
         Object data = invokeAny(attacker, new String[]{"getPersistentData"});
         if (data != null) {
            Object attack = invokeAny(data, new String[]{"getBoolean", "m_128471_"}, "attack");
            // Only a real attack swing applies the spear effects
            if (attack instanceof Boolean && !((Boolean)attack).booleanValue()) {
               return;
            }
         }
      } catch (Throwable t) {
      }
      try {
         // 200 ticks is 10 seconds at the normal 20 ticks per second.
         applyEffect(target, "net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects", "CANCEL_CURSED_TECHNIQUE", 200, 0);
      } catch (Throwable t) {
      }
      try {
         applyEffect(target, "net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects", "UNSTABLE", 200, 0);
      } catch (Throwable t) {
      }
      try {
         removeEffect(target, "net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects", "INFINITY_EFFECT");
      } catch (Throwable t) {
      }
   }

   public static boolean isHeld(Object entity) {
      return MagatsukamiIdCompat.isHeld(entity);
   }

   private static Object mainHandStack(Object entity) throws Exception {
      return invokeAny(entity, new String[]{"getMainHandItem", "m_21205_"});
   }

   private static void setCursePower(Object stack, double power) throws Exception {
      Object tag = invokeAny(stack, new String[]{"getOrCreateTag", "m_41784_"});
      if (tag != null) {
         invokeAny(tag, new String[]{"putDouble", "m_128347_"}, "CursePower", power);
      }
   }

   /**
    * Reads a public static registry field and calls its get(). A missing class or field throws
    * here, and the calling try block swallows that error.
    */
   private static Object registryObjectValue(String className, String fieldName) throws Exception {
      Object registryObject = Class.forName(className).getField(fieldName).get(null);
      return invokeAny(registryObject, new String[]{"get"});
   }

   private static void applyEffect(Object entity, String className, String fieldName, int duration, int amplifier) throws Exception {
      Object effect = registryObjectValue(className, fieldName);
      if (effect == null) {
         return;
      }
      Class<?> instanceClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
      Object instance = null;
      // Find the (effect, duration, amplifier) constructor
      for (Constructor<?> constructor : instanceClass.getConstructors()) {
         Class<?>[] params = constructor.getParameterTypes();
         // Choosing the constructor by checking that its first parameter accepts the effect object
         // picks the MobEffect overload without naming the MobEffect class.
         if (params.length == 3 && params[1] == int.class && params[2] == int.class && params[0].isInstance(effect)) {
            instance = constructor.newInstance(effect, duration, amplifier);
            break;
         }
      }
      if (instance == null) {
         return;
      }
      // If no constructor matched, instance stays null and the method has already returned before
      // this point.
      invokeAny(entity, new String[]{"addEffect", "m_7292_"}, instance);
   }

   private static void removeEffect(Object entity, String className, String fieldName) throws Exception {
      Object effect = registryObjectValue(className, fieldName);
      if (effect == null) {
         return;
      }
      invokeAny(entity, new String[]{"removeEffect", "m_21195_"}, effect);
   }

   /**
    * Tries each name in order. For each name it looks at public methods first, then at declared
    * methods (any access level) up the superclass chain. It returns the result of the first invoke
    * that succeeds, and returns null for a null target, for no match, or for a void method. An
    * IllegalArgumentException moves the search to the next candidate, but any exception thrown
    * inside the invoked method still propagates.
    */
   private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
      if (target == null) {
         return null;
      }
      Class<?> type = target.getClass();
      for (String name : names) {
         for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length && compatible(method.getParameterTypes(), args)) {
               try {
                  return method.invoke(target, args);
               } catch (IllegalArgumentException ignored) {
               }
            }
         }
         // Fall back to non-public methods up the class hierarchy
         for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
               if (method.getName().equals(name) && method.getParameterCount() == args.length && compatible(method.getParameterTypes(), args)) {
                  try {
                     method.setAccessible(true);
                     return method.invoke(target, args);
                  } catch (IllegalArgumentException ignored) {
                  }
               }
            }
         }
      }
      return null;
   }

   /**
    * A null argument matches any parameter type, even a primitive one. invoke then throws
    * IllegalArgumentException for that case, and invokeAny catches it. For example,
    * putDouble("CursePower", 15.0) passes a boxed Double, which matches the double parameter
    * through wrap.
    */
   private static boolean compatible(Class<?>[] types, Object[] args) {
      for (int i = 0; i < types.length; i++) {
         if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
            return false;
         }
      }
      return true;
   }

   /**
    * isInstance is always false on a primitive class, so primitive types are mapped to their boxed
    * forms first. Void falls through and comes back unchanged.
    */
   private static Class<?> wrap(Class<?> type) {
      if (!type.isPrimitive()) {
         return type;
      } else if (type == Boolean.TYPE) {
         return Boolean.class;
      } else if (type == Byte.TYPE) {
         return Byte.class;
      } else if (type == Short.TYPE) {
         return Short.class;
      } else if (type == Integer.TYPE) {
         return Integer.class;
      } else if (type == Long.TYPE) {
         return Long.class;
      } else if (type == Float.TYPE) {
         return Float.class;
      } else if (type == Double.TYPE) {
         return Double.class;
      } else {
         return type == Character.TYPE ? Character.class : type;
      }
   }
}
