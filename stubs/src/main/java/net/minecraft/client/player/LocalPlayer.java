// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: a player on the client side.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
	public LocalPlayer(Level level) {
		super(level);
	}
}
