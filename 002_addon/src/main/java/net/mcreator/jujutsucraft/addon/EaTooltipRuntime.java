/*
 * Builds five colored text lines and appends them to a tooltip list. Reflection creates the text
 * components and applies formatting, so no game classes are referenced at compile time. Each line
 * is added on its own, so a failure drops only that line or its color.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

/** Appends the EA description lines to an item tooltip list. */
public final class EaTooltipRuntime {
    private EaTooltipRuntime() {}

    public static void append(Object tooltips) {
        // Anything that is not a List is ignored, so the unchecked cast in add cannot fail on a
        // wrong type.
        if (!(tooltips instanceof List<?>)) return;
        add(tooltips, "英雄王ギルガメッシュが、数多の宝具の中でも特に信頼する唯一無二の異形兵装。", "GOLD");
        add(tooltips, "三つに分かれた刀身を回転させ、空間そのものを断ち裂く。", "DARK_GRAY");
        add(tooltips, "真価を解放した一撃は、世界を切り裂く対界の権能\u2015\u2015『天地乖離す開闢の星』。", "RED");
        add(tooltips, "黄金律を装備している時のみ維持可能", "GOLD");
        add(tooltips, "黄金律装備時：天地乖離す開闢の星 ダメージ ×3", "RED");
    }

    private static void add(Object tooltips, String text, String colorName) {
        try {
            // Takes the first one-argument method named m_237113_ or literal. If that first match
            // is not static, findStatic returns null and the line is skipped.
            Method literal = findStatic(Class.forName("net.minecraft.network.chat.Component"), new String[] {"m_237113_", "literal"}, 1);
            if (literal == null) return;
            Object component = literal.invoke(null, text);
            try {
                Object color = Class.forName("net.minecraft.ChatFormatting").getField(colorName).get(null);
                // The overload must take the formatting value: withStyle has several one-argument forms.
                Method withStyle = HakonTooltipRuntime.findOneArg(component.getClass(), color.getClass());
                if (withStyle != null) component = withStyle.invoke(component, color);
            } catch (Throwable ignored) {
                // Plain text is still added when formatting is unavailable.
            }
            ((List<Object>) tooltips).add(component);
        } catch (Throwable ignored) {
            // Never allow cosmetic tooltip problems to affect item behavior.
        }
    }

    /**
     * Public methods, including inherited ones, are searched before declared non-public ones.
     * Names are tried in array order, so an earlier name wins in either pass. A declared match is
     * made accessible before it is returned.
     */
    private static Method find(Class<?> owner, String[] names, int arity) {
        for (String name : names) {
            for (Method method : owner.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == arity) return method;
            }
        }
        for (String name : names) {
            for (Method method : owner.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == arity) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    private static Method findStatic(Class<?> owner, String[] names, int arity) {
        Method method = find(owner, names, arity);
        return method != null && Modifier.isStatic(method.getModifiers()) ? method : null;
    }
}
