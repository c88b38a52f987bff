/*
 * Appends three translated tooltip lines to the list, description_3 through description_5 under
 * the shinto item key, in that order.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.util.List;

public final class ShintoTooltipRuntime {
    private ShintoTooltipRuntime() {
    }

    public static void append(Object stack, Object level, List list, Object flag) {
        try {
            Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
            try {
                Method translatable = componentClass.getMethod("translatable", String.class, Object[].class);
                for (int i = 3; i <= 5; i++) list.add(translatable.invoke(null, "item.jujutsucraftextra.shinto.description_" + i, new Object[0]));
            } catch (NoSuchMethodException e) {
                Method translatableSrg = componentClass.getMethod("m_237110_", String.class, Object[].class);
                for (int i = 3; i <= 5; i++) list.add(translatableSrg.invoke(null, "item.jujutsucraftextra.shinto.description_" + i, new Object[0]));
            }
        } catch (Throwable ignored) {
        }
    }
}
