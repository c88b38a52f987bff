/*
 * Tests how CompatibilityFixRuntime handles a technique change while the loudspeaker is held with
 * technique 3. handleLoudspeakerChange steps PlayerSelectCurseTechnique through 5, 6, 7, 8, 9, 10
 * and 20, then wraps to 5. It records a decide call for each entry except 10, which it writes
 * straight into the player variables and syncs. isLoudspeakerContext and isCustomInternalRefresh
 * report whether the loudspeaker conditions hold, the second also accepting the mode and native
 * flags.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.item.LoudspeakerItem;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class LoudspeakerSpeechTest {
	private Player player;
	private ItemStack loudspeaker;

	@BeforeEach
	void setUp() {
		Calls.clear();
		player = new Player(new Level(false));
		loudspeaker = new ItemStack(new LoudspeakerItem());
		player.m_21008_(InteractionHand.MAIN_HAND, loudspeaker);
		// SecondTechnique is false, so this first slot is the one checked.
		vars(player).PlayerCurseTechnique = 3;
	}

	private boolean change() {
		// Level and position are passed as null and zeros throughout.
		return CompatibilityFixRuntime.handleLoudspeakerChange(null, 0, 0, 0, player);
	}

	@Test
	void changeCyclesTheSpeechEntriesAndWritesTheKillEntryDirectly() {
		vars(player).PlayerSelectCurseTechnique = 5;
		vars(player).noChangeTechnique = false;
		vars(player).PhysicalAttack = true;
		List<Double> seen = new ArrayList<>();
		// Seven forward steps from 5 give 6, 7, 8, 9, 10, 20, then wrap to 5.
		for (int i = 0; i < 7; i++) {
			assertTrue(change());
			seen.add(vars(player).PlayerSelectCurseTechnique);
			// The fifth step reaches 10, which is written directly: cost and original cost 0, the
			// kill name, PhysicalAttack cleared, and a sync.
			if (i == 4) {
				assertEquals(List.of(0.0, 0.0, "「死ね」", false), List.of(vars(player).PlayerSelectCurseTechniqueCost, vars(player).PlayerSelectCurseTechniqueCostOrgin, vars(player).PlayerSelectCurseTechniqueName, vars(player).PhysicalAttack));
				assertEquals(List.of(player), Calls.of("PlayerVariables.syncPlayerVariables").get(0).args());
			}
		}
		assertEquals(List.of(6.0, 7.0, 8.0, 9.0, 10.0, 20.0, 5.0), seen);
		List<List<Object>> decided = Calls.of("TechniqueDecideProcedure").stream().map(Calls.Call::args).toList();
		// Six decide calls, none for entry 10, each carrying cost, technique 3, entry and
		// translation key.
		assertEquals(List.of(
				List.of(player, false, false, 250.0, 3.0, 6.0, "jujutsu.technique.get_crushed"),
				List.of(player, false, false, 500.0, 3.0, 7.0, "jujutsu.technique.crumble_away"),
				List.of(player, false, false, 150.0, 3.0, 8.0, "jujutsu.technique.dont_move"),
				List.of(player, false, false, 300.0, 3.0, 9.0, "jujutsu.technique.blast_away"),
				List.of(player, false, false, 1000.0, 3.0, 20.0, "effect.domain_expansion"),
				List.of(player, false, false, 400.0, 3.0, 5.0, "jujutsu.technique.explode")), decided);
	}

	@Test
	void sneakingCyclesBackAndAnEntryOutsideTheListJumpsToAnEnd() {
		// Sneaking steps back from 5 to 20; an entry outside the list, such as 0, jumps to 20 when
		// sneaking and to 5 otherwise.
		player.m_20260_(true);
		vars(player).PlayerSelectCurseTechnique = 5;
		change();
		assertEquals(20.0, vars(player).PlayerSelectCurseTechnique);
		vars(player).PlayerSelectCurseTechnique = 0;
		change();
		assertEquals(20.0, vars(player).PlayerSelectCurseTechnique);
		player.m_20260_(false);
		vars(player).PlayerSelectCurseTechnique = 0;
		change();
		assertEquals(5.0, vars(player).PlayerSelectCurseTechnique);
	}

	@Test
	void theSlotChosenBySecondTechniqueMustHoldTechniqueThree() {
		// With SecondTechnique on, the second slot is checked instead of the first slot's 3, so
		// nothing is handled; once 3 is in the second slot, the change starts from entry 5.
		vars(player).SecondTechnique = true;
		assertFalse(change());
		assertFalse(CompatibilityFixRuntime.isLoudspeakerContext(player));
		vars(player).PlayerCurseTechnique = 1;
		vars(player).PlayerCurseTechnique2 = 3;
		assertTrue(change());
		assertTrue(CompatibilityFixRuntime.isLoudspeakerContext(player));
		assertEquals(5.0, vars(player).PlayerSelectCurseTechnique);
	}

	@Test
	void usedLoudspeakerOrOtherItemIsNotHandled() {
		// A Used tag on the loudspeaker, another item in hand, or a null player each return false
		// with no decide call.
		loudspeaker.m_41784_().m_128379_("Used", true);
		assertFalse(change());
		assertFalse(CompatibilityFixRuntime.isLoudspeakerContext(player));
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(JujutsucraftModItems.DAITENGU_FAN.get()));
		assertFalse(change());
		assertFalse(CompatibilityFixRuntime.handleLoudspeakerChange(null, 0, 0, 0, null));
		assertTrue(Calls.of("TechniqueDecideProcedure").isEmpty());
	}

	@Test
	void internalRefreshOrLockedTechniqueIsTakenWithoutCycling() {
		// JJC_EXTRA_INTERNAL_REFRESH or noChangeTechnique makes the change return true without
		// stepping: the entry stays 0 and nothing is decided.
		player.getPersistentData().m_128379_("JJC_EXTRA_INTERNAL_REFRESH", true);
		assertTrue(change());
		player.getPersistentData().m_128379_("JJC_EXTRA_INTERNAL_REFRESH", false);
		vars(player).noChangeTechnique = true;
		assertTrue(change());
		assertEquals(0.0, vars(player).PlayerSelectCurseTechnique);
		assertTrue(Calls.of("TechniqueDecideProcedure").isEmpty());
	}

	@Test
	void customInternalRefreshCoversNativeFlagsAndTheLoudspeaker() {
		// The held loudspeaker with technique 3 counts. Without it, JJC_EXTRA_MODE 1,
		// JJC_NATIVE_RIKA or JJC_EXTRA_PANDA each count on their own, and null is false.
		assertTrue(CompatibilityFixRuntime.isCustomInternalRefresh(player));
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		assertFalse(CompatibilityFixRuntime.isCustomInternalRefresh(player));
		vars(player).PlayerCurseTechnique = 42;
		player.getPersistentData().m_128347_("JJC_EXTRA_MODE", 1);
		assertTrue(CompatibilityFixRuntime.isCustomInternalRefresh(player));
		player.getPersistentData().m_128347_("JJC_EXTRA_MODE", 0);
		player.getPersistentData().m_128379_("JJC_NATIVE_RIKA", true);
		assertTrue(CompatibilityFixRuntime.isCustomInternalRefresh(player));
		player.getPersistentData().m_128379_("JJC_NATIVE_RIKA", false);
		player.getPersistentData().m_128379_("JJC_EXTRA_PANDA", true);
		assertTrue(CompatibilityFixRuntime.isCustomInternalRefresh(player));
		assertFalse(CompatibilityFixRuntime.isCustomInternalRefresh(null));
	}
}
