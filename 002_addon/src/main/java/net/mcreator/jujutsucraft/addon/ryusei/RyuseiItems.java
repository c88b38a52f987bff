/*
 * Declares the addon's items under jujutsucraftextra. Two are kept in fields for direct access;
 * the rest are registered in the static block and can be reached only by registry name.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import net.mcreator.jujutsucraft.addon.tomoshibi.TomoshibiSupplier;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Items registered by the Ryusei addon. */
public final class RyuseiItems {
    private RyuseiItems() {}
    public static final DeferredRegister<Item> REGISTRY =
            DeferredRegister.create(ForgeRegistries.ITEMS, "jujutsucraftextra");
    /**
     * Field initializers run before the static block below, so these two entries are registered
     * first.
     */
    public static final RegistryObject<RyuseiItem> RYUSEI_TOUKI =
            REGISTRY.register("ryusei_touki", new RyuseiSupplier());
    public static final RegistryObject<JuganItem> KOUKAN_NO_JUGAN =
            REGISTRY.register("koukan_no_jugan", new JuganSupplier());

    // Extra talismans and related items; the number passed to ExtraTalismanSupplier is the talisman kind.
    static {
        // Each kind from 0 to 6 appears once. The non-talisman entries between them use their own
        // suppliers and take no kind.
        REGISTRY.register("chinkon_shinrei", new ExtraTalismanSupplier(0));
        REGISTRY.register("soukyuu_kamon", new ExtraTalismanSupplier(1));
        REGISTRY.register("bushin_no_kokuin", new ExtraTalismanSupplier(2));
        REGISTRY.register("jugen_no_kokuin", new ExtraTalismanSupplier(3));
        REGISTRY.register("black_flash_record_holder_icon", new BlackFlashRecordIconSupplier());
        REGISTRY.register("black_flash_hakon", new ExtraTalismanSupplier(4));
        REGISTRY.register("bav_ilu", new BavIluSupplier());
        REGISTRY.register("sword_of_rupture", new EaSupplier());
        REGISTRY.register("golden_rule", new ExtraTalismanSupplier(5));
        REGISTRY.register("tenyo_no_kokuin", new ExtraTalismanSupplier(6));
        // Comes from the tomoshibi package's supplier but still registers into this addon's item
        // registry.
        REGISTRY.register("akaribi", new TomoshibiSupplier());
    }
}
