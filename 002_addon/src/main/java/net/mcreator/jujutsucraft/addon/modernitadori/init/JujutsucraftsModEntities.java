/*
 * Registers two addon entity types under the "jjex" namespace and supplies their attributes,
 * reaching Forge's DeferredRegister, the EntityType builder and the mod event bus only through
 * reflection. bootstrap creates a DeferredRegister for ENTITY_TYPES, registers two suppliers that
 * call buildType lazily, keeps the returned RegistryObjects in public static fields and attaches
 * the register to the mod bus; it must run before the registry events fire. buildType assembles
 * each type through the builder, with a server factory and a client factory that both construct
 * the entity class reflectively. registerAttributes, a mod-bus listener, does nothing unless
 * bootstrap finished, then puts each class's createAttributes result against its type.
 */
package net.mcreator.jujutsucraft.addon.modernitadori.init;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(
        modid = "jjex",

        bus = Mod.EventBusSubscriber.Bus.MOD
)
public final class JujutsucraftsModEntities {

   /**
    * Null until bootstrap sets it; read by the client renderer registration and by
    * registerAttributes, and only resolvable with get after the registry event has run the
    * supplier.
    */
   public static RegistryObject ENTITY_PIERCING_BLOOD;

   public static RegistryObject ENTITY_RENDER_SLASH;

   /**
    * The DeferredRegister instance, typed Object because it is obtained reflectively.
    */
   private static Object deferred;

   /**
    * Set only after every bootstrap step has succeeded, so a failed run leaves it false and a
    * later call runs the whole sequence again.
    */
   private static boolean bootstrapped;

   private JujutsucraftsModEntities() {
   }

   /**
    * synchronized together with the flag lets concurrent callers run the body at most once
    * successfully.
    */
   public static synchronized void bootstrap() {
      if (bootstrapped) {
         return;
      }

      try {
         Class<?> forgeRegistries =
                 Class.forName(
                         "net.minecraftforge."
                                 + "registries."
                                 + "ForgeRegistries"
                 );

         Object entityTypes =
                 forgeRegistries
                         .getField("ENTITY_TYPES")
                         .get(null);

         Class<?> deferredRegister =
                 Class.forName(
                         "net.minecraftforge."
                                 + "registries."
                                 + "DeferredRegister"
                 );

         Method create = null;

         // Among the create overloads, only the static two-argument one whose first parameter
         // accepts ENTITY_TYPES and whose second is String is accepted. The call passes
         // ENTITY_TYPES and the "jjex" namespace.
         for (Method method : deferredRegister.getMethods()) {
            if (
                    Modifier.isStatic(
                            method.getModifiers()
                    )
                            && method.getName().equals("create")
                            && method.getParameterCount() == 2
                            && method.getParameterTypes()[0]
                                       .isInstance(entityTypes)
                            && method.getParameterTypes()[1]
                                       == String.class
            ) {
               create = method;

               break;
            }
         }

         if (create == null) {
            throw new NoSuchMethodException(
                    "DeferredRegister.create"
            );
         }

         // create is static, hence the null receiver.
         deferred = create.invoke(
                 null,

                 entityTypes,

                 "jjex"
         );

         // register(String, Supplier) only records the supplier; buildType does not run until the
         // registry fires.
         Method register =
                 deferredRegister.getMethod(
                         "register",
                         String.class,
                         Supplier.class
                 );

         // Piercing blood is 0.3 by 0.3 and saved with the world; render slash below is 0.2 by 0.2
         // and marked not to save.
         ENTITY_PIERCING_BLOOD =
                 (RegistryObject)
                         register.invoke(
                                 deferred,

                                 "itadori_piercing_blood",

                                 (Supplier<Object>)
                                         () -> buildType(
                                                 "net.mcreator.jujutsucraft."
                                                         + "addon.modernitadori."
                                                         + "entity."
                                                         + "EntityPiercingBlood"
                                                         + "Entity",

                                                 0.3F,
                                                 0.3F,
                                                 false
                                         )
                         );

         ENTITY_RENDER_SLASH =
                 (RegistryObject)
                         register.invoke(
                                 deferred,

                                 "itadori_render_slash",

                                 (Supplier<Object>)
                                         () -> buildType(
                                                 "net.mcreator.jujutsucraft."
                                                         + "addon.modernitadori."
                                                         + "entity."
                                                         + "EntityRenderSlash"
                                                         + "Entity",

                                                 0.2F,
                                                 0.2F,
                                                 true
                                         )
                         );

         // Attaching the register to the mod bus is what makes the suppliers run; the
         // one-parameter filter in invokeOneArg skips the two-argument register used above.
         Object modBus = getModBus();

         invokeOneArg(
                 deferred,

                 new String[] {
                         "register"
                 },

                 modBus
         );

         // Reached only when every earlier step returned normally, which is what
         // registerAttributes checks before doing anything.
         bootstrapped = true;

         System.out.println(
                 "[JJEX/Itadori] Registered Modern "
                         + "Deterrent skill entities."
         );
      } catch (Throwable throwable) {
         System.err.println(
                 "[JJEX/Itadori] Entity bootstrap failed: "
                         + throwable
         );

         throwable.printStackTrace();
      }
   }

