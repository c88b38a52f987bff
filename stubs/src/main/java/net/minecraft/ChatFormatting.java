// Stand-in for Minecraft's net.minecraft.ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
	DARK_PURPLE, GOLD, GRAY, DARK_GRAY, AQUA, RED, LIGHT_PURPLE, WHITE
}
