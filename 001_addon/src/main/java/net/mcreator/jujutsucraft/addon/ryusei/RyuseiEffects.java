/*
 * Holds the deferred MobEffect registry for the jujutsucraftextra namespace and its single
 * dragon_god_curse entry. REGISTRY must be attached to the mod event bus before
 * DRAGON_GOD_CURSE.get() can return an effect, and RyuseiRuntime wraps each of its get() calls in
 * try/catch and treats a failure as no effect.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class RyuseiEffects {

    public static final DeferredRegister<MobEffect> REGISTRY =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "jujutsucraftextra");

    public static final RegistryObject<DragonGodCurseEffect> DRAGON_GOD_CURSE =
            REGISTRY.register("dragon_god_curse", new EffectSupplier());

    private RyuseiEffects() {
    }
}
