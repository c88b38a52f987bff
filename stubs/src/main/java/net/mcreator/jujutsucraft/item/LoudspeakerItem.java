// Stand-in for the base mod's net.mcreator.jujutsucraft.item.LoudspeakerItem: matched by its class.
package net.mcreator.jujutsucraft.item;

import net.minecraft.world.item.Item;

public class LoudspeakerItem extends Item {
	public LoudspeakerItem() {
		super(new Item.Properties());
	}
}
