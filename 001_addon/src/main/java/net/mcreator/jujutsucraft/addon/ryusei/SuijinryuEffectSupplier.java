/*
 * Returns a new SuijinryuEffect on each get() call for deferred registration in SuijinryuEffects.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.function.Supplier;

public final class SuijinryuEffectSupplier implements Supplier<SuijinryuEffect> {

    @Override
    public SuijinryuEffect get() {
        return new SuijinryuEffect();
    }
}
