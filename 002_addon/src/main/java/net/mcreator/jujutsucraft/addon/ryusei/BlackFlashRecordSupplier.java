/*
 * Supplier that builds a new BlackFlashRecordEffect each time get is called.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.function.Supplier;

public final class BlackFlashRecordSupplier implements Supplier<BlackFlashRecordEffect> {
    @Override
    public BlackFlashRecordEffect get() {
        return new BlackFlashRecordEffect();
    }
}
