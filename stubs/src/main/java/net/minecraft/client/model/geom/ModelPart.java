// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: an empty shell.
package net.minecraft.client.model.geom;

public final class ModelPart {
}
