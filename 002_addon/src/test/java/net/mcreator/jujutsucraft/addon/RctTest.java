/*
 * Exercises the reverse cursed technique output toggle and the mastery unlocks on a fresh server
 * player from Launcher.startServer before each test. The output state is the persistent boolean
 * JJC_EXTRA_RCT_OUTPUT, which RctOutputRuntime toggles and which RctOutputRuntime.tick and
 * RctMasteryRuntime.maintainOutput clear unless both the reverse_cursed_technique_2 and output
 * advancements are held. Hurt events, RctMasteryItemBridge and the mastery checks grant or read
 * the output and brain_break advancements.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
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
	 * The base mod advancement that every unlock and check here requires; the other two ids are
	 * the addon's own.
	 */
	private static final String RCT2 = "jujutsucraft:reverse_cursed_technique_2";
	private static final String OUTPUT = "jujutsucraftex:reverse_cursed_technique_output";
	private static final String BRAIN = "jujutsucraftex:brain_break";
	private ServerPlayer player;

	@BeforeEach
	void setUp() {
		player = Launcher.startServer();
	}

	/**
	 * Reads the raw flag so the checks can see it without the advancement test that isEnabled
	 * applies.
	 */
	private boolean flag() {
		return player.getPersistentData().m_128471_("JJC_EXTRA_RCT_OUTPUT");
	}

	/**
	 * Writes the raw flag directly, bypassing toggle, to set up states toggle would refuse.
	 */
	private void flag(boolean on) {
		player.getPersistentData().m_128379_("JJC_EXTRA_RCT_OUTPUT", on);
	}

	@Test
	void outputTogglesOnlyWithBothAdvancements() {
		// Only the technique and RCT2 are set: without the output advancement the first toggle
		// must neither set the flag nor grant output.
		vars(player).PlayerCurseTechnique = 1;
		award(player, RCT2);
		RctOutputRuntime.tick(player);
		RctOutputRuntime.toggle(player);
		assertFalse(has(player, OUTPUT) || flag());

		award(player, OUTPUT);
		RctOutputRuntime.toggle(player);
		assertTrue(RctOutputRuntime.isEnabled(player));
		// While enabled the radius is 1.0 whatever is passed in (here 4.0); when disabled the
		// input comes back unchanged.
		assertEquals(1.0, RctOutputRuntime.outputRadius(4.0, player));
		RctOutputRuntime.toggle(player);
		assertFalse(RctOutputRuntime.isEnabled(player));
		assertEquals(4.0, RctOutputRuntime.outputRadius(4.0, player));
		// Three messages for three toggle calls, including the first refused one, which still
		// reports false.
		assertEquals(List.of("反転術式アウトプット:false", "反転術式アウトプット:true", "反転術式アウトプット:false"),
				texts(player));
	}

	@Test
	void tickClearsTheFlagWhileAnAdvancementIsMissing() {
		// The flag alone is not enough: isEnabled stays false while RCT2 is missing, and tick then
		// clears the flag.
		award(player, OUTPUT);
		flag(true);
		assertFalse(RctOutputRuntime.isEnabled(player));
		RctOutputRuntime.tick(player);
		assertFalse(flag());
		award(player, RCT2);
		flag(true);
		RctOutputRuntime.tick(player);
		assertTrue(flag());
		// Null players are ignored by toggle and tick without throwing and report disabled.
		RctOutputRuntime.toggle(null);
		RctOutputRuntime.tick(null);
		assertFalse(RctOutputRuntime.isEnabled(null));
	}

	@Test
	void hitsUnlockAboutOneInTenWithTechnique27AndOneInFiftyOtherwise() {
		// granted[0] counts technique 27 and granted[1] the other value; one hit can add up to 2,
		// one per advancement.
		int[] granted = new int[2];
		for (int i = 0; i < 1000; i++) {
			for (int k = 0; k < 2; k++) {
				ServerPlayer target = new ServerPlayer(player.f_8924_, player.f_8924_.m_129783_());
				// 26.4 is close to but not 27, so it must take the lower rate.
				vars(target).PlayerCurseTechnique2 = k == 0 ? 27 : 26.4;
				award(target, RCT2);
				RctMasteryRuntime.onHurtEvent(new LivingHurtEvent(target));
				granted[k] += (has(target, OUTPUT) ? 1 : 0) + (has(target, BRAIN) ? 1 : 0);
			}
		}
		// The windows are wide because grants are random: 140..260 out of 1000 trials for
		// technique 27 and 20..65 for the other value.
		assertTrue(granted[0] > 140 && granted[0] < 260, "27: " + granted[0]);
		assertTrue(granted[1] > 20 && granted[1] < 65, "other: " + granted[1]);
	}

	@Test
	void hitsGrantNothingWithoutRct2OrEntity() {
		// Technique 27 without RCT2 must grant nothing over 300 hits.
		vars(player).PlayerCurseTechnique = 27;
		for (int i = 0; i < 300; i++)
			RctMasteryRuntime.onHurtEvent(new LivingHurtEvent(player));
		// A hurt event with no entity, a non-event object and null are all accepted without
		// granting or throwing.
		RctMasteryRuntime.onHurtEvent(new LivingHurtEvent(null));
		RctMasteryRuntime.onHurtEvent(new Object());
		RctMasteryRuntime.onHurtEvent(null);
		assertFalse(has(player, OUTPUT) || has(player, BRAIN));
	}

	@Test
	void masteryChecksNeedRct2AndMaintainClearsTheFlag() {
		award(player, BRAIN);
		award(player, OUTPUT);
		// Holding both advancements is not enough; canBrainBreak and canOutput also require RCT2.
		assertFalse(RctMasteryRuntime.canBrainBreak(player) || RctMasteryRuntime.canOutput(player));
		flag(true);
		RctMasteryRuntime.maintainOutput(player);
		assertFalse(flag());
		award(player, RCT2);
		assertTrue(RctMasteryRuntime.canBrainBreak(player) && RctMasteryRuntime.canOutput(player));
		flag(true);
		RctMasteryRuntime.maintainOutput(player);
		assertTrue(flag());
		assertFalse(RctMasteryRuntime.canOutput(null));
	}

	@Test
	void masteryItemGrantsOutputThenBrainBreakAndIsUsedUp() {
		// Three DAITENGU_FAN items in a SUCCESS holder; the bridge takes one per stage it grants.
		ItemStack stack = new ItemStack(JujutsucraftModItems.DAITENGU_FAN.get(), 3);
		InteractionResultHolder<ItemStack> holder = new InteractionResultHolder<>(InteractionResult.SUCCESS, stack);
		// Without RCT2 the bridge refuses the use and the stack keeps three.
		assertFalse(RctMasteryItemBridge.handleCustomStage(player, holder));
		award(player, RCT2);
		assertTrue(RctMasteryItemBridge.handleCustomStage(player, holder));
		// One use grants only output, not brain_break, and consumes one item: 3 becomes 2.
		assertEquals(List.of(true, false, 2), List.of(has(player, OUTPUT), has(player, BRAIN), stack.m_41613_()));
		// The used item is put on a cooldown of 5 in the player's cooldown map.
		assertEquals(5, player.m_36335_().cooldowns.get(stack.m_41720_()));
		// grantNext gives the next stage, brain_break, without touching the stack; with both held
		// the item use is refused and the count stays at 2.
		assertTrue(RctMasteryItemBridge.grantNext(player));
		assertTrue(has(player, BRAIN));
		assertFalse(RctMasteryItemBridge.handleCustomStage(player, holder));
		assertFalse(RctMasteryItemBridge.grantNext(null));
		assertEquals(2, stack.m_41613_());
	}
}
