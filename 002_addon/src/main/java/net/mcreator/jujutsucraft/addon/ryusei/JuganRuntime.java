package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraft.world.entity.LivingEntity;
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
        ICuriosItemHandler handler = CuriosApi.getCuriosInventory(living).orElse(null);
        if (handler == null) {
            return 0;
        }
        int total = 0;
        for (ICurioStacksHandler stacksHandler : handler.getCurios().values()) {
            IItemHandler stacks = stacksHandler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                if (stacks.getStackInSlot(i).m_41720_() instanceof JuganItem) {
                    total++;
                }
            }
        }
        return total;
    }
}
