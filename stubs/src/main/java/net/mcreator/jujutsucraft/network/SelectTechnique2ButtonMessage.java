// Stand-in for the base mod's net.mcreator.jujutsucraft.network.SelectTechnique2ButtonMessage:
// handleButtonAction is recorded (standin.Calls).
package net.mcreator.jujutsucraft.network;

import java.util.HashMap;

import net.minecraft.world.entity.player.Player;
import standin.Calls;

public class SelectTechnique2ButtonMessage {
	public final int buttonID, x, y, z;

	public SelectTechnique2ButtonMessage(int buttonID, int x, int y, int z, HashMap<String, String> textstate) {
		this.buttonID = buttonID;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static void handleButtonAction(Player entity, int buttonID, int x, int y, int z, HashMap<String, String> textstate) {
		// Only records the call; the base mod's handler runs the procedure for the pressed button.
		Calls.record("SelectTechnique2ButtonMessage.handleButtonAction", entity, buttonID, x, y, z, textstate);
	}
}
