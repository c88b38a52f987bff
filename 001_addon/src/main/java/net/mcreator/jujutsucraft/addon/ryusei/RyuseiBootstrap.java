package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Registers the Ryusei item and effect registries on the mod event bus once.
 */
public final class RyuseiBootstrap {

    private static boolean initialized;

    private RyuseiBootstrap() {
    }

    /**
     * The flag and the lock stop a second call from attaching the registers to the event bus
     * twice.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }

        initialized = true;

        RyuseiItems.REGISTRY.register(FMLJavaModLoadingContext.get().getModEventBus());
        RyuseiEffects.REGISTRY.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
