/*
 * Checks the Bav Ilu item: BavIluStatRuntime.forceStack writes fixed stats into the stack's tag,
 * and BavIluTooltipRuntime.append adds three translation-key lines. Another item gets no stats,
 * and a null stack or null line list return without throwing.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Bav Ilu stack stats and tooltip. */
class BavIluTest {
	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	@Test
	void bavIluStackGetsItsStatsAndTooltip() {
		// The expected tag values are CursePower 10, Power 0.25, Weight 0.25, Range 0.2 and Reach
		// 0.2.
		ItemStack stack = stack("jujutsucraftextra:bav_ilu");
		BavIluStatRuntime.forceStack(stack);
		CompoundTag tag = stack.m_41784_();
		assertEquals(10.0, tag.m_128459_("CursePower"));
		assertEquals(0.25, tag.m_128459_("Power"));
		assertEquals(0.25, tag.m_128459_("Weight"));
		assertEquals(0.2, tag.m_128459_("Range"));
		assertEquals(0.2, tag.m_128459_("Reach"));

		List<Component> lines = new ArrayList<>();
		// The first and last arguments are null here, so the appender needs only the stack and the
		// list to add its lines.
		BavIluTooltipRuntime.append(null, stack, lines, null);
		assertEquals(List.of("tooltip.jujutsucraftextra.bav_ilu.1", "tooltip.jujutsucraftextra.bav_ilu.2", "tooltip.jujutsucraftextra.bav_ilu.3"),
				lines.stream().map(Component::getString).toList());
	}

	@Test
	void otherItemsAndANullListAreLeftAlone() {
		// A different item id must not get a CursePower key.
		ItemStack ea = stack("jujutsucraftextra:sword_of_rupture");
		BavIluStatRuntime.forceStack(ea);
		assertFalse(ea.m_41784_().m_128441_("CursePower"));
		// Null inputs must return without an exception; reaching the end of the test is the check.
		BavIluStatRuntime.forceStack(null);
		BavIluTooltipRuntime.append(null, ea, null, null);
	}
}
