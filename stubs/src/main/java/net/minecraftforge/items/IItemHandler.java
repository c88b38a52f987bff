// Stand-in for Forge's net.minecraftforge.items.IItemHandler.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * Lacks Forge's insert, extract, slot-limit and validity methods.
 */
public interface IItemHandler {
	int getSlots();

	ItemStack getStackInSlot(int slot);
}
