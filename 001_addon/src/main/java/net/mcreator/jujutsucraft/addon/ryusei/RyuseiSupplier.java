/*
 * Creates a fresh RyuseiItem on each get() call for the deferred item registry.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.function.Supplier;

public final class RyuseiSupplier implements Supplier<RyuseiItem> {

    @Override
    public RyuseiItem get() {
        return new RyuseiItem();
    }
}
