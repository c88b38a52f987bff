// Stand-in for the base mod's net.mcreator.jujutsucraft.JujutsucraftMod.
package net.mcreator.jujutsucraft;

import net.minecraftforge.network.simple.SimpleChannel;

public class JujutsucraftMod {
	public static final String MODID = "jujutsucraft";
	public static final SimpleChannel PACKET_HANDLER = new SimpleChannel();
}
