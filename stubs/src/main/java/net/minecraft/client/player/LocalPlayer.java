// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: a player on the client side and
// its connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
	public final ClientPacketListener f_108617_;

	public LocalPlayer(Level level) {
		this(level, null);
	}

	public LocalPlayer(Level level, ClientPacketListener connection) {
		super(level);
		this.f_108617_ = connection;
	}
}
