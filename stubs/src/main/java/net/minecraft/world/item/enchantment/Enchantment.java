// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: only an identity,
// known by its registry id.
package net.minecraft.world.item.enchantment;

public class Enchantment {
	protected Enchantment() {
	}
}
