/*
 * Makes a new HomuraEffect on each get call.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.function.Supplier;

public final class HomuraSupplier implements Supplier<HomuraEffect> {
    @Override
    public HomuraEffect get() {
        return new HomuraEffect();
    }
}
