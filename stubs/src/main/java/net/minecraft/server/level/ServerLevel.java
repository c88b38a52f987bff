// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: particles it sends are recorded
// (standin.Calls); a tick only advances its game time.
package net.minecraft.server.level;

import java.util.function.BooleanSupplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import standin.Calls;

public class ServerLevel extends Level {
	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server) {
		super(false);
		this.server = server;
	}

	@Override
	public MinecraftServer m_7654_() {
		return server;
	}

	public void m_8793_(BooleanSupplier hasTimeLeft) {
		gameTime++;
	}

	/** Sends the particles to each player within 32 blocks and returns how many got them. */
	public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		Calls.record("ServerLevel.sendParticles", type, x, y, z, count, dx, dy, dz, speed);
		return m_6443_(ServerPlayer.class, new AABB(x - 32, y - 32, z - 32, x + 32, y + 32, z + 32), p -> true).size();
	}
}
