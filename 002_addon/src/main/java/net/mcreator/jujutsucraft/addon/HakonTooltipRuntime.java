/*
 * Appends a fixed block of coloured lines to an item tooltip list when the stack reports
 * talismanType 4. Before adding them, it removes one existing equipped-style header line, so the
 * block supplies its own header. Text components and colours are built through reflection on
 * Minecraft's chat classes. A failed colour lookup still adds the line unstyled, and other
 * failures skip that line.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public final class HakonTooltipRuntime {
	private HakonTooltipRuntime() {
	}

	public static void append(Object stack, Object tooltip) {
		// The tooltip must be a List that accepts the added component objects; anything else is
		// ignored.
		if (stack == null || !(tooltip instanceof List<?>))
			return;
		// talismanType is called on the stack object itself. A missing method or a non-numeric
		// result gives -1, so nothing is appended.
		if (talismanType(stack) != 4)
			return;
		@SuppressWarnings("unchecked")
		List<Object> lines = (List<Object>) tooltip;
		removeExistingEquippedHeader(lines);
		add(lines, "【黒閃の覇痕】", "DARK_PURPLE");
		add(lines, "黒き閃光を幾度も連ね、その極致へ踏み込んだ者の魂にのみ刻まれる覇者の痕。", "GRAY");
		add(lines, "刹那の誤差を零へ収束させた証は、戦いの記憶と共に次なる黒閃を呼び寄せる。", "DARK_GRAY");
		add(lines, "装備した時:", "GOLD");
		add(lines, "  黒閃連続記録保持者", "GRAY");
	}

	private static int talismanType(Object stack) {
		try {
			// getMethod sees only public methods.
			Object value = stack.getClass().getMethod("talismanType").invoke(stack);
			return value instanceof Number ? ((Number) value).intValue() : -1;
		} catch (Throwable ignored) {
			return -1;
		}
	}

	private static void removeExistingEquippedHeader(List<Object> lines) {
		try {
			// Scanning from the end removes the last matching header. The method returns after one
			// removal, so shifting indices never matter.
			for (int i = lines.size() - 1; i >= 0; i--) {
				String value = plainText(lines.get(i));
				if ("装備した時:".equals(value) || "装備したとき:".equals(value) || "When equipped:".equals(value)) {
					lines.remove(i);
					return;
				}
			}
		} catch (Throwable ignored) {
		}
	}

	private static String plainText(Object component) {
		if (component == null)
			return null;
		try {
			for (Method method : component.getClass().getMethods()) {
				// Uses the first public no-arg String method named getString or m_7532_. Without
				// one it returns null, which matches no header.
				if (method.getParameterCount() != 0 || method.getReturnType() != String.class)
					continue;
				String name = method.getName();
				if (!"getString".equals(name) && !"m_7532_".equals(name))
					continue;
				Object value = method.invoke(component);
				return value instanceof String ? (String) value : null;
			}
		} catch (Throwable ignored) {
		}
		return null;
	}

	private static void add(Object tooltip, String value, String colorName) {
		try {
			Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
			Method literal = findStaticOneString(componentClass);
			if (literal == null)
				return;
			Object component = literal.invoke(null, value);
			// The colour lookup has its own catch, so a missing ChatFormatting constant still lets
			// the plain line be added.
			try {
				Class<?> chatFormatting = Class.forName("net.minecraft.ChatFormatting");
				Object color = chatFormatting.getField(colorName).get(null);
				Method withStyle = findOneArg(component.getClass(), color.getClass());
				if (withStyle != null)
					component = withStyle.invoke(component, color);
			} catch (Throwable ignored) {
				// Plain white text is acceptable if Minecraft formatting is unavailable.
			}
			((List<Object>) tooltip).add(component);
		} catch (Throwable ignored) {
			// no-op
		}
	}

	private static Method findStaticOneString(Class<?> componentClass) {
		for (Method method : componentClass.getMethods()) {
			if (!Modifier.isStatic(method.getModifiers()))
				continue;
			Class<?>[] params = method.getParameterTypes();
			// The return type must be assignable to Component, which excludes static one-String
			// helpers returning other types.
			if (params.length != 1 || params[0] != String.class || !componentClass.isAssignableFrom(method.getReturnType()))
				continue;
			String name = method.getName();
			if ("literal".equals(name) || "m_237113_".equals(name))
				return method;
		}
		return null;
	}

	static Method findOneArg(Class<?> componentClass, Class<?> arg) {
		for (Method method : componentClass.getMethods()) {
			Class<?>[] params = method.getParameterTypes();
			// The parameter is matched by assignability, so a method taking a supertype of the
			// colour's class also qualifies.
			if (params.length != 1 || !params[0].isAssignableFrom(arg))
				continue;
			String name = method.getName();
			if ("withStyle".equals(name) || "m_130940_".equals(name))
				return method;
		}
		return null;
	}
}
