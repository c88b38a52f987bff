/*
 * Client-only mod-bus listeners that register renderers and a model layer for two addon entities,
 * naming every addon class by string and reaching the Forge event methods through reflection.
 * onRenderers hands each entity field name and renderer class name to registerRenderer. That
 * method reads the RegistryObject from JujutsucraftsModEntities, unwraps it with get, and passes
 * the event a dynamic proxy that builds the renderer from the context argument. onLayers registers
 * the piercing-blood model's layer location with a supplier that calls its static createBodyLayer.
 * Errors are printed with a stack trace, never rethrown.
 */
package net.mcreator.jujutsucraft.addon.modernitadori.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjex", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class JjexItadoriClientEvents {
   private JjexItadoriClientEvents() {
   }

   @SubscribeEvent
   public static void onRenderers(
           EntityRenderersEvent.RegisterRenderers event
   ) {
      // Both registrations share one try, so an exception from the piercing-blood registration
      // skips the render-slash one as well.
      try {
         registerRenderer(
                 event,
                 "ENTITY_PIERCING_BLOOD",
                 "net.mcreator.jujutsucraft.addon.modernitadori."
                         + "client.renderer."
                         + "EntityPiercingBloodRenderer"
         );

         registerRenderer(
                 event,
                 "ENTITY_RENDER_SLASH",
                 "net.mcreator.jujutsucraft.addon.modernitadori."
                         + "client.renderer."
                         + "EntityRenderSlashRenderer"
         );
      } catch (Throwable throwable) {
         System.err.println(
                 "[JJEX/Itadori] Renderer registration failed: "
                         + throwable
         );

         throwable.printStackTrace();
      }
   }

   @SubscribeEvent
   public static void onLayers(
           EntityRenderersEvent.RegisterLayerDefinitions event
   ) {
      try {
         Class<?> modelClass = Class.forName(
                 "net.mcreator.jujutsucraft.addon.modernitadori."
                         + "ModelPiercingBlood"
         );

         // LAYER_LOCATION is read as a public static field, hence the null receiver.
         Object modelLayer =
                 modelClass
                         .getField("LAYER_LOCATION")
                         .get(null);

         // The supplier defers createBodyLayer until the event asks for it; checked exceptions are
         // wrapped because Supplier.get cannot throw them.
         Supplier<Object> supplier = () -> {
            try {
               return modelClass
                       .getMethod("createBodyLayer")
                       .invoke(null);
            } catch (Throwable throwable) {
               throw new RuntimeException(
                       throwable
               );
            }
         };

         Class<?> eventType = event.getClass();

         // The first public method with this name and two parameters is taken; its parameter types
         // are not checked before invoke.
         for (Method method : eventType.getMethods()) {
            if (
                    method.getName().equals(
                            "registerLayerDefinition"
                    )
                            && method.getParameterCount() == 2
            ) {
               method.invoke(
                       event,
                       modelLayer,
                       supplier
               );

               return;
            }
         }

         // Reached only when no matching method was found, so the failure is printed like any
         // other.
         throw new NoSuchMethodException(
                 "registerLayerDefinition"
         );
      } catch (Throwable throwable) {
         System.err.println(
                 "[JJEX/Itadori] Model layer registration failed: "
                         + throwable
         );

         throwable.printStackTrace();
      }
   }

   private static void registerRenderer(
           Object event,
           String entityFieldName,
           String rendererClassName
   ) throws Exception {
      // getField with a null receiver reads the public static RegistryObject field named by
      // entityFieldName.
      Object registryObject =
              Class.forName(
                              "net.mcreator.jujutsucraft.addon"
                                      + ".modernitadori.init."
                                      + "JujutsucraftsModEntities"
                      )
                      .getField(entityFieldName)
                      .get(null);

      // The field stays null when entity bootstrap has not run or failed, and then this entity
      // simply gets no renderer.
      if (registryObject == null) {
         return;
      }

      // get is called reflectively to resolve the registered entity type the renderer is bound to.
      Object entityType =
              registryObject
                      .getClass()
                      .getMethod("get")
                      .invoke(registryObject);

      Class<?> eventType = event.getClass();

      Method registerMethod = null;

      for (Method method : eventType.getMethods()) {
         if (
                 method.getName().equals(
                         "registerEntityRenderer"
                 )
                         && method.getParameterCount()
                         == 2
         ) {
            registerMethod = method;

            break;
         }
      }

      if (registerMethod == null) {
         throw new NoSuchMethodException("registerEntityRenderer");
      }

      // The proxy implements whatever interface the register method declares as its second
      // parameter, so no provider type is named here.
      Class<?> providerType =
              registerMethod.getParameterTypes()[1];

      Class<?> rendererClass =
              Class.forName(rendererClassName);

      Object provider = Proxy.newProxyInstance(
              providerType.getClassLoader(),

              new Class<?>[] {
                      providerType
              },

              (proxy, method, args) -> {
                 // Object methods are answered locally, with identity-based hashCode and equals,
                 // so the proxy behaves sanely when printed or stored in maps.
                 if (
                         method.getDeclaringClass()
                                 == Object.class
                 ) {
                    if (
                            method.getName().equals(
                                    "toString"
                            )
                    ) {
                       return "JJEXRendererProvider("
                               + rendererClassName
                               + ")";
                    }

                    if (
                            method.getName().equals(
                                    "hashCode"
                            )
                    ) {
                       return System.identityHashCode(
                               proxy
                       );
                    }

                    if (
                            method.getName().equals(
                                    "equals"
                            )
                    ) {
                       return proxy == args[0];
                    }
                 }

                 // Only a call with exactly one argument is treated as the create call; anything
                 // else returns null.
                 if (
                         args == null
                                 || args.length != 1
                 ) {
                    return null;
                 }

                 // The first public one-parameter constructor is invoked with the context
                 // argument; getConstructors has no fixed order, so with several such constructors
                 // the choice is not defined.
                 for (Constructor<?> constructor : rendererClass
                         .getConstructors()) {
                    if (
                            constructor.getParameterCount()
                                    == 1
                    ) {
                       return constructor.newInstance(
                               args[0]
                       );
                    }
                 }

                 // Null is returned when the renderer class has no public one-parameter
                 // constructor.
                 return null;
              }
      );

      registerMethod.invoke(
              event,
              entityType,
              provider
      );
   }
}
