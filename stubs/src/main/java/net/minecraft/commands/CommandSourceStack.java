// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: the player a command runs as.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
	private final ServerPlayer player;

	public CommandSourceStack(ServerPlayer player) {
		this.player = player;
	}

	public void m_81352_(Component message) {
		player.m_213846_(message);
	}
}
