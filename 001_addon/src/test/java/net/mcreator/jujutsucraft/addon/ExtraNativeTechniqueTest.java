/*
 * Exercises how ExtraNativeTechniqueRuntime reads persistent data: JJC_EXTRA_MODE rounded to 4
 * marks Ryujin, and shock damage is cut only when the panda flag and panda index 1 are both set.
 */
package net.mcreator.jujutsucraft.addon;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExtraNativeTechniqueTest {
	private Player player;
	private CompoundTag data;

	@BeforeEach
	void setUp() {
		// A fresh player for each test keeps tags from leaking between tests.
		player = new Player(new Level(false));
		data = player.getPersistentData();
	}

	@Test
	void ryujinIsModeFourAfterRounding() {
		assertFalse(ExtraNativeTechniqueRuntime.isRyujin(player));
		// 3.6 rounds to 4, so Ryujin holds; 3.0 stays 3, so it does not.
		data.m_128347_("JJC_EXTRA_MODE", 3.6);
		assertTrue(ExtraNativeTechniqueRuntime.isRyujin(player));
		data.m_128347_("JJC_EXTRA_MODE", 3.0);
		assertFalse(ExtraNativeTechniqueRuntime.isRyujin(player));
		// Null and a non-entity argument answer false instead of failing.
		assertFalse(ExtraNativeTechniqueRuntime.isRyujin(null));
		assertFalse(ExtraNativeTechniqueRuntime.isRyujin("no entity"));
	}

	@Test
	void onlyThePandaShockPunchIsCutToAQuarter() {
		data.m_128347_("JJC_EXTRA_PANDA_INDEX", 1.0);
		assertEquals(20.0, ExtraNativeTechniqueRuntime.scalePandaShockDamage(20.0, player));
		data.m_128379_("JJC_EXTRA_PANDA", true);
		// 20 becomes 5 once the panda flag joins index 1; index 2 or a null player keeps 20.
		assertEquals(5.0, ExtraNativeTechniqueRuntime.scalePandaShockDamage(20.0, player));
		data.m_128347_("JJC_EXTRA_PANDA_INDEX", 2.0);
		assertEquals(20.0, ExtraNativeTechniqueRuntime.scalePandaShockDamage(20.0, player));
		assertEquals(20.0, ExtraNativeTechniqueRuntime.scalePandaShockDamage(20.0, null));
	}
}
