/*
 * Makes a new JuganItem on each get call.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.function.Supplier;

public final class JuganSupplier implements Supplier<JuganItem> {

    @Override
    public JuganItem get() {
        return new JuganItem();
    }
}
