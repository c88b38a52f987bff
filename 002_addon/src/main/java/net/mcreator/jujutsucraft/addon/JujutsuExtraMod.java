package net.mcreator.jujutsucraft.addon;

import net.mcreator.jujutsucraft.addon.moduloyuji.ModuloYujiItems;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("jjex")
@Mod.EventBusSubscriber
public final class JujutsuExtraMod {
   /**
    * Runs both initialisers in this order. A throw from the first skips the second.
    */
   public JujutsuExtraMod() {
      NanamiExtraHelper.init();
      ModuloYujiItems.init();
   }

   @SubscribeEvent
   public static void onServerStarting(ServerStartingEvent event) {
      JjexBrigadierRuntime.register(event.getServer().m_129892_());
   }
}
