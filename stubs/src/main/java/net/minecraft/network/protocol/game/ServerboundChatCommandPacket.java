// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundChatCommandPacket: a
// command the client typed, without its "/".
package net.minecraft.network.protocol.game;

public class ServerboundChatCommandPacket {
	private final String command;

	public ServerboundChatCommandPacket(String command) {
		this.command = command;
	}

	public String m_237922_() {
		return command;
	}
}
