// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client end of
// the connection to a server player. A chat line from the server is first offered to the patched
// host's hooks (standin.Patches), else kept as shown in the client's chat.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import standin.Patches;

public class ClientPacketListener {
	private final ServerGamePacketListenerImpl server;
	public final List<Component> chat = new ArrayList<>();

	public ClientPacketListener(ServerGamePacketListenerImpl server) {
		this.server = server;
		server.client = this;
	}

	public void m_246623_(String command) {
		server.m_7388_(new ServerboundChatCommandPacket(command));
	}

	public void m_213990_(ClientboundSystemChatPacket packet) {
		for (Predicate<ClientboundSystemChatPacket> hook : Patches.SYSTEM_CHAT) {
			if (hook.test(packet))
				return;
		}
		chat.add(packet.content());
	}
}
