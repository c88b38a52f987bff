/*
 * A plain item whose drawing is handed to a BavIluRenderer through the client extension's custom
 * renderer. GeckoLib gets an instance cache but no animation controllers.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/** The Bav Ilu key: a GeckoLib item drawn by BavIluRenderer. */
public class BavIluItem extends Item implements GeoItem {
    /**
     * The cache GeckoLib reads through getAnimatableInstanceCache, created once per item.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public BavIluItem() {
        // Default properties; nothing about stacking or durability is changed here.
        super(new Item.Properties());
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BavIluRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Created on the first request and returned on every later call, so all stacks of
                // this item share one renderer.
                if (this.renderer == null) {
                    this.renderer = new BavIluRenderer();
                }
                return this.renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // No animation.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
