// Stand-in for the base mod's net.mcreator.jujutsucraft.entity.NanamiKentoEntity.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class NanamiKentoEntity extends LivingEntity {
	/**
	 * Passes no entity type, unlike the base mod's entity, which gets its registered type.
	 */
	public NanamiKentoEntity(Level world) {
		super(null, world);
	}
}
