// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: the entity that dealt the
// damage directly (a projectile, say) and the one that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final Entity directEntity;
	private final Entity causingEntity;

	public DamageSource(Entity directEntity, Entity causingEntity) {
		this.directEntity = directEntity;
		this.causingEntity = causingEntity;
	}

	public Entity m_7639_() {
		return causingEntity;
	}

	public Entity m_7655_() {
		return directEntity;
	}
}
