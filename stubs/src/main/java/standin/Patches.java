// Stand-in only: the points where the patched host hands a packet to the parts' hooks before it
// handles the packet itself; a hook that answers true has consumed it. A test puts the hooks in,
// as the patch would.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class Patches {
	/** Server: a command a player typed, with the player's connection. */
	public static final List<BiPredicate<ServerGamePacketListenerImpl, ServerboundChatCommandPacket>> CHAT_COMMAND = new CopyOnWriteArrayList<>();
	/** Client: a chat line from the server. */
	public static final List<Predicate<ClientboundSystemChatPacket>> SYSTEM_CHAT = new CopyOnWriteArrayList<>();

	private Patches() {
	}
}
