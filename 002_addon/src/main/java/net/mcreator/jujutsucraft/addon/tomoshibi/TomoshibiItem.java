/*
 * Defines an iron-tier sword that GeckoLib animates and renders on the client. The constructor
 * registers the item for synced animation, the client extension supplies a TomoshibiRenderer, and
 * the single controller keeps looping the "idle" animation. m_5529_ builds the main-hand attribute
 * modifiers, and getAttributeModifiers reuses it whatever the stack. m_7373_ appends lines from
 * TomoshibiTooltipRuntime after the inherited ones, and m_6883_ rewrites five numeric tag entries
 * on the stack each time it runs.
 */
package net.mcreator.jujutsucraft.addon.tomoshibi;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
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

public class TomoshibiItem extends SwordItem implements GeoItem {
   /**
    * One cache per item instance, created against this object so GeckoLib has somewhere to keep
    * its animation state.
    */
   private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

   public TomoshibiItem(Properties properties) {
      // The base sword uses the iron tier with attack bonus 0 and speed -2.4, but the modifiers it
      // reports for the main hand come from m_5529_ below.
      super(Tiers.IRON, 0, -2.4F, properties);
      // GeckoLib needs this registration to sync animations of this singleton item between server
      // and client.
      SingletonGeoAnimatable.registerSyncedAnimatable(this);
   }

   @Override
   public void initializeClient(Consumer<IClientItemExtensions> consumer) {
      consumer.accept(new IClientItemExtensions() {
         // Held by this extension instance, so every render after the first reuses the same
         // renderer.
         private TomoshibiRenderer renderer;

         public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            // Created lazily on first render
            if (this.renderer == null) {
               this.renderer = new TomoshibiRenderer();
            }

            return this.renderer;
         }
      });
   }

   @Override
   public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
      controllers.add(
         new AnimationController[]{
            new AnimationController(this, "controller", 0, state -> state.setAndContinue(RawAnimation.begin().thenLoop("idle")))
         }
      );
   }

   @Override
   public AnimatableInstanceCache getAnimatableInstanceCache() {
      return this.cache;
   }

   public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> list, TooltipFlag flag) {
      super.m_7373_(stack, level, list, flag);
      // Runs after the inherited lines, so the custom entries come last; append swallows its own
      // failures.
      TomoshibiTooltipRuntime.append(stack, level, list, flag);
   }

   public TomoshibiItem() {
      this(new Item.Properties());
   }

   public Multimap m_5529_(EquipmentSlot slot) {
      if (slot == EquipmentSlot.MAINHAND) {
         // Only the main hand gets modifiers: 11.0 and -2.4, both additive, keyed by the inherited
         // Item fields f_41374_ and f_41375_.
         ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
         builder.put(
            Attributes.f_22281_,
            new AttributeModifier(Item.f_41374_, "Tomoshibi weapon modifier", 11.0, AttributeModifier.Operation.ADDITION)
         );
         builder.put(
            Attributes.f_22283_,
            new AttributeModifier(Item.f_41375_, "Tomoshibi weapon modifier", -2.4, AttributeModifier.Operation.ADDITION)
         );
         return builder.build();
      } else {
         // Every other slot, off hand included, gets an empty immutable map.
         return ImmutableMultimap.of();
      }
   }

   public Multimap getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
      // The stack is ignored, so every Tomoshibi stack reports the same modifiers.
      return this.m_5529_(slot);
   }

   public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
      // The parent's handling runs first, then the constant values below overwrite whatever the
      // tag held, so an edited value never survives the next call.
      super.m_6883_(stack, level, entity, slot, selected);
      // Stat values kept in the stack's tag every inventory tick
      stack.m_41784_().m_128347_("CursePower", 10.0);
      stack.m_41784_().m_128347_("Power", 0.25);
      stack.m_41784_().m_128347_("Weight", 0.25);
      stack.m_41784_().m_128347_("Range", 0.2);
      stack.m_41784_().m_128347_("Reach", 0.2);
   }
}
