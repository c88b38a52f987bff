/*
 * Draws particles and sounds for the horizontal sword technique through JjexFxBridge. charge takes
 * the current charge tick and picks which bursts to fire from fixed cadences of that count.
 * release is a single burst that draws a line of slashes along the look direction. Neither method
 * changes game state, and both return early when there is no world or entity, or no
 * three-component look vector.
 */
package net.mcreator.jujutsucraft.addon;

// 水平思念破 - 特效升级
//   - 蓄力：剑尖处的雷电粒子，tick 0/100/180 播放雷鸣与共鸣声
//   - 释放：沿视线方向的横向冲击波（斩击粒子 + 扫劈 + 雷击声 + 音爆）
public final class ShinretsuFxUpgradeRuntime {
	private ShinretsuFxUpgradeRuntime() {
	}

	// 蓄力特效：剑尖处的雷电粒子；在 3 个时间点播放雷鸣与共鸣声：
	//   - tick 0：起始雷鸣（音量 1.6）
	//   - tick 100：约 5 秒处（音量 1.6）
	//   - tick 180：约 9 秒处，音调更低（音量 1.6）
	public static void charge(Object iWorld, Object livingEntity, long tick) {
		if (iWorld == null || livingEntity == null)
			return;
		double x = JjexFxBridge.x(livingEntity);
		double y = JjexFxBridge.eyeY(livingEntity) - 0.15D;
		double z = JjexFxBridge.z(livingEntity);
		double[] look = JjexFxBridge.look(livingEntity);
		if (look == null || look.length < 3)
			return;
		// The tip point sits 1.4 blocks along the look vector, measured from a spot 0.15 below eye
		// height.
		double px = x + look[0] * 1.4D;
		double py = y + look[1] * 1.4D;
		double pz = z + look[2] * 1.4D;
		// 每 2 tick 的剑尖蓄能粒子
		if ((tick & 1L) == 0L) {
			// 白色细电丝：三种电光粒子叠合，像刀锋在打磨火花
			JjexFxBridge.particle(iWorld, "minecraft:end_rod", px, py, pz, 5, 0.34D, 0.34D, 0.34D, 0.015D);
			JjexFxBridge.particle(iWorld, "minecraft:crit", px, py, pz, 3, 0.22D, 0.22D, 0.22D, 0.0D);
			JjexFxBridge.particle(iWorld, "minecraft:crit", px, py, pz, 6, 0.38D, 0.3D, 0.38D, 0.04D);
			JjexFxBridge.particle(iWorld, "jujutsucraft:particle_curse_power_white", px, py, pz, 5, 0.28D, 0.36D, 0.28D, 0.01D);
		}
		// 每 4 tick 沿视线 0.65 步长的 4 点细电丝延伸，像剑身到剑尖的电路在充能
		if (tick % 4L == 0L) {
			// The offsets are 1.85, 2.5, 3.15 and 3.8 blocks, which extend past the tip at 1.4.
			for (int i = 1; i <= 4; i++) {
				double t = 1.2D + i * 0.65D;
				double bx = x + look[0] * t;
				double by = y + look[1] * t;
				double bz = z + look[2] * t;
				JjexFxBridge.particle(iWorld, "minecraft:end_rod", bx, by, bz, 2, 0.18D, 0.18D, 0.18D, 0.0D);
			}
		}
		// 每 10 tick 的雷光：电火花 + 紫色雷电
		if (tick % 10L == 0L) {
			JjexFxBridge.particle(iWorld, "minecraft:electric_spark", px, py, pz, 10, 0.42D, 0.42D, 0.42D, 0.05D);
			JjexFxBridge.particle(iWorld, "jujutsucraft:particle_thunder_purple", px, py, pz, 5, 0.3D, 0.3D, 0.3D, 0.02D);
		}
		// 3 个时间点的雷鸣与共鸣声
		if (tick == 0L || tick == 100L || tick == 180L) {
			// At tick 180 the shock sound plays at pitch 0.55 instead of 0.72.
			JjexFxBridge.sound(iWorld, livingEntity, "jujutsucraft:electric_shock", 1.6F, tick == 180L ? 0.55F : 0.72F);
			JjexFxBridge.sound(iWorld, livingEntity, "minecraft:block.amethyst_block.resonate", 1.2F, 0.62F);
		}
	}

	// 释放特效：沿视线方向的横向冲击波
	public static void release(Object iWorld, Object livingEntity, double cx, double cy) {
		if (iWorld == null || livingEntity == null)
			return;
		double x = JjexFxBridge.x(livingEntity);
		double y = JjexFxBridge.eyeY(livingEntity);
		double z = JjexFxBridge.z(livingEntity);
		double[] look = JjexFxBridge.look(livingEntity);
		if (look == null || look.length < 3)
			return;
		// 沿视线 16 个点的斩击波（从近到远依次点亮）
		for (int i = 1; i <= 16; i++) {
			// Points are spaced every 0.8 blocks from eye height and reach 12.8 blocks at i = 16;
			// sparks appear only at even i, so at 8 of the 16 points.
			double t = i * 0.8D;
			double tx = x + look[0] * t;
			double ty = y + look[1] * t;
			double tz = z + look[2] * t;
			JjexFxBridge.particle(iWorld, "jujutsucraft:particle_slash_large", tx, ty, tz, 4, 0.28D, 0.28D, 0.28D, 0.0D);
			JjexFxBridge.particle(iWorld, "minecraft:sweep_attack", tx, ty, tz, 2, 0.16D, 0.16D, 0.16D, 0.0D);
			if ((i & 1) == 0)
				JjexFxBridge.particle(iWorld, "minecraft:electric_spark", tx, ty, tz, 5, 0.24D, 0.24D, 0.24D, 0.05D);
		}
		// 斩击中心爆炸
		JjexFxBridge.particle(iWorld, "jujutsucraft:particle_shock_hit", x + look[0] * 2.0D, y + look[1] * 2.0D,
				z + look[2] * 2.0D, 20, 0.45D, 0.45D, 0.45D, 0.04D);
		// The three sounds play once at the caster, after all the particles have been spawned.
		JjexFxBridge.sound(iWorld, livingEntity, "jujutsucraft:sword_sweep", 2.8F, 0.58F);
		JjexFxBridge.sound(iWorld, livingEntity, "jujutsucraft:thunder_impact", 2.7F, 0.62F);
		JjexFxBridge.sound(iWorld, livingEntity, "minecraft:entity.warden.sonic_boom", 2.5F, 0.88F);
	}
}
