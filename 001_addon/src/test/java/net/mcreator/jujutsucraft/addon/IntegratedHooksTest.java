/*
 * Covers three IntegratedRuntime hooks. allowDomainHit lets only domains that round to 1 or 18 hit
 * a panda-flagged or mode 3 target. handleHazenokiExtra runs the crystal self-explosion for a
 * target whose skill is 4515. isIsanayaHeld looks for the Isanaya blade or sheathed item in the
 * hands or the inventory.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import jp.isanaya.IsanayaMod;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.Calls;

class IntegratedHooksTest {
	private final Level level = new Level(false);

	/**
	 * Builds an attacker whose skill_domain tag carries the domain number.
	 */
	private Player withDomain(double domain) {
		Player player = new Player(level);
		player.getPersistentData().m_128347_("skill_domain", domain);
		return player;
	}

	@Test
	void immuneTargetsAreHitOnlyByDomainsOneAndEighteen() {
		Player panda = tagged(level, "JJC_EXTRA_PANDA");
		Player modeThree = new Player(level);
		modeThree.getPersistentData().m_128347_("JJC_EXTRA_MODE", 3);
		for (Player target : List.of(panda, modeThree)) {
			assertTrue(IntegratedRuntime.allowDomainHit(withDomain(1), target));
			// 17.6 rounds to 18 and so hits; domains 2 and 0 are blocked.
			assertTrue(IntegratedRuntime.allowDomainHit(withDomain(17.6), target));
			assertFalse(IntegratedRuntime.allowDomainHit(withDomain(2), target));
			assertFalse(IntegratedRuntime.allowDomainHit(withDomain(0), target));
		}
		// A target with neither flag, or a null target, can be hit by any domain.
		assertTrue(IntegratedRuntime.allowDomainHit(withDomain(2), new Player(level)));
		assertTrue(IntegratedRuntime.allowDomainHit(withDomain(2), null));
	}

	@Test
	void hazenokiSkillRunsTheCrystalSelfExplosion() {
		Calls.clear();
		Player attacker = new Player(level), target = new Player(level);
		target.getPersistentData().m_128347_("skill", 4515);
		assertTrue(IntegratedRuntime.handleHazenokiExtra(attacker, target));
		// The procedure is called once, with the attacker and then the target.
		assertEquals(List.of(new Calls.Call("CrystalSelfExplosionProcedure", List.of(attacker, target))), Calls.of("CrystalSelfExplosionProcedure"));

		target.getPersistentData().m_128347_("skill", 4516);
		// Skill 4516 and a null target both return false and add no second call.
		assertFalse(IntegratedRuntime.handleHazenokiExtra(attacker, target));
		assertFalse(IntegratedRuntime.handleHazenokiExtra(attacker, null));
		assertEquals(1, Calls.of("CrystalSelfExplosionProcedure").size());
	}

	@Test
	void isanayaBladeInHandOrInventoryCounts() {
		Player inHand = new Player(level), inInventory = new Player(level), none = new Player(level);
		// The off hand counts as held, and a sheathed blade anywhere in the inventory counts too.
		inHand.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(IsanayaMod.ISANAYA_BLADE.get()));
		inInventory.m_150109_().m_36054_(new ItemStack(IsanayaMod.ISANAYA_SHEATHED.get()));
		// Known by id only: an unregistered blade item does not count.
		none.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(new IsanayaMod.IsanayaBladeItem()));
		assertTrue(IntegratedRuntime.isIsanayaHeld(inHand));
		assertTrue(IntegratedRuntime.isIsanayaHeld(inInventory));
		assertFalse(IntegratedRuntime.isIsanayaHeld(none));
		// Null answers false.
		assertFalse(IntegratedRuntime.isIsanayaHeld(null));
	}
}
