// Stand-in for GeckoLib's client class software.bernie.geckolib.renderer.GeoArmorRenderer: an
// empty shell.
package software.bernie.geckolib.renderer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;

public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel<LivingEntity> {
	/**
	 * Ignores the model.
	 */
	public GeoArmorRenderer(GeoModel<T> model) {
	}

	public ResourceLocation getTextureLocation(T animatable) {
		// Null here; GeckoLib returns the model's texture for the item.
		return null;
	}

	public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return null;
	}

	/**
	 * Stores nothing, unlike GeckoLib.
	 */
	public void prepForRender(Entity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> baseModel) {
	}
}
