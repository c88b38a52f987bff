/*
 * A GeckoLib-animated form of InvertedSpearOfHeavenItem. Its client extension lazily creates one
 * EaRenderer, and one controller loops the idle animation. In the main hand it gives fixed
 * attribute modifiers. Each inventory tick passes through EaGoldenRuleInventoryGuard before the
 * parent's logic, then stamps CursePower on the stack.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.mcreator.jujutsucraft.addon.EaGoldenRuleInventoryGuard;
import net.mcreator.jujutsucraft.addon.EaTooltipRuntime;
import net.mcreator.jujutsucraft.item.InvertedSpearOfHeavenItem;
import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class EaItem extends InvertedSpearOfHeavenItem implements GeoItem {
    /**
     * Animation cache created against this instance; getAnimatableInstanceCache returns it
     * unchanged.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public EaItem(Item.Properties properties) {
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private EaRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request and reused after that, so an
                // EaRenderer is constructed only once the client asks to draw the item.
                if (this.renderer == null) {
                    this.renderer = new EaRenderer();
                }
                return this.renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // One controller named "controller" with a transition length of 0 that sets "idle" looping
        // and keeps it playing.
        data.add(new AnimationController<>(this, "controller", 0, state ->
                state.setAndContinue(RawAnimation.begin().thenLoop("idle"))
        ));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public void m_7373_(ItemStack itemstack, @Nullable Level world, List<Component> list, TooltipFlag flag) {
        // The parent's lines come first, then two white lines, then whatever
        // EaTooltipRuntime.append adds to the end of the same list.
        super.m_7373_(itemstack, world, list, flag);
        list.add(Component.m_237113_("特級呪具").m_130940_(ChatFormatting.WHITE));
        list.add(Component.m_237113_("剣という概念より古く、世界を切り分けるための乖離剣。")
                .m_130940_(ChatFormatting.WHITE));
        EaTooltipRuntime.append(list);
    }

    /**
     * No-argument form used by EaSupplier; it passes new default properties to the other
     * constructor.
     */
    public EaItem() {
        this(new Item.Properties());
    }

    /**
     * For the main hand, adds 12.0 to Attributes.f_22281_ and -2.2 to Attributes.f_22283_, both as
     * ADDITION, in a map built anew on each call; every other slot gets an empty map.
     */
    public Multimap<Attribute, AttributeModifier> m_5529_(EquipmentSlot equipmentSlot) {
        if (equipmentSlot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            builder.put(Attributes.f_22281_,
                    new AttributeModifier(Item.f_41374_, "Weapon modifier", 12.0, AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22283_,
                    new AttributeModifier(Item.f_41375_, "Weapon modifier", -2.2, AttributeModifier.Operation.ADDITION));
            return builder.build();
        }
        return ImmutableMultimap.of();
    }

    /**
     * The stack is ignored, so this lookup and m_5529_ always give the same modifiers.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return this.m_5529_(slot);
    }

    @Override
    public void m_6883_(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
        EaGoldenRuleInventoryGuard.onEaInventoryTick(itemstack, entity, slot, selected);
        super.m_6883_(itemstack, world, entity, slot, selected);

        // Written after the parent's tick, so any CursePower value that the parent set on this
        // stack is replaced with 15.0 on every tick.
        itemstack.m_41784_().m_128347_("CursePower", 15.0);
    }
}
