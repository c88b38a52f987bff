// Stand-in for Curios' top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraftforge.items.IItemHandlerModifiable;

/**
 * No methods here, unlike Curios'.
 */
public interface IDynamicStackHandler extends IItemHandlerModifiable {
}
