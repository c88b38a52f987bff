/*
 * Ties bonuses and costs to holding the item registered as jujutsucraftextra:shinto in the main
 * hand. isHeld resolves the held item's key through Forge's item registry. adjustTechniqueCost
 * multiplies a cost by 5 while the item is held, otherwise by 2 when RyuseiRuntime reports active.
 * tick removes three transient modifiers (damage, armor, health) by fixed UUID and re-adds them
 * only while the item is held, so repeated calls replace the modifiers instead of stacking them.
 * Reflection failures fall back to not held, the base cost, or no change.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.UUID;

public final class ShintoHeldRuntime {
    private static final String TARGET = "jujutsucraftextra:shinto";
    private static final UUID DAMAGE_UUID = UUID.fromString("7d5f1a0a-9d52-4f8a-b965-6b5e4f7b9011");
    private static final UUID ARMOR_UUID = UUID.fromString("7d5f1a0a-9d52-4f8a-b965-6b5e4f7b9012");
    private static final UUID HEALTH_UUID = UUID.fromString("7d5f1a0a-9d52-4f8a-b965-6b5e4f7b9013");

    private ShintoHeldRuntime() {
    }

    public static boolean isHeld(Object ent) {
        if (ent == null) return false;
        try {
            Object stack = invokeAny(ent, new String[]{"getMainHandItem", "m_21205_"});
            if (stack == null) return false;
            Object item = invokeAny(stack, new String[]{"getItem", "m_41720_"});
            if (item == null) return false;
            Class<?> registryClass = Class.forName("net.minecraftforge.registries.ForgeRegistries");
            Object items = registryClass.getField("ITEMS").get(null);
            Object key = invokeAny(items, new String[]{"getKey"}, new Object[]{item});
            // Registry keys print as namespace:path, so their string form is compared with TARGET.
            return key != null && TARGET.equals(String.valueOf(key));
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static double adjustTechniqueCost(double baseCost, Object caster) {
        // A base cost of 20 becomes 100 while held; the Ryusei check is then skipped, so the two
        // multipliers never combine.
        if (isHeld(caster)) return baseCost * 5.0;
        try {
            Class<?> ryusei = Class.forName("net.mcreator.jujutsucraft.addon.ryusei.RyuseiRuntime");
            // Looked up reflectively; if the class or method is absent, the base cost is returned.
            Object active = ryusei.getMethod("isActive", Object.class).invoke(null, caster);
            return Boolean.TRUE.equals(active) ? baseCost * 2.0 : baseCost;
        } catch (Throwable ignored) {
            return baseCost;
        }
    }

    public static void tick(Object ent) {
        if (ent == null) return;
        boolean held = isHeld(ent);

        try {
            // Prefers the JujutsucraftvModAttributes damage attribute with +100 ADDITION; if it is
            // unavailable, falls back to field f_22281_ with MULTIPLY_TOTAL 1.0, which doubles the
            // final value.
            Object damageAttribute = registryObjectValue("net.mcreator.jujutsucraftv.init.JujutsucraftvModAttributes", "DAMAGE_AMPLIFICATION");
            if (damageAttribute != null) setModifier(ent, damageAttribute, DAMAGE_UUID, "Divine Blade Damage x2", 100.0D, "ADDITION", held);
            else setModifier(ent, staticField("net.minecraft.world.entity.ai.attributes.Attributes", "f_22281_"), DAMAGE_UUID, "Divine Blade Attack x2", 1.0D, "MULTIPLY_TOTAL", held);
        } catch (Throwable ignored) {
        }

        // Each attribute has its own try, so a failure on one does not skip the rest.
        try {
            setModifier(ent, staticField("net.minecraft.world.entity.ai.attributes.Attributes", "f_22284_"), ARMOR_UUID, "Divine Blade Defense x2", 1.0D, "MULTIPLY_TOTAL", held);
        } catch (Throwable ignored) {
        }

        try {
            setModifier(ent, staticField("net.minecraft.world.entity.ai.attributes.Attributes", "f_22276_"), HEALTH_UUID, "Divine Blade Health x2", 1.0D, "MULTIPLY_TOTAL", held);
            // Once the health bonus is gone, current health can exceed the lowered maximum, e.g.
            // 30 against a max of 20 is cut to 20.
            if (!held) clampHealth(ent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null instead of throwing, which tick takes as the cue to use the fallback attribute.
     */
    private static Object registryObjectValue(String className, String fieldName) {
        try {
            Object registryObject = Class.forName(className).getField(fieldName).get(null);
            if (registryObject == null) return null;
            return invokeAny(registryObject, new String[]{"get"});
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Object staticField(String className, String fieldName) throws Exception {
        return Class.forName(className).getField(fieldName).get(null);
    }

    /**
     * Always removes the modifier with this UUID first, and only when held builds a fresh one with
     * the named operation and adds it. The add method is found by name, or else by the first
     * public void one-argument method that accepts the modifier type. It does nothing if the
     * entity lacks the attribute.
     */
    @SuppressWarnings("unchecked")
    private static void setModifier(Object entity, Object attribute, UUID uuid, String name, double amount, String operationName, boolean held) throws Exception {
        if (entity == null || attribute == null) return;
        Object instance = getAttributeInstance(entity, attribute);
        if (instance == null) return;

        removeModifier(instance, uuid);
        if (!held) return;

        Class<?> modifierClass = Class.forName("net.minecraft.world.entity.ai.attributes.AttributeModifier");
        Class<?> operationClass = Class.forName("net.minecraft.world.entity.ai.attributes.AttributeModifier$Operation");
        // An unknown operation name throws here, and tick's catch absorbs it.
        Enum operation = Enum.valueOf((Class<? extends Enum>)operationClass.asSubclass(Enum.class), operationName);
        Constructor<?> constructor = modifierClass.getConstructor(UUID.class, String.class, double.class, operationClass);
        Object modifier = constructor.newInstance(uuid, name, amount, operation);

        Method add = findMethod(instance.getClass(), new String[]{"addTransientModifier", "m_22118_"}, modifierClass);
        if (add == null) {
            for (Method method : instance.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length == 1 && params[0].isAssignableFrom(modifierClass) && method.getReturnType() == void.class) {
                    add = method;
                    break;
                }
            }
        }
        if (add != null) add.invoke(instance, modifier);
    }

    private static Object getAttributeInstance(Object entity, Object attribute) throws Exception {
        for (String name : new String[]{"getAttribute", "m_21051_"}) {
            for (Method method : entity.getClass().getMethods()) {
                if (!method.getName().equals(name)) continue;
                Class<?>[] params = method.getParameterTypes();
                if (params.length == 1 && params[0].isInstance(attribute)) return method.invoke(entity, attribute);
            }
        }
        return null;
    }

    /**
     * Errors are swallowed so setModifier always goes on to the add step.
     */
    private static void removeModifier(Object instance, UUID uuid) {
        try {
            Method remove = findMethod(instance.getClass(), new String[]{"removeModifier", "m_22120_"}, UUID.class);
            if (remove != null) remove.invoke(instance, uuid);
        } catch (Throwable ignored) {
        }
    }

    private static void clampHealth(Object entity) {
        try {
            Object hp = invokeAny(entity, new String[]{"getHealth", "m_21223_"});
            Object max = invokeAny(entity, new String[]{"getMaxHealth", "m_21233_"});
            if (!(hp instanceof Number) || !(max instanceof Number)) return;
            float value = ((Number)hp).floatValue();
            float limit = ((Number)max).floatValue();
            if (value > limit) invokeAny(entity, new String[]{"setHealth", "m_21153_"}, limit);
        } catch (Throwable ignored) {
        }
    }

    private static Method findMethod(Class<?> type, String[] names, Class<?> arg) {
        for (String name : names) {
            try {
                return type.getMethod(name, arg);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Returns null both for a null target and when nothing matches. Only IllegalArgumentException
     * is caught for each candidate, so an exception thrown inside the called method propagates as
     * InvocationTargetException.
     */
    private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
        if (target == null) return null;
        for (String name : names) {
            for (Method method : target.getClass().getMethods()) {
                if (!method.getName().equals(name)) continue;
                Class<?>[] params = method.getParameterTypes();
                if (params.length != args.length || !compatible(params, args)) continue;
                try {
                    return method.invoke(target, args);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Primitives are compared through their wrapper, so a Float fits a float parameter but an
     * Integer does not; null fits anything.
     */
    private static boolean compatible(Class<?>[] params, Object[] args) {
        for (int i = 0; i < params.length; i++) {
            if (args[i] == null) continue;
            Class<?> p = wrap(params[i]);
            if (!p.isInstance(args[i])) return false;
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == char.class) return Character.class;
        return type;
    }
}
