/*
 * Reports whether a living entity wears a Ryusei item in any Curios slot, reaching the Curios API,
 * the item handlers and ItemStack entirely by reflection. The lookup walks from the inventory to
 * the slot groups, then to the stack handlers and the single stacks, and returns true on the first
 * match. Any failure along the way yields false. RyuseiRuntime uses this check to confirm the item
 * is still worn before trusting its own records.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;

/**
 * Checks whether a living entity has a Ryusei item in any Curios slot. Works purely
 * through reflection so Curios is not needed at compile time.
 */
public final class RyuseiEquipGuard {
    /**
     * Compared against the exact runtime class name, so subclasses of RyuseiItem would not count.
     */
    private static final String RYUSEI_ITEM = "net.mcreator.jujutsucraft.addon.ryusei.RyuseiItem";

    private RyuseiEquipGuard() {
    }

    @SuppressWarnings("unchecked")
    public static boolean isEquipped(Object player) {
        if (player == null) {
            return false;
        }
        try {
            Class<?> livingEntityClass = Class.forName("net.minecraft.world.entity.LivingEntity");
            if (!livingEntityClass.isInstance(player)) {
                return false;
            }
            Class<?> curiosApiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Method getCuriosInventory = curiosApiClass.getMethod("getCuriosInventory", livingEntityClass);
            // getCuriosInventory may return an Optional, a LazyOptional or the handler itself;
            // unwrap reduces each of these to the handler or null.
            Object handler = unwrap(getCuriosInventory.invoke(null, player));
            if (handler == null) {
                return false;
            }

            Class<?> curiosItemHandlerClass = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
            Method getCurios = curiosItemHandlerClass.getMethod("getCurios");
            Object curiosMap = getCurios.invoke(handler);
            if (!(curiosMap instanceof Map<?, ?> curios)) {
                return false;
            }

            Class<?> curioStacksHandlerClass = Class.forName("top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler");
            Class<?> itemHandlerClass = Class.forName("net.minecraftforge.items.IItemHandler");
            Method getSlots = itemHandlerClass.getMethod("getSlots");
            Method getStackInSlot = itemHandlerClass.getMethod("getStackInSlot", int.class);
            // Each value is one slot group. A null group or a null stacks handler is skipped
            // rather than ending the search.
            for (Object stacksHandler : curios.values()) {
                if (stacksHandler == null) continue;
                Object stacks = curioStacksHandlerClass.getMethod("getStacks").invoke(stacksHandler);
                if (stacks == null) continue;
                int slots = ((Number) getSlots.invoke(stacks)).intValue();
                for (int i = 0; i < slots; i++) {
                    Object stack = getStackInSlot.invoke(stacks, i);
                    if (stack == null) continue;
                    Object item = getItem(stack);
                    if (item != null && RYUSEI_ITEM.equals(item.getClass().getName())) {
                        return true;
                    }
                }
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            // Deny by default when Curios is missing or the lookup fails.
        }
        return false;
    }

    private static Object getItem(Object stack) throws ReflectiveOperationException {
        Class<?> itemStackClass = Class.forName("net.minecraft.world.item.ItemStack");
        try {
            // Tries m_41720_ first and falls back to getItem only when that method is absent.
            // Other reflective failures propagate to the catch in isEquipped.
            return itemStackClass.getMethod("m_41720_").invoke(stack);
        } catch (NoSuchMethodException unused) {
            return itemStackClass.getMethod("getItem").invoke(stack);
        }
    }

    private static Object unwrap(Object optionalOrLazy) throws ReflectiveOperationException {
        if (optionalOrLazy instanceof Optional<?> optional) {
            return optional.orElse(null);
        }
        if (optionalOrLazy == null) {
            return null;
        }
        // LazyOptional is matched by class name. resolve gives an Optional, and any other result
        // yields null.
        if (optionalOrLazy.getClass().getName().equals("net.minecraftforge.common.util.LazyOptional")) {
            Method resolve = optionalOrLazy.getClass().getMethod("resolve");
            Object resolved = resolve.invoke(optionalOrLazy);
            if (resolved instanceof Optional<?> optional) {
                return optional.orElse(null);
            }
            return null;
        }
        // Any other non-null object is taken to be the handler already.
        return optionalOrLazy;
    }
}
