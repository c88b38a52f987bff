// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper: reads a stack's
// enchantments.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
	public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
		return stack.enchantments();
	}
}
