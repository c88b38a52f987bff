// Stand-in for the second base mod's net.mcreator.jujutsucraftv.init.JujutsucraftvModMobEffects.
package net.mcreator.jujutsucraftv.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftvModMobEffects {
	public static final RegistryObject<MobEffect> CURSE_ENERGY_BOOST = register("curse_energy_boost");
	public static final RegistryObject<MobEffect> PHYSICAL_DAMAGE_BOOST = register("physical_damage_boost");
	public static final RegistryObject<MobEffect> EFFECT_SOLO_FORBIDDEN_AREA = register("effect_solo_forbidden_area");

	private static RegistryObject<MobEffect> register(String name) {
		ResourceLocation key = new ResourceLocation("jujutsucraftv", name);
		ForgeRegistries.MOB_EFFECTS.register(key, new MobEffect(MobEffectCategory.NEUTRAL, 0) {
		});
		return RegistryObject.create(key, ForgeRegistries.MOB_EFFECTS);
	}
}
