// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: records each message sent
// to the server (standin.Calls, as "SimpleChannel.sendToServer").
package net.minecraftforge.network.simple;

import standin.Calls;

public class SimpleChannel {
	public <MSG> void sendToServer(MSG message) {
		Calls.record("SimpleChannel.sendToServer", message);
	}
}
