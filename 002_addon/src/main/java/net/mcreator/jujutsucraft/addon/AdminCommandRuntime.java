/*
 * Runs the /jjex admin command through reflection. executeContext checks that the source has
 * permission level 2 and picks the sukuna or fame subcommand from the typed input. It reads the
 * targets and numbers from the Brigadier context by argument name and hands them to a per-target
 * handler. The sukuna handler reads and rewrites the finger stack held in the player's BodyItem
 * variable, first running the mod's own finger-eating procedure and falling back to a direct
 * write. The fame handler edits PlayerFame, and both sync the variables back to the player after
 * writing. Game and mod types are reached by name, and many lookups try a second method name when
 * the first is absent.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class AdminCommandRuntime {
	private AdminCommandRuntime() {}

	public static boolean intercept(Object dispatcher, Object source) {
		return false;
	}

	/**
	 * Returns 1 whenever the command was handled, including when only the usage text is shown.
	 * Returns 0 when the source lacks permission or any step throws; the throwable is printed
	 * rather than passed up.
	 */
	public static int executeContext(Object context) {
		try {
			Object source = call(context, "getSource");
			// Level 2 is checked through hasPermission; a source without that method counts as
			// lacking permission.
			if (!hasOpPermissionSource(source)) {
				sourceMsg(source, "§c[JJEX] このコマンドを使用する権限がありません。");
				return 0;
			}
			// The leading slash is removed so that "/jjex" and "jjex" compare equal.
			String input = normalize(String.valueOf(call(context, "getInput")));
			if (input.equalsIgnoreCase("jjex")) {
				usageSource(source);
				return 1;
			}
			// The word after the command word picks the subcommand (an execute chain puts other
			// words first); the arguments themselves are read from the context by name.
			String[] parts = input.split("\\s+");
			// If "jjex" is not found (indexOf is case-sensitive), at becomes 0 and the first word
			// is tested as the subcommand. For "execute as @a run jjex sukuna @s 3", at is 5 and
			// points at "sukuna".
			int at = Arrays.asList(parts).indexOf("jjex") + 1;
			if (parts.length <= at) {
				usageSource(source);
				return 1;
			}
			if ("sukuna".equalsIgnoreCase(parts[at])) {
				// The count is read through IntegerArgumentType.getInteger(context, "count"); its
				// 1..20 range is checked in the handler, not here.
				handleSukunaTargets(source, players(context, "targets"), ((Number) staticCall(Class.forName("com.mojang.brigadier.arguments.IntegerArgumentType"), "getInteger", context, "count")).intValue());
				return 1;
			}
			if ("fame".equalsIgnoreCase(parts[at])) {
				// A missing or non-Boolean result for "add" counts as false, which subtracts.
				handleFameTargets(source, players(context, "targets"), ((Number) staticCall(Class.forName("com.mojang.brigadier.arguments.DoubleArgumentType"), "getDouble", context, "amount")).doubleValue(), Boolean.TRUE.equals(staticCall(Class.forName("com.mojang.brigadier.arguments.BoolArgumentType"), "getBool", context, "add")));
				return 1;
			}
			usageSource(source);
			return 1;
		} catch (Throwable t) {
			t.printStackTrace();
			return 0;
		}
	}

	/**
	 * Returns the builder's future without adding any names, or null if that call fails.
	 */
	public static Object suggestPlayers(Object context, Object builder) {
		try {
			return call(builder, "buildFuture");
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * Tries the static two-argument getPlayers first, then the second name, and returns the first
	 * Collection result. An empty list comes back only when neither yields a Collection; an
	 * exception from the call itself propagates to executeContext.
	 */
	private static Collection<?> players(Object context, String name) throws Exception {
		Class<?> entityArgument = Class.forName("net.minecraft.commands.arguments.EntityArgument");
		for (String methodName : new String[] {"getPlayers", "m_91477_"}) {
			for (Method method : entityArgument.getMethods())
				if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 2) {
					Object result = method.invoke(null, context, name);
					if (result instanceof Collection<?>)
						return (Collection<?>) result;
				}
		}
		return Collections.emptyList();
	}

	/**
	 * Rejects a count outside 1..20 once, for all targets. For each player it raises the count by
	 * running the mod's finger-eating procedure, with at most 24 attempts, or lowers it with a
	 * direct write. It reports success only when the read-back count equals the request.
	 */
	private static void handleSukunaTargets(Object source, Collection<?> targets, int count) throws Exception {
		if (count < 1 || count > 20) {
			sourceMsg(source, "§c[JJEX] 指の本数は1～20です。");
			return;
		}
		int success = 0;
		for (Object player : targets) {
			if (player == null)
				continue;
			String targetName = WorldPlayerSettingsRuntime.name(player);
			int before = sukunaFingerCount(player);
			int current = before;
			int nativeConsume = 0;
			boolean nativeInitialEquip = false;
			// Example, raising from 0 to 3 when the procedure adds nothing: the first pass seeds 1
			// finger. The second pass again sees no gain from 1, writes 3 directly and ends the
			// loop.
			if (count > current) {
				int guard = 0;
				while (current < count && guard++ < 24) {
					int previous = current;
					invokeJjcFingerConsume(player);
					current = sukunaFingerCount(player);
					if (current > previous) {
						nativeConsume++;
						continue;
					}
					// The native procedure did not add a finger: seed one finger once, otherwise set the count directly.
					if (previous == 0 && !nativeInitialEquip) {
						nativeInitialEquip = true;
						setFingerCountDirect(player, 1);
						current = sukunaFingerCount(player);
						if (current >= count)
							break;
						continue;
					}
					// Any later pass without a gain writes the requested count in one step and
					// ends the loop.
					setFingerCountDirect(player, count);
					current = sukunaFingerCount(player);
					break;
				}
			} else if (count < current) {
				setFingerCountDirect(player, count);
				current = sukunaFingerCount(player);
			}
			// A count that ends unequal, for instance because the procedure jumped past the
			// request, is reported as a failure.
			if (current == count) {
				success++;
				String mode = count > before ? ("JJC指取込処理×" + nativeConsume + (nativeInitialEquip ? "＋初回同期" : "")) : (count < before ? "本数減少同期" : "変更なし");
				sourceMsg(source, "§a[JJEX] " + targetName + " の宿儺の指: §f" + before + " §7→ §e" + current + " §8(" + mode + ")");
				// The identity comparison with the source's entity keeps a self-targeting sender
				// from getting a second message.
				if (player != senderFromSource(source))
					msg(player, "§6[JJEX] §f管理者により宿儺の指が §e" + before + " §7→ §e" + current + " §f本に変更されました。");
				log("sukuna executor=" + sourceName(source) + " target=" + targetName + " before=" + before + " after=" + current + " nativeRuns=" + nativeConsume + " seeded=" + nativeInitialEquip);
			} else {
				sourceMsg(source, "§c[JJEX] " + targetName + " の宿儺の指を " + count + " 本に変更できませんでした。現在=" + current);
				log("sukuna FAILED executor=" + sourceName(source) + " target=" + targetName + " requested=" + count + " current=" + current);
			}
		}
		// The summary line appears only when more than one player was targeted.
		if (targets.size() > 1)
			sourceMsg(source, "§7[JJEX] 対象 " + targets.size() + "人 / 成功 " + success + "人");
	}

	/**
	 * Rejects NaN, infinite and negative amounts. The direction comes from add, so removing fame
	 * uses a positive amount with add=false.
	 */
	private static void handleFameTargets(Object source, Collection<?> targets, double amount, boolean add) throws Exception {
		if (!Double.isFinite(amount) || amount < 0) {
			sourceMsg(source, "§c[JJEX] amount は0以上の数値です。");
			return;
		}
		for (Object player : targets) {
			if (player == null)
				continue;
			String targetName = WorldPlayerSettingsRuntime.name(player);
			double before = getFame(player);
			double after = changeFame(player, amount, add);
			sourceMsg(source, "§a[JJEX] " + targetName + " の名声: §f" + pretty(before) + " §7→ §e" + pretty(after) + " §8(" + (add ? "+" : "-") + pretty(amount) + ")");
			if (player != senderFromSource(source))
				msg(player, "§6[JJEX] §f名声が " + (add ? "§a+" : "§c-") + pretty(amount) + "§f 変更されました。現在: §e" + pretty(after));
			log("fame executor=" + sourceName(source) + " target=" + targetName + " before=" + pretty(before) + " after=" + pretty(after));
		}
	}

	/**
	 * Reports 0 when the variables or BodyItem are absent, or when BodyItem holds any item other
	 * than the finger.
	 */
	private static int sukunaFingerCount(Object player) throws Exception {
		Object vars = WorldPlayerSettingsRuntime.vars(player);
		if (vars == null)
			return 0;
		Object stack = WorldPlayerSettingsRuntime.field(vars, "BodyItem");
		if (stack == null)
			return 0;
		if (WorldPlayerSettingsRuntime.method(stack, new String[] {"getItem", "m_41720_"}) != fingerItem())
			return 0;
		Object count = WorldPlayerSettingsRuntime.method(stack, new String[] {"getCount", "m_41613_"});
		return count instanceof Number ? ((Number) count).intValue() : 0;
	}

	/**
	 * Resolved from the mod's SUKUNA_FINGER registry object on every call; sukunaFingerCount
	 * compares against it by identity.
	 */
	private static Object fingerItem() throws Exception {
		Object registry = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModItems").getField("SUKUNA_FINGER").get(null);
		return WorldPlayerSettingsRuntime.method(registry, new String[] {"get"});
	}

	/**
	 * Passes the player's level, its current x, y and z, and the player itself to the first public
	 * static five-argument execute. Throwing when there is none aborts the whole command through
	 * executeContext's catch.
	 */
	private static void invokeJjcFingerConsume(Object player) throws Exception {
		Object level = WorldPlayerSettingsRuntime.method(player, new String[] {"level", "m_9236_"});
		double x = number(WorldPlayerSettingsRuntime.method(player, new String[] {"getX", "m_20185_"}));
		double y = number(WorldPlayerSettingsRuntime.method(player, new String[] {"getY", "m_20186_"}));
		double z = number(WorldPlayerSettingsRuntime.method(player, new String[] {"getZ", "m_20189_"}));
		Class<?> procedure = Class.forName("net.mcreator.jujutsucraft.procedures.SukunaFingerFoodEatenProcedure");
		for (Method method : procedure.getMethods())
			if (method.getName().equals("execute") && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 5) {
				method.invoke(null, level, x, y, z, player);
				return;
			}
		throw new NoSuchMethodException("SukunaFingerFoodEatenProcedure.execute");
	}

	/**
	 * Replaces BodyItem with a fresh finger stack when it is empty or holds another item. It then
	 * sets the stack size clamped to 1..20, so a request of 0 still leaves one finger, and syncs
	 * the variables afterwards.
	 */
	private static void setFingerCountDirect(Object player, int count) throws Exception {
		Object vars = WorldPlayerSettingsRuntime.vars(player);
		if (vars == null)
			throw new IllegalStateException("JJC player variables unavailable");
		Field bodyItem = findField(vars.getClass(), "BodyItem");
		bodyItem.setAccessible(true);
		Object stack = bodyItem.get(vars);
		Object finger = fingerItem();
		Object stackItem = null;
		if (stack != null) {
			try {
				stackItem = WorldPlayerSettingsRuntime.method(stack, new String[] {"getItem", "m_41720_"});
			} catch (Throwable ignored) {
			}
		}
		if (stack == null || stackItem != finger) {
			stack = newItemStack(finger);
			bodyItem.set(vars, stack);
		}
		WorldPlayerSettingsRuntime.method(stack, new String[] {"setCount", "m_41764_"}, Math.max(1, Math.min(20, count)));
		sync(vars, player);
	}

	/**
	 * Picks the public one-parameter ItemStack constructor that accepts the item, since the item
	 * is only known as Object.
	 */
	private static Object newItemStack(Object item) throws Exception {
		for (Constructor<?> constructor : Class.forName("net.minecraft.world.item.ItemStack").getConstructors()) {
			Class<?>[] p = constructor.getParameterTypes();
			if (p.length == 1 && p[0].isInstance(item))
				return constructor.newInstance(item);
		}
		throw new NoSuchMethodException("ItemStack(ItemLike)");
	}

	private static double getFame(Object player) throws Exception {
		Object vars = WorldPlayerSettingsRuntime.vars(player);
		Field field = findField(vars.getClass(), "PlayerFame");
		field.setAccessible(true);
		return field.getDouble(vars);
	}

	/**
	 * Adds or subtracts amount from PlayerFame, then syncs. The result is not floored at zero, and
	 * a non-finite sum throws before anything is written.
	 */
	private static double changeFame(Object player, double amount, boolean add) throws Exception {
		Object vars = WorldPlayerSettingsRuntime.vars(player);
		Field field = findField(vars.getClass(), "PlayerFame");
		field.setAccessible(true);
		double value = field.getDouble(vars) + (add ? amount : -amount);
		if (!Double.isFinite(value))
			throw new IllegalArgumentException("fame overflow");
		field.setDouble(vars, value);
		sync(vars, player);
		return value;
	}

	private static void sync(Object vars, Object player) throws Exception {
		WorldPlayerSettingsRuntime.method(vars, new String[] {"syncPlayerVariables"}, player);
	}

	/**
	 * Walks up the superclass chain so that fields declared on a parent class, private ones
	 * included, are found.
	 */
	private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass())
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException ignored) {
			}
		throw new NoSuchFieldException(name);
	}

	private static double number(Object object) {
		return object instanceof Number ? ((Number) object).doubleValue() : 0.0;
	}

	/**
	 * Whole numbers print without a fraction: 5.0 gives "5", while 2.5 gives "2.5".
	 */
	private static String pretty(double value) {
		return Math.rint(value) == value ? Long.toString((long) value) : Double.toString(value);
	}

	private static String normalize(String text) {
		if (text == null)
			return "";
		text = text.trim();
		return text.startsWith("/") ? text.substring(1) : text;
	}

	private static void usageSource(Object source) {
		sourceMsg(source, "§6[JJEX] §f/jjex sukuna <targets> <1-20>");
		sourceMsg(source, "§6[JJEX] §f/jjex fame <targets> <amount> <true|false>");
	}

	/**
	 * Sends to the source's entity when there is one; otherwise it writes the text, without colour
	 * codes, to standard output.
	 */
	private static void sourceMsg(Object source, String text) {
		Object sender = senderFromSource(source);
		if (sender != null)
			msg(sender, text);
		else
			log(strip(text));
	}

	private static void msg(Object player, String text) {
		if (player == null)
			return;
		try {
			Class<?> component = Class.forName("net.minecraft.network.chat.Component");
			Object chat = null;
			// Both names are tried, and a match on the second replaces one from the first.
			for (String name : new String[] {"literal", "m_237113_"}) {
				for (Method method : component.getMethods())
					if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 1) {
						chat = method.invoke(null, text);
						break;
					}
			}
			if (chat != null) {
				// Boolean.FALSE is the second argument. If no chat component could be built or
				// sending fails, the plain text goes to standard output instead.
				WorldPlayerSettingsRuntime.method(player, new String[] {"sendSystemMessage", "m_5661_"}, chat, Boolean.FALSE);
				return;
			}
		} catch (Throwable ignored) {
		}
		System.out.println(strip(text));
	}

	/**
	 * Removes each section sign together with the character after it, so "§aHi" becomes "Hi".
	 */
	private static String strip(String s) {
		return s.replaceAll("§.", "");
	}

	private static void log(String message) {
		System.out.println("[JJEX/Command] " + message);
	}

	/**
	 * A source with no entity, such as the server console, is named CONSOLE.
	 */
	private static String sourceName(Object source) {
		Object sender = senderFromSource(source);
		return sender == null ? "CONSOLE" : WorldPlayerSettingsRuntime.name(sender);
	}

	private static Object senderFromSource(Object source) {
		if (source == null)
			return null;
		try {
			return callAny(source, new String[] {"getEntity", "m_81373_"}, new Object[0]);
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static boolean hasOpPermissionSource(Object source) {
		if (source == null)
			return false;
		for (String name : new String[] {"hasPermission", "m_6761_"})
			try {
				Method method = source.getClass().getMethod(name, int.class);
				return Boolean.TRUE.equals(method.invoke(source, 2));
			} catch (Throwable ignored) {
			}
		return false;
	}

	/**
	 * Returns the result of the first public static method whose name matches and whose parameters
	 * fit the arguments; overloads are tried in getMethods order.
	 */
	private static Object staticCall(Class<?> type, String name, Object... args) throws Exception {
		for (Method method : type.getMethods())
			if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && fits(method.getParameterTypes(), args))
				return method.invoke(null, args);
		throw new NoSuchMethodException(type.getName() + "." + name);
	}

	private static Object call(Object target, String name, Object... args) throws Exception {
		for (Method method : target.getClass().getMethods())
			if (method.getName().equals(name) && fits(method.getParameterTypes(), args))
				return method.invoke(target, args);
		throw new NoSuchMethodException(target.getClass().getName() + "." + name);
	}

	/**
	 * Returns on the first name that call resolves and invokes. Any failure, including one thrown
	 * inside the method, moves on to the next name.
	 */
	private static Object callAny(Object target, String[] names, Object... args) throws Exception {
		for (String name : names)
			try {
				return call(target, name, args);
			} catch (Throwable ignored) {
			}
		throw new NoSuchMethodException(Arrays.toString(names));
	}

	/**
	 * Null fits any reference parameter but no primitive one. Other arguments must be instances of
	 * the parameter type, with primitives compared through their wrapper, so an Integer matches
	 * int but not long.
	 */
	private static boolean fits(Class<?>[] params, Object[] args) {
		if (params.length != args.length)
			return false;
		for (int i = 0; i < params.length; i++) {
			if (args[i] == null) {
				if (params[i].isPrimitive())
					return false;
				continue;
			}
			if (!wrap(params[i]).isAssignableFrom(args[i].getClass()))
				return false;
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		if (type == int.class)
			return Integer.class;
		if (type == double.class)
			return Double.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == long.class)
			return Long.class;
		if (type == float.class)
			return Float.class;
		if (type == short.class)
			return Short.class;
		if (type == byte.class)
			return Byte.class;
		if (type == char.class)
			return Character.class;
		return type;
	}
}
