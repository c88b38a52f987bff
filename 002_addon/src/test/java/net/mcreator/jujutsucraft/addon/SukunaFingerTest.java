/*
 * Checks SukunaCommandFixRuntime's finger counting on a server started fresh for each test,
 * reading the count through fingers and the procedure and sync calls through Calls.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

/** SukunaCommandFixRuntime.incrementFinger and setFingerCount. */
class SukunaFingerTest {
	private ServerPlayer player;

	@BeforeEach
	void start() {
		player = Launcher.startServer();
		// Cleared after startServer so that only the calls the test itself makes are counted.
		Calls.clear();
	}

	@Test
	void incrementEatsAFingerAndSeedsTheFirstWhenTheProcedureAddsNone() throws Exception {
		SukunaCommandFixRuntime.incrementFinger(player);
		assertEquals(1, fingers(player));
		// Only the first increment syncs: after the second one the procedure has run twice, while
		// the sync count stays at one.
		assertEquals(1, Calls.of("PlayerVariables.syncPlayerVariables").size());
		SukunaCommandFixRuntime.incrementFinger(player);
		assertEquals(2, fingers(player));
		assertEquals(2, Calls.of("SukunaFingerFoodEatenProcedure").size());
		assertEquals(1, Calls.of("PlayerVariables.syncPlayerVariables").size());
	}

	@Test
	void setFingerCountStepsUpThroughTheProcedureAndWritesLowerCountsDirectly() throws Exception {
		SukunaCommandFixRuntime.setFingerCount(player, 20);
		assertEquals(20, fingers(player));
		assertEquals(20, Calls.of("SukunaFingerFoodEatenProcedure").size());
		SukunaCommandFixRuntime.incrementFinger(player);
		// Already at 20, a further increment changes nothing and runs no procedure.
		assertEquals(20, fingers(player));
		assertEquals(20, Calls.of("SukunaFingerFoodEatenProcedure").size());
		SukunaCommandFixRuntime.setFingerCount(player, 3);
		// Lowering to 3 writes the count directly, so the procedure count stays at 20.
		assertEquals(3, fingers(player));
		assertEquals(20, Calls.of("SukunaFingerFoodEatenProcedure").size());
	}

	@Test
	void countsOutside1To20AndNoPlayerAreRefused() {
		assertThrows(IllegalArgumentException.class, () -> SukunaCommandFixRuntime.setFingerCount(player, 0));
		assertThrows(IllegalArgumentException.class, () -> SukunaCommandFixRuntime.setFingerCount(player, 21));
		assertThrows(IllegalArgumentException.class, () -> SukunaCommandFixRuntime.incrementFinger(null));
		// None of the refused calls changed the count, which is still 0.
		assertEquals(0, fingers(player));
	}
}
