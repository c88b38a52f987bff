// Stand-in for the Isanaya mod's jp.isanaya.IsanayaMod: its blade items, known by class name and
// registered under their ids.
package jp.isanaya;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class IsanayaMod {
	public static final RegistryObject<Item> ISANAYA_BLADE = register("isanaya_blade", new IsanayaBladeItem());
	public static final RegistryObject<Item> ISANAYA_SHEATHED = register("isanaya_sheathed", new IsanayaSheathedItem());

	private static RegistryObject<Item> register(String name, Item item) {
		ResourceLocation key = new ResourceLocation("isanaya", name);
		ForgeRegistries.ITEMS.register(key, item);
		return RegistryObject.create(key, ForgeRegistries.ITEMS);
	}

	public static class IsanayaBladeItem extends Item {
		public IsanayaBladeItem() {
			super(new Item.Properties());
		}
	}

	public static class IsanayaSheathedItem extends Item {
		public IsanayaSheathedItem() {
			super(new Item.Properties());
		}
	}
}
