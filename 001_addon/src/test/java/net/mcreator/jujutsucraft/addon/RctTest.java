/*
 * Exercises the reverse cursed technique logic on a server player. RctOutputRuntime grants and
 * toggles the output mastery, RctMasteryRuntime rolls grants on hurt events and keeps the output
 * flag, and RctMasteryItemBridge spends a fan item to grant masteries in order. Each test starts
 * from a fresh player from Launcher.startServer with technique id 1. Results are read back through
 * the persistent flag JJC_EXTRA_RCT_OUTPUT, the has checks and the chat messages the player
 * received.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class RctTest {
	/**
	 * Ids passed to award and has. Holding RCT2 is the precondition that each grant path tested
	 * below requires.
	 */
	private static final String RCT2 = "jujutsucraft:reverse_cursed_technique_2";
	private static final String OUTPUT = "jjc_white_daitengu_changer:reverse_cursed_technique_output";
	private static final String BRAIN = "jjc_white_daitengu_changer:brain_break";
	private ServerPlayer player;

	@BeforeEach
	void setUp() {
		player = Launcher.startServer();
		// Technique 1 is an id that qualifies for the output mastery, as the first test shows.
		// Tests that need another id overwrite it.
		technique(player, 1);
	}

	/**
	 * Writes the technique id into the player's variables object, where the runtimes read
	 * PlayerCurseTechnique to decide eligibility.
	 */
	private static void technique(ServerPlayer p, double id) {
		vars(p).PlayerCurseTechnique = id;
	}

	/**
	 * Raw stored toggle state, read directly so a test can see it apart from isEnabled, which can
	 * report false while the flag is still set.
	 */
	private boolean flag() {
		return player.getPersistentData().m_128471_("JJC_EXTRA_RCT_OUTPUT");
	}

	/**
	 * Text of every chat message sent to the player so far, in order. Each toggle sends one
	 * message ending in its new state.
	 */
	private List<String> messages() {
		return player.messages.stream().map(Component::getString).toList();
	}

	@Test
	void outputIsGrantedToAnEligibleUserAndToggles() {
		award(player, RCT2);
		// tick grants the output mastery once RCT2 is held and the technique qualifies.
		RctOutputRuntime.tick(player);
		assertTrue(has(player, OUTPUT));
		RctOutputRuntime.toggle(player);
		assertTrue(RctOutputRuntime.isEnabled(player));
		// While enabled, the radius passed in (4.0) becomes 1.0. Once disabled, the input is
		// returned unchanged.
		assertEquals(1.0, RctOutputRuntime.outputRadius(4.0, player));
		RctOutputRuntime.toggle(player);
		assertFalse(RctOutputRuntime.isEnabled(player));
		assertEquals(4.0, RctOutputRuntime.outputRadius(4.0, player));
		assertEquals(List.of("反転アウトプット:true", "反転アウトプット:false"), messages());
	}

	@Test
	void outputNeedsTechniqueOneOrFiveAndRct2() {
		technique(player, 5);
		// Seeds the flag as true to show that tick clears it when RCT2 is missing, even under
		// technique 5.
		player.getPersistentData().m_128379_("JJC_EXTRA_RCT_OUTPUT", true);
		RctOutputRuntime.tick(player);
		assertFalse(flag());
		// Toggling without RCT2 still sends a message (false) and grants nothing.
		RctOutputRuntime.toggle(player);
		assertFalse(has(player, OUTPUT));
		award(player, RCT2);
		RctOutputRuntime.toggle(player);
		// After a successful toggle to true, switching to technique 2 makes isEnabled false
		// although the flag was set. The next toggle then reports false and clears it.
		technique(player, 2);
		assertFalse(RctOutputRuntime.isEnabled(player));
		RctOutputRuntime.toggle(player);
		assertFalse(flag());
		assertEquals(List.of("反転アウトプット:false", "反転アウトプット:true", "反転アウトプット:false"), messages());
	}

	@Test
	void hitsUnlockAboutOneInTenWithTechnique27AndOneInFiftyOtherwise() {
		// There are 1000 trials per group. granted[0] counts technique-27 targets and granted[1]
		// counts technique-1 targets, and each target can add up to 2, one per mastery held. The
		// wide bounds check the rate rather than exact draws.
		int hits = 1000;
		int[] granted = new int[2];
		for (int i = 0; i < hits; i++) {
			for (int k = 0; k < 2; k++) {
				// A fresh target per trial, so a grant from an earlier roll cannot carry into the
				// next one.
				ServerPlayer target = new ServerPlayer(player.f_8924_, player.f_8924_.m_129783_());
				technique(target, k == 0 ? 27 : 1);
				award(target, RCT2);
				RctMasteryRuntime.onHurtEvent(new LivingHurtEvent(target));
				granted[k] += (has(target, OUTPUT) ? 1 : 0) + (has(target, BRAIN) ? 1 : 0);
			}
		}
		assertTrue(granted[0] > 140 && granted[0] < 260, "27: " + granted[0]);
		assertTrue(granted[1] > 20 && granted[1] < 65, "other: " + granted[1]);
	}

	@Test
	void hitsGrantNothingWithoutRct2OrEntity() {
		// This player never receives RCT2, so 300 hurt events under technique 27 must grant
		// nothing.
		for (int i = 0; i < 300; i++) {
			technique(player, 27);
			RctMasteryRuntime.onHurtEvent(new LivingHurtEvent(player));
		}
		// A null entity and a non-event object show that onHurtEvent ignores both without
		// throwing.
		RctMasteryRuntime.onHurtEvent(new LivingHurtEvent(null));
		RctMasteryRuntime.onHurtEvent(new Object());
		assertFalse(has(player, OUTPUT) || has(player, BRAIN));
	}

	@Test
	void masteryChecksNeedRct2AndMaintainClearsTheFlag() {
		award(player, BRAIN);
		// Holding brain_break alone is not enough, because canBrainBreak also requires RCT2.
		assertFalse(RctMasteryRuntime.canBrainBreak(player));
		player.getPersistentData().m_128379_("JJC_EXTRA_RCT_OUTPUT", true);
		// maintainOutput clears the stored flag while the output mastery is not usable. Once RCT2
		// and OUTPUT are held, it keeps the flag.
		RctMasteryRuntime.maintainOutput(player);
		assertFalse(flag());
		award(player, RCT2);
		assertTrue(RctMasteryRuntime.canBrainBreak(player));
		award(player, OUTPUT);
		assertTrue(RctMasteryRuntime.canOutput(player));
		player.getPersistentData().m_128379_("JJC_EXTRA_RCT_OUTPUT", true);
		RctMasteryRuntime.maintainOutput(player);
		assertTrue(flag());
	}

	@Test
	void masteryItemGrantsOutputThenBrainBreakAndIsUsedUp() {
		// A stack of 3 fans wrapped as a successful use result, the shape that handleCustomStage
		// receives.
		ItemStack stack = new ItemStack(JujutsucraftModItems.DAITENGU_FAN.get(), 3);
		InteractionResultHolder<ItemStack> holder = new InteractionResultHolder<>(InteractionResult.SUCCESS, stack);
		// Without RCT2 the stage is not handled and no fan is taken.
		assertFalse(RctMasteryItemBridge.handleCustomStage(player, holder));
		award(player, RCT2);
		assertTrue(RctMasteryItemBridge.handleCustomStage(player, holder));
		// The first use grants only OUTPUT, takes one fan (3 to 2) and puts the item on a cooldown
		// of 5.
		assertEquals(List.of(true, false, 2), List.of(has(player, OUTPUT), has(player, BRAIN), stack.m_41613_()));
		assertEquals(5, player.m_36335_().cooldowns.get(stack.m_41720_()));
		// grantNext hands out BRAIN after OUTPUT. With both held, handleCustomStage declines and
		// the stack stays at 2.
		assertTrue(RctMasteryItemBridge.grantNext(player));
		assertTrue(has(player, BRAIN));
		assertFalse(RctMasteryItemBridge.handleCustomStage(player, holder));
		assertEquals(2, stack.m_41613_());
	}
}
