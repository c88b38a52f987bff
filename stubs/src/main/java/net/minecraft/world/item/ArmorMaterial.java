// Stand-in for Minecraft's net.minecraft.world.item.ArmorMaterial: an empty shell.
package net.minecraft.world.item;

public interface ArmorMaterial {
}
