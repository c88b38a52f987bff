/*
 * Adds the item's translated tooltip lines by finding Component's static String factory through
 * reflection and calling it for four numbered keys. append repeats the lookup on every call. A
 * missing method, a failed call or a null result just yields fewer lines or none.
 */
package net.mcreator.jujutsucraft.addon.tomoshibi;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public final class TomoshibiTooltipRuntime {
   private TomoshibiTooltipRuntime() {
   }

   public static void append(Object stack, Object level, List list, Object flag) {
      if (list != null) {
         try {
            Method m = findTranslatable();
            if (m == null) {
               return;
            }

            // Keys run from tooltip.jujutsucraftextra.akaribi.0 to
            // tooltip.jujutsucraftextra.akaribi.3, and a null result is skipped rather than added.
            for (int i = 0; i < 4; i++) {
               // The receiver is null because only static methods are accepted.
               Object c = m.invoke(null, "tooltip.jujutsucraftextra.akaribi." + i);
               if (c != null) {
                  list.add(c);
               }
            }
         } catch (Throwable ignored) {
         }
      }
   }

   // Looks up Component.translatable(String) by its mapped or SRG name
   private static Method findTranslatable() throws Exception {
      Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");

      // The readable name is tried before the SRG name, and for each one the public methods,
      // inherited ones included, are searched before the declared ones, which also cover
      // non-public methods.
      for (String name : new String[]{"translatable", "m_237115_"}) {
         for (Method m : componentClass.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())) {
               Class<?>[] params = m.getParameterTypes();
               if (params.length == 1 && params[0] == String.class && componentClass.isAssignableFrom(m.getReturnType())) {
                  m.setAccessible(true);
                  return m;
               }
            }
         }

         for (Method m : componentClass.getDeclaredMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())) {
               Class<?>[] params = m.getParameterTypes();
               if (params.length == 1 && params[0] == String.class && componentClass.isAssignableFrom(m.getReturnType())) {
                  m.setAccessible(true);
                  return m;
               }
            }
         }
      }

      // Null makes append add nothing.
      return null;
   }
}
