package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry holder for the Suijinryu status effect used for JJC_EXTRA_MODE 4.
 * SuijinCounterRuntime reads SUIJINRYU by reflection.
 */
public final class SuijinryuEffects {

    public static final DeferredRegister<MobEffect> REGISTRY =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "jujutsucraftextra");

    /**
     * Read by reflection through its field name, so renaming it quietly stops all Suijin handling
     * in SuijinCounterRuntime.
     */
    public static RegistryObject<SuijinryuEffect> SUIJINRYU = REGISTRY.register("suijinryu", new SuijinryuEffectSupplier());

    private SuijinryuEffects() {
    }
}
