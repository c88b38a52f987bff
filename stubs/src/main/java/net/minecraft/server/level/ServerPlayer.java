// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: keeps the messages it is sent,
// its advancements and its permission level (4, the single-player owner, unless set); it joins
// its server's player list. A connected player's client also gets each message.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
	public final MinecraftServer f_8924_;
	public final List<Component> messages = new ArrayList<>();
	private final PlayerAdvancements advancements = new PlayerAdvancements();

	public int permissionLevel = 4;
	public ServerGamePacketListenerImpl f_8906_;

	public ServerPlayer(MinecraftServer server, ServerLevel level) {
		this(server, level, "Steve");
	}

	public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
		super(level, name);
		this.f_8924_ = server;
		server.m_6846_().m_11314_().add(this);
	}

	public int m_8088_() {
		return permissionLevel;
	}

	public boolean m_20310_(int level) {
		return m_8088_() >= level;
	}

	@Override
	public void m_213846_(Component message) {
		messages.add(message);
		if (f_8906_ != null)
			f_8906_.m_9829_(new ClientboundSystemChatPacket(message, false));
	}

	@Override
	public void m_5661_(Component message, boolean actionBar) {
		m_213846_(message);
	}

	public PlayerAdvancements m_8960_() {
		return advancements;
	}

	public CommandSourceStack m_20203_() {
		return new CommandSourceStack(this);
	}
}
