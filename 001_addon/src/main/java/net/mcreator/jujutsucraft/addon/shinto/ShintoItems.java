/*
 * Declares an item deferred register and one "shinto" item in it, built lazily by ShintoSupplier.
 */
package net.mcreator.jujutsucraft.addon.shinto;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ShintoItems {
  public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "jujutsucraftextra");

   /**
    * The supplier runs when Forge fills the item registry, so no ShintoItem is built while this
    * class loads.
    */
   public static final RegistryObject<ShintoItem> SHINTO = REGISTRY.register("shinto", new ShintoSupplier());

  private ShintoItems() {}
}
