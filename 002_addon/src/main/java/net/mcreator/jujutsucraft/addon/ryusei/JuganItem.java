package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** Koukan no Jugan, worn as a curio; JuganRuntime counts the pieces worn. */
public final class JuganItem extends Item implements ICurioItem {

    public JuganItem() {
        super(new Item.Properties().m_41487_(1));
    }
}
