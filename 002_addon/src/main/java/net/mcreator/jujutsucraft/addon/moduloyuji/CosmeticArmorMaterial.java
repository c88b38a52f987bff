package net.mcreator.jujutsucraft.addon.moduloyuji;

import net.minecraft.world.item.ArmorMaterial;

/**
 * The material of armour worn for its looks.
 */
public enum CosmeticArmorMaterial implements ArmorMaterial {
    COSMETIC
}
