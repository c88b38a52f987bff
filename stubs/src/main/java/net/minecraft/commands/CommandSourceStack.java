// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: the player a command runs as,
// its server and its permission level.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
	private final ServerPlayer player;
	private final int permissionLevel;

	public CommandSourceStack(ServerPlayer player) {
		this(player, player.m_8088_());
	}

	public CommandSourceStack(ServerPlayer player, int permissionLevel) {
		this.player = player;
		this.permissionLevel = permissionLevel;
	}

	public boolean m_6761_(int level) {
		return permissionLevel >= level;
	}

	public Entity m_81373_() {
		return player;
	}

	public MinecraftServer m_81377_() {
		return player.f_8924_;
	}

	public void m_81352_(Component message) {
		player.m_213846_(message);
	}
}
