/*
 * Registers one creative mode tab with Forge entirely through reflection. init creates a
 * DeferredRegister under a namespace string, registers a supplier named jujutsu_extra that calls
 * buildTab, then attaches the register to the mod event bus. buildTab uses the tab builder to set
 * a translatable title, an icon and a display-items generator that adds ten fixed item ids. The
 * lookup helpers try the m_ name first and the readable name second.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

// Creative tab registration.
public final class CreativeTabBootstrap {
    /**
     * Set before any registration work inside the synchronized init, so later calls return at once
     * and a failed attempt is never retried.
     */
    private static boolean initialized;

    private CreativeTabBootstrap() {
    }

    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        try {
            Class<?> registries = Class.forName("net.minecraft.core.registries.Registries");
            // The static field read here is the registry key passed to DeferredRegister.create.
            Object tabRegistry = registries.getField("f_279569_").get(null);
            Class<?> deferredClass = Class.forName("net.minecraftforge.registries.DeferredRegister");
            Object register = null;
            // The first static two-argument create that accepts the key and namespace wins;
            // overloads that throw are skipped.
            for (Method m : deferredClass.getMethods()) {
                if (!m.getName().equals("create") || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 2) continue;
                try {
                    register = m.invoke(null, tabRegistry, "jjc_white_daitengu_changer");
                    break;
                } catch (Throwable ignored) {
                }
            }
            if (register == null) {
                throw new IllegalStateException("creative tab DeferredRegister unavailable");
            }
            Supplier<Object> tabSupplier = CreativeTabBootstrap::buildTab;
            // register is overloaded. Argument count separates this two-argument entry
            // registration from the one-argument bus attachment below.
            invoke(register, "register", "jujutsu_extra", tabSupplier);
            Object ctx = invokeStatic(Class.forName("net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext"), "get");
            Object modBus = invoke(ctx, "getModEventBus");
            invoke(register, "register", modBus);
        } catch (Throwable t) {
            // The failure is logged and not rethrown, so mod loading goes on without the tab.
            System.err.println("[JujutsuExtra] creative tab init failed: " + t);
            t.printStackTrace();
        }
    }

    /**
     * Any failure is wrapped in a RuntimeException and thrown to whoever calls the supplier.
     */
    private static Object buildTab() {
        try {
            Class<?> tabClass = Class.forName("net.minecraft.world.item.CreativeModeTab");
            Object builder = invokeStaticAny(tabClass, new String[]{"builder"});
            Object title = component("itemGroup.jjc_white_daitengu_changer.jujutsu_extra");
            invokeAny(builder, new String[]{"m_257941_", "title"}, title);

            // The item lookup runs only when the builder calls this supplier, not while the tab is
            // being built.
            Supplier<Object> iconSupplier = () -> itemStack("jujutsucraftextra:nanami_hatchet");
            invokeAny(builder, new String[]{"m_257737_", "icon"}, iconSupplier);

            Class<?> genClass = null;
            // The generator interface is found by its simple name among the nested classes; if
            // none matches, the tab is built without display items.
            for (Class<?> c : tabClass.getDeclaredClasses()) {
                if (c.getSimpleName().contains("DisplayItemsGenerator")) {
                    genClass = c;
                    break;
                }
            }
            if (genClass != null) {
                // The proxy answers every method with null. Calls with two or more arguments treat
                // the second as the output, which receives the ten items in this order.
                Object generator = Proxy.newProxyInstance(genClass.getClassLoader(), new Class<?>[]{genClass}, (p, m, a) -> {
                    if (a != null && a.length >= 2) {
                        Object output = a[1];
                        addToOutput(output, "jujutsucraftextra:nanami_hatchet");
                        addToOutput(output, "jujutsucraftextra:koukan_no_jugan");
                        addToOutput(output, "jujutsucraftextra:chinkon_shinrei");
                        addToOutput(output, "jujutsucraftextra:soukyuu_kamon");
                        addToOutput(output, "jujutsucraftextra:bushin_no_kokuin");
                        addToOutput(output, "jujutsucraftextra:jugen_no_kokuin");
                        addToOutput(output, "jujutsucraftextra:tenyo_no_kokuin");
                        addToOutput(output, "jujutsucraftextra:akaribi");
                        addToOutput(output, "jujutsucraftextra:itadori_modulo_helmet");
                        addToOutput(output, "jujutsucraftextra:itadori_modulo_chestplate");
                    }
                    return null;
                });
                invokeAny(builder, new String[]{"m_257501_", "displayItems"}, generator);
            }
            return invokeAny(builder, new String[]{"m_257652_", "build"});
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * The first one-argument method with either name that takes the item is used. Any failure
     * skips just this item.
     */
    private static void addToOutput(Object output, String itemId) {
        try {
            Object item = item(itemId);
            for (Method m : output.getClass().getMethods()) {
                // isInstance rejects a null item, so an unknown id matches no method and is
                // skipped.
                if ((m.getName().equals("m_246326_") || m.getName().equals("accept")) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(item)) {
                    m.invoke(output, item);
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The id is a single namespace:path string turned into a ResourceLocation and looked up in the
     * Forge item registry.
     */
    private static Object item(String id) throws Exception {
        Class<?> forge = Class.forName("net.minecraftforge.registries.ForgeRegistries");
        Object itemsRegistry = forge.getField("ITEMS").get(null);
        Class<?> loc = Class.forName("net.minecraft.resources.ResourceLocation");
        Object key = loc.getDeclaredConstructor(String.class).newInstance(id);
        return invoke(itemsRegistry, "getValue", key);
    }

    /**
     * Uses the first public one-argument ItemStack constructor that accepts the item and returns
     * null if none does; lookup failures are rethrown wrapped.
     */
    private static Object itemStack(String id) {
        try {
            Object item = item(id);
            Class<?> stack = Class.forName("net.minecraft.world.item.ItemStack");
            for (Constructor<?> c : stack.getConstructors()) {
                if (c.getParameterCount() == 1) {
                    try {
                        return c.newInstance(item);
                    } catch (Throwable ignored) {
                    }
                }
            }
            return null;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * Accepts a one-argument form, or a two-argument form whose second parameter is an array,
     * which gets an empty argument list. The m_ name is tried before translatable, and if neither
     * works an IllegalStateException is thrown.
     */
    private static Object component(String key) throws Exception {
        Class<?> component = Class.forName("net.minecraft.network.chat.Component");
        for (String name : new String[]{"m_237115_", "translatable"}) {
            for (Method m : component.getMethods()) {
                if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() < 1) continue;
                try {
                    if (m.getParameterCount() == 1) return m.invoke(null, key);
                    if (m.getParameterCount() == 2 && m.getParameterTypes()[1].isArray()) return m.invoke(null, key, new Object[0]);
                } catch (Throwable ignored) {
                }
            }
        }
        throw new IllegalStateException("Component.translatable missing");
    }

    /**
     * Each name is tried in order and any failure moves to the next; when all fail, a bare
     * NoSuchMethodException is thrown and the earlier causes are lost.
     */
    private static Object invokeStaticAny(Class<?> cls, String[] names, Object... args) throws Exception {
        for (String name : names) {
            try {
                return invokeStatic(cls, name, args);
            } catch (Throwable ignored) {
            }
        }
        throw new NoSuchMethodException();
    }

    private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
        for (String name : names) {
            try {
                return invoke(target, name, args);
            } catch (Throwable ignored) {
            }
        }
        throw new NoSuchMethodException();
    }

    /**
     * Only IllegalArgumentException, an argument mismatch, moves on to the next overload; an
     * exception thrown inside the method or an access error propagates at once.
     */
    private static Object invokeStatic(Class<?> cls, String name, Object... args) throws Exception {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(null, args);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Same rule as invokeStatic for instance methods: an argument mismatch tries the next
     * overload, and anything else thrown by the call propagates.
     */
    private static Object invoke(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(target, args);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
