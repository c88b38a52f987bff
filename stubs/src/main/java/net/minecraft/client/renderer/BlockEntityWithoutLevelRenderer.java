// Stand-in for Minecraft's net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer: an empty shell.
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
}
