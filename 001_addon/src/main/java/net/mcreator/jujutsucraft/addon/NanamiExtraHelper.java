/*
 * Registers an extra hatchet item under the jujutsucraftextra namespace, built from the base mod's
 * Nanami weapon class, and gives a Nanami Kento mob a 10% chance to drop it in place of the base
 * weapon. All Forge and game calls go through reflection, trying each listed method name in turn.
 * init must run first: it stores the registry handle that createExtraStack needs and subscribes
 * onLivingDrops to the Forge event bus. The right-click, tooltip and tag hooks first check the
 * stack's registry id and do nothing for other items.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class NanamiExtraHelper {
	public static final String MOD_ID = "jujutsucraftextra";
	public static final String ITEM_ID = "nanami_hatchet";
	private static final String EXTRA_ID = MOD_ID + ":" + ITEM_ID;
	private static final String NATIVE_ID = "jujutsucraft:weapon_nanami";
	private static Object itemRegistryObject;
	private static boolean initialized;

	private NanamiExtraHelper() {
	}

	public static synchronized void init() {
		// The flag is set before any work, so a bootstrap that throws part-way is never retried.
		if (initialized)
			return;
		initialized = true;
		try {
			Object items = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField("ITEMS").get(null);
			Class<?> defClass = Class.forName("net.minecraftforge.registries.DeferredRegister");
			Object deferred = null;
			// Takes the first static two-argument create that accepts (item registry, mod id);
			// overloads that throw are skipped.
			for (Method m : defClass.getMethods()) {
				if (m.getName().equals("create") && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 2) {
					try {
						deferred = m.invoke(null, items, MOD_ID);
						break;
					} catch (Throwable ignored) {
					}
				}
			}
			if (deferred == null)
				throw new IllegalStateException("Unable to create item register");
			// The deferred register calls this supplier later, so the base item class is loaded
			// only then; any failure is rethrown as IllegalStateException.
			Supplier<Object> supplier = () -> {
				try {
					Class<?> itemClass = Class.forName("net.mcreator.jujutsucraft.item.WeaponNanamiItem");
					Constructor<?> ctor = itemClass.getConstructor();
					return ctor.newInstance();
				} catch (Throwable t) {
					throw new IllegalStateException(t);
				}
			};
			// Stays null if bootstrap fails before this point, which makes createExtraStack return
			// null.
			itemRegistryObject = invokeAny(deferred, new String[]{"register"}, ITEM_ID, supplier);
			Object bus = invokeAny(invokeStatic(Class.forName("net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext"), new String[]{"get"}), new String[]{"getModEventBus"});
			// Attaching the register to the mod event bus is what makes its entries get created
			// during registration.
			invokeAny(deferred, new String[]{"register"}, bus);
			Object forgeBus = Class.forName("net.minecraftforge.common.MinecraftForge").getField("EVENT_BUS").get(null);
			// Passing the class object subscribes its static @SubscribeEvent methods, so
			// onLivingDrops starts receiving events.
			invokeAny(forgeBus, new String[]{"register"}, NanamiExtraHelper.class);
		} catch (Throwable t) {
			System.err.println("[Jujutsu Extra] Nanami Extra weapon bootstrap failed: " + t);
			t.printStackTrace();
		}
	}

	/**
	 * Returns false for other items so the caller keeps its default handling; a failure in the
	 * bridge returns true, counting the click as handled.
	 */
	public static boolean handleRightClick(Object player, Object level, Object stack) {
		if (!isExtraHatchet(stack))
			return false;
		try {
			return NativeTechniqueBridge.handleNanamiRightClick(level, player, stack);
		} catch (Throwable t) {
			System.err.println("[Jujutsu Extra] Extra Nanami right-click failed: " + t);
			return true;
		}
	}

	public static void forceNativeCursePower(Object stack) {
		if (!isExtraHatchet(stack))
			return;
		try {
			Object tag = invokeAny(stack, new String[]{"m_41784_", "getOrCreateTag"});
			if (tag == null)
				return;
			// Looked up by name and parameter count only; if no match is found, neither value is
			// written.
			Method putDouble = findMethod(tag.getClass(), new String[]{"m_128347_", "putDouble"}, 2);
			if (putDouble != null) {
				putDouble.invoke(tag, "CursePower", 6.0);
				putDouble.invoke(tag, "Power", 0.125);
			}
		} catch (Throwable t) {
			System.err.println("[Jujutsu Extra] Extra Nanami CursePower/Power patch failed: " + t);
		}
	}

	public static void appendExtraTooltip(Object stack, Object tooltipObject) {
		if (!isExtraHatchet(stack) || !(tooltipObject instanceof List<?>))
			return;
		try {
			Class<?> component = Class.forName("net.minecraft.network.chat.Component");
			// Adds the line for the translation key item.jujutsucraftextra.nanami_hatchet_ability,
			// only when the caller's tooltip is a List.
			Object line = invokeStatic(component, new String[]{"m_237115_", "translatable"}, "item." + MOD_ID + ".nanami_hatchet_ability");
			if (line != null)
				((List<Object>) tooltipObject).add(line);
		} catch (Throwable t) {
			System.err.println("[Jujutsu Extra] Extra Nanami tooltip failed: " + t);
		}
	}

	@SubscribeEvent
	public static void onLivingDrops(LivingDropsEvent event) {
		try {
			Object entity = invokeAny(event, new String[]{"getEntity"});
			// Requires the exact class name, so subclasses of that entity are ignored.
			if (entity == null || !"net.mcreator.jujutsucraft.entity.NanamiKentoEntity".equals(entity.getClass().getName()))
				return;
			Object dropsObject = invokeAny(event, new String[]{"getDrops"});
			if (!(dropsObject instanceof Collection<?> rawDrops))
				return;
			Collection<Object> drops = (Collection<Object>) rawDrops;
			Object nativeDrop = null;
			// Scans a copy and keeps the first drop whose item stack has the base weapon's
			// registry id.
			for (Object drop : new ArrayList<>(drops)) {
				if (isNativeHatchet(findItemStackOnDropEntity(drop))) {
					nativeDrop = drop;
					break;
				}
			}
			if (nativeDrop == null)
				return;
			// Math.random is in [0, 1), so about 90% of rolls return here and keep the base drop;
			// e.g. 0.07 continues and 0.42 returns.
			if (Math.random() >= 0.10D)
				return;
			Object extra = createExtraStack();
			if (extra == null)
				return;
			// The replacement gets the same CursePower and Power tag values as a patched extra
			// hatchet.
			forceNativeCursePower(extra);
			// The base drop is removed from the list and the extra stack is spawned at the entity
			// directly rather than added to the list.
			drops.remove(nativeDrop);
			invokeAny(entity, new String[]{"m_19983_", "spawnAtLocation"}, extra);
		} catch (Throwable t) {
			System.err.println("[Jujutsu Extra] Nanami 90/10 drop replacement failed: " + t);
		}
	}

	/**
	 * Uses the first public one-argument ItemStack constructor whose parameter type accepts the
	 * registered item.
	 */
	private static Object createExtraStack() throws Exception {
		if (itemRegistryObject == null)
			return null;
		Object item = invokeAny(itemRegistryObject, new String[]{"get"});
		if (item == null)
			return null;
		Class<?> stackClass = Class.forName("net.minecraft.world.item.ItemStack");
		for (Constructor<?> ctor : stackClass.getConstructors()) {
			if (ctor.getParameterCount() != 1)
				continue;
			Class<?> p = ctor.getParameterTypes()[0];
			if (p.isInstance(item))
				return ctor.newInstance(item);
		}
		return null;
	}

	/**
	 * Tries public no-argument methods returning ItemStack first, then declared ones up the class
	 * chain made accessible; the first call that succeeds wins, otherwise null.
	 */
	private static Object findItemStackOnDropEntity(Object drop) {
		if (drop == null)
			return null;
		try {
			for (Method m : drop.getClass().getMethods()) {
				if (m.getParameterCount() != 0)
					continue;
				if ("net.minecraft.world.item.ItemStack".equals(m.getReturnType().getName())) {
					try {
						return m.invoke(drop);
					} catch (Throwable ignored) {
					}
				}
			}
			Class<?> c = drop.getClass();
			while (c != null) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.getParameterCount() != 0)
						continue;
					if ("net.minecraft.world.item.ItemStack".equals(m.getReturnType().getName())) {
						try {
							m.setAccessible(true);
							return m.invoke(drop);
						} catch (Throwable ignored) {
						}
					}
				}
				c = c.getSuperclass();
			}
		} catch (Throwable ignored) {
		}
		return null;
	}

	public static boolean isExtraHatchet(Object stack) {
		return hasRegistryId(stack, EXTRA_ID);
	}

	private static boolean isNativeHatchet(Object stack) {
		return hasRegistryId(stack, NATIVE_ID);
	}

	/**
	 * Compares the string form of the item's registry key to "namespace:path"; any failure counts
	 * as no match.
	 */
	private static boolean hasRegistryId(Object stack, String id) {
		if (stack == null)
			return false;
		try {
			Object item = invokeAny(stack, new String[]{"m_41720_", "getItem"});
			if (item == null)
				return false;
			Object items = Class.forName("net.minecraftforge.registries.ForgeRegistries").getField("ITEMS").get(null);
			Object key = invokeAny(items, new String[]{"getKey"}, item);
			return id.equals(String.valueOf(key));
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * For each name in order, searches declared methods up the class chain and then public ones,
	 * matching by name and parameter count only.
	 */
	private static Method findMethod(Class<?> owner, String[] names, int paramCount) {
		for (String name : names) {
			Class<?> c = owner;
			while (c != null) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.getName().equals(name) && m.getParameterCount() == paramCount) {
						try {
							m.setAccessible(true);
						} catch (Throwable ignored) {
						}
						return m;
					}
				}
				c = c.getSuperclass();
			}
			for (Method m : owner.getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == paramCount) {
					try {
						m.setAccessible(true);
					} catch (Throwable ignored) {
					}
					return m;
				}
			}
		}
		return null;
	}

	/**
	 * Only static methods are tried; if every candidate fails, the last failure is rethrown when
	 * it is an Exception, otherwise NoSuchMethodException.
	 */
	private static Object invokeStatic(Class<?> owner, String[] names, Object... args) throws Exception {
		Throwable last = null;
		for (String name : names) {
			for (Method m : owner.getMethods()) {
				if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == args.length) {
					try {
						return m.invoke(null, args);
					} catch (Throwable t) {
						last = t;
					}
				}
			}
			for (Method m : owner.getDeclaredMethods()) {
				if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(null, args);
					} catch (Throwable t) {
						last = t;
					}
				}
			}
		}
		if (last instanceof Exception e)
			throw e;
		throw new NoSuchMethodException(owner.getName());
	}

	/**
	 * A null target returns null instead of throwing, so a null from one call passes through a
	 * chained call; overloads are matched by argument count only and a failing one moves on to the
	 * next.
	 */
	private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
		if (target == null)
			return null;
		Throwable last = null;
		for (String name : names) {
			Class<?> c = target.getClass();
			while (c != null) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.getName().equals(name) && m.getParameterCount() == args.length) {
						try {
							m.setAccessible(true);
							return m.invoke(target, args);
						} catch (Throwable t) {
							last = t;
						}
					}
				}
				c = c.getSuperclass();
			}
			for (Method m : target.getClass().getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(target, args);
					} catch (Throwable t) {
						last = t;
					}
				}
			}
		}
		if (last instanceof Exception e)
			throw e;
		throw new NoSuchMethodException(target.getClass().getName());
	}
}
