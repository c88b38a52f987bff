/*
 * Mod entry point: it runs the addon's initialisers and registers its deferred registries on the
 * mod event bus, then adds the jjex commands each time a server starts.
 */
package net.mcreator.jujutsucraft.addon;

import net.mcreator.jujutsucraft.addon.modernitadori.init.JujutsucraftsModEntities;
import net.mcreator.jujutsucraft.addon.moduloyuji.ModuloYujiItems;
import net.mcreator.jujutsucraft.addon.ryusei.RyuseiBootstrap;
import net.mcreator.jujutsucraft.addon.ryusei.RyuseiParticles;
import net.mcreator.jujutsucraft.addon.shinto.ShintoItems;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("jjex")
@Mod.EventBusSubscriber
public final class JujutsuExtraMod {
   /**
    * Runs both initialisers in this order, then starts the part's other registries. A throw from
    * one skips the rest.
    */
   public JujutsuExtraMod() {
      NanamiExtraHelper.init();
      ModuloYujiItems.init();
      RyuseiBootstrap.init();
      // Both deferred registers are attached to the mod event bus taken from the current loading
      // context.
      ShintoItems.REGISTRY.register(FMLJavaModLoadingContext.get().getModEventBus());
      RyuseiParticles.REGISTRY.register(FMLJavaModLoadingContext.get().getModEventBus());
      CreativeTabBootstrap.init();
      JujutsucraftsModEntities.bootstrap();
   }

   /**
    * With no bus given, the subscriber annotation puts this static method on the Forge event bus,
    * so it runs on every server start; DONE stops a second registration for the same object.
    */
   @SubscribeEvent
   public static void onServerStarting(ServerStartingEvent event) {
      JjexBrigadierRuntime.register(event.getServer().m_129892_());
   }
}
