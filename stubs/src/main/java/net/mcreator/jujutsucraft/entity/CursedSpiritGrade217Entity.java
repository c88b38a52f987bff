// Stand-in for the base mod's net.mcreator.jujutsucraft.entity.CursedSpiritGrade217Entity.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class CursedSpiritGrade217Entity extends Mob {
	/**
	 * Passes Mob no entity type, unlike the base mod's entity, which gets its registered type.
	 */
	public CursedSpiritGrade217Entity(Level world) {
		super(null, world);
	}
}
