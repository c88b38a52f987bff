/*
 * Builds a new DragonGodCurseEffect on each get() call, for deferred registration in
 * RyuseiEffects.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.function.Supplier;

public final class EffectSupplier implements Supplier<DragonGodCurseEffect> {

    @Override
    public DragonGodCurseEffect get() {
        return new DragonGodCurseEffect();
    }
}
