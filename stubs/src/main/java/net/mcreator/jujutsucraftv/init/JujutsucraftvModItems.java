// Stand-in for the second base mod's net.mcreator.jujutsucraftv.init.JujutsucraftvModItems: the
// items the parts name by id.
package net.mcreator.jujutsucraftv.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftvModItems {
	public static final RegistryObject<Item> NANAMI_NECKTIE = register("nanami_necktie");

	private static RegistryObject<Item> register(String name) {
		ResourceLocation key = new ResourceLocation("jujutsucraftv", name);
		ForgeRegistries.ITEMS.register(key, new Item(new Item.Properties()));
		return RegistryObject.create(key, ForgeRegistries.ITEMS);
	}
}
