/*
 * Supplier that returns a new EaItem with default properties on each call.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.function.Supplier;

public final class EaSupplier implements Supplier<EaItem> {
    @Override
    public EaItem get() {
        return new EaItem();
    }
}
