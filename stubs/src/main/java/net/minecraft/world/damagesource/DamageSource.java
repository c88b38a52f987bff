// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: its kind, the entity that
// dealt it directly (a projectile, say) and the one that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final String msgId;
	private final Entity directEntity;
	private final Entity causingEntity;

	public DamageSource(String msgId, Entity entity) {
		this(msgId, entity, entity);
	}

	public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
		this.msgId = msgId;
		this.directEntity = directEntity;
		this.causingEntity = causingEntity;
	}

	public Entity m_7639_() {
		return causingEntity;
	}

	public Entity m_7655_() {
		return directEntity;
	}

	@Override
	public String toString() {
		return msgId;
	}
}
