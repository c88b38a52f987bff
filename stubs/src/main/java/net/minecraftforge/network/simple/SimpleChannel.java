// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: records each message sent
// (standin.Calls, as "SimpleChannel.sendToServer" or "SimpleChannel.send" with its target).
package net.minecraftforge.network.simple;

import net.minecraftforge.network.PacketDistributor;
import standin.Calls;

public class SimpleChannel {
	public <MSG> void sendToServer(MSG message) {
		Calls.record("SimpleChannel.sendToServer", message);
	}

	public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
		Calls.record("SimpleChannel.send", target, message);
	}
}
