/*
 * Appends four translatable description lines for the magatsukami item to a tooltip list; stack,
 * level and flag are ignored.
 */
package net.mcreator.jujutsucraft.addon;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class ShintoTooltipRuntime {
    private ShintoTooltipRuntime() {}
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void append(Object stack, Object level, List values, Object flag) {
        // A null list is left alone instead of throwing.
        if (values == null) return;
        values.add(Component.m_237115_("item.jujutsucraftextra.magatsukami.description_0"));
        values.add(Component.m_237115_("item.jujutsucraftextra.magatsukami.description_1"));
        values.add(Component.m_237115_("item.jujutsucraftextra.magatsukami.description_2"));
        values.add(Component.m_237115_("item.jujutsucraftextra.magatsukami.description_3"));
    }
}
