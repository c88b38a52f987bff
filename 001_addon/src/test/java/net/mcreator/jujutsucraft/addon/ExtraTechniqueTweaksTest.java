/*
 * Checks the stat and effect tweaks that ExtraTechniqueHelper applies in each mode. Every player
 * starts with five jujutsu effects at amplifier 1 for 200 ticks and a Damage tag of 10. Mode 1
 * (button 104) raises combo damage and fixes per-index cooldowns. Mode 3 (button 106) overrides
 * energy color, power and armor, blocks reverse technique, and on tickMechamaru strips those
 * effects and adds night vision. assertInputsKept is the shared check that the hooks left every
 * input as given.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExtraTechniqueTweaksTest {
	/**
	 * The effects that tickMechamaru removes in mode 3 and must leave in place otherwise.
	 */
	private static final List<RegistryObject<MobEffect>> STRIPPED = List.of(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE,
			JujutsucraftModMobEffects.CURSED_POISON, JujutsucraftModMobEffects.BRAIN_DAMAGE, JujutsucraftModMobEffects.STUN,
			JujutsucraftModMobEffects.FATIGUE);
	private static final MobEffect NIGHT_VISION = effect("minecraft:night_vision");
	private Player player;

	@BeforeEach
	void setUp() {
		player = new Player(new Level(false));
		for (RegistryObject<MobEffect> effect : STRIPPED)
			player.m_7292_(new MobEffectInstance(effect.get(), 200, 1, false, false));
		player.getPersistentData().m_128347_("Damage", 10.0);
	}

	private void setIndex(double index) {
		player.getPersistentData().m_128347_("JJC_EXTRA_INDEX", index);
	}

	/**
	 * Each override must return 7.0 unchanged, reverse technique must stay unblocked, and a tick
	 * must keep all five effects and add no night vision.
	 */
	private void assertInputsKept() {
		assertEquals(7.0, ExtraTechniqueHelper.overrideEnergyColor(7.0, player));
		assertEquals(7.0, ExtraTechniqueHelper.overrideMechaPower(7.0, player));
		assertEquals(7.0, ExtraTechniqueHelper.overrideMechaArmor(7.0, player));
		assertFalse(ExtraTechniqueHelper.blockReverse(player));
		ExtraTechniqueHelper.tickMechamaru(player);
		assertTrue(STRIPPED.stream().allMatch(e -> player.m_21023_(e.get())));
		assertFalse(player.m_21023_(NIGHT_VISION));
	}

	@Test
	void whiteModeRaisesComboDamageAndFixesCooldowns() {
		ExtraTechniqueHelper.handleButton(player, 104);
		// Mode 1 raises 5.0 to 6.0.
		assertEquals(6.0, ExtraTechniqueHelper.whiteComboDamage(5.0, player));
		// Indexes 0 to 7 each replace the 999 input with a fixed cooldown; index 8 lies past the
		// list and keeps 999.
		double[] cooldowns = { 5, 15, 20, 100, 100, 100, 200, 20 };
		for (int i = 0; i < cooldowns.length; i++) {
			setIndex(i);
			assertEquals(cooldowns[i], ExtraTechniqueHelper.adjustWhiteCooldown(999.0, player));
		}
		setIndex(8);
		assertEquals(999.0, ExtraTechniqueHelper.adjustWhiteCooldown(999.0, player));
		ExtraTechniqueHelper.boostWhiteComboDamage(player);
		ExtraTechniqueHelper.boostWhiteComboDamage(player);
		// Two boosts take Damage from 10 to 12.1, matching 10 × 1.1 × 1.1, compared within 1e-9 to
		// allow for rounding.
		assertEquals(12.1, player.getPersistentData().m_128459_("Damage"), 1e-9);
		// A negative Damage value is left as it is by the boost.
		player.getPersistentData().m_128347_("Damage", -3.0);
		ExtraTechniqueHelper.boostWhiteComboDamage(player);
		assertEquals(-3.0, player.getPersistentData().m_128459_("Damage"));
		// Mode 1 leaves the mode 3 overrides and effects alone.
		assertInputsKept();
	}

	@Test
	void mechamaruOverridesStatsStripsEffectsAndGivesNightVision() {
		ExtraTechniqueHelper.handleButton(player, 106);
		// Mode 3 replaces 7.0 with fixed values: color 2, power 23, armor 25.
		assertEquals(2.0, ExtraTechniqueHelper.overrideEnergyColor(7.0, player));
		assertEquals(23.0, ExtraTechniqueHelper.overrideMechaPower(7.0, player));
		assertEquals(25.0, ExtraTechniqueHelper.overrideMechaArmor(7.0, player));
		assertTrue(ExtraTechniqueHelper.blockReverse(player));
		ExtraTechniqueHelper.tickMechamaru(player);
		assertTrue(STRIPPED.stream().noneMatch(e -> player.m_21023_(e.get())));
		MobEffectInstance night = player.m_21124_(NIGHT_VISION);
		// Night vision is given for 40 ticks at amplifier 0.
		assertEquals(List.of(40, 0), List.of(night.m_19557_(), night.m_19564_()));

		// The mode 1 tweaks pass their inputs through in mode 3.
		assertEquals(5.0, ExtraTechniqueHelper.whiteComboDamage(5.0, player));
		assertEquals(999.0, ExtraTechniqueHelper.adjustWhiteCooldown(999.0, player));
		ExtraTechniqueHelper.boostWhiteComboDamage(player);
		assertEquals(10.0, player.getPersistentData().m_128459_("Damage"));
	}

	@Test
	void noModeOrAnotherSlotTechniqueKeepsEveryInput() {
		assertEquals(5.0, ExtraTechniqueHelper.whiteComboDamage(5.0, player));
		assertInputsKept();
		ExtraTechniqueHelper.handleButton(player, 106);
		// Putting technique 3 into the slot turns off the mode 3 tweaks, even though the button
		// had set the mode.
		vars(player).PlayerCurseTechnique = 3.0;
		assertInputsKept();
		ExtraTechniqueHelper.boostWhiteComboDamage(player);
		assertEquals(10.0, player.getPersistentData().m_128459_("Damage"));
	}
}
