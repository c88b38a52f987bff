/*
 * Reports whether any Curios slot holds the jujutsucraftextra:golden_rule item, reaching Curios
 * and the Forge item registry only through reflection. isEquipped follows
 * CuriosApi.getCuriosInventory, unwraps the result, then walks getCurios handlers, their getStacks
 * and each slot index. Every stack goes to isGoldenRuleStack, which compares the item's registry
 * key as a string. Any throwable, including Curios not being loadable, ends in false.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Optional;

public final class GoldenRuleEquipCheck
{
    /**
     * Matched against String.valueOf of the registry key, so it relies on the key printing as
     * namespace:path.
     */
    private static final String GOLDEN_RULE_ID = "jujutsucraftextra:golden_rule";

    private GoldenRuleEquipCheck() {}

    public static boolean isEquipped(Object player)
    {
        if(player == null)
        {
            return false;
        }

        try
        {
            Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            // Takes the first public static one-argument overload whose parameter type accepts the
            // player's runtime class.
            Method getCuriosInventory = findCompatibleStatic(apiClass, "getCuriosInventory", player);
            if(getCuriosInventory == null)
            {
                return false;
            }

            Object inventory = unwrap(getCuriosInventory.invoke(null, player));
            if(inventory == null)
            {
                return false;
            }

            Object curios = invokeNoArg(inventory, "getCurios");
            if(!(curios instanceof Map<?, ?> curioMap))
            {
                return false;
            }

            for(Object stacksHandler : curioMap.values())
            {
                if(stacksHandler == null)
                {
                    continue;
                }

                Object stacks = invokeNoArg(stacksHandler, "getStacks");
                if(stacks == null)
                {
                    continue;
                }

                Object slots = invokeNoArg(stacks, "getSlots");
                // A handler whose slot count is not a Number is skipped rather than failing the
                // whole scan.
                if(!(slots instanceof Number))
                {
                    continue;
                }

                int slotCount = ((Number)slots).intValue();
                Method getStackInSlot = findMethod(stacks.getClass(), "getStackInSlot", 1);
                if(getStackInSlot == null)
                {
                    continue;
                }

                getStackInSlot.setAccessible(true);
                for(int slot = 0; slot < slotCount; slot++)
                {
                    Object stack = getStackInSlot.invoke(stacks, slot);
                    // The first matching slot returns at once, and the remaining slots and
                    // handlers are not visited.
                    if(isGoldenRuleStack(stack))
                    {
                        return true;
                    }
                }
            }
        }
        catch(Throwable ignored)
        {
        }

        // A throw midway through the scan also lands here, so later handlers are never checked.
        return false;
    }

    private static boolean isGoldenRuleStack(Object stack)
    {
        if(stack == null)
        {
            return false;
        }

        try
        {
            // The names are tried in order, and a null result (no such method) is treated as not
            // empty, so the check goes on to the item.
            Object empty = invokeAnyNoArg(stack, "m_41619_", "isEmpty");
            if(Boolean.TRUE.equals(empty))
            {
                return false;
            }

            Object item = invokeAnyNoArg(stack, "m_41720_", "getItem");
            if(item == null)
            {
                return false;
            }

            Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
            Object itemsRegistry = forgeRegistries.getField("ITEMS").get(null);
            // The registry's getKey overload is chosen by whether it accepts the item's runtime
            // class.
            Method getKey = findCompatibleMethod(itemsRegistry.getClass(), "getKey", item);
            if(getKey == null)
            {
                return false;
            }

            Object key = getKey.invoke(itemsRegistry, item);
            return key != null && GOLDEN_RULE_ID.equals(String.valueOf(key));
        }
        catch(Throwable ignored)
        {
            return false;
        }
    }

    /**
     * Tries, in order: an Optional directly, a resolve() result (Optional or non-null), then
     * orElse(null), and finally returns value unchanged. For example, resolve returning an empty
     * Optional gives null, while resolve returning null falls through to orElse.
     */
    private static Object unwrap(Object value)
    {
        if(value == null)
        {
            return null;
        }

        try
        {
            if(value instanceof Optional<?> optional)
            {
                return optional.orElse(null);
            }

            Method resolve = findMethod(value.getClass(), "resolve", 0);
            if(resolve != null)
            {
                resolve.setAccessible(true);
                Object resolved = resolve.invoke(value);
                if(resolved instanceof Optional<?> optional)
                {
                    return optional.orElse(null);
                }
                if(resolved != null)
                {
                    return resolved;
                }
            }

            Method orElse = findMethod(value.getClass(), "orElse", 1);
            if(orElse != null)
            {
                orElse.setAccessible(true);
                // The one-element array makes invoke pass a single null argument; a bare null
                // would mean no arguments and fail the one-parameter call.
                return orElse.invoke(value, new Object[]{null});
            }
        }
        catch(Throwable ignored)
        {
        }

        return value;
    }

    /**
     * Returns null when no zero-argument method of that name exists; a null target throws and is
     * caught by the caller.
     */
    private static Object invokeNoArg(Object target, String name) throws Exception
    {
        Method method = findMethod(target.getClass(), name, 0);
        if(method == null)
        {
            return null;
        }

        method.setAccessible(true);
        return method.invoke(target);
    }

    private static Object invokeAnyNoArg(Object target, String... names) throws Exception
    {
        for(String name : names)
        {
            Method method = findMethod(target.getClass(), name, 0);
            if(method != null)
            {
                method.setAccessible(true);
                return method.invoke(target);
            }
        }

        return null;
    }

    /**
     * Declared methods of any visibility are searched up the superclass chain first, then public
     * methods, including interface ones. The first match on name and parameter count wins, and
     * parameter types are not checked.
     */
    private static Method findMethod(Class<?> type, String name, int parameterCount)
    {
        Class<?> current = type;
        while(current != null)
        {
            for(Method method : current.getDeclaredMethods())
            {
                if(method.getName().equals(name) && method.getParameterCount() == parameterCount)
                {
                    return method;
                }
            }

            current = current.getSuperclass();
        }

        for(Method method : type.getMethods())
        {
            if(method.getName().equals(name) && method.getParameterCount() == parameterCount)
            {
                return method;
            }
        }

        return null;
    }

    /**
     * A null argument accepts any one-parameter static overload, so the first listed one is taken.
     */
    private static Method findCompatibleStatic(Class<?> type, String name, Object argument)
    {
        for(Method method : type.getMethods())
        {
            if(!method.getName().equals(name) || method.getParameterCount() != 1)
            {
                continue;
            }

            if(!Modifier.isStatic(method.getModifiers()))
            {
                continue;
            }

            Class<?> parameterType = method.getParameterTypes()[0];
            if(argument == null || parameterType.isAssignableFrom(argument.getClass()))
            {
                return method;
            }
        }

        return null;
    }

    /**
     * Same selection as findCompatibleStatic, but instance methods qualify as well.
     */
    private static Method findCompatibleMethod(Class<?> type, String name, Object argument)
    {
        for(Method method : type.getMethods())
        {
            if(!method.getName().equals(name) || method.getParameterCount() != 1)
            {
                continue;
            }

            Class<?> parameterType = method.getParameterTypes()[0];
            if(argument == null || parameterType.isAssignableFrom(argument.getClass()))
            {
                return method;
            }
        }

        return null;
    }
}
