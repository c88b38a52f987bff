// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoItemRenderer: an empty shell.
package software.bernie.geckolib.renderer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer {
	/**
	 * Ignores the model and draws nothing.
	 */
	public GeoItemRenderer(GeoModel<T> model) {
	}
}
