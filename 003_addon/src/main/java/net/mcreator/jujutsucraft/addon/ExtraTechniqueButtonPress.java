/*
 * Wires a technique-selection button so that each press both sends a SelectTechnique2ButtonMessage
 * to the server and runs the same button action straight away on this side, using the stored id,
 * coordinates and player.
 */
package net.mcreator.jujutsucraft.addon;

import java.util.HashMap;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.mcreator.jujutsucraft.network.SelectTechnique2ButtonMessage;
import net.minecraft.client.gui.components.Button;
import net.minecraft.world.entity.player.Player;

public class ExtraTechniqueButtonPress implements Button.OnPress {
   private final int id;
   private final int x;
   private final int y;
   private final int z;
   private final Player player;

   public ExtraTechniqueButtonPress(int id, int x, int y, int z, Player player) {
      this.id = id;
      this.x = x;
      this.y = y;
      this.z = z;
      this.player = player;
   }

   /**
    * The press handler ignores the Button argument. It passes a separate empty HashMap to the
    * packet and to the local call.
    */
   public void m_93750_(Button button) {
      JujutsucraftMod.PACKET_HANDLER.sendToServer(new SelectTechnique2ButtonMessage(this.id, this.x, this.y, this.z, new HashMap<>()));
      SelectTechnique2ButtonMessage.handleButtonAction(this.player, this.id, this.x, this.y, this.z, new HashMap<>());
   }
}
