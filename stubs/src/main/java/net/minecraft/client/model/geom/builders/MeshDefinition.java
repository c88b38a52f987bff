// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.MeshDefinition: an empty shell.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
}
