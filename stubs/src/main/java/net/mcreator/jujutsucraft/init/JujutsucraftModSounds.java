// Stand-in for the base mod's net.mcreator.jujutsucraft.init.JujutsucraftModSounds.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModSounds {
	public static final RegistryObject<SoundEvent> SWORD_SWEEP = register("sword_sweep");
	public static final RegistryObject<SoundEvent> STRONG_HIT = register("strong_hit");
	public static final RegistryObject<SoundEvent> THUNDER_IMPACT = register("thunder_impact");
	public static final RegistryObject<SoundEvent> ELECTRIC_SHOCK = register("electric_shock");

	/**
	 * Registers each sound when the class loads, not through a DeferredRegister as the base mod
	 * does.
	 */
	private static RegistryObject<SoundEvent> register(String name) {
		ResourceLocation key = new ResourceLocation(JujutsucraftMod.MODID, name);
		ForgeRegistries.SOUND_EVENTS.register(key, SoundEvent.m_262824_(key));
		return RegistryObject.create(key, ForgeRegistries.SOUND_EVENTS);
	}
}
