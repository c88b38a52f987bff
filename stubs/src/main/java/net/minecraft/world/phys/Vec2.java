// Stand-in for Minecraft's net.minecraft.world.phys.Vec2 (a rotation: pitch, yaw); nothing reads
// its coordinates, so none are kept.
package net.minecraft.world.phys;

public class Vec2 {
	public Vec2(float x, float y) {
	}
}
