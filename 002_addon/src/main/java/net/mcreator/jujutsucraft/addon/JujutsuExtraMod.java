package net.mcreator.jujutsucraft.addon;

import net.mcreator.jujutsucraft.addon.moduloyuji.ModuloYujiItems;
import net.minecraftforge.fml.common.Mod;

@Mod("jjex")
public final class JujutsuExtraMod {
   /**
    * Runs both initialisers in this order. A throw from the first skips the second.
    */
   public JujutsuExtraMod() {
      NanamiExtraHelper.init();
      ModuloYujiItems.init();
   }
}
