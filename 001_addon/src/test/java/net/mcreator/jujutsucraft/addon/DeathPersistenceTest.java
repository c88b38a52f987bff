/*
 * Tests ExtraDeathPersistenceRuntime. copyOnClone carries the extra-technique tags from the dying
 * player to its clone and sets a pending flag. The clone's next tick restores the technique and
 * selection through TechniqueDecideProcedure, and the flag is cleared only when that restore
 * succeeds or there is nothing to restore. Calls is cleared before each test so procedure calls
 * can be counted.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class DeathPersistenceTest {
	private static final String PENDING = "JJC_EXTRA_RESTORE_PENDING";
	private Level level;
	private Player clone;

	@BeforeEach
	void setUp() {
		Calls.clear();
		level = new Level(false);
		clone = new Player(level);
	}

	/**
	 * Writes the mode, the index and the pending flag directly, so a test can skip copyOnClone.
	 */
	private void pending(double mode, double index) {
		clone.getPersistentData().m_128347_("JJC_EXTRA_MODE", mode);
		clone.getPersistentData().m_128347_("JJC_EXTRA_INDEX", index);
		clone.getPersistentData().m_128379_(PENDING, true);
	}

	@Test
	void cloneGetsTheTagsAndTheSelectionOnItsNextTick() {
		Player original = new Player(level);
		// Button 105 sets mode 2 (checked below). The six double keys get distinct values from 10
		// down to 5, so a swapped key would show, and cnt1 is a key that must not be copied.
		ExtraTechniqueHelper.handleButton(original, 105);
		CompoundTag from = original.getPersistentData();
		String[] doubles = { "JJC_EXTRA_INDEX", "JJC_EXTRA_STEP", "JJC_EXTRA_SELECTED_SLOT", "JJC_NATIVE_INDEX", "JJC_EXTRA_PANDA_INDEX", "JJC_EXTRA_PANDA_REVIVES" };
		for (int i = 0; i < doubles.length; i++)
			from.m_128347_(doubles[i], 10.0 - i);
		from.m_128379_("JJC_NATIVE_RIKA", true);
		from.m_128379_("JJC_EXTRA_PANDA", true);
		from.m_128347_("cnt1", 4.0);
		Calls.clear();

		ExtraDeathPersistenceRuntime.copyOnClone(original, clone);
		CompoundTag to = clone.getPersistentData();
		assertEquals(2.0, to.m_128459_("JJC_EXTRA_MODE"));
		for (int i = 0; i < doubles.length; i++)
			assertEquals(10.0 - i, to.m_128459_(doubles[i]), doubles[i]);
		assertEquals(List.of(false, true, true), List.of(to.m_128471_("JJC_NATIVE_DAIDO"), to.m_128471_("JJC_NATIVE_RIKA"), to.m_128471_("JJC_EXTRA_PANDA")));
		assertEquals(0.0, to.m_128459_("cnt1"));
		assertTrue(to.m_128471_(PENDING));
		// Copying only marks the clone as pending and calls no procedure.
		assertTrue(Calls.of("TechniqueDecideProcedure").isEmpty());

		// The first tick sets technique 42, syncs the clone's variables, reselects with index 10
		// as the slot and clears the flag. A second tick calls nothing more.
		ExtraDeathPersistenceRuntime.tick(clone);
		assertEquals(42.0, vars(clone).PlayerCurseTechnique);
		assertEquals(List.of(clone), Calls.of("PlayerVariables.syncPlayerVariables").get(0).args());
		assertEquals(List.of(clone, false, false, 1000.0, 0.0, 10.0, "領域展開"), lastDecide());
		assertFalse(to.m_128471_(PENDING));
		ExtraDeathPersistenceRuntime.tick(clone);
		assertEquals(1, Calls.of("TechniqueDecideProcedure").size());
	}

	@Test
	void ryujinModeRestoresThroughTheLightBladeRuntime() {
		// Mode 4 with index 3 restores technique 42 through slot 5; only the first six decide
		// arguments are checked.
		pending(4, 3);
		ExtraDeathPersistenceRuntime.tick(clone);
		assertEquals(42.0, vars(clone).PlayerCurseTechnique);
		assertEquals(List.of(clone, false, true, 0.0, 42.0, 5.0), lastDecide().subList(0, 6));
		assertFalse(clone.getPersistentData().m_128471_(PENDING));
	}

	@Test
	void noExtraModeOnlyDropsTheFlag() {
		// Mode 0 has nothing to restore, so the flag is dropped without any call.
		pending(0, 3);
		ExtraDeathPersistenceRuntime.tick(clone);
		assertEquals(0.0, vars(clone).PlayerCurseTechnique);
		assertTrue(Calls.of("TechniqueDecideProcedure").isEmpty());
		assertFalse(clone.getPersistentData().m_128471_(PENDING));
	}

	@Test
	void failedRestoreKeepsTheFlagAndRetries() {
		boolean[] ready = { false };
		// getCapability throws until ready is set, which makes the first restore fail. The flag
		// stays and the next tick retries with mode 1 and index 6.
		clone = new Player(level) {
			@Override
			public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
				if (!ready[0])
					throw new IllegalStateException("capability not attached yet");
				return super.getCapability(cap, side);
			}
		};
		pending(1, 6);
		ExtraDeathPersistenceRuntime.tick(clone);
		assertTrue(clone.getPersistentData().m_128471_(PENDING));
		assertTrue(Calls.of("TechniqueDecideProcedure").isEmpty());

		ready[0] = true;
		ExtraDeathPersistenceRuntime.tick(clone);
		assertFalse(clone.getPersistentData().m_128471_(PENDING));
		assertEquals(List.of(clone, false, true, 20.0, 0.0, 6.0, "駆攻撃"), lastDecide());
	}
}
