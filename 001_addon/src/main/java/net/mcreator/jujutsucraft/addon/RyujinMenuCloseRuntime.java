/*
 * Closes whatever screen the client has open, but only when given a local player, by reflectively
 * fetching the client singleton and calling its one-argument screen setter with null. All
 * reflection errors are swallowed.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class RyujinMenuCloseRuntime {
    private RyujinMenuCloseRuntime() {
    }

    public static void close(Object player) {
        try {
            if (player == null || !player.getClass().getName().contains("LocalPlayer")) return;
            Class<?> minecraftClass = Class.forName("net.minecraft.client.Minecraft");
            Object minecraft = null;
            for (Method method : minecraftClass.getDeclaredMethods()) if (Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 0 && minecraftClass.isAssignableFrom(method.getReturnType()) && (method.getName().equals("m_91087_") || method.getName().equals("getInstance"))) {
                method.setAccessible(true);
                minecraft = method.invoke(null);
                break;
            }
            if (minecraft == null) return;
            for (Method method : minecraftClass.getMethods()) if ((method.getName().equals("m_91152_") || method.getName().equals("setScreen")) && method.getParameterCount() == 1) {
                // The null is wrapped in an Object array so reflection passes it as the single
                // argument instead of treating it as a missing argument list.
                method.invoke(minecraft, new Object[]{null});
                return;
            }
        } catch (Throwable ignored) {
        }
    }
}
