// Stand-in for Forge's net.minecraftforge.client.ForgeHooksClient: the model layers mods register.
package net.minecraftforge.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class ForgeHooksClient {
	private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new HashMap<>();

	public static void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
		LAYERS.put(layer, supplier);
	}

	/**
	 * Each call runs every supplier again into a new map, whereas Forge instead puts the built
	 * layers into an ImmutableMap builder it is passed.
	 */
	public static Map<ModelLayerLocation, LayerDefinition> layerDefinitions() {
		Map<ModelLayerLocation, LayerDefinition> built = new HashMap<>();
		LAYERS.forEach((layer, supplier) -> built.put(layer, supplier.get()));
		return built;
	}
}
