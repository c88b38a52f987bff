/*
 * Forwards a player and an animation name to ShinretsuPlayerAnimation's private send method. That
 * method is looked up once and kept in SEND; null arguments and failures are ignored.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class PlayerAnimationBridge {
	private static Method SEND;

	private PlayerAnimationBridge() {
	}

	public static void play(Object payloadPlayer, String animation) {
		if (payloadPlayer == null || animation == null) {
			return;
		}
		try {
			if (SEND == null) {
				Method m = ShinretsuPlayerAnimation.class.getDeclaredMethod("send", Object.class, String.class);
				m.setAccessible(true);
				SEND = m;
			}
			SEND.invoke(null, payloadPlayer, animation);
		} catch (Throwable ignored) {
		}
	}
}
