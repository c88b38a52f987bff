/*
 * intercept applies 'jjexadmin faction <player> <role>' commands from the owner by setting the
 * target's PlayerProfession variable, syncing it and running the profession procedure. appendRole
 * writes a player's role as a text field, and receiveRole keeps the fifteenth field of a received
 * body per player name. addButtons draws three role buttons on tab 0 that mark the stored role and
 * commit a faction command for the screen's target.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Adds profession controls to the player settings screen. */
public final class WorldPlayerRoleRuntime {
    /**
     * The last valid role name received per player; install marks the matching button, and players
     * with nothing received get no marked button.
     */
    private static final Map<String, String> DISPLAYED = new ConcurrentHashMap<>();

    private WorldPlayerRoleRuntime() {
    }

    /**
     * Takes a field named player, otherwise the first readable ServerPlayer field found up the
     * class chain, and returns null if there is none.
     */
    private static Object player(Object packet) {
        Object direct = WorldPlayerSettingsRuntime.field(packet, "player");
        if (direct != null) return direct;
        for (Class<?> c = packet.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getType().getName().equals("net.minecraft.server.level.ServerPlayer"))
                    try { f.setAccessible(true); return f.get(packet); } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Returns false only for commands without the faction prefix; all others are consumed,
     * silently when the sender is missing or is not the owner. The command must split into exactly
     * four parts with a 1 to 16 character name, and any role name outside the three mapped below
     * fails.
     */
    public static boolean intercept(Object packet, Object original) {
        String cmd; try { cmd = WorldPlayerSettingsRuntime.command(original); } catch (Throwable ignored) { return false; }
        if (cmd == null || !cmd.startsWith("jjexadmin faction ")) return false;
        Object player = player(packet);
        if (player == null || !WorldPlayerSettingsRuntime.isOwner(player)) return true;
        try {
            String[] parts = cmd.split(" ");
            if (parts.length != 4 || !parts[2].matches("[A-Za-z0-9_]{1,16}")) throw new IllegalArgumentException("Invalid target");
            // PlayerProfession values: 0 sorcerer, 1 curse user, -1 cursed spirit
            double value = switch (parts[3]) {
                case "sorcerer" -> 0.0D; case "curse_user" -> 1.0D; case "cursed_spirit" -> -1.0D;
                default -> throw new IllegalArgumentException("Invalid faction");
            };
            Object target = WorldPlayerSettingsRuntime.target(player, parts[2]);
            if (target == null) throw new IllegalArgumentException("Player is not online");
            Object vars = WorldPlayerSettingsRuntime.vars(target);
            if (vars == null) throw new IllegalStateException("JujutsuCraft player variables unavailable");
            // The field is set first, then synced to the target, and only then does the profession
            // procedure run on the target.
            vars.getClass().getField("PlayerProfession").setDouble(vars, value);
            WorldPlayerSettingsRuntime.method(vars, new String[]{"syncPlayerVariables"}, target);
            Class<?> e = Class.forName("net.minecraft.world.entity.Entity");
            Class.forName("net.mcreator.jujutsucraft.procedures.PlayerSetProfessionProcedure")
                    .getMethod("execute", e).invoke(null, target);
            WorldPlayerSettingsRuntime.message(player, "§aJJEX: " + parts[2] + " の所属を " + label(parts[3]) + " に変更しました。");
            WorldPlayerSettingsRuntime.message(player, "§7管理画面で更新ボタンを押すと現在値を取得できます。");
        } catch (Throwable ex) {
            // Only the exception's class name is reported to the sender.
            WorldPlayerSettingsRuntime.message(player, "§cJJEX: 所属の変更に失敗: " + ex.getClass().getSimpleName());
        }
        return true;
    }

    private static String label(String role) {
        return switch (role) { case "sorcerer" -> "呪術師"; case "curse_user" -> "呪詛師"; case "cursed_spirit" -> "呪霊"; default -> "不明"; };
    }

    /**
     * Appends '|' and a role name: -1 or -2 give cursed_spirit, 1 gives curse_user, and any other
     * number gives sorcerer. Missing variables or a reflection error give unknown.
     */
    public static StringBuilder appendRole(StringBuilder builder, Object player) {
        String role = "unknown";
        try {
            Object vars = WorldPlayerSettingsRuntime.vars(player);
            if (vars != null) {
                double raw = vars.getClass().getField("PlayerProfession").getDouble(vars);
                role = raw == -1.0D || raw == -2.0D ? "cursed_spirit" : raw == 1.0D ? "curse_user" : "sorcerer";
            }
        } catch (Throwable ignored) {}
        return builder.append('|').append(role);
    }

    /**
     * Stores the fifteenth field only when the name is valid and the role is one of the three
     * known names, so unknown is never stored.
     */
    public static void receiveRole(String body) {
        try {
            String[] f = body.split("\\|", -1);
            if (f.length > 14 && f[0].matches("[A-Za-z0-9_]{1,16}")
                    && (f[14].equals("sorcerer") || f[14].equals("curse_user") || f[14].equals("cursed_spirit")))
                DISPLAYED.put(f[0], f[14]);
        } catch (Throwable ignored) {}
    }

    /**
     * Reads a field declared on the object's own class only, with no superclass search.
     */
    private static Object value(Object source, String name) throws Exception {
        Field field = source.getClass().getDeclaredField(name); field.setAccessible(true); return field.get(source);
    }

    /**
     * Draws nothing unless the screen is on tab 0. If target cannot be called without lifting
     * access checks, the call is retried with setAccessible; any other failure skips the buttons.
     */
    public static void addButtons(Object screen) {
        try {
            if (((Number) value(screen, "tab")).intValue() != 0) return;
            install(screen, (String) screen.getClass().getDeclaredMethod("target").invoke(screen));
        } catch (IllegalAccessException unused) {
            try { Method target = screen.getClass().getDeclaredMethod("target"); target.setAccessible(true); install(screen, (String) target.invoke(screen)); }
            catch (Throwable ignored) {}
        } catch (Throwable ignored) {}
    }

    private static void install(Object screen, String target) throws Exception {
        int l = ((Number)value(screen,"left")).intValue(), t = ((Number)value(screen,"top")).intValue(), w = ((Number)value(screen,"width")).intValue();
        boolean compact = (Boolean)value(screen,"compact");
        // Three equal buttons fill the space to the right of the left column with 5-pixel gaps and
        // are at least 46 wide; compact screens place them 25 pixels higher. For example, left 0
        // and width 600 give x 200, r 388 and width 126, so the buttons start at 200, 331 and 462
        // and the last ends at 588.
        int x = l + Math.min(203, w / 3), y = t + (compact ? 213 : 238), r = l + w - x - 12, g = 5, width = Math.max(46, (r - g * 2) / 3);
        String active = DISPLAYED.getOrDefault(target, "unknown");
        Method add = screen.getClass().getDeclaredMethod("add", String.class, int.class, int.class, int.class, int.class, Runnable.class);
        add.setAccessible(true);
        String[] roles = {"sorcerer", "curse_user", "cursed_spirit"};
        for (int i = 0; i < roles.length; i++) {
            String role = roles[i];
            String text = (active.equals(role) ? "●" : "") + label(role);
            // Each button commits the faction command text that intercept parses, for the target
            // captured when the buttons were built.
            add.invoke(screen, text, x + i * (width + g), y, width, 20, (Runnable) () -> {
                try { Method c = screen.getClass().getDeclaredMethod("commit", String.class); c.setAccessible(true); c.invoke(screen, "jjexadmin faction " + target + " " + role); }
                catch (Throwable ex) { System.err.println("[JJEX] profession setting failed: " + ex); }
            });
        }
    }
}
