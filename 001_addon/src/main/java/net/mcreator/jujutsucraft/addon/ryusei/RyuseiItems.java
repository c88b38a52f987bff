/*
 * Holds the deferred Item registry for the jujutsucraftextra namespace with one entry,
 * ryusei_touki, built by RyuseiSupplier. REGISTRY must be attached to the mod event bus before
 * RYUSEI_TOUKI resolves.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class RyuseiItems {

    public static final DeferredRegister<Item> REGISTRY =
            DeferredRegister.create(ForgeRegistries.ITEMS, "jujutsucraftextra");

    public static final RegistryObject<RyuseiItem> RYUSEI_TOUKI =
            REGISTRY.register("ryusei_touki", new RyuseiSupplier());

    private RyuseiItems() {
    }
}
