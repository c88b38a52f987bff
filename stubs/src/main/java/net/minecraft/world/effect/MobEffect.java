// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: by default it does nothing on its
// ticks; its description id comes from its registry id.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
	protected MobEffect(MobEffectCategory category, int color) {
	}

	public boolean m_6584_(int duration, int amplifier) {
		return false;
	}

	public void m_6742_(LivingEntity entity, int amplifier) {
	}

	public String m_19481_() {
		ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(this);
		return key == null ? "effect.unregistered" : "effect." + key.m_135827_() + "." + key.m_135815_();
	}
}
