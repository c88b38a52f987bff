// Stand-in for Curios' top.theillusivec4.curios.api.CuriosApi: each living entity has one slot
// type, "curio", of 4 slots. As Curios does on each LivingTickEvent, a slot whose stack changed
// since the last tick swaps the old item's attribute modifiers for the new one's (transient, id per
// slot) and calls onUnequip then onEquip; then each worn ICurioItem gets curioTick.
package top.theillusivec4.curios.api;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
	private static final Capability<ICuriosItemHandler> INVENTORY = new Capability<>(
			owner -> owner instanceof LivingEntity ? new Inventory() : null);

	static {
		MinecraftForge.EVENT_BUS.register(CuriosApi.class);
	}

	private CuriosApi() {
	}

	public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
		return livingEntity.getCapability(INVENTORY, null);
	}

	@SubscribeEvent
	static void tick(LivingEvent.LivingTickEvent event) {
		LivingEntity entity = event.getEntity();
		ICuriosItemHandler inventory = getCuriosInventory(entity).orElse(null);
		if (inventory == null)
			return;
		inventory.getCurios().forEach((id, handler) -> {
			Stacks stacks = (Stacks) handler.getStacks();
			for (int i = 0; i < stacks.getSlots(); i++) {
				ItemStack stack = stacks.getStackInSlot(i), prev = stacks.previous[i];
				// Every slot counts as visible and non-cosmetic here, as the stub has no hidden or
				// cosmetic slots.
				SlotContext context = new SlotContext(id, entity, i, false, true);
				// A change here posts no CurioChangeEvent and syncs nothing to clients, both of
				// which Curios does when it sees a changed slot.
				if (!ItemStack.m_150942_(stack, prev)) {
					UUID uuid = UUID.nameUUIDFromBytes((id + i).getBytes(StandardCharsets.UTF_8));
					if (prev.m_41720_() instanceof ICurioItem curio) {
						curio.getAttributeModifiers(context, uuid, prev).forEach((a, m) -> entity.m_21051_(a).m_22120_(uuid));
						curio.onUnequip(context, stack, prev);
					}
					if (stack.m_41720_() instanceof ICurioItem curio) {
						curio.getAttributeModifiers(context, uuid, stack).forEach((a, m) -> entity.m_21051_(a).m_22118_(m));
						curio.onEquip(context, prev, stack);
					}
					stacks.previous[i] = stack;
				}
				if (stack.m_41720_() instanceof ICurioItem curio)
					curio.curioTick(context, stack);
			}
		});
	}

	public static final class Inventory implements ICuriosItemHandler {
		private final Map<String, ICurioStacksHandler> curios = Collections.singletonMap("curio", new Stacks(4));

		@Override
		public Map<String, ICurioStacksHandler> getCurios() {
			return curios;
		}
	}

	public static final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
		private final ItemStack[] stacks;
		private final ItemStack[] previous;

		Stacks(int slots) {
			// The slot count is fixed here; Curios' dynamic stack handlers can grow and shrink and
			// also keep cosmetic stacks.
			stacks = new ItemStack[slots];
			previous = new ItemStack[slots];
			Arrays.fill(stacks, ItemStack.f_41583_);
			Arrays.fill(previous, ItemStack.f_41583_);
		}

		@Override
		public IDynamicStackHandler getStacks() {
			return this;
		}

		@Override
		public int getSlots() {
			return stacks.length;
		}

		@Override
		public ItemStack getStackInSlot(int slot) {
			return stacks[slot];
		}

		@Override
		public void setStackInSlot(int slot, ItemStack stack) {
			stacks[slot] = stack;
		}
	}
}
