package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class EaGoldenRuleInventoryGuard {

    /**
     * Both classes are looked up by name at runtime rather than referenced directly.
     */
    private static final String GOLDEN_RULE = "net.mcreator.jujutsucraft.addon.GoldenRuleRuntime";
    private static final String EA_ITEM = "net.mcreator.jujutsucraft.addon.ryusei.EaItem";

    private EaGoldenRuleInventoryGuard() {
    }

    public static void onEaInventoryTick(Object stack, Object player, int slot, boolean selected) {
        if (stack == null || player == null) {
            return;
        }
        try {
            if (isClient(player) || !isPlayer(player) || !isEaStack(stack) || hasGoldenRule(player)) {
                return;
            }

            Object mainStack = call(player, new String[]{"m_21205_", "getMainHandItem"});
            Object offStack = call(player, new String[]{"m_21206_", "getOffhandItem"});
            // Stacks are compared by identity, so only this exact stack instance counts as being
            // in a hand.
            boolean inMain = mainStack == stack;
            boolean inOff = offStack == stack;
            // A stack that is in neither hand nor the selected slot is left alone, so carrying the
            // item elsewhere in the inventory is allowed.
            if (!inMain && !inOff && !selected) {
                return;
            }

            Object replacement = newBavIluStack();
            // A null result means the registry lookup found no bav_ilu item, and nothing is
            // replaced.
            if (replacement == null) {
                return;
            }

            // The main hand is tried first. If no matching setter is found, setHand returns false
            // and control falls through to the offhand, then to the raw inventory slot.
            if (inMain && setHand(player, true, replacement)) {
                return;
            }
            if (inOff && setHand(player, false, replacement)) {
                return;
            }

            Object inventory = call(player, new String[]{"m_150109_", "getInventory"});
            if (inventory != null) {
                // This fallback writes into the caller-supplied slot index. If invokeSetItem finds
                // no setter, its exception is caught below.
                invokeSetItem(inventory, slot, replacement);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Per-tick sweep of both hands that works independently of inventory ticking.
     */
    public static void tick(Object player) {
        if (player == null) {
            return;
        }
        try {
            if (isClient(player) || !isPlayer(player) || hasGoldenRule(player)) {
                return;
            }

            Object mainStack = call(player, new String[]{"m_21205_", "getMainHandItem"});
            Object offStack = call(player, new String[]{"m_21206_", "getOffhandItem"});

            if (isEaStack(mainStack)) {
                // Each hand gets its own freshly built stack, so the two hands never share one
                // stack instance.
                Object replacement = newBavIluStack();
                if (replacement != null) {
                    setHand(player, true, replacement);
                }
            }
            if (isEaStack(offStack)) {
                Object replacement = newBavIluStack();
                if (replacement != null) {
                    setHand(player, false, replacement);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static boolean hasGoldenRule(Object player) throws Exception {
        if (!GoldenRuleEquipCheck.isEquipped(player)) {
            return false;
        }

        return true;
    }

    private static boolean isPlayer(Object entity) {
        // Walks the superclass chain comparing class names, so any subclass of Player also counts.
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            if ("net.minecraft.world.entity.player.Player".equals(c.getName())
                    || "net.minecraft.server.level.ServerPlayer".equals(c.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the level's client-side flag, trying a public field and then a declared field under
     * each name. When no level or flag can be read, it returns false, so the guard proceeds as if
     * on the server.
     */
    private static boolean isClient(Object player) {
        try {
            Object level = call(player, new String[]{"m_9236_", "level"});
            if (level == null) {
                return false;
            }
            String[] names = new String[]{"f_46443_", "isClientSide"};
            for (String name : names) {
                try {
                    Object value = level.getClass().getField(name).get(level);
                    if (value instanceof Boolean) {
                        return (Boolean) value;
                    }
                } catch (Throwable ignored) {
                }
                try {
                    Field field = level.getClass().getDeclaredField(name);
                    field.setAccessible(true);
                    Object value = field.get(level);
                    if (value instanceof Boolean) {
                        return (Boolean) value;
                    }
                } catch (Throwable ignored) {
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isEaStack(Object stack) {
        if (stack == null) {
            return false;
        }
        try {
            Object empty = call(stack, new String[]{"m_41619_", "isEmpty"});
            // Empty stacks are rejected before their item is inspected.
            if (Boolean.TRUE.equals(empty)) {
                return false;
            }
            Object item = call(stack, new String[]{"m_41720_", "getItem"});
            // The item class name must match exactly; a subclass of EaItem does not count.
            return item != null && EA_ITEM.equals(item.getClass().getName());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Calls private static helpers on GoldenRuleRuntime via setAccessible: registryValue looks up
     * the item id in "ITEMS", and newItemStack wraps the result. It returns null if the item is
     * not registered.
     */
    private static Object newBavIluStack() throws Exception {
        Class<?> rule = Class.forName(GOLDEN_RULE);
        Method registryValue = rule.getDeclaredMethod("registryValue", String.class, String.class);
        registryValue.setAccessible(true);
        Object item = registryValue.invoke(null, "ITEMS", "jujutsucraftextra:bav_ilu");
        if (item == null) {
            return null;
        }
        Method newStack = rule.getDeclaredMethod("newItemStack", Object.class);
        newStack.setAccessible(true);
        return newStack.invoke(null, item);
    }

    /**
     * Chooses the first public two-argument method whose first parameter accepts the hand constant
     * and whose second accepts the replacement's class. It returns false when none is found
     * instead of throwing.
     */
    private static boolean setHand(Object player, boolean main, Object replacement) throws Exception {
        Class<?> interactionHand = Class.forName("net.minecraft.world.InteractionHand");
        Object hand = interactionHand.getField(main ? "MAIN_HAND" : "OFF_HAND").get(null);
        String[] names = new String[]{"m_21008_", "setItemInHand"};
        for (String name : names) {
            for (Method m : player.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 2) {
                    Class<?>[] params = m.getParameterTypes();
                    if (params[0].isInstance(hand) && params[1].isAssignableFrom(replacement.getClass())) {
                        m.invoke(player, hand, replacement);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Chooses the first public setter taking an int or Integer slot and a type compatible with the
     * stack. It throws when none is found, unlike setHand.
     */
    private static void invokeSetItem(Object inventory, int slot, Object replacement) throws Exception {
        String[] names = new String[]{"m_6836_", "setItem"};
        for (String name : names) {
            for (Method m : inventory.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 2) {
                    Class<?>[] params = m.getParameterTypes();
                    if ((params[0] == int.class || params[0] == Integer.class) && params[1].isAssignableFrom(replacement.getClass())) {
                        m.invoke(inventory, slot, replacement);
                        return;
                    }
                }
            }
        }
        throw new NoSuchMethodException("Inventory.setItem");
    }

    /**
     * Public methods, including inherited ones, are searched before the class's own declared
     * methods, which are forced accessible; superclasses' non-public methods are not searched. A
     * null result is returned both when nothing matches and when the method itself returns null.
     */
    private static Object call(Object target, String[] names, Object... args) throws Exception {
        Class<?> c = target.getClass();
        for (String name : names) {
            for (Method m : c.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length && compatible(m.getParameterTypes(), args)) {
                    return m.invoke(target, args);
                }
            }
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length && compatible(m.getParameterTypes(), args)) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        return null;
    }

    /**
     * A null argument is accepted for any parameter. A primitive parameter needs its exact wrapper
     * type, so an Integer argument does not match a long parameter even though Java would widen
     * it.
     */
    private static boolean compatible(Class<?>[] params, Object[] args) {
        for (int i = 0; i < params.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                continue;
            }
            Class<?> p = params[i];
            if (p.isPrimitive()) {
                if (p == int.class && !(arg instanceof Integer)) {
                    return false;
                }
                if (p == boolean.class && !(arg instanceof Boolean)) {
                    return false;
                }
                if (p == double.class && !(arg instanceof Double)) {
                    return false;
                }
                if (p == float.class && !(arg instanceof Float)) {
                    return false;
                }
                if (p == long.class && !(arg instanceof Long)) {
                    return false;
                }
                if (p == short.class && !(arg instanceof Short)) {
                    return false;
                }
                if (p == byte.class && !(arg instanceof Byte)) {
                    return false;
                }
                if (p == char.class && !(arg instanceof Character)) {
                    return false;
                }
            } else if (!p.isInstance(arg)) {
                return false;
            }
        }
        return true;
    }
}
