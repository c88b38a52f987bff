// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns: the ticks of cooldown set per item.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
	public final Map<Item, Integer> cooldowns = new HashMap<>();

	public boolean m_41519_(Item item) {
		return cooldowns.getOrDefault(item, 0) > 0;
	}

	public void m_41524_(Item item, int ticks) {
		cooldowns.put(item, ticks);
	}
}
