// Stand-in for the base mod's net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModParticleTypes {
	public static final RegistryObject<SimpleParticleType> PARTICLE_CURSE_POWER_WHITE = register("particle_curse_power_white");
	public static final RegistryObject<SimpleParticleType> PARTICLE_SHOCK_HIT = register("particle_shock_hit");
	public static final RegistryObject<SimpleParticleType> PARTICLE_THUNDER_PURPLE = register("particle_thunder_purple");
	public static final RegistryObject<SimpleParticleType> PARTICLE_SLASH_LARGE = register("particle_slash_large");

	/**
	 * Registers each particle type when the class loads, not through a DeferredRegister as the
	 * base mod does.
	 */
	private static RegistryObject<SimpleParticleType> register(String name) {
		ResourceLocation key = new ResourceLocation(JujutsucraftMod.MODID, name);
		ForgeRegistries.PARTICLE_TYPES.register(key, new SimpleParticleType(false));
		return RegistryObject.<ParticleType<?>, SimpleParticleType>create(key, ForgeRegistries.PARTICLE_TYPES);
	}
}
