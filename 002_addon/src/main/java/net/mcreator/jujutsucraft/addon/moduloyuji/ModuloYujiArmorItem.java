/*
 * Replaces the vanilla humanoid armour model with a GeckoLib renderer. Each time a worn piece is
 * drawn, the client extension is asked for a model. It returns one shared ModuloYujiArmorRenderer
 * after preparing it with that entity, stack, slot and original model. The instance cache is where
 * GeckoLib keeps this item's animation state.
 */
package net.mcreator.jujutsucraft.addon.moduloyuji;

import java.util.function.Consumer;

import net.mcreator.jujutsucraft.addon.moduloyuji.client.ModuloYujiArmorRenderer;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * One piece of the Modulo Yuji clothes, drawn by ModuloYujiArmorRenderer. The name is the set both
 * pieces belong to; nothing reads it.
 */
public class ModuloYujiArmorItem extends ArmorItem implements GeoItem {
    /**
     * Built once per item instance, with this item as the animatable.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ModuloYujiArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties, String name) {
        // Material, type and properties go straight to ArmorItem.
        super(material, type, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // One extension object per item, so its renderer field is shared by every stack and every
        // wearer of this item.
        consumer.accept(new IClientItemExtensions() {
            private ModuloYujiArmorRenderer renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                // Created on the first request, then reused for every later render.
                if (this.renderer == null) {
                    this.renderer = new ModuloYujiArmorRenderer();
                }
                // Points the shared renderer at this wearer, stack and slot before it is handed
                // back for drawing.
                this.renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return this.renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The clothes are not animated.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
