// Stand-in for the second base mod's net.mcreator.jujutsucraftv.init.JujutsucraftvModAttributes.
package net.mcreator.jujutsucraftv.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftvModAttributes {
	public static final RegistryObject<Attribute> DAMAGE_AMPLIFICATION = register("damage_amplification");

	private static RegistryObject<Attribute> register(String name) {
		ResourceLocation key = new ResourceLocation("jujutsucraftv", name);
		ForgeRegistries.ATTRIBUTES.register(key, new Attribute("attribute.jujutsucraftv." + name, 0.0D) {
		});
		return RegistryObject.create(key, ForgeRegistries.ATTRIBUTES);
	}
}
