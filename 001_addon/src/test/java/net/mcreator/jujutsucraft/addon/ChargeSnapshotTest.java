/*
 * Tests that ChargeExecutionSnapshotRuntime saves skill and three technique flags once a charge
 * starts, swaps them in for the length of a tick, and puts the live values back when the tick
 * ends. set writes these four values on one player and state reads them back in the same order.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class ChargeSnapshotTest {
	private final Player player = new Player(new Level(false));
	private final PlayerVariables vars = vars(player);

	private void set(double skill, boolean physical, boolean passive, boolean noChange) {
		player.getPersistentData().m_128347_("skill", skill);
		vars.PhysicalAttack = physical;
		vars.PassiveTechnique = passive;
		vars.noChangeTechnique = noChange;
	}

	private List<Object> state() {
		return List.of(player.getPersistentData().m_128459_("skill"), vars.PhysicalAttack, vars.PassiveTechnique, vars.noChangeTechnique);
	}

	@Test
	void theTickSeesTheChargeStartValuesAndTheLiveOnesComeBack() {
		set(310, true, false, true);
		// The snapshot holds 310, true, false, true; the values set afterwards stand for the live
		// state that changed during the charge.
		ChargeExecutionSnapshotRuntime.captureAfterStart(player);
		set(500, false, true, false);
		ChargeExecutionSnapshotRuntime.beginTick(player);
		assertEquals(List.of(310.0, true, false, true), state());
		ChargeExecutionSnapshotRuntime.endTick(player);
		assertEquals(List.of(500.0, false, true, false), state());
		// A second endTick with nothing swapped in leaves the live values alone.
		ChargeExecutionSnapshotRuntime.endTick(player);
		assertEquals(List.of(500.0, false, true, false), state());

		// A second beginTick without an endTick restores the live values before saving them.
		ChargeExecutionSnapshotRuntime.beginTick(player);
		ChargeExecutionSnapshotRuntime.beginTick(player);
		// The safe endTick also restores the live values after two beginTick calls in a row.
		ChargeExecutionSnapshotSafeRuntime.endTick(player);
		assertEquals(List.of(500.0, false, true, false), state());
	}

	@Test
	void safeEndTickKeepsAResetSkillAndDropsTheSnapshot() {
		set(310, true, false, true);
		ChargeExecutionSnapshotRuntime.captureAfterStart(player);
		set(500, false, true, false);
		ChargeExecutionSnapshotRuntime.beginTick(player);
		// The tick resets skill to 0, so the safe endTick keeps that 0 instead of restoring 500.
		// It still restores the other three live values and drops the snapshot.
		player.getPersistentData().m_128347_("skill", 0);
		ChargeExecutionSnapshotSafeRuntime.endTick(player);
		assertEquals(List.of(0.0, false, true, false), state());
		ChargeExecutionSnapshotRuntime.beginTick(player);
		assertEquals(List.of(0.0, false, true, false), state(), "no snapshot is left to apply");
		// Null entities must not throw in either runtime.
		ChargeExecutionSnapshotRuntime.beginTick(null);
		ChargeExecutionSnapshotSafeRuntime.endTick(null);
	}
}
