// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes.
package net.minecraft.world.entity.ai.attributes;

/**
 * Only four of Minecraft's attributes, with no clamping ranges.
 */
public class Attributes {
	public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health", 20.0D);
	public static final Attribute f_22284_ = new Attribute("attribute.name.generic.armor", 0.0D);
	public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage", 2.0D);
	public static final Attribute f_22283_ = new Attribute("attribute.name.generic.attack_speed", 4.0D);
}
