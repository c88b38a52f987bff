// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: the entity a command runs as,
// where its feedback goes, its server and its permission level.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
	private final CommandSource source;
	private final int permissionLevel;
	private final MinecraftServer server;
	private final Entity entity;

	public CommandSourceStack(ServerPlayer player) {
		this(player, player.m_8088_());
	}

	public CommandSourceStack(ServerPlayer player, int permissionLevel) {
		this(player, player.m_20182_(), player.m_20155_(), (ServerLevel) player.m_9236_(), permissionLevel, player.m_7755_().getString(), player.m_5446_(), player.f_8924_, player);
	}

	/**
	 * Position, rotation, level and both names are dropped in this stub.
	 */
	public CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level, int permissionLevel, String textName, Component displayName, MinecraftServer server, Entity entity) {
		this.source = source;
		this.permissionLevel = permissionLevel;
		this.server = server;
		this.entity = entity;
	}

	public boolean m_6761_(int level) {
		return permissionLevel >= level;
	}

	public Entity m_81373_() {
		return entity;
	}

	public MinecraftServer m_81377_() {
		return server;
	}

	/**
	 * Passes the message as given, unlike Minecraft, which colours it red and drops it when the
	 * source refuses failures.
	 */
	public void m_81352_(Component message) {
		source.m_213846_(message);
	}
}
