package net.mcreator.jujutsucraft.addon.ryusei;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Stacking of up to 4 Ryusei items: regeneration divisor and cost multiplier depend on
 * how many are equipped.
 */
public final class RyuseiStackFix {

    private RyuseiStackFix() {
    }

    /**
     * Takes the first public method with a matching name and argument count. With overloads, the
     * choice follows getMethods order, which is unspecified.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Number of equipped Ryusei items (at most 4), found through reflection so Curios is
     *  not a compile dependency. */
    public static int count(Object entity) {
        if (entity == null) {
            return 0;
        }
        try {
            Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Object inventoryOptional = null;
            for (Method m : api.getMethods()) {
                if (m.getName().equals("getCuriosInventory") && m.getParameterCount() == 1) {
                    inventoryOptional = m.invoke(null, entity);
                    break;
                }
            }
            if (inventoryOptional == null) {
                return 0;
            }

            // orElse(null) exists on both Optional and LazyOptional, so either return type is
            // accepted.
            Object handler = call(inventoryOptional, "orElse", new Object[]{null});
            if (handler == null) {
                return 0;
            }

            Object groups = call(handler, "getCurios");
            if (!(groups instanceof Map<?, ?> curios)) {
                return 0;
            }

            int total = 0;
            for (Object stacksHandler : curios.values()) {
                Object stacks = call(stacksHandler, "getStacks");
                int slots = ((Number) call(stacks, "getSlots")).intValue();
                for (int i = 0; i < slots; i++) {
                    Object stack = call(stacks, "getStackInSlot", i);
                    if (stack == null) {
                        continue;
                    }
                    Object item = call(stack, "m_41720_");
                    if (item != null && item.getClass().getName()
                            .equals("net.mcreator.jujutsucraft.addon.ryusei.RyuseiItem")) {
                        total++;
                    }
                }
            }
            // Capped at 4, which bounds the divisor at 60 and the cost multiplier at 8x. Any
            // reflective failure counts as 0.
            return Math.min(4, total);
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /** Divisor for the curse energy regenerated each tick: 30 for up to one item,
     *  otherwise 20 + 10 per item. */
    public static double regenDivisor(Object entity) {
        int count = count(entity);
        if (count <= 1) {
            return 30.0;
        }
        // Two items give 40, three give 50 and four give 60.
        return 20.0 + 10.0 * count;
    }

    /** Cost multiplier: 1x without the item, otherwise 2x per equipped item. */
    public static double cost(double base, Object entity) {
        int count = count(entity);
        // For example, base 10 with three items costs 10 * 6 = 60.
        return base * (count <= 0 ? 1.0 : 2.0 * count);
    }

    /**
     * Sets the Six Eyes flag of an entity while Ryusei is active, unless the entity already
     * had the flag before equipping.
     */
    public static void costSixEyes(Object entity, boolean sixEyes) {
        try {
            Class<?> runtime = Class.forName(
                    "net.mcreator.jujutsucraft.addon.ryusei.RyuseiRuntime");
            // Reads RyuseiRuntime's private ACTIVE map and State.oldFlag by field name. Renaming
            // either makes this method silently do nothing.
            Field activeField = runtime.getDeclaredField("ACTIVE");
            activeField.setAccessible(true);
            Object state = ((Map<?, ?>) activeField.get(null)).get(entity);
            if (state == null) {
                return;
            }

            Field oldFlagField = state.getClass().getDeclaredField("oldFlag");
            oldFlagField.setAccessible(true);
            // Leave a Six Eyes flag that existed before Ryusei untouched.
            if (oldFlagField.getBoolean(state)) {
                return;
            }

            Class<?> variables = Class.forName(
                    "net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
            Object capability = variables.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
            Object lazy = null;
            // Uses the first public two-argument getCapability, with null as the side argument.
            for (Method m : entity.getClass().getMethods()) {
                if (m.getName().equals("getCapability") && m.getParameterCount() == 2) {
                    lazy = m.invoke(entity, capability, null);
                    break;
                }
            }
            if (lazy == null) {
                return;
            }
            Object data = call(lazy, "orElse", new Object[]{null});
            if (data != null) {
                data.getClass().getField("FlagSixEyes").setBoolean(data, sixEyes);
            }
        } catch (Throwable ignored) {
        }
    }
}
