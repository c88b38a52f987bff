/*
 * Registers a creative mode tab through Forge's DeferredRegister, entirely by reflection. init
 * runs once: it creates a register for the creative tab registry key under the namespace, adds an
 * entry whose supplier is buildTab, and then attaches the register to the mod event bus. buildTab
 * runs when that supplier is called. It builds the tab with a translated title, a hatchet icon and
 * a proxy generator that adds the hatchet item to the tab's display output. The helper invokers
 * choose public methods by name and argument count, trying the next candidate on an argument
 * mismatch.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

public final class CreativeTabBootstrap {
   /**
    * Set before any work is done, so a failed attempt is not retried on a later call.
    */
   private static boolean initialized;

   private CreativeTabBootstrap() {
   }

   public static synchronized void init() {
      if (!initialized) {
         initialized = true;

         try {
            Class<?> registriesClass = Class.forName("net.minecraft.core.registries.Registries");
            Object creativeModeTabKey = registriesClass.getField("f_279569_").get(null);
            Class<?> deferredRegisterClass = Class.forName("net.minecraftforge.registries.DeferredRegister");
            Object deferredRegister = null;
            Method[] registerMethods = deferredRegisterClass.getMethods();
            int methodCount = registerMethods.length;

            for(int i = 0; i < methodCount; ++i) {
               Method method = registerMethods[i];
               // The first static two-argument create that accepts the key and namespace is used;
               // overloads that throw are skipped.
               if (method.getName().equals("create") && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 2) {
                  try {
                     deferredRegister = method.invoke(null, creativeModeTabKey, "jjc_white_daitengu_changer");
                     break;
                  } catch (Throwable ignored) {
                  }
               }
            }

            if (deferredRegister == null) {
               throw new IllegalStateException("creative tab DeferredRegister unavailable");
            }

            Supplier<Object> tabSupplier = CreativeTabBootstrap::buildTab;
            // The supplier is stored, not called, so buildTab runs only when the registry asks for
            // the tab.
            invoke(deferredRegister, "register", new Object[]{"jujutsu_extra", tabSupplier});
            Class<?> contextClass = Class.forName("net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext");
            Object context = invokeStatic(contextClass, "get");
            Object bus = invoke(context, "getModEventBus");
            // The register must be attached to the mod event bus for the entry added above to be
            // registered.
            invoke(deferredRegister, "register", new Object[]{bus});
         } catch (Throwable ex) {
            System.err.println("[JujutsuExtra] creative tab init failed: " + ex);
            ex.printStackTrace();
         }

      }
   }

   /**
    * Each builder step is looked up under either of two names. Any failure is rethrown as a
    * RuntimeException to whoever called the supplier.
    */
   private static Object buildTab() {
      try {
         Class<?> tabClass = Class.forName("net.minecraft.world.item.CreativeModeTab");
         Object builder = invokeStaticAny(tabClass, new String[]{"builder"});
         Object title = component("itemGroup.jjc_white_daitengu_changer.jujutsu_extra");
         invokeAny(builder, new String[]{"m_257941_", "title"}, new Object[]{title});
         // The icon supplier builds a new stack on each call, which may be null if no constructor
         // fits.
         Supplier<?> icon = () -> {
            return itemStack("jujutsucraftextra:nanami_hatchet");
         };
         invokeAny(builder, new String[]{"m_257737_", "icon"}, new Object[]{icon});

         Class<?> generatorClass = null;
         Class<?>[] nestedClasses = tabClass.getDeclaredClasses();
         int nestedCount = nestedClasses.length;

         for(int i = 0; i < nestedCount; ++i) {
            Class<?> cls = nestedClasses[i];
            // Found by simple name among the nested classes; if none matches, the tab is built
            // without display items.
            if (cls.getSimpleName().contains("DisplayItemsGenerator")) {
               generatorClass = cls;
               break;
            }
         }

         if (generatorClass != null) {
            // The second argument of the generator callback is the output that receives the tab items
            Object generator = Proxy.newProxyInstance(generatorClass.getClassLoader(), new Class[]{generatorClass}, (proxy, method, args) -> {
               if (args != null && args.length >= 2) {
                  addToOutput(args[1], "jujutsucraftextra:nanami_hatchet");
               }

               return null;
            });
            invokeAny(builder, new String[]{"m_257501_", "displayItems"}, new Object[]{generator});
         }

         return invokeAny(builder, new String[]{"m_257652_", "build"});
      } catch (Throwable ex) {
         throw new RuntimeException(ex);
      }
   }

   /**
    * Uses the first public one-parameter accept method whose parameter type accepts the item.
    * Errors are swallowed, so a failure just leaves the item out.
    */
   private static void addToOutput(Object output, String itemId) {
      try {
         Object item = item(itemId);
         Method[] outputMethods = output.getClass().getMethods();
         int methodCount = outputMethods.length;

         for(int i = 0; i < methodCount; ++i) {
            Method method = outputMethods[i];
            if ((method.getName().equals("m_246326_") || method.getName().equals("accept")) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(item)) {
               method.invoke(output, item);
               return;
            }
         }
      } catch (Throwable ignored) {
      }

   }

   /**
    * The id string is passed to the ResourceLocation constructor, and the item is then looked up
    * with the registry's getValue.
    */
   private static Object item(String itemId) throws Exception {
      Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
      Object itemsRegistry = forgeRegistries.getField("ITEMS").get(null);
      Class<?> resourceLocationClass = Class.forName("net.minecraft.resources.ResourceLocation");
      Object location = resourceLocationClass.getDeclaredConstructor(String.class).newInstance(itemId);
      return invoke(itemsRegistry, "getValue", new Object[]{location});
   }

   /**
    * Tries each public one-parameter constructor until one accepts the item, and returns null if
    * none does.
    */
   private static Object itemStack(String itemId) {
      try {
         Object item = item(itemId);
         Class<?> itemStackClass = Class.forName("net.minecraft.world.item.ItemStack");
         Constructor[] constructors = itemStackClass.getConstructors();
         int constructorCount = constructors.length;

         for(int i = 0; i < constructorCount; ++i) {
            Constructor<?> ctor = constructors[i];
            if (ctor.getParameterCount() == 1) {
               try {
                  return ctor.newInstance(item);
               } catch (Throwable ignored) {
               }
            }
         }

         return null;
      } catch (Throwable ex) {
         throw new RuntimeException(ex);
      }
   }

   /**
    * Tries each factory name in turn. It accepts a static single-parameter method, or a (key,
    * array) overload called with an empty array, and throws if neither is found.
    */
   private static Object component(String key) throws Exception {
      Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
      String[] factoryNames = new String[]{"m_237115_", "translatable"};
      int nameCount = factoryNames.length;

      for(int i = 0; i < nameCount; ++i) {
         String name = factoryNames[i];
         Method[] componentMethods = componentClass.getMethods();
         int methodCount = componentMethods.length;

         for(int j = 0; j < methodCount; ++j) {
            Method method = componentMethods[j];
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() >= 1) {
               try {
                  if (method.getParameterCount() != 1) {
                     // Only the (key, args...) overload is accepted besides the single-argument one
                     if (method.getParameterCount() != 2 || !method.getParameterTypes()[1].isArray()) {
                        continue;
                     }

                     return method.invoke(null, key, new Object[0]);
                  }

                  return method.invoke(null, key);
               } catch (Throwable ignored) {
               }
            }
         }
      }

      throw new IllegalStateException("Component.translatable missing");
   }

   /**
    * Names are tried in order and the first that succeeds is returned. Any exception, including
    * one thrown by the called method, moves on to the next name, and a bare NoSuchMethodException
    * ends it.
    */
   private static Object invokeStaticAny(Class<?> cls, String[] names, Object... args) throws Exception {
      String[] nameList = names;
      int nameCount = names.length;

      for(int i = 0; i < nameCount; ++i) {
         String name = nameList[i];

         try {
            return invokeStatic(cls, name, args);
         } catch (Throwable ignored) {
         }
      }

      throw new NoSuchMethodException();
   }

   /**
    * Same order and fallback rules as invokeStaticAny, applied to instance methods.
    */
   private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
      String[] nameList = names;
      int nameCount = names.length;

      for(int i = 0; i < nameCount; ++i) {
         String name = nameList[i];

         try {
            return invoke(target, name, args);
         } catch (Throwable ignored) {
         }
      }

      throw new NoSuchMethodException();
   }

   /**
    * Public static methods are matched by name and argument count. An IllegalArgumentException
    * from mismatched types tries the next overload, while other exceptions propagate.
    */
   private static Object invokeStatic(Class<?> cls, String name, Object... args) throws Exception {
      Method[] methods = cls.getMethods();
      int methodCount = methods.length;

      for(int i = 0; i < methodCount; ++i) {
         Method method = methods[i];
         if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == args.length) {
            try {
               return method.invoke(null, args);
            } catch (IllegalArgumentException ignored) {
            }
         }
      }

      throw new NoSuchMethodException(name);
   }

   /**
    * Same matching as invokeStatic for public instance methods, including inherited ones, since
    * getMethods is used.
    */
   private static Object invoke(Object target, String name, Object... args) throws Exception {
      Method[] methods = target.getClass().getMethods();
      int methodCount = methods.length;

      for(int i = 0; i < methodCount; ++i) {
         Method method = methods[i];
         if (method.getName().equals(name) && method.getParameterCount() == args.length) {
            try {
               return method.invoke(target, args);
            } catch (IllegalArgumentException ignored) {
            }
         }
      }

      throw new NoSuchMethodException(name);
   }
}
