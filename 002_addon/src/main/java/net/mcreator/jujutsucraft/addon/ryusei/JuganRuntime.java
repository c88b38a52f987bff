package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** Counts the Jugan pieces an entity wears in its Curios slots. */
public final class JuganRuntime {

    private JuganRuntime() {
    }

    /** Number of worn JuganItem stacks; 0 for null or for an entity without Curios slots. */
    public static int equippedCount(Object entity) {
        if (!(entity instanceof LivingEntity living)) {
            return 0;
        }
        int total = 0;
        for (ItemStack stack : worn(living)) {
            if (stack.m_41720_() instanceof JuganItem) {
                total++;
            }
        }
        return total;
    }

    /** The stacks in the entity's Curios slots; none for an entity without Curios slots. */
    static List<ItemStack> worn(LivingEntity living) {
        List<ItemStack> worn = new ArrayList<>();
        ICuriosItemHandler handler = CuriosApi.getCuriosInventory(living).orElse(null);
        if (handler != null) {
            for (ICurioStacksHandler stacksHandler : handler.getCurios().values()) {
                IItemHandler stacks = stacksHandler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    worn.add(stacks.getStackInSlot(i));
                }
            }
        }
        return worn;
    }
}
