/*
 * Registers items through a Forge deferred register under the jujutsucraftextra namespace: one
 * under magatsukami, kept in SHINTO, and a second, from a separate ShintoSupplier, under shinto.
 */
package net.mcreator.jujutsucraft.addon.shinto;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ShintoItems {

	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "jujutsucraftextra");

	public static final RegistryObject<ShintoItem> SHINTO = REGISTRY.register("magatsukami", new ShintoSupplier());

	static {
		REGISTRY.register("shinto", new ShintoSupplier());
	}

	private ShintoItems() {
	}
}
