// Stand-in for Curios' top.theillusivec4.curios.api.CuriosApi: each living entity carries its own
// curio slots (standin.CuriosInventory).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import standin.CuriosInventory;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
	private static final Capability<ICuriosItemHandler> INVENTORY = new Capability<>(owner -> owner instanceof LivingEntity ? new CuriosInventory() : null);

	public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
		return livingEntity.getCapability(INVENTORY, null);
	}
}
