/*
 * Removes one item registered as "jujutsucraft:cursed_technique_changer" from a player, unless the
 * player's abilities report "instabuild". The search goes main hand, then off hand, then each
 * inventory slot in order. It stops at the first stack that matches and has "shrink" called on it.
 * Every game call is made by reflection, trying a readable method name first and then an alternate
 * name. Any failure ends the search silently and nothing is consumed.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RyujinChangerConsumeRuntime {
   private static final String TARGET = "jujutsucraft:cursed_technique_changer";

   private RyujinChangerConsumeRuntime() {
   }

   /**
    * A null or creative player is left untouched. Both hands are checked before any inventory
    * slot, so a held changer is taken before one in storage.
    */
   public static void consume(Object player) {
      if (player != null && !isCreative(player)) {
         try {
            Object main = invokeAny(player, new String[]{"getMainHandItem", "m_21205_"});
            if (consumeStack(main)) {
               return;
            }

            Object off = invokeAny(player, new String[]{"getOffhandItem", "m_21206_"});
            if (consumeStack(off)) {
               return;
            }

            Object inventory = invokeAny(player, new String[]{"getInventory", "m_150109_"});
            if (inventory == null) {
               return;
            }

            Object sizeValue = invokeAny(inventory, new String[]{"getContainerSize", "m_6643_"});
            // A missing size method makes invokeAny return null, which becomes 0 here, so the slot
            // loop is skipped.
            int size = sizeValue instanceof Number ? ((Number)sizeValue).intValue() : 0;

            for(int i = 0; i < size; ++i) {
               Object stack = invokeAny(inventory, new String[]{"getItem", "m_8020_"}, i);
               if (consumeStack(stack)) {
                  return;
               }
            }
         } catch (Throwable ignored) {
         }

      }
   }

   /**
    * Returns true once "shrink" has been invoked with 1 on a matching stack, and false for null,
    * empty or non-matching stacks or on any exception.
    */
   private static boolean consumeStack(Object stack) {
      try {
         if (stack == null) {
            return false;
         }

         Object empty = invokeAny(stack, new String[]{"isEmpty", "m_41619_"});
         // Comparing against Boolean.TRUE lets a null result, from a method that was not found,
         // count as not empty.
         if (Boolean.TRUE.equals(empty)) {
            return false;
         }

         Object item = invokeAny(stack, new String[]{"getItem", "m_41720_"});
         if (item == null) {
            return false;
         }

         String name = registryName(item);
         if (!TARGET.equals(name)) {
            return false;
         }

         // The boxed Integer 1 matches an int parameter because compatible() wraps primitive types
         // before checking.
         invokeAny(stack, new String[]{"shrink", "m_41774_"}, 1);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Asks ForgeRegistries.ITEMS for the item's key. If that class or key is unavailable, it falls
    * back to the item's toString(), which then usually fails the comparison with TARGET.
    */
   private static String registryName(Object item) {
      try {
         Class<?> registries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
         Object itemsRegistry = registries.getField("ITEMS").get(null);
         Object key = invokeAny(itemsRegistry, new String[]{"getKey"}, item);
         if (key != null) {
            return String.valueOf(key);
         }
      } catch (Throwable ignored) {
      }

      return String.valueOf(item);
   }

   /**
    * getField only sees public fields. Any candidate field that reads true means creative. A
    * missing abilities object or field counts as not creative, so consumption goes ahead.
    */
   private static boolean isCreative(Object player) {
      try {
         Object abilities = invokeAny(player, new String[]{"getAbilities", "m_150110_"});
         if (abilities == null) {
            return false;
         }

         for(String fieldName : new String[]{"instabuild", "f_35937_"}) {
            try {
               Field field = abilities.getClass().getField(fieldName);
               field.setAccessible(true);
               if (field.getBoolean(abilities)) {
                  return true;
               }
            } catch (Throwable ignored) {
            }
         }

         return false;
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * A Class target selects static invocation. getMethods covers only public methods, including
    * inherited ones. The names are tried in order, and the first method whose name, arity and
    * argument types fit is used. An IllegalArgumentException moves on to the next candidate, while
    * other reflective exceptions propagate. Returning null when nothing fits looks the same as a
    * method that returned null.
    */
   private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
      if (target == null) {
         return null;
      } else {
         Class<?> type = target instanceof Class ? (Class)target : target.getClass();

         for(String name : names) {
            for(Method method : type.getMethods()) {
               if (method.getName().equals(name) && method.getParameterCount() == args.length && compatible(method.getParameterTypes(), args)) {
                  try {
                     method.setAccessible(true);
                     return method.invoke(target instanceof Class ? null : target, args);
                  } catch (IllegalArgumentException ignored) {
                  }
               }
            }
         }

         return null;
      }
   }

   /**
    * A null argument passes for any parameter, even a primitive one; invoke then throws
    * IllegalArgumentException and invokeAny tries the next candidate. For example, an int
    * parameter with Integer 1 is wrapped to Integer, which fits, but Integer never fits a long
    * parameter.
    */
   private static boolean compatible(Class<?>[] params, Object[] args) {
      for(int i = 0; i < params.length; ++i) {
         if (args[i] != null) {
            Class<?> p = params[i].isPrimitive() ? wrap(params[i]) : params[i];
            if (!p.isAssignableFrom(args[i].getClass())) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Primitive types map to their box classes, and any other class is returned unchanged.
    */
   private static Class<?> wrap(Class<?> type) {
      if (type == Integer.TYPE) {
         return Integer.class;
      } else if (type == Boolean.TYPE) {
         return Boolean.class;
      } else if (type == Double.TYPE) {
         return Double.class;
      } else if (type == Float.TYPE) {
         return Float.class;
      } else if (type == Long.TYPE) {
         return Long.class;
      } else if (type == Short.TYPE) {
         return Short.class;
      } else if (type == Byte.TYPE) {
         return Byte.class;
      } else {
         return type == Character.TYPE ? Character.class : type;
      }
   }
}
