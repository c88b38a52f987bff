/*
 * Tests domain handling for extra techniques. ExtraTechniqueHelper.handleCustomDomainTick expands
 * a domain or runs a wave depending on the button and index. DomainRuntime arms on a Z press,
 * counts charge ticks while PRESS_Z is held, deploys on the twentieth tick and refunds energy on
 * an early release. select chooses a technique by button and index, then clears Calls so only
 * later calls are counted.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class ExtraDomainTest {
	private Player player;
	private Level level;
	private CompoundTag data;

	@BeforeEach
	void setUp() {
		Calls.clear();
		level = new Level(false);
		player = new Player(level);
		data = player.getPersistentData();
	}

	private void select(int button, double index) {
		ExtraTechniqueHelper.handleButton(player, button);
		data.m_128347_("JJC_EXTRA_INDEX", index);
		Calls.clear();
	}

	/**
	 * Returns whether the domain runtime handled this tick.
	 */
	private boolean tick() {
		return DomainRuntime.handleExtraDomainTick(level, 1, 2, 3, player);
	}

	@Test
	void domainEntryTickExpandsUnlessTheDomainIsActive() {
		// Button 105 at index 10 expands at the given coordinates and reselects the domain slot.
		select(105, 10);
		assertTrue(ExtraTechniqueHelper.handleCustomDomainTick(level, 1, 2, 3, player));
		assertEquals(List.of(level, 1.0, 2.0, 3.0, player), Calls.of("OtherDomainExpansionProcedure").get(0).args());
		assertEquals(List.of(player, false, false, 1000.0, 0.0, 10.0, "領域展開"), Calls.of("TechniqueDecideProcedure").get(0).args());

		// With DOMAIN_EXPANSION active the tick is not handled, also for button 104 at index 7,
		// and index 6 is not a domain entry at all, so no expansion runs.
		give(player, JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
		assertTrue(ExtraTechniqueHelper.isDomainActive(player));
		assertFalse(ExtraTechniqueHelper.handleCustomDomainTick(level, 1, 2, 3, player));
		select(104, 7);
		assertFalse(ExtraTechniqueHelper.handleCustomDomainTick(level, 1, 2, 3, player));
		player.m_21195_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
		data.m_128347_("JJC_EXTRA_INDEX", 6.0);
		assertFalse(ExtraTechniqueHelper.handleCustomDomainTick(level, 1, 2, 3, player));
		assertTrue(Calls.of("OtherDomainExpansionProcedure").isEmpty());
		assertFalse(ExtraTechniqueHelper.isDomainActive(null));
	}

	@Test
	void mechamaruWavesRunWhateverTheDomainState() {
		// Button 106 runs SkillEnergyWave2 at index 4 and GraniteBlast at index 5 even with the
		// domain active, and nothing at index 3.
		give(player, JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
		select(106, 4);
		assertTrue(ExtraTechniqueHelper.handleCustomDomainTick(level, 1, 2, 3, player));
		data.m_128347_("JJC_EXTRA_INDEX", 5.0);
		assertTrue(ExtraTechniqueHelper.handleCustomDomainTick(level, 1, 2, 3, player));
		data.m_128347_("JJC_EXTRA_INDEX", 3.0);
		assertFalse(ExtraTechniqueHelper.handleCustomDomainTick(level, 1, 2, 3, player));
		assertEquals(1, Calls.of("SkillEnergyWave2Procedure").size());
		assertEquals(1, Calls.of("GraniteBlastProcedure").size());
		// With PlayerCurseTechnique reset to 0, index 4 is no longer handled.
		vars(player).PlayerCurseTechnique = 0.0;
		data.m_128347_("JJC_EXTRA_INDEX", 4.0);
		assertFalse(ExtraTechniqueHelper.handleCustomDomainTick(level, 1, 2, 3, player));
	}

	@Test
	void heldChargeDeploysOnTheTwentiethTick() {
		select(104, 7);
		vars(player).PlayerCursePower = 1500.0;
		data.m_128379_("PRESS_Z", true);
		// onPress arms the charge and stores the energy held at the press, 1500, for a later
		// refund.
		DomainRuntime.onPress(player);
		assertTrue(data.m_128471_("JJC_EXTRA_DOMAIN_ARMED"));
		assertEquals(1500.0, data.m_128459_("JJC_EXTRA_DOMAIN_PRE_POWER"));
		// Ticks 1 to 19 only count charge, up to 19, without expanding.
		for (int i = 1; i < 20; i++)
			assertTrue(tick());
		assertEquals(19.0, data.m_128459_("JJC_EXTRA_DOMAIN_CHARGE"));
		assertTrue(Calls.of("OtherDomainExpansionProcedure").isEmpty());

		give(player, JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
		data.m_128347_("skill", 60720.0);
		// The twentieth tick expands, removes CURSED_TECHNIQUE, resets skill to 0, marks the
		// domain deployed, keeps it armed and resets the charge.
		assertTrue(tick());
		assertEquals(List.of(level, 1.0, 2.0, 3.0, player), Calls.of("OtherDomainExpansionProcedure").get(0).args());
		assertFalse(player.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
		assertEquals(0.0, data.m_128459_("skill"));
		assertTrue(data.m_128471_("JJC_EXTRA_DOMAIN_DEPLOYED"));
		assertTrue(data.m_128471_("JJC_EXTRA_DOMAIN_ARMED"));
		assertEquals(0.0, data.m_128459_("JJC_EXTRA_DOMAIN_CHARGE"));

		// Holding Z on does not deploy again, and the release keeps the domain's cooldown.
		give(player, JujutsucraftModMobEffects.COOLDOWN_TIME.get());
		for (int i = 0; i < 25; i++)
			assertTrue(tick());
		data.m_128379_("PRESS_Z", false);
		assertTrue(tick());
		assertTrue(tick());
		assertEquals(1, Calls.of("OtherDomainExpansionProcedure").size());
		assertTrue(player.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()));
		assertFalse(data.m_128471_("JJC_EXTRA_DOMAIN_ARMED"));
		assertFalse(data.m_128471_("JJC_EXTRA_DOMAIN_DEPLOYED"));
	}

	@Test
	void earlyReleaseRefundsPowerAndClearsTheTechnique() {
		// Here the first held tick arms the charge without onPress. Energy then drops from 1500 to
		// 500 before the release.
		select(105, 10);
		vars(player).PlayerCursePower = 1500.0;
		data.m_128379_("PRESS_Z", true);
		tick();
		vars(player).PlayerCursePower = 500.0;
		give(player, JujutsucraftModMobEffects.COOLDOWN_TIME.get());
		give(player, JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
		data.m_128347_("skill", 4520.0);
		tick();
		data.m_128379_("PRESS_Z", false);
		// Releasing before the twentieth tick puts back the stored 1500 and syncs. It also removes
		// the cooldown and CURSED_TECHNIQUE, resets skill, disarms and resets the charge, with no
		// expansion.
		assertTrue(tick());
		assertEquals(1500.0, vars(player).PlayerCursePower);
		assertEquals(List.of(player), Calls.of("PlayerVariables.syncPlayerVariables").get(0).args());
		assertFalse(player.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()));
		assertFalse(player.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
		assertEquals(0.0, data.m_128459_("skill"));
		assertFalse(data.m_128471_("JJC_EXTRA_DOMAIN_ARMED"));
		assertEquals(0.0, data.m_128459_("JJC_EXTRA_DOMAIN_CHARGE"));
		assertTrue(Calls.of("OtherDomainExpansionProcedure").isEmpty());
	}

	@Test
	void pressIsRefusedOnCooldownOrOffTheDomainEntry() {
		select(104, 7);
		// COOLDOWN_TIME_COMBAT refuses the press. The tick is still handled at index 7 but leaves
		// the cooldown in place and does not arm.
		give(player, JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
		DomainRuntime.onPress(player);
		assertFalse(data.m_128471_("JJC_EXTRA_DOMAIN_ARMED"));
		assertTrue(tick());
		assertTrue(player.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get()));
		assertFalse(data.m_128471_("JJC_EXTRA_DOMAIN_ARMED"));

		// At index 6 neither the press nor a held Z arms anything, and the tick is not handled.
		select(104, 6);
		player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
		DomainRuntime.onPress(player);
		data.m_128379_("PRESS_Z", true);
		assertFalse(tick());
		assertFalse(data.m_128471_("JJC_EXTRA_DOMAIN_ARMED"));
	}

	@Test
	void daitenguUsesTheHollowWickerBasket() {
		// With no selection, forceHollowWicker returns its false input and simpleDomainKey returns
		// its input key.
		assertFalse(DomainRuntime.forceHollowWicker(false, player));
		assertEquals("key", DomainRuntime.simpleDomainKey("key", player));
		// Button 105 at index 0 counts as Daitengu, which forces the hollow wicker basket and
		// swaps in its translation key.
		select(105, 0);
		assertTrue(DomainRuntime.isDaitengu(player));
		assertTrue(DomainRuntime.forceHollowWicker(false, player));
		assertEquals("gui.jjc_white_daitengu_changer.daitengu.hollow_wicker_basket", DomainRuntime.simpleDomainKey("key", player));
		// With button 104 a true input comes back true, and a null entity is not Daitengu.
		select(104, 0);
		assertTrue(DomainRuntime.forceHollowWicker(true, player));
		assertFalse(DomainRuntime.isDaitengu(null));
	}
}
