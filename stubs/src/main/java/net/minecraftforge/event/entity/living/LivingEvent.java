// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingEvent, the event of one living
// entity that the death, drops and hurt events extend, and its LivingTickEvent, posted on
// MinecraftForge.EVENT_BUS by each LivingEntity tick.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingEvent extends Event {
	private final LivingEntity entity;

	public LivingEvent(LivingEntity entity) {
		this.entity = entity;
	}

	public LivingEntity getEntity() {
		return entity;
	}

	public static class LivingTickEvent extends LivingEvent {
		public LivingTickEvent(LivingEntity entity) {
			super(entity);
		}
	}
}
