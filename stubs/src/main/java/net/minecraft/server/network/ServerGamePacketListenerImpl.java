// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: the server end
// of a player's connection. A typed command is first offered to the patched host's hooks
// (standin.Patches), then run as the player; a sent chat line reaches the client at the other end
// on the client's next run of its tasks.
package net.minecraft.server.network;

import java.util.function.BiPredicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.server.level.ServerPlayer;
import standin.Patches;

public class ServerGamePacketListenerImpl {
	public final ServerPlayer f_9743_;
	/** Stand-in: the client at the other end of the connection. */
	public ClientPacketListener client;

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.f_9743_ = player;
		player.f_8906_ = this;
	}

	public void m_7388_(ServerboundChatCommandPacket packet) {
		for (BiPredicate<ServerGamePacketListenerImpl, ServerboundChatCommandPacket> hook : Patches.CHAT_COMMAND) {
			if (hook.test(this, packet))
				return;
		}
		f_9743_.f_8924_.m_129892_().m_230957_(f_9743_.m_20203_(), packet.m_237922_());
	}

	public void m_9829_(ClientboundSystemChatPacket packet) {
		ClientPacketListener to = client;
		if (to != null)
			Minecraft.m_91087_().execute(() -> to.m_213990_(packet));
	}
}
