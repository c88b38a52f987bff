/*
 * Each tick call gives a server player with the Nanami helmet item in the head slot 100 ticks of
 * night vision. The effect is ambient, shows no particles but keeps its icon, so repeated calls
 * keep renewing it before it runs out.
 */
package net.mcreator.jujutsucraft.addon;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

public final class NanamiGlassesNightVision {
    public static void tick(Object player) {
        if (player instanceof ServerPlayer sp
                && sp.m_6844_(EquipmentSlot.HEAD).m_41720_() == JujutsucraftModItems.CLOTHES_NANAMI_HELMET.get()) {
            MobEffect nightVision = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:night_vision"));

            if (nightVision != null)
                sp.m_7292_(new MobEffectInstance(nightVision, 100, 0, true, false, true));
        }
    }
}
