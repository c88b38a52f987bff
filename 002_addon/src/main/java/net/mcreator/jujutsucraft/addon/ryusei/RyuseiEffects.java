/*
 * Declares the addon's mob effects under the jujutsucraftextra namespace. Each register call takes
 * a supplier, so the effect objects are built when Forge fills the registry, and the
 * RegistryObject fields resolve only after that.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Mob effects registered by the Ryusei addon. */
public final class RyuseiEffects {
    private RyuseiEffects() {}
    public static final DeferredRegister<MobEffect> REGISTRY =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "jujutsucraftextra");
    /**
     * RyuseiRuntime reads this on every equip and tick to keep the curse effect on active wearers,
     * and removes it on unequip.
     */
    public static final RegistryObject<DragonGodCurseEffect> DRAGON_GOD_CURSE =
            REGISTRY.register("dragon_god_curse", new EffectSupplier());
    public static final RegistryObject<BlackFlashRecordEffect> BLACK_FLASH_RECORD_HOLDER =
            REGISTRY.register("black_flash_record_holder", new BlackFlashRecordSupplier());
    public static final RegistryObject<HomuraEffect> HOMURA =
            REGISTRY.register("homura", new HomuraSupplier());
}
