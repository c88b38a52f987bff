/*
 * appendChance adds the Black Flash chance to a builder as a percent field. receive stores the
 * sixteenth field of a received body under its player name, and addButtons shows that stored value
 * on tab 0 of the settings screen for the screen's current target.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Shows the Black Flash chance reported by the server on the player settings screen. */
public final class WorldPlayerChanceDisplayRuntime {
    /**
     * The last chance text received per player name; entries are replaced but never removed.
     */
    private static final Map<String, String> CHANCES = new ConcurrentHashMap<>();

    private WorldPlayerChanceDisplayRuntime() {
    }

    /**
     * Appends '|' and the chance as a percent with three decimals, falling back to baseChance when
     * the first value is not finite and clamping the result to 0..100; for example, 0.12345
     * becomes |12.345. Any exception appends |? instead.
     */
    public static StringBuilder appendChance(StringBuilder builder, Object player) {
        try {
            double value = BlackFlashChanceCompat.chance(player) * 100.0D;
            if (!Double.isFinite(value)) {
                value = WorldPlayerSettingsRuntime.baseChance(player) * 100.0D;
            }
            value = Math.max(0.0D, Math.min(100.0D, value));
            return builder.append('|').append(String.format(Locale.ROOT, "%.3f", value));
        } catch (Throwable ignored) {
            return builder.append('|').append("?");
        }
    }

    /**
     * Needs at least sixteen fields and a first field of 1 to 16 letters, digits or underscores;
     * malformed bodies are ignored silently.
     */
    public static void receive(String body) {
        try {
            String[] fields = body.split("\\|", -1);
            if (fields.length > 15 && fields[0].matches("[A-Za-z0-9_]{1,16}"))
                CHANCES.put(fields[0], fields[15]);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only on tab 0, a no-op button shows the stored chance, or the placeholder text without a
     * percent sign until a value arrives.
     */
    public static void addButtons(Object screen) {
        try {
            Class<?> owner = screen.getClass();
            Field tab = owner.getDeclaredField("tab"); tab.setAccessible(true);
            if (tab.getInt(screen) != 0) return;
            Field l = owner.getDeclaredField("left"), t = owner.getDeclaredField("top"), w = owner.getDeclaredField("width");
            l.setAccessible(true); t.setAccessible(true); w.setAccessible(true);
            int x = l.getInt(screen) + Math.min(203, w.getInt(screen) / 3) + 8, y = t.getInt(screen) + 204;
            int width = w.getInt(screen) - (x - l.getInt(screen)) - 13;
            Method targetMethod = owner.getDeclaredMethod("target"); targetMethod.setAccessible(true);
            String target = (String) targetMethod.invoke(screen);
            // Throws NoSuchFieldException if the screen has no latest field, and then nothing is
            // drawn.
            owner.getDeclaredField("latest");
            String value = CHANCES.getOrDefault(target, "取得待ち");
            Method add = owner.getDeclaredMethod("add", String.class, int.class, int.class, int.class, int.class, Runnable.class);
            add.setAccessible(true);
            add.invoke(screen, "黒閃（強化込み）: " + value + (value.equals("取得待ち") ? "" : "%"), x, y, width, 19, (Runnable) () -> {});
        } catch (Throwable error) {
            System.err.println("[JJEX] chance display: " + error);
        }
    }
}
