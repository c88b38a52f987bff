// Stand-in for the base mod's net.mcreator.jujutsucraft.item.SplitSoulKatanaItem.
package net.mcreator.jujutsucraft.item;

import net.minecraft.world.item.Item;

public class SplitSoulKatanaItem extends Item {
	public SplitSoulKatanaItem() {
		super(new Item.Properties());
	}
}
