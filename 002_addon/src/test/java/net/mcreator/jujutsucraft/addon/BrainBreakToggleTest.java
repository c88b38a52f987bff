/*
 * BrainBreakToggleRuntime.toggle flips the persistent brain-break mode flag and sends the new
 * value as a message. Switching off also clears the HELD and RCT_PREV flags. A null player returns
 * without throwing.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** BrainBreakToggleRuntime.toggle. */
class BrainBreakToggleTest {
	@Test
	void toggleFlipsTheModeAndTurningItOffReleasesTheKey() {
		ServerPlayer player = Launcher.startServer();
		CompoundTag tag = player.getPersistentData();
		BrainBreakToggleRuntime.toggle(player);
		assertTrue(tag.m_128471_("JJC_EXTRA_BRAIN_BREAK_MODE"));
		// Both flags are set first so the off switch can be seen clearing them.
		tag.m_128379_("JJC_EXTRA_BRAIN_BREAK_HELD", true);
		tag.m_128379_("JJC_EXTRA_BRAIN_BREAK_RCT_PREV", true);
		BrainBreakToggleRuntime.toggle(player);
		assertFalse(tag.m_128471_("JJC_EXTRA_BRAIN_BREAK_MODE"));
		assertFalse(tag.m_128471_("JJC_EXTRA_BRAIN_BREAK_HELD"));
		assertFalse(tag.m_128471_("JJC_EXTRA_BRAIN_BREAK_RCT_PREV"));
		// Each toggle sends one message with the flag's new value, in order.
		assertEquals(List.of("脳破壊:true", "脳破壊:false"), texts(player));
		BrainBreakToggleRuntime.toggle(null);
	}
}
