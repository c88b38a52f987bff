/*
 * Grants a fixed set of mob effects to an entity while a type-5 talisman sits in one of its Curios
 * slots, and takes them back when it does not. It reaches Minecraft, Forge and Curios only through
 * reflection. tick is the per-entity entry point: hasGoldenRule decides, then apply refreshes each
 * effect, or removeExact strips only the amplifiers this class grants. ACTIVE and
 * SIX_EYES_PREEXISTING are weak, synchronized maps keyed by entity, shared with markActive and
 * markInactive. The six_eyes snapshot decides whether that effect survives removal.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

/**
 * Runtime bridge for the golden rule talisman.
 *
 * Minecraft/Forge/Curios classes are accessed through reflection.
 */
public final class GoldenRuleRuntime {
	private static final String TALISMAN_CLASS = "net.mcreator.jujutsucraft.addon.ryusei.ExtraTalismanItem";
	private static final int GOLDEN_RULE_TYPE = 5;
	/**
	 * Weak keys let an entry vanish once its entity is otherwise unreachable. A TRUE value comes
	 * from markActive and a FALSE value comes from tick.
	 */
	private static final Map<Object, Boolean> ACTIVE = Collections.synchronizedMap(new WeakHashMap<>());
	private static final Map<Object, Boolean> SIX_EYES_PREEXISTING = Collections.synchronizedMap(new WeakHashMap<>());

	private GoldenRuleRuntime() {
	}

	public static boolean hasGoldenRule(Object entity) {
		// Only entities set through markActive skip the Curios scan. The tick's own mark is false,
		// so its next scan still sees the talisman taken off.
		if (entity != null && Boolean.TRUE.equals(ACTIVE.get(entity)))
			return true;
		if (entity == null)
			return false;
		try {
			Class<?> curios = Class.forName("top.theillusivec4.curios.api.CuriosApi");
			Method getCuriosInventory = findStatic(curios, new String[]{"getCuriosInventory"}, 1);
			if (getCuriosInventory == null)
				return false;
			// The Curios call may return an Optional or a holder with resolve(). unwrap reduces
			// either to the inventory or to null.
			Object inventory = unwrap(getCuriosInventory.invoke(null, entity));
			if (inventory == null)
				return false;
			Method getCurios = find(inventory.getClass(), new String[]{"getCurios"}, 0);
			if (getCurios == null)
				return false;
			Object map = getCurios.invoke(inventory);
			if (!(map instanceof Map<?, ?> items))
				return false;
			// Each value is treated as a slot handler with getStacks. A value lacking any needed
			// method is skipped, so one odd slot type does not end the scan.
			for (Object value : items.values()) {
				if (value == null)
					continue;
				Method getStacks = find(value.getClass(), new String[]{"getStacks"}, 0);
				if (getStacks == null)
					continue;
				Object stacks = getStacks.invoke(value);
				if (stacks == null)
					continue;
				Method getSlots = find(stacks.getClass(), new String[]{"getSlots"}, 0);
				Method getStackInSlot = find(stacks.getClass(), new String[]{"getStackInSlot"}, 1);
				if (getSlots == null || getStackInSlot == null)
					continue;
				// With getSlots returning 3, slots 0, 1 and 2 are checked, and the first
				// golden-rule stack ends the scan with true.
				int slots = ((Number) getSlots.invoke(stacks)).intValue();
				for (int slot = 0; slot < slots; slot++) {
					if (isGoldenRuleStack(getStackInSlot.invoke(stacks, slot)))
						return true;
				}
			}
		} catch (Throwable ignored) {
		}
		return false;
	}

	public static void tick(Object entity) {
		if (entity == null || isClient(entity))
			return;
		if (hasGoldenRule(entity)) {
			// putIfAbsent returns null only on the first active tick. The six_eyes snapshot is
			// therefore taken once, before this method applies six_eyes itself.
			if (ACTIVE.putIfAbsent(entity, Boolean.FALSE) == null)
				SIX_EYES_PREEXISTING.put(entity, hasEffect(entity, "jujutsucraft:six_eyes"));
			// Each effect lasts 125 ticks (see apply). Re-applying it on every active tick keeps
			// it from running out while the talisman is worn.
			apply(entity, "jujutsucraftv:physical_damage_boost", 7);
			apply(entity, "jujutsucraftv:curse_energy_boost", 7);
			apply(entity, "jujutsucraft:physical_gifted_effect", 7);
			apply(entity, "minecraft:regeneration", 2);
			apply(entity, "minecraft:strength", 30);
			apply(entity, "jujutsucraft:six_eyes", 0);
		} else {
			// remove returns non-null only when an entry existed. Effects are therefore stripped
			// once, on the transition, and not on every tick without the talisman.
			if (ACTIVE.remove(entity) != null) {
				removeExact(entity, "jujutsucraftv:physical_damage_boost", 7);
				removeExact(entity, "jujutsucraftv:curse_energy_boost", 7);
				removeExact(entity, "jujutsucraft:physical_gifted_effect", 7);
				removeExact(entity, "minecraft:regeneration", 2);
				removeExact(entity, "minecraft:strength", 30);
				// A missing snapshot counts as not preexisting, so six_eyes is then removed.
				if (!Boolean.TRUE.equals(SIX_EYES_PREEXISTING.remove(entity)))
					removeExact(entity, "jujutsucraft:six_eyes", 0);
			}
			// Runs on every tick without the talisman, whether or not the entity was ever active.
			revertEaInHand(entity, true);
			revertEaInHand(entity, false);
		}
	}

