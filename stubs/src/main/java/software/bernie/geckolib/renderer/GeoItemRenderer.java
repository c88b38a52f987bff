// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoItemRenderer: an empty shell.
package software.bernie.geckolib.renderer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends net.minecraft.world.item.Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer {
	public GeoItemRenderer(GeoModel<T> model) {
	}
}
