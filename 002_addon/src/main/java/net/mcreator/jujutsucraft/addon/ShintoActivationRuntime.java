/*
 * Consumes the activation key when ShintoSkillRuntime reports the entity active and
 * JJC_SHINTO_SKILL_INDEX is 4. On the server it resets cnt1 and runs
 * SkillRouzetsuDismantleProcedure at most once per 40 game ticks, keeping the time of the last run
 * in the entity's NBT.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;

public final class ShintoActivationRuntime {
	private static final String GROUND_LAST = "JJEX_SHINTO_GROUND_LAST";

	private ShintoActivationRuntime() {
	}

	// 返回 true=按键已消费
	public static boolean activate(Object iWorld, double x, double y, double z, Object livingEntity) {
		if (livingEntity == null || !ShintoSkillRuntime.isActive(livingEntity))
			return false;
		Object nbt = WorldPlayerSettingsRuntime.tag(livingEntity);
		// A missing index reads as -1, which is never 4, so the key is not consumed.
		int skillIndex = (int) Math.round(WorldPlayerSettingsRuntime.d(nbt, "JJC_SHINTO_SKILL_INDEX", -1.0D));
		if (skillIndex != 4)
			return false;
		try {
			// On the client the key is consumed without acting, and the procedure is left to the
			// server.
			if (Boolean.TRUE.equals(WorldPlayerSettingsRuntime.method(iWorld, new String[]{"isClientSide", "m_5776_"})))
				return true;   // 客户端吃掉按键，不换技
		} catch (Throwable ignored) {
		}
		try {
			// 40 tick 节流
			long now = ((Number) WorldPlayerSettingsRuntime.method(iWorld, new String[]{"getGameTime", "m_46467_"})).longValue();
			// The default lies far in the past, so the first press always passes. With a last run
			// at 1000 and the time now 1030, 30 < 40, so the press is consumed without running.
			if (now - WorldPlayerSettingsRuntime.d(nbt, GROUND_LAST, -1000000.0D) < 40L)
				return true;

			if (skillIndex == 4) {
				// 重置 cnt1 后执行技能
				WorldPlayerSettingsRuntime.put(nbt, "cnt1", 0.0D);
				Class<?> dismantle = Class.forName("net.mcreator.jujutsucraftv.procedures.SkillRouzetsuDismantleProcedure");
				WorldPlayerSettingsRuntime.method(dismantle, new String[]{"execute"}, iWorld, x, y, z, livingEntity);
			}
			// This is written only after the procedure returns; if the procedure throws, the catch
			// skips this line and the next press is not throttled.
			WorldPlayerSettingsRuntime.put(nbt, GROUND_LAST, now);
			return true;
		} catch (Throwable error) {
			System.err.println("[JJEX] Divine Blade activation: " + error);
			return true;
		}
	}

	/**
	 * Deducts amount from PlayerCursePower and syncs the capability. It returns false only when
	 * the value is too low, and returns true when the capability is missing or reflection fails.
	 */
	private static boolean spend(Object livingEntity, double amount) {
		Object capability = WorldPlayerSettingsRuntime.vars(livingEntity);
		if (capability == null)
			return true;
		try {
			Field field = capability.getClass().getField("PlayerCursePower");
			double current = field.getDouble(capability);
			if (current < amount)
				return false;
			field.setDouble(capability, current - amount);
			WorldPlayerSettingsRuntime.method(capability, new String[]{"syncPlayerVariables"}, livingEntity);
			return true;
		} catch (Throwable ignored) {
			return true;   // CP 体系缺失时不卡按键
		}
	}
}
