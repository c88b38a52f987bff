/*
 * Supplier that creates a plain Item with default properties on each get call.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public final class BlackFlashRecordIconSupplier implements Supplier<Item> {
    @Override
    public Item get() {
        return new Item(new Item.Properties());
    }
}
