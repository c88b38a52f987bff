// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	private final ItemStack stack;

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		// No entity type or random motion here, unlike Minecraft.
		super(null, level);
		m_6034_(x, y, z);
		this.stack = stack;
	}

	public ItemStack m_32055_() {
		return stack;
	}
}
