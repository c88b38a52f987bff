/*
 * Registers a helmet and a chestplate in a deferred item register under the jujutsucraftextra
 * namespace. Each entry's supplier calls create, which builds the item by reflection from a slot
 * name, so nothing is constructed until the registry fires. init must be called before the
 * register is attached to the mod event bus.
 */
package net.mcreator.jujutsucraft.addon.moduloyuji;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModuloYujiItems {
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(
            ForgeRegistries.ITEMS, "jujutsucraftextra");

    public static final RegistryObject<Item> HELMET = REGISTRY.register(
            "itadori_modulo_helmet", () -> create("HELMET"));
    public static final RegistryObject<Item> CHESTPLATE = REGISTRY.register(
            "itadori_modulo_chestplate", () -> create("CHESTPLATE"));

    /**
     * Guards init so that repeat calls return early and the register is attached to the bus once;
     * because init is synchronized, two threads cannot both pass the check.
     */
    private static boolean initialized;

    private ModuloYujiItems() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        REGISTRY.register(FMLJavaModLoadingContext.get().getModEventBus());
    }

    /**
     * Looks up ArmorItem$Type, the static COSMETIC field of CosmeticArmorMaterial and
     * ModuloYujiArmorItem's four-argument constructor by name, then builds the item with the key
     * "modulo_yuji_clothes". The slot name must match a Type constant, as "HELMET" and
     * "CHESTPLATE" do; any other name makes Enum.valueOf throw.
     */
    @SuppressWarnings({"deprecation", "unchecked", "rawtypes", "JavaReflectionInvocation"})
    private static Item create(String slotName) {
        try {
            Item.Properties properties = new Item.Properties();
            // Tries a method named m_41497_ that takes a Rarity first, then falls back to one
            // named rarity; if both fail, the properties keep their default rarity.
            try {
                properties.getClass()
                        .getMethod("m_41497_", Rarity.class)
                        .invoke(properties, Rarity.EPIC);
            } catch (Throwable ignored) {
                try {
                    properties.getClass()
                            .getMethod("rarity", Rarity.class)
                            .invoke(properties, Rarity.EPIC);
                } catch (Throwable ignoredToo) {
                    // Keep the default rarity.
                }
            }

            Class armorMaterialClass = Class.forName("net.minecraft.world.item.ArmorMaterial");
            Class typeClass = Class.forName("net.minecraft.world.item.ArmorItem$Type");
            Object material = Class.forName(
                    "net.mcreator.jujutsucraft.addon.moduloyuji.CosmeticArmorMaterial"
            ).getField("COSMETIC").get(null);
            Enum<?> type = Enum.valueOf(typeClass.asSubclass(Enum.class), slotName);
            return (Item) Class.forName("net.mcreator.jujutsucraft.addon.moduloyuji.ModuloYujiArmorItem").getConstructor(
                            armorMaterialClass,
                            typeClass,
                            Item.Properties.class,
                            String.class
                    ).newInstance(material, type, properties, "modulo_yuji_clothes");
        } catch (Throwable throwable) {
            // Any failure in the lookups or in the constructor, including a bad slot name, comes
            // out as one RuntimeException that names the slot and carries the cause.
            throw new RuntimeException("Failed to create Modulo Yuji armor: " + slotName, throwable);
        }
    }
}
