/*
 * Curios calls getAttributeModifiers to get the stat bonuses and calls the three event hooks. Each
 * hook passes only the wearing entity to RyuseiRuntime and ignores the stacks.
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

/** Ryusei Touki as a curio: +20% damage amplification, armor and max health while worn,
 *  and drives RyuseiRuntime on equip, tick and unequip. */
public final class RyuseiItem extends Item implements ICurioItem {

    public RyuseiItem() {
        super(new Item.Properties().m_41487_(1));
    }

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(
            SlotContext slot, UUID uuid, ItemStack stack) {
        // LinkedHashMultimap keeps insertion order. All three modifiers reuse the uuid passed in,
        // which works because each one sits on a different attribute.
        LinkedHashMultimap<Attribute, AttributeModifier> mm = LinkedHashMultimap.create();
        // MULTIPLY_BASE adds 0.20 times the attribute's base value, so a base of 20 gains 4.
        mm.put(JujutsucraftvModAttributes.DAMAGE_AMPLIFICATION.get(),
                new AttributeModifier(uuid, "Ryusei Touki Damage", 0.20,
                        AttributeModifier.Operation.MULTIPLY_BASE));
        mm.put(Attributes.f_22284_, new AttributeModifier(uuid, "Ryusei Touki Defense", 0.20,
                AttributeModifier.Operation.MULTIPLY_BASE));
        mm.put(Attributes.f_22276_, new AttributeModifier(uuid, "Ryusei Touki Health", 0.20,
                AttributeModifier.Operation.MULTIPLY_BASE));
        return mm;
    }

    public void onEquip(SlotContext slot, ItemStack prevStack, ItemStack stack) {
        RyuseiRuntime.equip(slot.entity());
    }

    /** Runs every tick while equipped; also catches equips that skipped onEquip. */
    public void curioTick(SlotContext slot, ItemStack stack) {
        RyuseiRuntime.tick(slot.entity());
    }

    public void onUnequip(SlotContext slot, ItemStack newStack, ItemStack stack) {
        // Called for each removed stack. RyuseiRuntime.unequip itself checks whether other Ryusei
        // items remain before restoring anything.
        RyuseiRuntime.unequip(slot.entity());
    }
}
