// Stand-in for Minecraft's client class net.minecraft.client.renderer.MultiBufferSource: an empty
// shell.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
