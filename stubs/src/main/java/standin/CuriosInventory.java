// Stand-in only: the curio slots of one living entity, one slot type "curio" of eight slots. What
// is put in a slot stays there; the tests call the curio's hooks as Curios would.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosInventory implements ICuriosItemHandler {
	private final Map<String, ICurioStacksHandler> curios = Map.of("curio", new SlotType(8));

	@Override
	public Map<String, ICurioStacksHandler> getCurios() {
		return curios;
	}

	public static final class SlotType implements ICurioStacksHandler {
		private final Stacks stacks;

		SlotType(int size) {
			this.stacks = new Stacks(size);
		}

		@Override
		public IDynamicStackHandler getStacks() {
			return stacks;
		}
	}

	public static final class Stacks implements IDynamicStackHandler {
		private final List<ItemStack> stacks;

		Stacks(int size) {
			this.stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
		}

		@Override
		public int getSlots() {
			return stacks.size();
		}

		@Override
		public ItemStack getStackInSlot(int slot) {
			return stacks.get(slot);
		}

		@Override
		public void setStackInSlot(int slot, ItemStack stack) {
			stacks.set(slot, stack);
		}
	}
}
