/*
 * Tests the Panda extra character. PandaRuntime selects it with button 109 and clears it when
 * another character button is pressed. It cycles seven attack entries in JJC_EXTRA_PANDA_INDEX,
 * which choose the skill id and damage type, cancels two deaths, strips a set of effects from
 * immune players and copies its state to a clone. PandaGojoReviveRuntime shares the
 * JJC_EXTRA_PANDA_REVIVES counter with the normal revive, PandaSelectionFix.initialize writes
 * technique 42, and PandaStatBridge overrides power and armor. Each test starts from a player
 * tagged JJC_EXTRA_PANDA and a cleared Calls record.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class PandaTest {
	private final Level level = new Level(false);
	private Player panda;

	@BeforeEach
	void setUp() {
		Calls.clear();
		panda = tagged(level, "JJC_EXTRA_PANDA");
	}

	@Test
	void button109SelectsPandaAndOtherCharacterButtonsClearIt() {
		Player p = new Player(level);
		p.getPersistentData().m_128379_("JJC_NATIVE_DAIDO", true);
		p.getPersistentData().m_128347_("JJC_EXTRA_MODE", 2);
		p.getPersistentData().m_128347_("JJC_EXTRA_PANDA_INDEX", 3);
		p.getPersistentData().m_128347_("JJC_EXTRA_PANDA_REVIVES", 1);
		// Button 109 clears the Daido flag and zeroes the mode, the index and the revive count,
		// starting Panda fresh.
		PandaRuntime.afterButton(p, 109);
		assertTrue(PandaRuntime.isPanda(p));
		assertFalse(p.getPersistentData().m_128471_("JJC_NATIVE_DAIDO"));
		assertEquals(List.of(0.0, 0.0, 0.0), List.of(tag(p, "JJC_EXTRA_MODE"), tag(p, "JJC_EXTRA_PANDA_INDEX"), tag(p, "JJC_EXTRA_PANDA_REVIVES")));
		assertEquals(List.of(p, false, true, 5.0, -1.0, 0.0, "Attack"), lastDecide());

		// Button 110 keeps Panda and 107 clears it; only the 109 selection records a decision.
		PandaRuntime.afterButton(p, 110);
		assertTrue(PandaRuntime.isPanda(p));
		PandaRuntime.afterButton(p, 107);
		assertFalse(PandaRuntime.isPanda(p));
		assertEquals(1, Calls.of("TechniqueDecideProcedure").size());
	}

	@Test
	void sevenEntryCycleSkillsAndDamageType() {
		// Forward from entry 0 reaches entry 1, Shock Fist, which maps skill 7 to 4201 and uses
		// the shock punch damage type.
		assertTrue(PandaRuntime.handleChange(panda));
		assertEquals(List.of(panda, false, true, 15.0, -1.0, 1.0, "Shock Fist"), lastDecide());
		assertEquals(4201.0, PandaRuntime.overrideSkill(7, panda));
		assertEquals("jjc_white_daitengu_changer:panda_shock_punch", PandaRuntime.damageTypeId(panda));

		assertTrue(PandaRuntime.handleReset(panda));
		panda.m_20260_(true);
		// Backwards from 0 wraps to entry 6, Overhead Attack, with the default curse damage;
		// forward from 6 wraps back to 0, so there are seven entries.
		assertTrue(PandaRuntime.handleChange(panda));
		assertEquals(List.of(panda, false, true, 100.0, -1.0, 6.0, "Overhead Attack"), lastDecide());
		assertEquals("jujutsucraft:damage_curse", PandaRuntime.damageTypeId(panda));
		panda.m_20260_(false);
		assertTrue(PandaRuntime.handleChange(panda));
		assertEquals(0.0, tag(panda, "JJC_EXTRA_PANDA_INDEX"));

		// An index of 9, past the seven entries, still gives 4200 rather than the input 7.
		panda.getPersistentData().m_128347_("JJC_EXTRA_PANDA_INDEX", 9);
		assertEquals(4200.0, PandaRuntime.overrideSkill(7, panda));

		Player other = new Player(level);
		assertFalse(PandaRuntime.handleChange(other));
		assertFalse(PandaRuntime.handleReset(other));
		// A non-Panda player gets the input skill back and the default damage type.
		assertEquals(7.0, PandaRuntime.overrideSkill(7, other));
		assertEquals("jujutsucraft:damage_curse", PandaRuntime.damageTypeId(other));
	}

	@Test
	void initializeSelectsTechnique42InTheActiveSlot() {
		JujutsucraftModVariables.PlayerVariables vars = vars(panda);
		// With SecondTechnique set, 42 goes into the second technique slot and the first stays 0.
		vars.SecondTechnique = true;
		PandaSelectionFix.initialize(panda);
		assertEquals(42.0, vars.PlayerCurseTechnique2);
		assertEquals(0.0, vars.PlayerCurseTechnique);
		assertEquals(panda, Calls.of("SelectedProcedure").get(0).args().get(4));
	}

	@Test
	void cloneCopiesFlagIndexAndRevivesOnly() {
		panda.getPersistentData().m_128347_("JJC_EXTRA_PANDA_INDEX", 4);
		panda.getPersistentData().m_128347_("JJC_EXTRA_PANDA_REVIVES", 1);
		panda.getPersistentData().m_128347_("JJC_EXTRA_MODE", 3);
		Player clone = new Player(level);
		// The flag, index 4 and revive count 1 are copied; the extra mode of 3 is not, so it reads
		// 0 on the clone.
		PandaRuntime.copyOnClone(panda, clone);
		assertTrue(PandaRuntime.isPanda(clone));
		assertEquals(List.of(4.0, 1.0, 0.0), List.of(tag(clone, "JJC_EXTRA_PANDA_INDEX"), tag(clone, "JJC_EXTRA_PANDA_REVIVES"), tag(clone, "JJC_EXTRA_MODE")));
	}

	@Test
	void deathIsCancelledTwiceWithAShareOfHealth() {
		for (int i = 1; i <= 2; i++) {
			// Each of the first two deaths is cancelled with health set to 7.0, the m_20184_
			// component f_82480_ set to 0.1, and the revive count raised to 1 and then 2.
			panda.m_21153_(0);
			LivingDeathEvent death = new LivingDeathEvent(panda);
			assertTrue(PandaRuntime.handleDeath(panda, death));
			assertTrue(death.isCanceled());
			assertEquals(7.0F, panda.m_21223_());
			assertEquals(0.1, panda.m_20184_().f_82480_);
			assertEquals(i, tag(panda, "JJC_EXTRA_PANDA_REVIVES"));
		}
		LivingDeathEvent third = new LivingDeathEvent(panda);
		// The third death goes through, and the Gojo revive refuses as well because it reads the
		// same counter, now at 2.
		assertFalse(PandaRuntime.handleDeath(panda, third));
		assertFalse(third.isCanceled());
		assertFalse(PandaGojoReviveRuntime.handleDeath(panda, third));

		// A non-Panda player, or a null event, is refused.
		assertFalse(PandaRuntime.handleDeath(new Player(level), new LivingDeathEvent(panda)));
		assertFalse(PandaRuntime.handleDeath(new Player(level), null));
	}

	@Test
	void gojoReviveLeavesLittleHealthAndSharesTheCount() {
		LivingDeathEvent death = new LivingDeathEvent(panda);
		assertTrue(PandaGojoReviveRuntime.handleDeath(panda, death));
		assertTrue(death.isCanceled());
		// The Gojo revive leaves health between 1.0 and 1.1, far below the 7.0 of the normal
		// revive.
		assertTrue(panda.m_21223_() >= 1.0F && panda.m_21223_() <= 1.1F);
		// A death that cannot be cancelled still uses up the revive.
		assertFalse(PandaGojoReviveRuntime.handleDeath(panda, new Event()));
		assertEquals(2.0, tag(panda, "JJC_EXTRA_PANDA_REVIVES"));
		// The count is now 2, so the normal revive refuses too.
		assertFalse(PandaRuntime.handleDeath(panda, new LivingDeathEvent(panda)));
		assertFalse(PandaGojoReviveRuntime.handleDeath(new Player(level), new LivingDeathEvent(panda)));
	}

	@Test
	void immuneEntitiesLoseTheListedEffects() {
		// Effects that PandaRuntime.tick must remove from immune players; FATIGUE is left out of
		// the list and must survive.
		List<MobEffect> listed = List.of(effect("minecraft:poison"), JujutsucraftModMobEffects.CURSED_POISON.get(), JujutsucraftModMobEffects.BRAIN_DAMAGE.get(), JujutsucraftModMobEffects.STUN.get(), JujutsucraftModMobEffects.CANCEL_CURSED_TECHNIQUE.get());
		Player mechamaru = new Player(level);
		// Extra mode 3 alone is enough to make this player immune, without the Panda flag.
		mechamaru.getPersistentData().m_128347_("JJC_EXTRA_MODE", 3);
		Player other = new Player(level);
		for (Player p : List.of(panda, mechamaru, other)) {
			for (MobEffect e : listed)
				give(p, e);
			give(p, JujutsucraftModMobEffects.FATIGUE.get());
			PandaRuntime.tick(p);
		}
		for (MobEffect e : listed) {
			assertFalse(panda.m_21023_(e));
			assertFalse(mechamaru.m_21023_(e));
			assertTrue(other.m_21023_(e));
		}
		assertTrue(panda.m_21023_(JujutsucraftModMobEffects.FATIGUE.get()));
		assertTrue(PandaRuntime.isImmune(mechamaru));
		assertFalse(PandaRuntime.isImmune(other));
		assertFalse(PandaRuntime.isImmune(null));
	}

	@Test
	void pandaStats() {
		// Panda power is overridden from 5 to 23 and armor from 5 to 25; other players, and null,
		// keep the input 5.
		assertEquals(23.0, PandaStatBridge.overridePower(5, panda));
		assertEquals(25.0, PandaStatBridge.overrideArmor(5, panda));
		assertEquals(5.0, PandaStatBridge.overridePower(5, new Player(level)));
		assertEquals(5.0, PandaStatBridge.overrideArmor(5, null));
	}
}
