/*
 * Hands out a fresh TomoshibiItem with default properties on every get call.
 */
package net.mcreator.jujutsucraft.addon.tomoshibi;

import java.util.function.Supplier;

public final class TomoshibiSupplier implements Supplier<TomoshibiItem> {
   @Override
   public TomoshibiItem get() {
      return new TomoshibiItem();
   }
}