   /**
    * Builds one EntityType for the named class with the given size; any failure is wrapped in
    * RuntimeException and surfaces from the supplier during the registry event.
    */
   private static Object buildType(
           String entityClassName,

           float width,

           float height,

           boolean doNotSave
   ) {
      try {
         Class<?> entityTypeClass =
                 Class.forName(
                         "net.minecraft.world"
                                 + ".entity."
                                 + "EntityType"
                 );

         Class<?> builderClass =
                 Class.forName(
                         "net.minecraft.world"
                                 + ".entity."
                                 + "EntityType$Builder"
                 );

         Class<?> factoryClass =
                 Class.forName(
                         "net.minecraft.world"
                                 + ".entity."
                                 + "EntityType$EntityFactory"
                 );

         Class<?> mobCategoryClass =
                 Class.forName(
                         "net.minecraft.world"
                                 + ".entity."
                                 + "MobCategory"
                 );

         Class<?> levelClass =
                 Class.forName(
                         "net.minecraft.world"
                                 + ".level."
                                 + "Level"
                 );

         Class<?> entityClass =
                 Class.forName(entityClassName);

         // Both entity types are given the MONSTER category.
         Object category = Enum.valueOf(
                 (Class) mobCategoryClass,
                 "MONSTER"
         );

         // The factory proxy's two-argument call passes type and level to the entity's public
         // constructor declared exactly as (EntityType, Level); a missing constructor makes
         // getConstructor throw when an entity is created.
         Object factory = Proxy.newProxyInstance(
                 factoryClass.getClassLoader(),

                 new Class<?>[] {
                         factoryClass
                 },

                 (proxy, method, args) -> {
                    if (
                            method.getDeclaringClass()
                                    == Object.class
                    ) {
                       if (
                               method.getName().equals(
                                       "toString"
                               )
                       ) {
                          return "JJEXFactory("
                                  + entityClassName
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

                    // Calls that are not Object methods and do not carry exactly two arguments
                    // return null.
                    if (
                            args == null
                                    || args.length != 2
                    ) {
                       return null;
                    }

                    Constructor<?> constructor =
                            entityClass.getConstructor(
                                    entityTypeClass,

                                    levelClass
                            );

                    return constructor.newInstance(
                            args[0],

                            args[1]
                    );
                 }
         );

         // Candidate names are tried in order, and the first public static method taking
         // (EntityFactory, MobCategory) builds the starting builder.
         Object builder = findMethod(
                 builderClass,

                 new String[] {
                         "of",
                         "m_20704_"
                 },

                 factoryClass,
                 mobCategoryClass
         ).invoke(
                 null,

                 factory,

                 category
         );

         // Velocity updates on, a tracking range of 64 and an update interval of 3 are applied to
         // both types alike.
         builder = invokeFluent(
                 builder,

                 new String[] {
                         "setShouldReceiveVelocityUpdates"
                 },

                 new Class<?>[] {
                         boolean.class
                 },

                 true
         );

         builder = invokeFluent(
                 builder,

                 new String[] {
                         "setTrackingRange"
                 },

                 new Class<?>[] {
                         int.class
                 },

                 64
         );

         builder = invokeFluent(
                 builder,

                 new String[] {
                         "setUpdateInterval"
                 },

                 new Class<?>[] {
                         int.class
                 },

                 3
         );

         // Unlike the server factory, this scans constructors and takes the first whose two
         // parameters accept the given objects by isInstance, so a constructor with wider
         // parameter types also qualifies; failures are wrapped because BiFunction cannot throw
         // checked exceptions.
         BiFunction<Object, Object, Object> clientFactory =
                 (entityTypeObject, levelObject) -> {
                    try {
                       for (Constructor<?> constructor
                               : entityClass.getConstructors()) {

                          Class<?>[] parameters =
                                  constructor.getParameterTypes();

                          if (
                                  parameters.length == 2
                                          && parameters[0]
                                                     .isInstance(
                                                             entityTypeObject
                                                     )
                                          && parameters[1]
                                                     .isInstance(
                                                             levelObject
                                                     )
                          ) {
                             return constructor.newInstance(
                                     entityTypeObject,

                                     levelObject
                             );
                          }
                       }

                       throw new NoSuchMethodException(
                               "SpawnEntity constructor for "
                                       + entityClassName
                       );
                    } catch (Throwable throwable) {
                       throw new RuntimeException(
                               throwable
                       );
                    }
                 };

         builder = invokeFluent(
                 builder,

                 new String[] {
                         "setCustomClientFactory"
                 },

                 new Class<?>[] {
                         BiFunction.class
                 },

                 clientFactory
         );

         // Only the render-slash call passes true, so only that type is kept out of saved data.
         if (doNotSave) {
            builder = invokeFluent(
                    builder,

                    new String[] {
                            "noSave",
                            "m_20719_"
                    },

                    new Class<?>[0]
            );
         }

         // Width and height come straight from the caller, for example 0.3F and 0.3F for piercing
         // blood.
         builder = invokeFluent(
                 builder,

                 new String[] {
                         "sized",
                         "m_20699_"
                 },

                 new Class<?>[] {
                         float.class,
                         float.class
                 },

                 width,
                 height
         );

         // The id is chosen by class-name suffix: a name ending in EntityPiercingBloodEntity gives
         // "jjex:itadori_piercing_blood", and any other class gives "jjex:itadori_render_slash".
         return findMethod(
                 builderClass,

                 new String[] {
                         "build",
                         "m_20712_"
                 },

                 String.class
         ).invoke(
                 builder,

                 "jjex:"
                         + (
                         entityClassName.endsWith(
                                 "EntityPiercingBloodEntity"
                         )
                                 ? "itadori_piercing_blood"
                                 : "itadori_render_slash"
                 )
         );
      } catch (Throwable throwable) {
         throw new RuntimeException(throwable);
      }
   }

   @SubscribeEvent
   public static void registerAttributes(
           EntityAttributeCreationEvent event
   ) {
      try {
         // Returns without registering anything when bootstrap did not finish, so these types then
         // have no attributes.
         if (
                 !bootstrapped
                         || ENTITY_PIERCING_BLOOD == null
                         || ENTITY_RENDER_SLASH == null
         ) {
            return;
         }

         putAttributes(
                 event,

                 ENTITY_PIERCING_BLOOD,

                 "net.mcreator.jujutsucraft."
                         + "addon.modernitadori."
                         + "entity."
                         + "EntityPiercingBlood"
                         + "Entity"
         );

         putAttributes(
                 event,

                 ENTITY_RENDER_SLASH,

                 "net.mcreator.jujutsucraft."
                         + "addon.modernitadori."
                         + "entity."
                         + "EntityRenderSlash"
                         + "Entity"
         );
      } catch (Throwable throwable) {
         System.err.println(
                 "[JJEX/Itadori] Attribute registration failed: "
                         + throwable
         );

         throwable.printStackTrace();
      }
   }

   /**
    * get on the RegistryObject resolves the registered type, so this needs the registry event to
    * have run first; the class's static createAttributes supplies a builder that is built and put
    * into the event.
    */
   private static void putAttributes(
           Object event,

           RegistryObject registryObject,

           String className
   ) throws Exception {
      Object type =
              registryObject.get();

      Object builder =
              Class.forName(className)
                      .getMethod("createAttributes")
                      .invoke(null);

      Object attributes =
              findNoArg(
                      builder.getClass(),

                      new String[] {
                              "build",
                              "m_22265_"
                      }
              ).invoke(builder);

      Class<?> eventType = event.getClass();

      // The first public method named put with two parameters receives the type and attributes;
      // parameter types are not checked.
      for (Method method : eventType.getMethods()) {
         if (
                 method.getName().equals("put")
                         && method.getParameterCount() == 2
         ) {
            method.invoke(
                    event,

                    type,

                    attributes
            );

            return;
         }
      }

      throw new NoSuchMethodException(
              "EntityAttributeCreationEvent.put"
      );
   }

   /**
    * Equivalent to FMLJavaModLoadingContext.get().getModEventBus(), done reflectively.
    */
   private static Object getModBus()
           throws Exception {
      Class<?> context =
              Class.forName(
                      "net.minecraftforge.fml."
                              + "javafmlmod."
                              + "FMLJavaModLoadingContext"
              );

      Object instance =
              context.getMethod("get")
                      .invoke(null);

      return context.getMethod(
                      "getModEventBus"
              )
              .invoke(instance);
   }

   /**
    * Methods form the outer loop and names the inner one, so getMethods order, not the order of
    * names, decides which match wins; the first match is invoked and a bare NoSuchMethodException
    * is thrown when none exists.
    */
   private static void invokeOneArg(
           Object target,

           String[] names,

           Object value
   ) throws Exception {
      Class<?> targetClass = target.getClass();

      for (Method method : targetClass.getMethods()) {
         for (String name : names) {
            if (
                    method.getName().equals(name)
                            && method.getParameterCount() == 1
            ) {
               method.invoke(target, value);

               return;
            }
         }
      }

      throw new NoSuchMethodException();
   }

   /**
    * Names are tried in order against public methods with exactly these parameter types; the first
    * one found is returned, otherwise the exception carries the owner's class name.
    */
   private static Method findMethod(
           Class<?> owner,

           String[] names,

           Class<?>... parameters
   ) throws Exception {
      for (String name : names) {
         try {
            Method method =
                    owner.getMethod(
                            name,
                            parameters
                    );

            method.setAccessible(true);

            return method;
         } catch (NoSuchMethodException ignored) {
            // try the next candidate name
         }
      }

      throw new NoSuchMethodException(
              owner.getName()
      );
   }

   /**
    * Passes an empty parameter list, so only public no-argument methods match.
    */
   private static Method findNoArg(
           Class<?> owner,

           String[] names
   ) throws Exception {
      return findMethod(owner, names);
   }

   private static Object invokeFluent(
           Object target,

           String[] names,

           Class<?>[] parameters,

           Object... values
   ) throws Exception {
      Object result =
              findMethod(
                      target.getClass(),

                      names,

                      parameters
              ).invoke(
                      target,

                      values
              );

      // A null result, as from a void setter, keeps the chain going on the same builder; otherwise
      // the returned object becomes the new builder.
      return result == null ? target : result;
   }
}
