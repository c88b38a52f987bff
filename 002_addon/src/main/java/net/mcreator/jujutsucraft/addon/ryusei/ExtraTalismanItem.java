/*
 * A curio item whose behaviour all comes from an integer kind. Each Curios tick and unequip passes
 * the wearer and kind to ExtraTalismanEffects. Equipping is checked against other worn talismans
 * through PhysicalGiftTalismanRuntime.conflicts. The tooltip is the effects text followed by lines
 * from other runtimes.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.jujutsucraft.addon.HakonTooltipRuntime;
import net.mcreator.jujutsucraft.addon.TalismanTooltipRuntime;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** An extra talisman worn as a curio; its kind selects what ExtraTalismanEffects does. */
public final class ExtraTalismanItem extends Item implements ICurioItem {
    /**
     * Fixed per item instance; ExtraTalismanSupplier gives each item its kind.
     */
    private final int kind;

    public ExtraTalismanItem(int kind) {
        super(new Item.Properties().m_41487_(1));
        this.kind = kind;
    }

    public int talismanType() {
        return kind;
    }

    public void curioTick(SlotContext slot, ItemStack stack) {
        ExtraTalismanEffects.tick(slot.entity(), kind);
    }

    public void onUnequip(SlotContext slot, ItemStack newStack, ItemStack stack) {
        ExtraTalismanEffects.unequip(slot.entity(), kind);
    }

    /** Refused while another worn talisman conflicts with this kind. */
    public boolean canEquip(SlotContext slot, ItemStack stack) {
        for (ItemStack worn : JuganRuntime.worn(slot.entity())) {
            // The reference check skips the stack being equipped, so it cannot conflict with
            // itself; curios that are not talismans are ignored.
            if (worn != stack && worn.m_41720_() instanceof ExtraTalismanItem other
                    && PhysicalGiftTalismanRuntime.conflicts(kind, other.kind)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(stack, level, list, flag);
        // Each newline in the effects text becomes its own tooltip line.
        for (String line : ExtraTalismanEffects.tooltip(kind).split("\n")) {
            list.add(Component.m_237113_(line));
        }
        TalismanTooltipRuntime.append(this, list);
        // Only kind 4 also gets the Hakon lines, after the shared talisman lines.
        if (kind == 4) {
            HakonTooltipRuntime.append(this, list);
        }
    }
}
