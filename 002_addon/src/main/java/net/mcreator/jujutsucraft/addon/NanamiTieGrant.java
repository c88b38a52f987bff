/*
 * Gives a player one necktie item if they are an active Nanami and do not already hold one. grant
 * checks NanamiFourRuntime.isActiveNanami through reflection, resolves the item from the Forge
 * item registry and scans every inventory slot for it. It then adds a new stack, or drops the
 * stack when adding fails, and sends a chat message. Errors are printed to stderr and reported to
 * the player.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class NanamiTieGrant {
	private NanamiTieGrant() {
	}

	/**
	 * Tries each public method with the right name and argument count, and moves on when invoke
	 * rejects the argument types with IllegalArgumentException; exceptions thrown inside the
	 * called method still propagate.
	 */
	private static Object call(Object target, String name, Object... args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != args.length) {
				continue;
			}
			try {
				return m.invoke(target, args);
			} catch (IllegalArgumentException ignored) {
			}
		}
		throw new NoSuchMethodException(target.getClass().getName() + "." + name);
	}

	private static Object callAny(Object target, String[] names, Object... args) throws Exception {
		for (String name : names) {
			try {
				return call(target, name, args);
			} catch (NoSuchMethodException ignored) {
			}
		}
		throw new NoSuchMethodException(Arrays.toString(names));
	}

	/**
	 * Any failure here is dropped, so messaging cannot break grant.
	 */
	private static void feedback(Object player, String text) {
		try {
			Object component = Class.forName("net.minecraft.network.chat.Component").getMethod("m_237113_", String.class).invoke(null, text);
			callAny(player, new String[] {"m_213846_", "sendSystemMessage"}, component);
		} catch (Throwable ignored) {
		}
	}

	public static void grant(Object player) {
		if (player == null) {
			return;
		}
		try {
			Method active = NanamiFourRuntime.class.getDeclaredMethod("isActiveNanami", Object.class);
			active.setAccessible(true);
			if (!Boolean.TRUE.equals(active.invoke(null, player))) {
				return;
			}
			Class<?> forge = Class.forName("net.minecraftforge.registries.ForgeRegistries");
			Object registry = forge.getField("ITEMS").get(null);
			Class<?> rl = Class.forName("net.minecraft.resources.ResourceLocation");
			Object id = rl.getConstructor(String.class).newInstance("jujutsucraftv:nanami_necktie");
			Object item = call(registry, "getValue", id);
			if (item == null) {
				feedback(player, "[JJEX] 七海のネクタイが見つかりません");
				return;
			}
			Object inventory = callAny(player, new String[] {"m_150109_", "getInventory"});
			int size = ((Number) callAny(inventory, new String[] {"m_6643_", "getContainerSize"})).intValue();
			// Returns early if any slot already holds the same item instance, so repeated calls do
			// not give a second tie.
			for (int i = 0; i < size; i++) {
				Object stack = callAny(inventory, new String[] {"m_8020_", "getItem"}, i);
				if (stack != null && callAny(stack, new String[] {"m_41720_", "getItem"}) == item) {
					return;
				}
			}
			Class<?> itemClass = Class.forName("net.minecraft.world.level.ItemLike");
			Object granted = Class.forName("net.minecraft.world.item.ItemStack").getConstructor(itemClass).newInstance(item);
			// A false or non-Boolean result from add counts as failure, and the stack is then
			// dropped with false as the second argument.
			boolean added = Boolean.TRUE.equals(callAny(inventory, new String[] {"m_36054_", "add"}, granted));
			if (!added) {
				callAny(player, new String[] {"m_36176_", "drop"}, granted, false);
			}
			feedback(player, "[JJEX] 七海のネクタイを入手しました");
		} catch (Throwable t) {
			System.err.println("[JJEX Nanami F12] grant failed: " + t);
			t.printStackTrace();
			feedback(player, "[JJEX] ネクタイ入手処理でエラーが発生しました");
		}
	}
}
