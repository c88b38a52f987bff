/*
 * Raises or sets the Sukuna finger count, stored as the stack size of the BodyItem field in the
 * mod's player variables. incrementFinger runs the mod's own finger-eaten procedure reflectively
 * and writes the count directly only if that did not raise it. setFingerCount steps up through
 * incrementFinger and falls back to a direct write for decreases, stalls or overshoot. Reads fall
 * back to 0 on any failure, while writes throw when variables or the finger item are unavailable.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class SukunaCommandFixRuntime {
    private SukunaCommandFixRuntime() {}

    public static void incrementFinger(Object player) throws Exception {
        if (player == null) throw new IllegalArgumentException("player");
        int before = getFingerCount(player);
        // At 20 or more nothing happens, so the count never climbs past 20 here.
        if (before >= 20) return;

        try {
            invokeJjcFingerConsume(player);
        } catch (Throwable throwable) {
            System.err.println("[JJEX] Native Sukuna finger procedure failed, using exact-count fallback: " + throwable);
        }

        int after = getFingerCount(player);
        // Trace: before is 3 and the procedure fails, so after is still 3 and the count is written
        // as 4; if the procedure raised it by more than one, that value is kept.
        if (after > before) return;
        setFingerCountDirect(player, Math.min(20, before + 1));
    }

    public static void setFingerCount(Object player, int target) throws Exception {
        if (player == null) throw new IllegalArgumentException("player");
        if (target < 1 || target > 20) throw new IllegalArgumentException("Sukuna finger count must be 1-20");
        int current = getFingerCount(player);
        // Trace: current 3 and target 5 step to 4, then to 5, and return; current 5 and target 2
        // skip the loop and write 2 directly.
        if (target > current) {
            while (current < target) {
                int before = current;
                incrementFinger(player);
                current = getFingerCount(player);
                // Stops when an increment makes no progress, so the direct write below settles the
                // count instead of looping forever.
                if (current <= before) break;
            }
            // An increment that overshoots, such as 4 jumping to 7 for a target of 5, also reaches
            // the direct write, which forces the exact target.
            if (current == target) return;
        }
        setFingerCountDirect(player, target);
    }

    private static void setFingerCountDirect(Object player, int target) throws Exception {
        Object vars = WorldPlayerSettingsRuntime.vars(player);
        if (vars == null) throw new IllegalStateException("JJC player variables unavailable");
        Class<?> items = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModItems");
        Object registry = items.getField("SUKUNA_FINGER").get(null);
        Object finger = WorldPlayerSettingsRuntime.method(registry, new String[]{"get"});
        if (finger == null) throw new IllegalStateException("JJC Sukuna finger item unavailable");

        Object stack = WorldPlayerSettingsRuntime.field(vars, "BodyItem");
        boolean reusable;
        try {
            // An existing stack is reused only when it already holds the finger item; any other
            // item or a failed check gets a fresh stack.
            reusable = stack != null && WorldPlayerSettingsRuntime.method(stack, new String[]{"getItem", "m_41720_"}) == finger;
        } catch (Throwable ignored) {
            reusable = false;
        }
        Object replacement = reusable ? stack : newItemStack(finger);
        WorldPlayerSettingsRuntime.method(replacement, new String[]{"setCount", "m_41764_"}, target);
        // findField searches declared fields up the hierarchy and setAccessible allows non-public
        // fields, unlike the public-only lookups elsewhere.
        Field field = findField(vars.getClass(), "BodyItem");
        field.setAccessible(true);
        field.set(vars, replacement);
        // Syncing after the write pushes the new count out through the variables object.
        WorldPlayerSettingsRuntime.method(vars, new String[]{"syncPlayerVariables"}, player);
    }

    private static void invokeJjcFingerConsume(Object player) throws Exception {
        Object level = WorldPlayerSettingsRuntime.method(player, new String[]{"level", "m_9236_"});
        double x = number(WorldPlayerSettingsRuntime.method(player, new String[]{"getX", "m_20185_"}));
        double y = number(WorldPlayerSettingsRuntime.method(player, new String[]{"getY", "m_20186_"}));
        double z = number(WorldPlayerSettingsRuntime.method(player, new String[]{"getZ", "m_20189_"}));
        Class<?> procedure = Class.forName("net.mcreator.jujutsucraft.procedures.SukunaFingerFoodEatenProcedure");
        Method execute = null;
        for (Method method : procedure.getMethods()) {
            // The first public static five-argument execute found is taken; its arguments are
            // level, x, y, z and the player.
            if (Modifier.isStatic(method.getModifiers()) && method.getName().equals("execute") && method.getParameterCount() == 5) {
                execute = method;
                break;
            }
        }
        if (execute == null) throw new NoSuchMethodException("SukunaFingerFoodEatenProcedure.execute");
        execute.invoke(null, level, x, y, z, player);
    }

    /**
     * Returns 0 when variables or the stack are missing, when the stack holds another item, when
     * the count is not a Number, or on any error.
     */
    private static int getFingerCount(Object player) {
        try {
            Object vars = WorldPlayerSettingsRuntime.vars(player);
            Object stack = WorldPlayerSettingsRuntime.field(vars, "BodyItem");
            if (stack == null) return 0;
            Class<?> items = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModItems");
            Object registry = items.getField("SUKUNA_FINGER").get(null);
            Object finger = WorldPlayerSettingsRuntime.method(registry, new String[]{"get"});
            if (WorldPlayerSettingsRuntime.method(stack, new String[]{"getItem", "m_41720_"}) != finger) return 0;
            Object result = WorldPlayerSettingsRuntime.method(stack, new String[]{"getCount", "m_41613_"});
            return result instanceof Number ? ((Number) result).intValue() : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static Object newItemStack(Object finger) throws Exception {
        Class<?> stackClass = Class.forName("net.minecraft.world.item.ItemStack");
        // Public constructors are tried first; only then are declared ones opened up, and no
        // one-argument match throws.
        for (Constructor<?> constructor : stackClass.getConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            if (parameters.length == 1 && parameters[0].isInstance(finger)) {
                return constructor.newInstance(finger);
            }
        }
        for (Constructor<?> constructor : stackClass.getDeclaredConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            if (parameters.length == 1 && parameters[0].isAssignableFrom(finger.getClass())) {
                constructor.setAccessible(true);
                return constructor.newInstance(finger);
            }
        }
        throw new NoSuchMethodException("ItemStack(ItemLike)");
    }

    /**
     * Runs the respawn procedure's static five-argument execute with the player's position;
     * failures are printed, not thrown.
     */
    private static void refreshJjc(Object player) {
        try {
            Object level = WorldPlayerSettingsRuntime.method(player, new String[]{"level", "m_9236_"});
            double x = number(WorldPlayerSettingsRuntime.method(player, new String[]{"getX", "m_20185_"}));
            double y = number(WorldPlayerSettingsRuntime.method(player, new String[]{"getY", "m_20186_"}));
            double z = number(WorldPlayerSettingsRuntime.method(player, new String[]{"getZ", "m_20189_"}));
            Class<?> procedure = Class.forName("net.mcreator.jujutsucraft.procedures.WhenRespawnProcedure");
            for (Method method : procedure.getMethods()) {
                if (method.getName().equals("execute") && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 5) {
                    method.invoke(null, level, x, y, z, player);
                    return;
                }
            }
        } catch (Throwable throwable) {
            System.err.println("[JJEX] Sukuna finger refresh warning: " + throwable);
        }
    }

    private static double number(Object value) {
        // Anything that is not a Number, including null, counts as 0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0D;
    }

    private static Field findField(Class<?> owner, String name) throws NoSuchFieldException {
        Class<?> current = owner;
        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
