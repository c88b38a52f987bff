// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSystemChatPacket: a chat
// line the server sends to a client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSystemChatPacket(Component content, boolean overlay) {
}
