/*
 * Adds coloured literal tooltip lines chosen by the wrapper's talismanType() value. Type 6 gets
 * three lines and returns; type 5 gets its long block and then falls through to the shared closing
 * line; types 0 to 3 get only that closing line. Any other value, including the -1 from a failed
 * lookup, adds nothing. Each line is a Component literal styled with the ChatFormatting constant
 * named by colorName: a styling failure keeps the plain line, and any other failure drops it.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public final class TalismanTooltipRuntime {
    private TalismanTooltipRuntime() {}
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void append(Object wrapper, Object rawTooltip) {
        if (wrapper == null || !(rawTooltip instanceof List)) return;
        int type = type(wrapper);
        // The return keeps type 6 from also getting the shared red line below, so it carries
        // exactly one.
        if (type == 6) {
            add(rawTooltip, "装備した時:", "GRAY");
            add(rawTooltip, "卓越した肉体", "AQUA");
            add(rawTooltip, "重複不可", "RED");
            return;
        }
        if (type == 5) {
            add(rawTooltip, "富と財宝が生涯に付き従う、英雄王ギルガメッシュの『黄金の宿命』を象徴する律。", "GOLD");
            add(rawTooltip, "王の資格を満たした者だけが、王律鍵から乖離剣エアの真価を解放できる。", "DARK_GRAY");
            add(rawTooltip, "王たる肉体", "GOLD");
            add(rawTooltip, "  フィジカルギフテッド Lv8 / 物理ダメージ上昇 Lv8", "GRAY");
            add(rawTooltip, "  再生能力 Lv3 / ストレングス Lv31", "GRAY");
            add(rawTooltip, "緻密な呪力操作", "LIGHT_PURPLE");
            add(rawTooltip, "  呪力出力強化 Lv8", "GRAY");
            add(rawTooltip, "全知の眼", "AQUA");
            add(rawTooltip, "  六眼", "GRAY");
            add(rawTooltip, "天地乖離す開闢の星：ダメージ ×3", "RED");
        }
        // Type 5 lands here after its own block, so its tooltip ends with this line.
        if (type == 0 || type == 1 || type == 2 || type == 3 || type == 5) add(rawTooltip, "重複不可", "RED");
    }
    private static int type(Object wrapper) {
        try {
            // getMethod finds only a public talismanType; a missing method or a non-Number result
            // yields -1.
            Object value = wrapper.getClass().getMethod("talismanType").invoke(wrapper);
            return value instanceof Number ? ((Number) value).intValue() : -1;
        } catch (Throwable ignored) {
            return -1;
        }
    }
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void add(Object rawList, String text, String colorName) {
        try {
            Class<?> component = Class.forName("net.minecraft.network.chat.Component");
            Method literal = findStatic(component, new String[]{"m_237113_", "literal"}, 1);
            if (literal == null) return;
            Object value = literal.invoke(null, text);
            try {
                Class<?> formatting = Class.forName("net.minecraft.ChatFormatting");
                Object color = formatting.getField(colorName).get(null);
                // The overload must take the formatting value: withStyle has several one-argument forms.
                Method styled = HakonTooltipRuntime.findOneArg(value.getClass(), color.getClass());
                if (styled != null) value = styled.invoke(value, color);
            } catch (Throwable ignored) {
            }
            ((List) rawList).add(value);
        } catch (Throwable ignored) {
        }
    }
    private static Method find(Class<?> owner, String[] names, int count) {
        // Every name is tried against public methods before any declared method, so a public match
        // on a later name wins over a non-public match on an earlier one.
        for (String name : names) for (Method method : owner.getMethods()) if (method.getName().equals(name) && method.getParameterCount() == count) return method;
        for (String name : names) for (Method method : owner.getDeclaredMethods()) if (method.getName().equals(name) && method.getParameterCount() == count) { method.setAccessible(true); return method; }
        return null;
    }
    private static Method findStatic(Class<?> owner, String[] names, int count) {
        // Only the first match is checked, so a non-static first match yields null.
        Method method = find(owner, names, count);
        return method != null && Modifier.isStatic(method.getModifiers()) ? method : null;
    }
}
