/*
 * Registers one particle type, ea_rupture_energy, in a deferred register under the
 * jujutsucraftextra namespace; the register must be attached to the mod event bus before the entry
 * exists.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Particle types registered by the Ryusei addon. */
public final class RyuseiParticles {
    /**
     * Holder only; never instantiated.
     */
    private RyuseiParticles() {}
    public static final DeferredRegister<ParticleType<?>> REGISTRY =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "jujutsucraftextra");
    public static final RegistryObject<SimpleParticleType> EA_RUPTURE_ENERGY =
            REGISTRY.register("ea_rupture_energy", () -> new SimpleParticleType(false));
}
