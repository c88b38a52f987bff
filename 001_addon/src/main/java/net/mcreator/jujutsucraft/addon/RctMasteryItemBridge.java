/*
 * Grants a chain of advancements through reflection. Once a player has the
 * reverse_cursed_technique_2 advancement, each grantNext call grants the next missing one of two
 * addon advancements, output first and then brain_break. handleCustomStage runs grantNext and,
 * only after a grant, takes one item from the held stack and puts that item on cooldown. Lookups
 * go from player to server to the server advancement manager by ResourceLocation, and granting
 * awards each remaining criterion on the player's progress. The reflection helpers return null
 * instead of throwing when a target or method is missing.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;

public final class RctMasteryItemBridge {
   private static final String RCT2 = "jujutsucraft:reverse_cursed_technique_2";
   private static final String OUTPUT = "jjc_white_daitengu_changer:reverse_cursed_technique_output";
   private static final String BRAIN = "jjc_white_daitengu_changer:brain_break";

   private RctMasteryItemBridge() {
   }

   /**
    * Example: a player with only RCT2 gets OUTPUT on the first call and BRAIN on the second; a
    * third call returns false. Missing RCT2, a null player, or any failure also return false.
    */
   public static boolean grantNext(Object player) {
      if (player == null) {
         return false;
      } else {
         try {
            if (!hasAdvancement(player, RCT2)) {
               return false;
            } else if (!hasAdvancement(player, OUTPUT)) {
               return grantAdvancement(player, OUTPUT);
            } else {
               return !hasAdvancement(player, BRAIN) ? grantAdvancement(player, BRAIN) : false;
            }
         } catch (Throwable e) {
            return false;
         }
      }
   }

   /**
    * Returns true whenever grantNext granted an advancement, even if consuming the item or adding
    * the cooldown failed.
    */
   public static boolean handleCustomStage(Object player, Object holder) {
      if (!grantNext(player)) {
         return false;
      } else {
         try {
            Object stack = invokeNoArg(holder, new String[]{"m_19095_", "getObject"});
            if (stack != null) {
               // The item is read before shrink, so the cooldown still targets it when the stack
               // empties to nothing.
               Object item = invokeNoArg(stack, new String[]{"m_41720_", "getItem"});
               invokeOneArg(stack, 1, new String[]{"m_41774_", "shrink"});
               Object cooldowns = invokeNoArg(player, new String[]{"m_36335_", "getCooldowns"});
               if (item != null && cooldowns != null) {
                  // The cooldown length is 5; it is added only when both the item and the cooldown
                  // tracker were found.
                  invokeTwoArgs(cooldowns, item, 5, new String[]{"m_41524_", "addCooldown"});
               }
            }
         } catch (Throwable ignored) {
         }

         return true;
      }
   }

   /**
    * Any missing link (advancement, player tracker or progress) counts as not having it.
    */
   private static boolean hasAdvancement(Object player, String id) throws Exception {
      Object advancement = advancement(player, id);
      if (advancement == null) {
         return false;
      } else {
         Object playerAdvancements = invokeNoArg(player, new String[]{"m_8960_", "getAdvancements"});
         if (playerAdvancements == null) {
            return false;
         } else {
            Object progress = invokeOneArg(playerAdvancements, advancement, new String[]{"m_135996_", "getOrStartProgress"});
            if (progress == null) {
               return false;
            } else {
               return Boolean.TRUE.equals(invokeNoArg(progress, new String[]{"m_8193_", "isDone"}));
            }
         }
      }
   }

   /**
    * An advancement that is already done returns true without awarding anything.
    */
   private static boolean grantAdvancement(Object player, String id) throws Exception {
      Object advancement = advancement(player, id);
      if (advancement == null) {
         return false;
      } else {
         Object playerAdvancements = invokeNoArg(player, new String[]{"m_8960_", "getAdvancements"});
         if (playerAdvancements == null) {
            return false;
         } else {
            Object progress = invokeOneArg(playerAdvancements, advancement, new String[]{"m_135996_", "getOrStartProgress"});
            if (progress == null) {
               return false;
            } else if (Boolean.TRUE.equals(invokeNoArg(progress, new String[]{"m_8193_", "isDone"}))) {
               return true;
            } else {
               Object remaining = invokeNoArg(progress, new String[]{"m_8219_", "getRemainingCriteria"});
               if (!(remaining instanceof Iterable)) {
                  return false;
               } else {
                  // The award method is matched only by name and by having two parameters; each
                  // criterion is passed as its string form.
                  Method award = findMethod(playerAdvancements.getClass(), 2, new String[]{"m_135988_", "award"});
                  if (award == null) {
                     return false;
                  } else {
                     award.setAccessible(true);
                     Iterator criteria = ((Iterable)remaining).iterator();

                     // Award every remaining criterion to complete the advancement
                     while(criteria.hasNext()) {
                        Object criterion = criteria.next();
                        if (criterion != null) {
                           award.invoke(playerAdvancements, advancement, String.valueOf(criterion));
                        }
                     }

                     // Checks completion again instead of assuming success, so if awarding leaves
                     // the advancement incomplete, the result is false.
                     return hasAdvancement(player, id);
                  }
               }
            }
         }
      }
   }

   private static Object advancement(Object player, String id) throws Exception {
      // Reads the server field first and falls back to getServer. The result is null when no
      // server or advancement manager is found.
      Object server = fieldValue(player, new String[]{"f_8924_", "server"});
      if (server == null) {
         server = invokeNoArg(player, new String[]{"m_20194_", "getServer"});
      }

      if (server == null) {
         return null;
      } else {
         Object serverAdvancements = invokeNoArg(server, new String[]{"m_129889_", "getAdvancements"});
         if (serverAdvancements == null) {
            return null;
         } else {
            // The constructor is made accessible and called with the full namespaced id string.
            Constructor locationConstructor = Class.forName("net.minecraft.resources.ResourceLocation").getDeclaredConstructor(String.class);
            locationConstructor.setAccessible(true);
            return invokeOneArg(serverAdvancements, locationConstructor.newInstance(id), new String[]{"m_136041_", "getAdvancement"});
         }
      }
   }

   /**
    * Names are tried in order; a field that is missing, unreadable or null moves the search on to
    * the next name.
    */
   private static Object fieldValue(Object target, String[] names) {
      if (target == null) {
         return null;
      } else {
         String[] candidates = names;
         int nameCount = names.length;

         for(int i = 0; i < nameCount; ++i) {
            String name = candidates[i];

            try {
               Field field = findField(target.getClass(), name);
               if (field != null) {
                  field.setAccessible(true);
                  Object value = field.get(target);
                  if (value != null) {
                     return value;
                  }
               }
            } catch (Throwable ignored) {
            }
         }

         return null;
      }
   }

   private static Field findField(Class<?> type, String name) {
      // Returns the first declared field with the name going up the superclass chain, then falls
      // back to a public field, or null.
      for(Class current = type; current != null; current = current.getSuperclass()) {
         try {
            return current.getDeclaredField(name);
         } catch (NoSuchFieldException ignored) {
         }
      }

      try {
         return type.getField(name);
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Matches only by name and parameter count, never by argument types. The names list is not a
    * priority order: within each class, the matching method that comes first in the declared array
    * wins, whichever listed name it has.
    */
   private static Method findMethod(Class<?> type, int paramCount, String[] names) {
      Class current;
      Method method;
      Method[] methods;
      for(current = type; current != null; current = current.getSuperclass()) {
         Method[] declared = current.getDeclaredMethods();
         methods = declared;
         int declaredCount = declared.length;

         for(int i = 0; i < declaredCount; ++i) {
            method = methods[i];
            if (method.getParameterCount() == paramCount) {
               String[] candidates = names;
               int nameCount = names.length;

               for(int j = 0; j < nameCount; ++j) {
                  String name = candidates[j];
                  if (method.getName().equals(name)) {
                     return method;
                  }
               }
            }
         }
      }

      Method[] publicMethods = type.getMethods();
      methods = publicMethods;
      int publicCount = publicMethods.length;

      for(int i = 0; i < publicCount; ++i) {
         method = methods[i];
         if (method.getParameterCount() == paramCount) {
            String[] candidates = names;
            int nameCount = names.length;

            for(int j = 0; j < nameCount; ++j) {
               String name = candidates[j];
               if (method.getName().equals(name)) {
                  return method;
               }
            }
         }
      }

      return null;
   }

   /**
    * Returns null for a null target or when no method is found; an exception thrown by the method
    * itself still propagates.
    */
   private static Object invokeNoArg(Object target, String... names) throws Exception {
      if (target == null) {
         return null;
      } else {
         Method method = findMethod(target.getClass(), 0, names);
         if (method == null) {
            return null;
         } else {
            method.setAccessible(true);
            return method.invoke(target);
         }
      }
   }

   /**
    * Same contract as invokeNoArg, for methods that take one argument.
    */
   private static Object invokeOneArg(Object target, Object arg, String... names) throws Exception {
      if (target == null) {
         return null;
      } else {
         Method method = findMethod(target.getClass(), 1, names);
         if (method == null) {
            return null;
         } else {
            method.setAccessible(true);
            return method.invoke(target, arg);
         }
      }
   }

   /**
    * Same contract as invokeNoArg, for methods that take two arguments; the boxed arguments are
    * passed as given.
    */
   private static Object invokeTwoArgs(Object target, Object first, Object second, String... names) throws Exception {
      if (target == null) {
         return null;
      } else {
         Method method = findMethod(target.getClass(), 2, names);
         if (method == null) {
            return null;
         } else {
            method.setAccessible(true);
            return method.invoke(target, first, second);
         }
      }
   }
}
