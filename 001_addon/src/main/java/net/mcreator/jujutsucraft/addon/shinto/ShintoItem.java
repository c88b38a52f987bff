package net.mcreator.jujutsucraft.addon.shinto;

import net.minecraft.world.item.Item;

/**
 * The item behind jujutsucraftextra:shinto; ShintoHeldRuntime and ShintoTooltipRuntime give it
 * its behaviour by id.
 */
public final class ShintoItem extends Item {
  public ShintoItem() {
    super(new Item.Properties());
  }
}
