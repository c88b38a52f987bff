/*
 * Widens two boolean checks so they also pass when the entity holds the Tomoshibi item in its main
 * hand. The item is matched by its exact runtime class name, so subclasses do not count. Any
 * missing entity, empty hand or reflective failure gives false, leaving the incoming value to
 * decide.
 */
package net.mcreator.jujutsucraft.addon;

public final class TomoshibiSoulRuntime {

    private static final String ITEM_CLASS = "net.mcreator.jujutsucraft.addon.tomoshibi.TomoshibiItem";

    private TomoshibiSoulRuntime() {}

    public static boolean overrideObservation(boolean vanilla, Object mob) {
        // Short-circuits, so the hand lookup runs only when the incoming value is false.
        return vanilla || isTomoshibiMainHand(mob);
    }

    public static boolean overrideSplitSoul(boolean vanilla, Object entity) {
        return vanilla || isTomoshibiMainHand(entity);
    }

    public static boolean isTomoshibiMainHand(Object entity) {
        if (entity == null) return false;
        try {
            Object mainHand = EaUltimateRuntime.call(entity, new String[]{"m_21205_", "getMainHandItem"});
            if (mainHand == null) return false;
            Object item = EaUltimateRuntime.call(mainHand, new String[]{"m_41720_", "getItem"});
            return item != null && ITEM_CLASS.equals(item.getClass().getName());
        } catch (Throwable ignored) {
            return false;
        }
    }
}
