// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: vanilla effects from the effect registry.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
	/**
	 * The effect the registry holds for the id when this class loads; Minecraft creates and
	 * registers these effects here instead.
	 */
	public static final MobEffect f_19597_ = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:slowness"));
	public static final MobEffect f_19600_ = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:strength"));
	public static final MobEffect f_19613_ = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:weakness"));
}
