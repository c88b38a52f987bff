// Stand-in for the base mod's net.mcreator.jujutsucraft.init.JujutsucraftModItems.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.mcreator.jujutsucraft.item.WeaponNanamiItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModItems {
	public static final RegistryObject<Item> WEAPON_NANAMI = register("weapon_nanami", new WeaponNanamiItem());
	public static final RegistryObject<Item> DAITENGU_FAN = register("daitengu_fan", new Item(new Item.Properties()));
	public static final RegistryObject<Item> CLOTHES_NANAMI_HELMET = register("clothes_nanami_helmet", new Item(new Item.Properties()));
	public static final RegistryObject<Item> SUKUNA_FINGER = register("sukuna_finger", new Item(new Item.Properties()));
	public static final RegistryObject<Item> CURSED_TECHNIQUE_CHANGER = register("cursed_technique_changer", new Item(new Item.Properties()));

	/**
	 * Registers each item into the registry as soon as the class loads, unlike the base mod, which
	 * adds item suppliers to a DeferredRegister.
	 */
	private static RegistryObject<Item> register(String name, Item item) {
		ResourceLocation key = new ResourceLocation(JujutsucraftMod.MODID, name);
		ForgeRegistries.ITEMS.register(key, item);
		return RegistryObject.create(key, ForgeRegistries.ITEMS);
	}
}
