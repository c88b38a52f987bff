/*
 * Tests the Ryujin mode, in which JJC_EXTRA_MODE is 4. Button 110 selects it and grants the
 * physical gift effect. Separate runtimes then handle a seven-slot cycle at JJC_EXTRA_INDEX, a
 * light-blade selection at slot 7, a four-hit combo, damage scaling, sounds, menu closing and
 * taking a changer item. setUp clears Calls and presses button 110, so each test begins in Ryujin
 * mode at slot 0. Checks read the player's variables object, persistent data and the recorded
 * base-procedure calls.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class RyujinTest {
	private Player player;

	@BeforeEach
	void setUp() {
		Calls.clear();
		player = new Player(new Level(false));
		// afterButton acts only when the mode is already 4, as otherModesAreLeftToTheBaseMod
		// shows, so the helper call that sets the mode must come first.
		ExtraTechniqueHelper.handleButton(player, 110);
		RyujinDaidoSkillRuntime.afterButton(player, 110);
	}

	private CompoundTag tag() {
		return player.getPersistentData();
	}

	/**
	 * Current physical gift instance, or null when the player lacks it.
	 */
	private MobEffectInstance gift() {
		return player.m_21124_((MobEffect) JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get());
	}

	/**
	 * Places the player at a slot, with the shift state deciding the direction of the next change.
	 */
	private void at(int index, boolean shift) {
		tag().m_128347_("JJC_EXTRA_INDEX", index);
		player.m_20260_(shift);
	}

	@Test
	void button110SelectsRyujinWithTheGiftAndTheFirstSlot() {
		assertEquals(42.0, vars(player).PlayerCurseTechnique);
		assertEquals(4.0, tag().m_128459_("JJC_EXTRA_MODE"));
		assertEquals(List.of(player, false, true, 0.0, 42.0, 0.0, "jujutsu.technique.attack1"), lastDecide());
		// The button sets the gift to 4 and 2000000000 on these two getters, and the restore test
		// below compares the same pair.
		assertEquals(4, gift().m_19564_());
		assertEquals(2000000000, gift().m_19557_());
	}

	@Test
	void cycleWrapsOverSevenSlotsAndMapsSkills() {
		Calls.clear();
		// Six forward changes from slot 0 visit slots 1 to 6. Their mapped skills arrive as the
		// sixth decide argument: 1, 2, 5, 6, 7 and 4, so slot 6 maps to 4 and announces attack8.
		for (int i = 0; i < 6; i++)
			assertTrue(RyujinDaidoSkillRuntime.handleChange(player));
		assertEquals(List.of(1.0, 2.0, 5.0, 6.0, 7.0, 4.0), Calls.of("TechniqueDecideProcedure").stream().map(c -> c.args().get(5)).toList());
		assertEquals(List.of(player, false, true, 20.0, 42.0, 4.0, "jujutsu.technique.attack8"), lastDecide());
		assertEquals(4.0, RyujinDaidoSkillRuntime.overrideSkill(9.0, player));
		// A seventh forward change wraps 6 to 0. With shift held, 0 wraps back to 6.
		RyujinDaidoSkillRuntime.handleChange(player);
		assertEquals(0.0, tag().m_128459_("JJC_EXTRA_INDEX"));
		player.m_20260_(true);
		RyujinDaidoSkillRuntime.handleChange(player);
		assertEquals(6.0, tag().m_128459_("JJC_EXTRA_INDEX"));
		at(3, false);
		assertEquals(5.0, RyujinDaidoSkillRuntime.overrideSkill(9.0, player));
		at(7, false);
		// Slot 7 is outside the seven-slot map and yields 0 instead of the input 9.
		assertEquals(0.0, RyujinDaidoSkillRuntime.overrideSkill(9.0, player));
		assertTrue(RyujinDaidoSkillRuntime.handleReset(player));
		assertEquals(0.0, tag().m_128459_("JJC_EXTRA_INDEX"));
	}

	@Test
	void otherModesAreLeftToTheBaseMod() {
		// Mode 1 is not Ryujin, so every Ryujin hook declines and overrideSkill returns its input
		// 9. The gift given in setUp is also gone once afterButton runs outside the mode.
		tag().m_128347_("JJC_EXTRA_MODE", 1);
		Calls.clear();
		RyujinDaidoSkillRuntime.afterButton(player, 110);
		assertFalse(RyujinDaidoSkillRuntime.handleChange(player));
		assertFalse(RyujinDaidoSkillRuntime.handleReset(player));
		assertFalse(RyujinCycleOrderFix.handleChange(player));
		assertFalse(RyujinLightBladeRuntime.tryStart(player));
		assertFalse(RyujinFourHitRuntime.tryStart(player));
		assertEquals(9.0, RyujinDaidoSkillRuntime.overrideSkill(9.0, player));
		assertTrue(Calls.of("TechniqueDecideProcedure").isEmpty());
		assertNull(gift());
	}

	@Test
	void orderFixSkipsSlotFive() {
		// The order fix skips slot 5: forward from 4 lands on 6 and backward from 6 lands on 4.
		// Slot 3 is left to the normal cycle.
		at(4, false);
		assertTrue(RyujinCycleOrderFix.handleChange(player));
		assertEquals(6.0, tag().m_128459_("JJC_EXTRA_INDEX"));
		at(6, true);
		assertTrue(RyujinCycleOrderFix.handleChange(player));
		assertEquals(4.0, tag().m_128459_("JJC_EXTRA_INDEX"));
		at(3, false);
		assertFalse(RyujinCycleOrderFix.handleChange(player));
	}

	@Test
	void giftIsKeptWhileRyujinAndTheEarlierOneRestoredAfter() {
		// This player held the gift at (1, 100) before Ryujin. Syncing in mode 4 keeps Ryujin's 4
		// even after a weaker instance is added, and syncing in mode 0 restores the earlier (1,
		// 100).
		Player other = new Player(new Level(false));
		MobEffect effect = JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get();
		other.m_7292_(new MobEffectInstance(effect, 100, 1, false, false));
		other.getPersistentData().m_128347_("JJC_EXTRA_MODE", 4);
		RyujinPhysicalGiftRuntime.sync(other);
		other.m_7292_(new MobEffectInstance(effect, 5, 0, false, false));
		RyujinPhysicalGiftRuntime.sync(other);
		assertEquals(4, other.m_21124_(effect).m_19564_());
		other.getPersistentData().m_128347_("JJC_EXTRA_MODE", 0);
		RyujinPhysicalGiftRuntime.sync(other);
		assertEquals(List.of(1, 100), List.of(other.m_21124_(effect).m_19564_(), other.m_21124_(effect).m_19557_()));
		tag().m_128347_("JJC_EXTRA_MODE", 0);
		// The setUp player had no gift before Ryujin, so leaving the mode removes it entirely.
		RyujinPhysicalGiftRuntime.sync(player);
		assertNull(gift());
	}

	@Test
	void reverseFromTheFirstSlotSelectsTheLightBlade() {
		at(0, true);
		// Reverse from slot 0 jumps to slot 7 and selects 90906 with cost 1000 and
		// noChangeTechnique set. From slot 1 the reverse is not handled.
		assertTrue(RyujinCycleUiFix.handleReverse(player));
		assertEquals(7.0, tag().m_128459_("JJC_EXTRA_INDEX"));
		assertEquals(List.of(90906.0, 1000.0, true), List.of(vars(player).PlayerSelectCurseTechnique, vars(player).PlayerSelectCurseTechniqueCost, vars(player).noChangeTechnique));
		at(1, true);
		assertFalse(RyujinCycleUiFix.handleReverse(player));
	}

	@Test
	void lightBladeIsSelectedAfterSlotSixAndStartsForItsCost() {
		at(6, false);
		// Forward from 6 selects the light blade at slot 7 under LIGHT_NAME, the name tryStart
		// looks for.
		assertTrue(RyujinLightBladeRuntime.handleChange(player));
		assertEquals(7.0, tag().m_128459_("JJC_EXTRA_INDEX"));
		assertEquals(RyujinLightBladeRuntime.LIGHT_NAME, vars(player).PlayerSelectCurseTechniqueName);
		vars(player).PlayerCursePower = 1500;
		// With 1500 power, starting spends the 1000 cost and sets skill 90906. It also records
		// four particle calls whose third argument halves from 14 to 1.5.
		assertTrue(RyujinLightBladeRuntime.tryStart(player));
		assertEquals(500.0, vars(player).PlayerCursePower);
		assertEquals(90906.0, tag().m_128459_("skill"));
		assertEquals(List.of(14.0, 7.0, 3.0, 1.5), Calls.of("ChargeParticleProcedure").stream().map(c -> c.args().get(2)).toList());
		// After one tickLight call while the skill is 90906, the cooldown reads 299. With the
		// skill cleared, tickLight is not handled.
		assertTrue(RyujinLightBladeRuntime.tickLight(player));
		assertEquals(299, RyujinLightBladeRuntime.cooldownRemaining(player));
		tag().m_128347_("skill", 0);
		assertFalse(RyujinLightBladeRuntime.tickLight(player));
		// A second start during the cooldown reports handled but spends nothing.
		assertTrue(RyujinLightBladeRuntime.tryStart(player));
		assertEquals(500.0, vars(player).PlayerCursePower);
		player.m_20260_(true);
		// Backward from the light slot returns to 6.
		assertTrue(RyujinLightBladeRuntime.handleChange(player));
		assertEquals(6.0, tag().m_128459_("JJC_EXTRA_INDEX"));
		// Slot six carries its own name, so the light blade no longer starts.
		assertFalse(RyujinLightBladeRuntime.tryStart(player));
		assertEquals(500.0, vars(player).PlayerCursePower);
	}

	@Test
	void lightBladeNeedsItsPowerAndHonoursTheRefreshFlag() {
		at(6, false);
		// With the internal refresh flag set, change declines. restoreSelection(7) then reselects
		// the light blade, but with only 999 power tryStart spends nothing and starts no cooldown.
		tag().m_128379_("JJC_EXTRA_INTERNAL_REFRESH", true);
		assertFalse(RyujinLightBladeRuntime.handleChange(player));
		RyujinLightBladeRuntime.restoreSelection(player, 7);
		vars(player).PlayerCursePower = 999;
		assertTrue(RyujinLightBladeRuntime.tryStart(player));
		assertEquals(999.0, vars(player).PlayerCursePower);
		assertEquals(0, RyujinLightBladeRuntime.cooldownRemaining(player));
		// Any value other than 7, here 9, restores slot 6.
		RyujinLightBladeRuntime.restoreSelection(player, 9);
		assertEquals(6.0, tag().m_128459_("JJC_EXTRA_INDEX"));
	}

	@Test
	void damageIsTripledOnlyForTheEntityInTheSwingAndTheDashSoundsOnce() {
		Player other = new Player(player.m_9236_());
		// Between beginDamage and endDamage, damage to the swinging player is tripled (8 to 24).
		// Other entities, and any damage after endDamage, keep 8.
		RyujinLightBladeRuntime.beginDamage(player);
		assertEquals(24.0, RyujinLightBladeRuntime.scaleDamage(8, player));
		assertEquals(8.0, RyujinLightBladeRuntime.scaleDamage(8, other));
		RyujinLightBladeRuntime.endDamage();
		assertEquals(8.0, RyujinLightBladeRuntime.scaleDamage(8, player));
		// Across play and two playDash calls only four sounds are recorded: two sword sweeps, a
		// strong hit and a thunder impact. The dash sounds are therefore heard once.
		RyujinLightBladeFxRuntime.play(player);
		RyujinLightBladeFxRuntime.playDash(player);
		RyujinLightBladeFxRuntime.playDash(player);
		List<Object> sounds = Calls.of("Entity.playSound").stream().map(c -> c.args().get(1)).toList();
		assertEquals(List.of(JujutsucraftModSounds.SWORD_SWEEP.get(), JujutsucraftModSounds.SWORD_SWEEP.get(), JujutsucraftModSounds.STRONG_HIT.get(), JujutsucraftModSounds.THUNDER_IMPACT.get()), sounds);
	}

	@Test
	void fourHitRunsTheComboUntilCnt5PassesHundred() {
		at(6, false);
		// Forward from slot 6 selects the four-hit combo as 90909 with cost 100, its own name and
		// PhysicalAttack set.
		assertTrue(RyujinFourHitRuntime.handleChange(player));
		assertEquals(List.of(90909.0, 100.0, "4連撃", true), List.of(vars(player).PlayerSelectCurseTechnique, vars(player).PlayerSelectCurseTechniqueCost, vars(player).PlayerSelectCurseTechniqueName, vars(player).PhysicalAttack));
		vars(player).PlayerCursePower = 250;
		tag().m_128347_("cnt5", 30);
		// With 250 power, starting spends 100, resets cnt5 from 30 to 0 and writes 50 to both
		// COOLDOWN_TICKS and the ready tick. A second start is handled without spending again.
		assertTrue(RyujinFourHitRuntime.tryStart(player));
		assertEquals(150.0, vars(player).PlayerCursePower);
		assertEquals(List.of(0.0, 50.0, 50.0), List.of(tag().m_128459_("cnt5"), tag().m_128459_("COOLDOWN_TICKS"), tag().m_128459_("JJC_EXTRA_RYUJIN_FOUR_READY_TICK")));
		assertTrue(RyujinFourHitRuntime.tryStart(player));
		assertEquals(150.0, vars(player).PlayerCursePower);
		// Three ticks yield two combo calls. Once cnt5 passes 100, the active flag is cleared.
		RyujinFourHitRuntime.tick(player);
		tag().m_128347_("cnt5", 101);
		RyujinFourHitRuntime.tick(player);
		RyujinFourHitRuntime.tick(player);
		assertEquals(2, Calls.of("Attack4ConsecutiveAttacksProcedure").size());
		assertFalse(tag().m_128471_("JJC_EXTRA_RYUJIN_FOUR_ACTIVE"));
	}

	@Test
	void fourHitSlotStepsToLightOrBackToSlotSix() {
		// Forward from slot 7 selects the light blade (90906). Backward then goes to the four-hit
		// (90909), and once more back to slot 6, announced as attack8.
		at(7, false);
		assertTrue(RyujinFourHitRuntime.handleChange(player));
		assertEquals(90906.0, vars(player).PlayerSelectCurseTechnique);
		player.m_20260_(true);
		assertTrue(RyujinFourHitRuntime.handleChange(player));
		assertEquals(90909.0, vars(player).PlayerSelectCurseTechnique);
		assertTrue(RyujinFourHitRuntime.handleChange(player));
		assertEquals(6.0, tag().m_128459_("JJC_EXTRA_INDEX"));
		assertEquals("jujutsu.technique.attack8", lastDecide().get(6));
	}

	@Test
	void sweepClearsTheDaidoFlagOnlyForRyujin() {
		// beforeStart clears JJC_NATIVE_DAIDO only in Ryujin mode. A Daido-tagged entity outside
		// it keeps the flag.
		tag().m_128379_("JJC_NATIVE_DAIDO", true);
		RyujinSweepNoRestrictionRuntime.beforeStart(player);
		assertFalse(tag().m_128471_("JJC_NATIVE_DAIDO"));
		Player other = tagged(player.m_9236_(), "JJC_NATIVE_DAIDO");
		RyujinSweepNoRestrictionRuntime.beforeStart(other);
		assertTrue(other.getPersistentData().m_128471_("JJC_NATIVE_DAIDO"));
	}

	@Test
	void menuClosesOnlyForTheLocalPlayer() {
		Minecraft minecraft = Minecraft.m_91087_();
		// An anonymous screen is opened. close on an ordinary Player leaves it open, while close
		// on a LocalPlayer clears it.
		minecraft.m_91152_(new Screen(Component.m_237113_("menu")) {
		});
		RyujinMenuCloseRuntime.close(player);
		assertNotNull(minecraft.f_91080_);
		RyujinMenuCloseRuntime.close(new LocalPlayer(new Level(true)));
		assertNull(minecraft.f_91080_);
	}

	@Test
	void oneChangerIsTakenFromHandOrInventoryButNoneInCreative() {
		ItemStack stacked = new ItemStack(JujutsucraftModItems.CURSED_TECHNIQUE_CHANGER.get(), 2);
		// The held fan is not a changer, so consume takes one from inventory slot 3 (2 to 1). Once
		// a changer is in the off hand, that one is used up first and the inventory stack is
		// untouched.
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(JujutsucraftModItems.DAITENGU_FAN.get()));
		player.m_150109_().f_35974_.set(3, stacked);
		RyujinChangerConsumeRuntime.consume(player);
		assertEquals(1, stacked.m_41613_());
		ItemStack held = new ItemStack(JujutsucraftModItems.CURSED_TECHNIQUE_CHANGER.get());
		player.m_21008_(InteractionHand.OFF_HAND, held);
		RyujinChangerConsumeRuntime.consume(player);
		assertTrue(held.m_41619_());
		assertEquals(1, stacked.m_41613_());
		// With the abilities flag set, nothing is taken and the stack stays at 1.
		player.m_150110_().f_35937_ = true;
		RyujinChangerConsumeRuntime.consume(player);
		assertEquals(1, stacked.m_41613_());
	}
}
