/*
 * Gives a holder of the item three attribute modifiers, keeps them in step with whether the item
 * is held, and scales technique costs. Every call to tick first removes each modifier by its fixed
 * UUID, then adds it again only while the item is held. This keeps the modifiers from stacking and
 * removes them once the item is let go. The damage bonus is +100 on the DAMAGE_AMPLIFICATION
 * attribute when that registry object exists, and otherwise doubles the attribute in the
 * Attributes field f_22281_. Armor and max health are doubled the same way, through MULTIPLY_TOTAL
 * with amount 1.0, which multiplies by (1 + 1). When the item is not held, health is clamped to
 * the new maximum.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.util.UUID;

import net.mcreator.jujutsucraft.addon.ryusei.RyuseiStackFix;

public final class ShintoHeldRuntime {
   private static final String TARGET = "jujutsucraftextra:shinto";
   /**
    * The UUIDs are fixed so that removeModifier can find the same modifier on later ticks.
    */
   private static final UUID DAMAGE_UUID = UUID.fromString("7d5f1a0a-9d52-4f8a-b965-6b5e4f7b9011");
   private static final UUID ARMOR_UUID = UUID.fromString("7d5f1a0a-9d52-4f8a-b965-6b5e4f7b9012");
   private static final UUID HEALTH_UUID = UUID.fromString("7d5f1a0a-9d52-4f8a-b965-6b5e4f7b9013");

   private ShintoHeldRuntime() {
   }

   public static boolean isHeld(Object entity) {
      return MagatsukamiIdCompat.isHeld(entity);
   }

   /**
    * Examples: held with count 2 gives cost × (5 + 4) = 9×, and held with count 0 gives 5×. Not
    * held with count 2 gives 4×, and not held with count 0 leaves the cost unchanged.
    */
   public static double adjustTechniqueCost(double cost, Object entity) {
      int count = RyuseiStackFix.count(entity);
      if (isHeld(entity)) {
         return cost * (5.0D + (double)(2 * count));
      } else {
         return count > 0 ? cost * (double)(2 * count) : cost;
      }
   }

   public static void tick(Object entity) {
      if (entity == null) {
         return;
      }

      boolean held = isHeld(entity);

      // Each attribute has its own try block, so a failure on one attribute still lets the other
      // two update.
      try {
         Object amplification = registryObjectValue("net.mcreator.jujutsucraftv.init.JujutsucraftvModAttributes", "DAMAGE_AMPLIFICATION");
         if (amplification != null) {
            setModifier(entity, amplification, DAMAGE_UUID, "Divine Blade Damage x2", 100.0D, "ADDITION", held);
         } else {
            setModifier(entity, staticField("net.minecraft.world.entity.ai.attributes.Attributes", "f_22281_"), DAMAGE_UUID, "Divine Blade Attack x2", 1.0D, "MULTIPLY_TOTAL", held);
         }
      } catch (Throwable ignored) {
      }

      try {
         setModifier(entity, staticField("net.minecraft.world.entity.ai.attributes.Attributes", "f_22284_"), ARMOR_UUID, "Divine Blade Defense x2", 1.0D, "MULTIPLY_TOTAL", held);
      } catch (Throwable ignored) {
      }

      try {
         setModifier(entity, staticField("net.minecraft.world.entity.ai.attributes.Attributes", "f_22276_"), HEALTH_UUID, "Divine Blade Health x2", 1.0D, "MULTIPLY_TOTAL", held);
         // After the health modifier is removed, current health may be above the lower maximum, so
         // it is clamped.
         if (!held) {
            clampHealth(entity);
         }
      } catch (Throwable ignored) {
      }
   }

   private static Object registryObjectValue(String className, String fieldName) {
      try {
         Object registryObject = Class.forName(className).getField(fieldName).get(null);
         // A null or missing registry object yields null instead of throwing.
         return registryObject == null ? null : invokeAny(registryObject, new String[]{"get"});
      } catch (Throwable ignored) {
         return null;
      }
   }

   private static Object staticField(String className, String fieldName) throws Exception {
      return Class.forName(className).getField(fieldName).get(null);
   }

   /**
    * Returns quietly when the entity or attribute is null, or when the entity has no instance for
    * that attribute.
    */
   private static void setModifier(Object entity, Object attribute, UUID id, String name, double amount, String operation, boolean apply) throws Exception {
      if (entity == null || attribute == null) {
         return;
      }
      Object instance = getAttributeInstance(entity, attribute);
      if (instance == null) {
         return;
      }
      // Removal comes first on every call. Without it, each tick would try to add a second
      // modifier with the same UUID.
      removeModifier(instance, id);
      if (!apply) {
         return;
      }
      Class<?> modifierClass = Class.forName("net.minecraft.world.entity.ai.attributes.AttributeModifier");
      Class<?> operationClass = Class.forName("net.minecraft.world.entity.ai.attributes.AttributeModifier$Operation");
      // Enum.valueOf throws if the operation name is not an Operation constant, and the try block
      // in tick swallows that error.
      Object op = Enum.valueOf(operationClass.asSubclass(Enum.class), operation);
      Object modifier = modifierClass.getConstructor(UUID.class, String.class, double.class, operationClass).newInstance(id, name, amount, op);
      Method add = findMethod(instance.getClass(), new String[]{"addTransientModifier", "m_22118_"}, modifierClass);
      // If neither name resolves, the first public void method reported by getMethods that takes
      // one modifier-compatible parameter is used.
      if (add == null) {
         // Fall back to any void method taking a single modifier
         for (Method candidate : instance.getClass().getMethods()) {
            Class<?>[] params = candidate.getParameterTypes();
            if (params.length == 1 && params[0].isAssignableFrom(modifierClass) && candidate.getReturnType() == Void.TYPE) {
               add = candidate;
               break;
            }
         }
      }
      if (add != null) {
         add.invoke(instance, modifier);
      }
   }

   /**
    * Returns the result of the first public method named getAttribute or m_21051_ whose single
    * parameter accepts the attribute object, or null if no such method exists.
    */
   private static Object getAttributeInstance(Object entity, Object attribute) throws Exception {
      for (String name : new String[]{"getAttribute", "m_21051_"}) {
         for (Method method : entity.getClass().getMethods()) {
            if (method.getName().equals(name)) {
               Class<?>[] params = method.getParameterTypes();
               if (params.length == 1 && params[0].isInstance(attribute)) {
                  return method.invoke(entity, attribute);
               }
            }
         }
      }
      return null;
   }

   /**
    * Errors are swallowed here, so a missing removal method never blocks the add that follows.
    */
   private static void removeModifier(Object instance, UUID id) {
      try {
         Method method = findMethod(instance.getClass(), new String[]{"removeModifier", "m_22120_"}, UUID.class);
         if (method != null) {
            method.invoke(instance, id);
         }
      } catch (Throwable ignored) {
      }
   }

   private static void clampHealth(Object entity) {
      try {
         Object health = invokeAny(entity, new String[]{"getHealth", "m_21223_"});
         Object maxHealth = invokeAny(entity, new String[]{"getMaxHealth", "m_21233_"});
         if (health instanceof Number && maxHealth instanceof Number) {
            float current = ((Number)health).floatValue();
            float max = ((Number)maxHealth).floatValue();
            if (current > max) {
               // max is boxed as a Float, which matches a float parameter through wrap.
               invokeAny(entity, new String[]{"setHealth", "m_21153_"}, max);
            }
         }
      } catch (Throwable ignored) {
      }
   }

   /**
    * getMethod needs an exact parameter type, and the first name that resolves wins.
    */
   private static Method findMethod(Class<?> type, String[] names, Class<?> paramType) {
      for (String name : names) {
         try {
            return type.getMethod(name, paramType);
         } catch (Throwable ignored) {
         }
      }
      return null;
   }

   /**
    * Unlike the enhancement runtime's version, this one searches only public methods. It returns
    * null for a null target, for no match, or for a void method.
    */
   private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
      if (target == null) {
         return null;
      }
      for (String name : names) {
         for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name)) {
               Class<?>[] params = method.getParameterTypes();
               if (params.length == args.length && compatible(params, args)) {
                  try {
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
    * A null argument matches any parameter type. If that parameter is primitive, the resulting
    * IllegalArgumentException is caught in invokeAny.
    */
   private static boolean compatible(Class<?>[] types, Object[] args) {
      for (int i = 0; i < types.length; i++) {
         if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
            return false;
         }
      }
      return true;
   }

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
