/*
 * Returns a new ShintoItem on each get call, for deferred item registration.
 */
package net.mcreator.jujutsucraft.addon.shinto;

import java.util.function.Supplier;

public final class ShintoSupplier implements Supplier<ShintoItem> {
  @Override
  public ShintoItem get() {
    return new ShintoItem();
  }
}
