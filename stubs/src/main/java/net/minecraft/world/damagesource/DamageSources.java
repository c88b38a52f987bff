// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: the sources an entity
// can be hurt by.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
	public DamageSource m_269075_(Player player) {
		return new DamageSource("player", player);
	}
}
