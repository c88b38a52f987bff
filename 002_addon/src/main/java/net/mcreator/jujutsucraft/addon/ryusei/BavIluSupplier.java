/*
 * Supplier that returns a new BavIluItem on every get call.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.function.Supplier;

public final class BavIluSupplier implements Supplier<BavIluItem> {
    @Override
    public BavIluItem get() {
        return new BavIluItem();
    }
}
