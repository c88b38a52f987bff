// Stand-in for the base mod's net.mcreator.jujutsucraft.item.WeaponNanamiItem.
package net.mcreator.jujutsucraft.item;

import net.minecraft.world.item.Item;

public class WeaponNanamiItem extends Item {
	public WeaponNanamiItem() {
		super(new Item.Properties());
	}
}
