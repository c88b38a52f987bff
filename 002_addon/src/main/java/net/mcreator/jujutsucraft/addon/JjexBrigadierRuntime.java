/*
 * Adds a "jjex" command tree to a Brigadier dispatcher using reflection only, so the addon needs
 * no compile-time Brigadier types. The dispatcher is found in a field of the object passed in, and
 * builder classes are loaded through that object's class loader. staticCall and call choose a
 * public method by name and by whether each argument's runtime type fits, with boxing handled by
 * fits and wrap. DONE holds each object weakly and is written only after a successful register, so
 * a failed attempt is retried on the next call with the same object.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

public final class JjexBrigadierRuntime {
   /**
    * Keys are held weakly, so an entry disappears once its object is collected; the synchronized
    * wrapper guards each single map call.
    */
   private static final Map<Object, Boolean> DONE = Collections.synchronizedMap(new WeakHashMap<>());

   private JjexBrigadierRuntime() {
   }

   public static void register(Object commands) {
      if (commands != null && !DONE.containsKey(commands)) {
         try {
            Object dispatcher = findDispatcher(commands);
            if (dispatcher == null) {
               return;
            }

            // Loading through the object's own loader resolves Brigadier as the game sees it; the
            // false flag loads each class without running its static initialisers.
            ClassLoader loader = commands.getClass().getClassLoader();
            Class<?> literal = Class.forName("com.mojang.brigadier.builder.LiteralArgumentBuilder", false, loader);
            Class<?> required = Class.forName("com.mojang.brigadier.builder.RequiredArgumentBuilder", false, loader);
            Class<?> integer = Class.forName("com.mojang.brigadier.arguments.IntegerArgumentType", false, loader);
            Class<?> dbl = Class.forName("com.mojang.brigadier.arguments.DoubleArgumentType", false, loader);
            Class<?> bool = Class.forName("com.mojang.brigadier.arguments.BoolArgumentType", false, loader);
            Class<?> entityArgument = Class.forName("net.minecraft.commands.arguments.EntityArgument", false, loader);
            Class<?> commandClass = Class.forName("com.mojang.brigadier.Command", false, loader);

            Object root = staticCall(literal, "literal", "jjex");
            // The lambda matches through fits because erased generics leave only Predicate to
            // check against; the permission level used is 2.
            call(root, "requires", (Predicate<Object>)source -> hasPermission(source));

            // Proxy implementing Brigadier's Command interface without a compile-time dependency
            InvocationHandler handler = (proxy, method, args) -> {
               // Every node shares one proxy: run forwards the context to
               // AdminCommandRuntime.executeContext, toString names the command, and any other
               // method returns 0.
               if ("run".equals(method.getName()) && args != null && args.length > 0) {
                  return AdminCommandRuntime.executeContext(args[0]);
               }
               return "toString".equals(method.getName()) ? "JJEXCommand" : 0;
            };
            Object command = Proxy.newProxyInstance(loader, new Class[]{commandClass}, handler);

            // Tries "players" first; the first name that resolves and invokes without throwing
            // supplies the argument type.
            Object targetAll = staticCallAny(entityArgument, new String[]{"players", "m_91470_"});
            Object sukuna = staticCall(literal, "literal", "sukuna");
            Object sukunaTargets = staticCall(required, "argument", "targets", targetAll);
            // The bounds 1 and 20 arrive boxed as Integer, and fits accepts them for int
            // parameters.
            Object sukunaCount = staticCall(required, "argument", "count", staticCall(integer, "integer", 1, 20));
            // Brigadier builds a child when it is passed to then, so executes and deeper children
            // must be attached before each parent's then call.
            call(sukunaCount, "executes", command);
            call(sukunaTargets, "then", sukunaCount);
            call(sukuna, "then", sukunaTargets);
            call(root, "then", sukuna);

            Object fame = staticCall(literal, "literal", "fame");
            Object fameTargets = staticCall(required, "argument", "targets", staticCallAny(entityArgument, new String[]{"players", "m_91470_"}));
            // The single-argument doubleArg sets only a lower bound, so amount must be at least
            // 0.0.
            Object fameAmount = staticCall(required, "argument", "amount", staticCall(dbl, "doubleArg", 0.0));
            Object fameAdd = staticCall(required, "argument", "add", staticCall(bool, "bool"));
            call(fameAdd, "executes", command);
            call(fameAmount, "then", fameAdd);
            call(fameTargets, "then", fameAmount);
            call(fame, "then", fameTargets);
            call(root, "then", fame);
            // Gives bare "/jjex" its own handler; the sukuna and fame paths run only once their
            // last argument is filled.
            call(root, "executes", command);

            call(dispatcher, "register", root);
            DONE.put(commands, Boolean.TRUE);
         } catch (Throwable e) {
            // Any Throwable, including a class that is not found, ends here and leaves DONE
            // without the object.
            System.err.println("[JJEX/Command] Brigadier registration failed");
            e.printStackTrace();
         }
      }
   }

   /**
    * Walks from the runtime class up through its superclasses and returns the first non-null field
    * whose declared type is exactly CommandDispatcher; subclass-typed fields are not matched, and
    * fields that cannot be read are skipped.
    */
   private static Object findDispatcher(Object owner) {
      for (Class<?> current = owner.getClass(); current != null; current = current.getSuperclass()) {
         for (Field field : current.getDeclaredFields()) {
            try {
               if (field.getType().getName().equals("com.mojang.brigadier.CommandDispatcher")) {
                  field.setAccessible(true);
                  Object value = field.get(owner);
                  if (value != null) {
                     return value;
                  }
               }
            } catch (Throwable e) {
            }
         }
      }
      return null;
   }

   /**
    * Tries each name as a public one-argument int method and returns on the first one found; only
    * a Boolean TRUE result grants access, and if invoking fails the next name is tried.
    */
   private static boolean hasPermission(Object source) {
      if (source == null) {
         return false;
      }
      String[] names = new String[]{"hasPermission", "m_6761_"};
      for (String name : names) {
         try {
            Method method = source.getClass().getMethod(name, int.class);
            return Boolean.TRUE.equals(method.invoke(source, 2));
         } catch (Throwable e) {
         }
      }
      return false;
   }

   /**
    * Throws with every tried name listed only when each one fails.
    */
   private static Object staticCallAny(Class<?> owner, String[] names, Object... args) throws Exception {
      for (String name : names) {
         try {
            return staticCall(owner, name, args);
         } catch (Throwable e) {
         }
      }
      throw new NoSuchMethodException(Arrays.toString(names));
   }

   /**
    * getMethods gives no fixed order, so among several static overloads that fit, whichever comes
    * first is invoked.
    */
   private static Object staticCall(Class<?> owner, String name, Object... args) throws Exception {
      for (Method method : owner.getMethods()) {
         if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && fits(method.getParameterTypes(), args)) {
            return method.invoke(null, args);
         }
      }
      throw new NoSuchMethodException(owner.getName() + "." + name);
   }

   private static Object call(Object target, String name, Object... args) throws Exception {
      for (Method method : target.getClass().getMethods()) {
         if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
            return method.invoke(target, args);
         }
      }
      throw new NoSuchMethodException(target.getClass().getName() + "." + name);
   }

   /**
    * A null argument fits any reference parameter but no primitive one; otherwise the parameter
    * type, boxed if primitive, must accept the argument's class, so an Integer fits int but a Long
    * does not.
    */
   private static boolean fits(Class<?>[] parameters, Object[] args) {
      if (parameters.length != args.length) {
         return false;
      }
      for (int i = 0; i < parameters.length; i++) {
         if (args[i] == null) {
            if (parameters[i].isPrimitive()) {
               return false;
            }
         } else if (!wrap(parameters[i]).isAssignableFrom(args[i].getClass())) {
            return false;
         }
      }
      return true;
   }

   /**
    * Returns reference types unchanged; a primitive type with no case here, such as void, also
    * comes back as itself.
    */
   private static Class<?> wrap(Class<?> type) {
      if (!type.isPrimitive()) {
         return type;
      }
      if (type == int.class) {
         return Integer.class;
      }
      if (type == double.class) {
         return Double.class;
      }
      if (type == boolean.class) {
         return Boolean.class;
      }
      if (type == long.class) {
         return Long.class;
      }
      if (type == float.class) {
         return Float.class;
      }
      if (type == short.class) {
         return Short.class;
      }
      if (type == byte.class) {
         return Byte.class;
      }
      return type == char.class ? Character.class : type;
   }
}
