/*
 * Defines the Ryusei Touki curio item. While the item sits in a Curios slot it contributes three
 * attribute modifiers, and its equip, per-tick and unequip hooks pass the wearing entity to
 * RyuseiRuntime, which holds all of the forcing and restore logic.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.mcreator.jujutsucraftv.init.JujutsucraftvModAttributes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class RyuseiItem extends Item implements ICurioItem {

    public RyuseiItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        // A fresh multimap is built on each call, and all three modifiers reuse the slot UUID
        // passed in, so they differ only in their attribute.
        Multimap<Attribute, AttributeModifier> modifiers = LinkedHashMultimap.create();
        modifiers.put(JujutsucraftvModAttributes.DAMAGE_AMPLIFICATION.get(),
                new AttributeModifier(uuid, "Ryusei Touki Damage", 25.0D, AttributeModifier.Operation.ADDITION));
        // MULTIPLY_TOTAL scales the final value by 1 + amount, so a total of 20 becomes 29 here
        // and becomes 26 with the 0.30 modifier below.
        modifiers.put(Attributes.f_22284_,
                new AttributeModifier(uuid, "Ryusei Touki Defense", 0.45D, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.put(Attributes.f_22276_,
                new AttributeModifier(uuid, "Ryusei Touki Health", 0.30D, AttributeModifier.Operation.MULTIPLY_TOTAL));

        return modifiers;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prev, ItemStack stack) {
        RyuseiRuntime.equip(slotContext.entity());
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        RyuseiRuntime.tick(slotContext.entity());
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack next, ItemStack stack) {
        RyuseiRuntime.unequip(slotContext.entity());
    }
}
