// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: its description id comes from its
// registry id.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
	protected MobEffect(MobEffectCategory category, int color) {
	}

	public String m_19481_() {
		ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(this);
		return key == null ? "effect.unregistered" : "effect." + key.m_135827_() + "." + key.m_135815_();
	}
}
