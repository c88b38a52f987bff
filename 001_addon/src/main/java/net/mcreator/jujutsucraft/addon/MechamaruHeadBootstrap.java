/*
 * Registers a plain item, "mechamaru_face", under its own mod id through a Forge DeferredRegister
 * found by reflection. It then keeps each player's head slot in step with a mode check. init
 * registers the item supplier and attaches the register to the mod event bus. tickHead later looks
 * the item up by id, so nothing is equipped until registration has taken place. tickHead puts a
 * face stack, marked with the boolean FACE_TAG, on the head while isMechamaru is true, and
 * replaces it with air when it is false; the tag lets it recognise stacks it placed.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.Supplier;

public final class MechamaruHeadBootstrap {
    private static final String MODID = "jjc_white_daitengu_changer";
    private static final String ITEM_ID = MODID + ":mechamaru_face";
    private static final String FACE_TAG = "JJC_MECHA_FACE";
    /**
     * Set only after the last step, so an init that throws leaves it false and a later call starts
     * over. The synchronized init makes a second call return at once.
     */
    private static volatile boolean initialized;

    private MechamaruHeadBootstrap() {
    }

    public static synchronized void init() throws Exception {
        if (initialized)
            return;
        Object items = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField("ITEMS").get(null);
        Class<?> deferred = Class.forName("net.minecraftforge.registries.DeferredRegister");
        Method create = null;
        for (Method m : deferred.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            // First choice is a static create whose first parameter accepts the ITEMS object. The
            // fallback takes any static create with a String second parameter, and invoke throws
            // if its first parameter turns out not to fit.
            if (Modifier.isStatic(m.getModifiers()) && m.getName().equals("create") && p.length == 2 && p[1] == String.class
                    && p[0].isInstance(items)) {
                create = m;
                break;
            }
        }
        if (create == null)
            for (Method m : deferred.getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (Modifier.isStatic(m.getModifiers()) && m.getName().equals("create") && p.length == 2 && p[1] == String.class) {
                    create = m;
                    break;
                }
            }
        if (create == null)
            throw new NoSuchMethodException("DeferredRegister.create(registry, modid)");

        Object reg = create.invoke(null, items, MODID);
        Method regItem = null;
        for (Method m : deferred.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            // The supplier means newItem runs only when the register performs registration, not
            // during init.
            if (m.getName().equals("register") && p.length == 2 && p[0] == String.class && Supplier.class.isAssignableFrom(p[1])) {
                regItem = m;
                break;
            }
        }
        if (regItem == null)
            throw new NoSuchMethodException("DeferredRegister.register(String, Supplier)");
        regItem.invoke(reg, "mechamaru_face", (Supplier<Object>) MechamaruHeadBootstrap::newItem);

        Object context = Class.forName("net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext").getMethod("get").invoke(null);
        Object bus = context.getClass().getMethod("getModEventBus").invoke(context);
        Method register = null;
        for (Method m : deferred.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            // Picks the one-argument register overload whose parameter accepts the event bus
            // object.
            if (m.getName().equals("register") && p.length == 1 && p[0].isInstance(bus)) {
                register = m;
                break;
            }
        }
        if (register == null)
            throw new NoSuchMethodException("DeferredRegister.register(IEventBus)");
        register.invoke(reg, bus);
        initialized = true;
    }

    /**
     * Builds an item with default properties. A failure is rethrown unchecked so it surfaces from
     * the supplier.
     */
    private static Object newItem() {
        try {
            Class<?> props = Class.forName("net.minecraft.world.item.Item$Properties");
            Object p = props.getConstructor().newInstance();
            Class<?> item = Class.forName("net.minecraft.world.item.Item");
            return item.getConstructor(props).newInstance(p);
        } catch (Throwable ex) {
            throw new RuntimeException("Could not construct Mechamaru head item", ex);
        }
    }

    /**
     * While active, an empty head or a tagged stack of some other item is replaced by a fresh face
     * stack, and the face item already worn is re-marked; any other untagged item is left alone.
     * While inactive, a tagged stack or the face item is replaced with air.
     */
    public static void tickHead(Object player) {
        if (player == null)
            return;
        try {
            boolean active = isMechamaru(player);
            Class<?> slotClass = Class.forName("net.minecraft.world.entity.EquipmentSlot");
            Object head = slotClass.getField("HEAD").get(null);
            Object stack = invokeAny(player, new String[] { "m_6844_", "getItemBySlot" }, head);
            boolean empty = stack == null || bool(invokeAny(stack, new String[] { "m_41619_", "isEmpty" }));
            boolean ours = !empty && isFaceStack(stack);
            // An empty stack gets "" so every ITEM_ID comparison fails for it.
            String id = empty ? "" : itemKey(stack);
            if (active) {
                if (empty || (ours && !ITEM_ID.equals(id))) {
                    Object face = createFaceStack();
                    // createFaceStack gives null when the id is not in the registry, and then
                    // nothing is equipped.
                    if (face != null)
                        invokeAny(player, new String[] { "m_8061_", "setItemSlot" }, head, face);
                } else if (ITEM_ID.equals(id)) {
                    markFace(stack);
                }
            } else if (ours || ITEM_ID.equals(id)) {
                Object air = createAirStack();
                if (air != null)
                    invokeAny(player, new String[] { "m_8061_", "setItemSlot" }, head, air);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Calls the first public one-argument isMechamaruMode with a null receiver. A missing class or
     * method, an exception or a non-Boolean result all give false.
     */
    private static boolean isMechamaru(Object player) {
        try {
            Class<?> h = Class.forName("net.mcreator.jujutsucraft.addon.ExtraTechniqueHelper");
            for (Method m : h.getMethods())
                if (m.getName().equals("isMechamaruMode") && m.getParameterCount() == 1)
                    return bool(m.invoke(null, player));
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static Object createFaceStack() throws Exception {
        Object item = registryValue(ITEM_ID);
        if (item == null)
            return null;
        Object stack = newStack(item);
        markFace(stack);
        return stack;
    }

    private static Object createAirStack() throws Exception {
        Object air = registryValue("minecraft:air");
        return air == null ? null : newStack(air);
    }

    private static Object registryValue(String id) throws Exception {
        Object registry = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField("ITEMS").get(null);
        // The id is a "namespace:path" string such as ITEM_ID; the registry's getValue is then
        // asked for it.
        Object rl = Class.forName("net.minecraft.resources.ResourceLocation").getConstructor(String.class).newInstance(id);
        return invokeAny(registry, new String[] { "getValue" }, rl);
    }

    private static Object newStack(Object item) throws Exception {
        Class<?> stack = Class.forName("net.minecraft.world.item.ItemStack");
        // Uses the first public one-argument constructor whose parameter accepts the item.
        for (Constructor<?> c : stack.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length == 1 && p[0].isInstance(item))
                return c.newInstance(item);
        }
        throw new NoSuchMethodException("ItemStack(ItemLike)");
    }

    private static void markFace(Object stack) throws Exception {
        // Creates the tag when the stack has none, then sets FACE_TAG to true.
        Object tag = invokeAny(stack, new String[] { "m_41784_", "getOrCreateTag" });
        invokeAny(tag, new String[] { "m_128379_", "putBoolean" }, FACE_TAG, true);
    }

    private static boolean isFaceStack(Object stack) {
        try {
            // Reads the tag without creating one, so an untagged stack is left as it is.
            Object tag = invokeAny(stack, new String[] { "m_41783_", "getTag" });
            return tag != null && bool(invokeAny(tag, new String[] { "m_128471_", "getBoolean" }, FACE_TAG));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the registry key as text, for example "jjc_white_daitengu_changer:mechamaru_face"
     * for the face item, or "" on failure or a null key.
     */
    private static String itemKey(Object stack) {
        try {
            Object item = invokeAny(stack, new String[] { "m_41720_", "getItem" });
            Object reg = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField("ITEMS").get(null);
            Object key = invokeAny(reg, new String[] { "getKey" }, item);
            return key == null ? "" : String.valueOf(key);
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Tries names in order and, for each, every public method with matching arity and compatible
     * arguments. A Class target is searched as that class and invoked with a null receiver. An
     * IllegalArgumentException moves on to the next candidate, while other exceptions propagate.
     * If nothing fits, the NoSuchMethodException lists the names joined by "/".
     */
    private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
        if (target == null)
            throw new NullPointerException("target");
        Class<?> c = target instanceof Class<?> cls ? cls : target.getClass();
        for (String name : names)
            for (Method m : c.getMethods())
                if (m.getName().equals(name) && m.getParameterCount() == args.length && compatible(m.getParameterTypes(), args))
                    try {
                        return m.invoke(target instanceof Class<?> ? null : target, args);
                    } catch (IllegalArgumentException ignored) {
                    }
        throw new NoSuchMethodException(c.getName() + "." + String.join("/", names) + "/" + args.length);
    }

    private static boolean compatible(Class<?>[] params, Object[] args) {
        for (int i = 0; i < params.length; i++)
            if (args[i] != null && !box(params[i]).isInstance(args[i]))
                return false;
        return true;
    }

    private static Class<?> box(Class<?> c) {
        // Maps primitives to their wrappers so isInstance accepts boxed arguments, for example
        // Boolean.TRUE for a boolean parameter.
        return c == boolean.class ? Boolean.class : c == byte.class ? Byte.class : c == short.class ? Short.class : c == int.class ? Integer.class
                : c == long.class ? Long.class : c == float.class ? Float.class : c == double.class ? Double.class : c == char.class ? Character.class : c;
    }

    private static boolean bool(Object v) {
        // Only a Boolean true gives true; null and every other type give false.
        return v instanceof Boolean b && b;
    }
}
