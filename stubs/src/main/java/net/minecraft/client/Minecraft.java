// Stand-in for Minecraft's net.minecraft.client.Minecraft: the one client, its player, its open
// screen (sized as a 854x480 window at GUI scale 2) and the tasks it runs on its own thread.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public Screen f_91080_;
	public LocalPlayer f_91074_;
	private final Queue<Runnable> tasks = new ArrayDeque<>();

	public static Minecraft m_91087_() {
		return INSTANCE;
	}

	public void m_91152_(Screen screen) {
		f_91080_ = screen;
		if (screen != null)
			screen.m_6575_(this, 427, 240);
	}

	public ClientPacketListener m_91403_() {
		return f_91074_ == null ? null : f_91074_.f_108617_;
	}

	/** Queues a task for the client's thread, as a packet from the server is. */
	public synchronized void execute(Runnable task) {
		tasks.add(task);
	}

	/** Runs the queued tasks, and those they queue, until none is left. */
	public void m_18699_() {
		for (Runnable task; (task = poll()) != null;)
			task.run();
	}

	private synchronized Runnable poll() {
		return tasks.poll();
	}
}