	private static boolean isGoldenRuleStack(Object stack) {
		if (stack == null)
			return false;
		try {
			Method getItem = find(stack.getClass(), new String[]{"m_41720_", "getItem"}, 0);
			if (getItem == null)
				return false;
			Object item = getItem.invoke(stack);
			// The class name is compared exactly, so a subclass of the talisman does not match.
			if (item == null || !TALISMAN_CLASS.equals(item.getClass().getName()))
				return false;
			Method talismanType = find(item.getClass(), new String[]{"talismanType"}, 0);
			// A non-Number result throws ClassCastException, which is caught and returns false.
			return talismanType != null && ((Number) talismanType.invoke(item)).intValue() == GOLDEN_RULE_TYPE;
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static boolean isEaStack(Object stack) {
		if (stack == null)
			return false;
		try {
			Method isEmpty = find(stack.getClass(), new String[]{"m_41619_", "isEmpty"}, 0);
			// An empty stack is rejected before its item is read.
			if (isEmpty != null && Boolean.TRUE.equals(isEmpty.invoke(stack)))
				return false;
			Method getItem = find(stack.getClass(), new String[]{"m_41720_", "getItem"}, 0);
			if (getItem == null)
				return false;
			Object item = getItem.invoke(stack);
			return item != null && "net.mcreator.jujutsucraft.addon.ryusei.EaItem".equals(item.getClass().getName());
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Replaces an EaItem held in the given hand with a new bav_ilu stack.
	 */
	private static void revertEaInHand(Object entity, boolean mainHand) {
		try {
			Method getHand = find(entity.getClass(), mainHand ? new String[]{"m_21205_", "getMainHandItem"} : new String[]{"m_21206_", "getOffhandItem"}, 0);
			if (getHand == null)
				return;
			if (!isEaStack(getHand.invoke(entity)))
				return;
			// If the item registry lacks this id, the lookup yields null and the hand is left
			// unchanged.
			Object altItem = registryValue("ITEMS", "jujutsucraftextra:bav_ilu");
			if (altItem == null)
				return;
			Object altStack = newItemStack(altItem);
			if (altStack == null)
				return;
			Class<?> interactionHandClass = Class.forName("net.minecraft.world.InteractionHand");
			Object hand = interactionHandClass.getField(mainHand ? "MAIN_HAND" : "OFF_HAND").get(null);
			Method setHand = find(entity.getClass(), new String[]{"m_21008_", "setItemInHand"}, 2);
			if (setHand != null)
				setHand.invoke(entity, hand, altStack);
		} catch (Throwable ignored) {
		}
	}

	private static Object newItemStack(Object item) throws Exception {
		Class<?> itemStackClass = Class.forName("net.minecraft.world.item.ItemStack");
		// Prefers any one-argument constructor that accepts the item. Otherwise it tries the
		// ItemLike constructor, which throws if absent; revertEaInHand catches that.
		for (Constructor<?> c : itemStackClass.getConstructors()) {
			Class<?>[] p = c.getParameterTypes();
			if (p.length == 1 && p[0].isAssignableFrom(item.getClass()))
				return c.newInstance(item);
		}
		Class<?> itemLike = Class.forName("net.minecraft.world.level.ItemLike");
		return itemStackClass.getConstructor(itemLike).newInstance(item);
	}

	private static void apply(Object entity, String effectId, int amplifier) {
		try {
			Object effect = registryValue("MOB_EFFECTS", effectId);
			if (effect == null)
				return;
			Class<?> instanceClass = Class.forName("net.minecraft.world.effect.MobEffectInstance");
			Object instance = null;
			// Takes the first public six-parameter constructor, passing the effect, a 125-tick
			// duration, the amplifier and the flags true, false, true. If those types do not fit,
			// newInstance throws and nothing is applied.
			for (Constructor<?> c : instanceClass.getConstructors()) {
				if (c.getParameterCount() == 6) {
					instance = c.newInstance(effect, 125, amplifier, true, false, true);
					break;
				}
			}
			if (instance == null)
				return;
			Method add = find(entity.getClass(), new String[]{"m_7292_", "addEffect"}, 1);
			if (add != null)
				add.invoke(entity, instance);
		} catch (Throwable ignored) {
			// no-op
		}
	}

	private static boolean hasEffect(Object entity, String effectId) {
		try {
			Object effect = registryValue("MOB_EFFECTS", effectId);
			if (effect == null)
				return false;
			Method get = find(entity.getClass(), new String[]{"m_21124_", "getEffect"}, 1);
			// Any non-null instance counts, whatever its amplifier.
			return get != null && get.invoke(entity, effect) != null;
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static void removeExact(Object entity, String effectId, int amplifier) {
		try {
			Object effect = registryValue("MOB_EFFECTS", effectId);
			if (effect == null)
				return;

			Method get = find(entity.getClass(), new String[]{"m_21124_", "getEffect"}, 1);
			Method remove = find(entity.getClass(), new String[]{"m_21195_", "removeEffect"}, 1);
			if (get == null || remove == null)
				return;

			Object instance = get.invoke(entity, effect);
			if (instance == null)
				return;

			Method getAmplifier = find(instance.getClass(), new String[]{"m_19564_", "getAmplifier"}, 0);
			// Example: strength is removed only at amplifier 30. If another source has replaced it
			// with amplifier 1, that effect stays.
			if (getAmplifier != null && ((Number) getAmplifier.invoke(instance)).intValue() == amplifier)
				remove.invoke(entity, effect);
		} catch (Throwable ignored) {
			// no-op
		}
	}

	private static Object registryValue(String registryName, String id) throws Exception {
		Class<?> forgeRegistries = Class.forName("net.minecraftforge.registries.ForgeRegistries");
		Object registry = forgeRegistries.getField(registryName).get(null);
		Class<?> resourceLocation = Class.forName("net.minecraft.resources.ResourceLocation");
		Object location;
		try {
			// If there is no one-string constructor, the id is split at its first colon, so
			// "minecraft:strength" becomes "minecraft" and "strength". An id without a colon gets
			// the "minecraft" namespace.
			location = resourceLocation.getConstructor(String.class).newInstance(id);
		} catch (NoSuchMethodException e) {
			int index = id.indexOf(':');
			String namespace = index < 0 ? "minecraft" : id.substring(0, index);
			String path = index < 0 ? id : id.substring(index + 1);
			location = resourceLocation.getConstructor(String.class, String.class).newInstance(namespace, path);
		}
		Method getValue = find(registry.getClass(), new String[]{"getValue"}, 1);
		return getValue == null ? null : getValue.invoke(registry, location);
	}

	private static boolean isClient(Object entity) {
		try {
			Method getLevel = find(entity.getClass(), new String[]{"m_9236_", "level"}, 0);
			if (getLevel == null)
				return false;
			Object level = getLevel.invoke(entity);
			if (level == null)
				return false;
			try {
				// Reads the field first and falls back to an isClientSide method. A failure
				// anywhere returns false, so tick proceeds as if on the server.
				Field field = level.getClass().getField("f_46443_");
				return field.getBoolean(level);
			} catch (Throwable ignored) {
				Method isClient = find(level.getClass(), new String[]{"isClientSide"}, 0);
				return isClient != null && Boolean.TRUE.equals(isClient.invoke(level));
			}
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * An Optional yields its content or null. An object with a no-arg resolve() yields that
	 * result, itself unwrapped if it is an Optional. A null result, a missing resolve, or a
	 * failure returns the input unchanged.
	 */
	private static Object unwrap(Object value) {
		if (value == null)
			return null;
		try {
			if (value instanceof Optional<?> optional)
				return optional.orElse(null);
			Method resolve = find(value.getClass(), new String[]{"resolve"}, 0);
			if (resolve == null)
				return value;
			Object resolved = resolve.invoke(value);
			if (resolved instanceof Optional<?> optional)
				return optional.orElse(null);
			return resolved == null ? value : resolved;
		} catch (Throwable ignored) {
			return value;
		}
	}

	private static Method findStatic(Class<?> type, String[] names, int params) {
		Method method = find(type, names, params);
		return method == null || !Modifier.isStatic(method.getModifiers()) ? null : method;
	}

	/**
	 * Searches only public methods, inherited ones included. Names are tried in array order, and
	 * the first method matching by name and parameter count wins; parameter types are not
	 * compared. A setAccessible failure is ignored and the method is still returned.
	 */
	private static Method find(Class<?> type, String[] names, int params) {
		for (String name : names) {
			for (Method method : type.getMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == params) {
					try {
						method.setAccessible(true);
					} catch (Throwable ignored) {
						// no-op
					}
					return method;
				}
			}
		}
		return null;
	}

	/**
	 * The snapshot is taken only when no entry exists yet. A repeated call, or an earlier tick
	 * entry, therefore keeps the first reading of six_eyes.
	 */
	public static void markActive(Object entity) {
		if (entity == null)
			return;
		if (!ACTIVE.containsKey(entity))
			SIX_EYES_PREEXISTING.put(entity, hasEffect(entity, "jujutsucraft:six_eyes"));
		// TRUE makes hasGoldenRule return true without a Curios scan until markInactive clears it.
		ACTIVE.put(entity, Boolean.TRUE);
	}

	/**
	 * Clears the active state of the entity. Returns false only if the entity
	 * already had six eyes before the golden rule became active.
	 */
	public static boolean markInactive(Object entity) {
		if (entity == null)
			return true;
		// Clears state only and removes no effects. The caller decides from the return value
		// whether to remove six_eyes.
		ACTIVE.remove(entity);
		Boolean preexisting = SIX_EYES_PREEXISTING.remove(entity);
		return preexisting != Boolean.TRUE;
	}
}
