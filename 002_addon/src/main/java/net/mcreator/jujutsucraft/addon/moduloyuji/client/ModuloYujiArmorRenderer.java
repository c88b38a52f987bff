/*
 * GeckoLib armor renderer for ModuloYujiArmorItem that draws a fresh ModuloYujiArmorModel with one
 * fixed texture.
 */
package net.mcreator.jujutsucraft.addon.moduloyuji.client;

import net.mcreator.jujutsucraft.addon.moduloyuji.ModuloYujiArmorItem;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class ModuloYujiArmorRenderer extends GeoArmorRenderer<ModuloYujiArmorItem> {
    public ModuloYujiArmorRenderer() {
        super(new ModuloYujiArmorModel());
    }

    /**
     * Returns the same hood texture whatever animatable is passed in.
     */
    @Override
    public ResourceLocation getTextureLocation(ModuloYujiArmorItem animatable) {
        return new ResourceLocation("jujutsucraftextra", "textures/armor/itadori_modulo_hood_dark.png");
    }

    /**
     * Builds the render type through RenderType.m_110473_ from getTextureLocation, so the texture
     * argument from the caller is ignored.
     */
    @Override
    public RenderType getRenderType(ModuloYujiArmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(this.getTextureLocation(animatable));
    }
}
