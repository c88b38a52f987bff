package net.mcreator.jujutsucraft.addon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.addon.tomoshibi.TomoshibiEnchantRuntime;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class AkaribiTest {
	private static CompoundTag enchantment(String id) {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("id", id);
		tag.m_128405_("lvl", 2);
		return tag;
	}

	private static List<String> enchantmentIds(ItemStack stack) {
		ListTag list = stack.m_41784_().m_128437_("Enchantments", 10);
		return list.stream().map(t -> ((CompoundTag) t).m_128461_("id")).toList();
	}

	@Test
	void ensureDropsEveryFireAspectAndShowsEnchantments() {
		ItemStack stack = new ItemStack(Items.f_41852_);
		ListTag list = new ListTag();
		for (String id : List.of("minecraft:fire_aspect", "minecraft:sharpness", "minecraft:fire_aspect", "minecraft:fire_aspect", "minecraft:looting"))
			list.add(enchantment(id));
		stack.m_41784_().m_128365_("Enchantments", list);
		stack.m_41784_().m_128405_("HideFlags", 1 | 4 | 32);

		TomoshibiEnchantRuntime.ensure(stack);

		assertEquals(List.of("minecraft:sharpness", "minecraft:looting"), enchantmentIds(stack));
		assertEquals(4 | 32, stack.m_41784_().m_128451_("HideFlags"));
	}
}
