/*
 * Tests for the runtime hooks. isIsanayaHeld looks in both hands and the inventory. allowDomainHit
 * decides which domain ids may hit panda or mechanical targets. handleHazenokiExtra runs the
 * crystal self-explosion for skill 4515. Brain break is pressed by key or triggered by reverse
 * cursed technique while its mode is on: it needs Unstable, drains curse power and Unstable each
 * held tick, and its fourth use inflicts 6000 ticks of brain damage. The Calls log records the
 * procedure and particle calls the assertions read.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import jp.isanaya.IsanayaMod;
import net.mcreator.jujutsucraft.entity.CursedSpiritGrade217Entity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

class IntegratedHooksTest {
	/**
	 * Persistent tag keys for the brain break state: held, use count, mode and the reverse cursed
	 * technique flag from the last tick.
	 */
	private static final String HELD = "JJC_EXTRA_BRAIN_BREAK_HELD", USES = "JJC_EXTRA_BRAIN_BREAK_USES",
			MODE = "JJC_EXTRA_BRAIN_BREAK_MODE", PREV = "JJC_EXTRA_BRAIN_BREAK_RCT_PREV";

	private static void effect(ServerPlayer player, RegistryObject<MobEffect> effect, int duration) {
		player.m_7292_(new MobEffectInstance(effect.get(), duration, 0));
	}

	/**
	 * Returns 0 for an absent effect, so a removed effect and an expired one compare equal.
	 */
	private static int duration(ServerPlayer player, RegistryObject<MobEffect> effect) {
		MobEffectInstance instance = player.m_21124_(effect.get());
		return instance == null ? 0 : instance.m_19557_();
	}

	@Test
	void isanayaCountsInEitherHandOrTheInventory() {
		ServerPlayer player = Launcher.startServer();
		assertFalse(IntegratedRuntime.isIsanayaHeld(player));
		// A sheathed Isanaya in the inventory counts.
		player.m_150109_().m_36054_(new ItemStack(IsanayaMod.ISANAYA_SHEATHED.get()));
		assertTrue(IntegratedRuntime.isIsanayaHeld(player));
		ServerPlayer offhand = Launcher.startServer();
		// A second player holding only the blade in the off hand counts as well.
		offhand.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(IsanayaMod.ISANAYA_BLADE.get()));
		assertTrue(IntegratedRuntime.isIsanayaHeld(offhand));
		assertFalse(IntegratedRuntime.isIsanayaHeld(null));
	}

	@Test
	void pandaAndMechanicalTargetsTakeOnlyDomainsOneAndEighteen() {
		ServerPlayer attacker = Launcher.startServer();
		CursedSpiritGrade217Entity target = new CursedSpiritGrade217Entity(attacker.m_9236_());
		attacker.getPersistentData().m_128347_("skill_domain", 5);
		// Domain 5 may hit a target with no panda or mechanical mark.
		assertTrue(IntegratedRuntime.allowDomainHit(attacker, target));
		target.getPersistentData().m_128379_("JJC_EXTRA_PANDA", true);
		assertFalse(IntegratedRuntime.allowDomainHit(attacker, target));
		// 18.4 is accepted like 18.
		attacker.getPersistentData().m_128347_("skill_domain", 18.4);
		assertTrue(IntegratedRuntime.allowDomainHit(attacker, target));
		target.getPersistentData().m_128379_("JJC_EXTRA_PANDA", false);
		// Mode 3 marks the target as mechanical; domain 0 is refused for it.
		target.getPersistentData().m_128347_("JJC_EXTRA_MODE", 3);
		attacker.getPersistentData().m_128347_("skill_domain", 0);
		assertFalse(IntegratedRuntime.allowDomainHit(attacker, target), "mechanical");
		assertTrue(IntegratedRuntime.allowDomainHit(null, target), "an unreadable attacker lets the hit through");
	}

	@Test
	void hazenokisCrystalExplodesOnlyForSkill4515() {
		Calls.clear();
		ServerPlayer owner = Launcher.startServer();
		CursedSpiritGrade217Entity crystal = new CursedSpiritGrade217Entity(owner.m_9236_());
		// Skill 4516 is refused, but 4514.6 is handled as 4515.
		crystal.getPersistentData().m_128347_("skill", 4516);
		assertFalse(IntegratedRuntime.handleHazenokiExtra(owner, crystal));
		crystal.getPersistentData().m_128347_("skill", 4514.6);
		assertTrue(IntegratedRuntime.handleHazenokiExtra(owner, crystal));
		// The explosion receives the owner and the crystal, in that order.
		assertEquals(List.of(owner, crystal), Calls.of("CrystalSelfExplosionProcedure").get(0).args());
		assertFalse(IntegratedRuntime.handleHazenokiExtra(owner, null));
		// A null crystal returns false and adds no second explosion call.
		assertEquals(1, Calls.of("CrystalSelfExplosionProcedure").size());
	}

	@Test
	void brainBreakNeedsUnstableDrainsWhileHeldAndTheFourthUseDamagesTheBrain() {
		Calls.clear();
		ServerPlayer player = Launcher.startServer();
		CompoundTag tag = player.getPersistentData();
		JujutsucraftModVariables.PlayerVariables vars = vars(player);
		vars.PlayerCursePower = 100;
		// Without Unstable, a press neither holds nor counts a use.
		IntegratedRuntime.brainBreakKey(player, true);
		assertFalse(tag.m_128471_(HELD));
		assertEquals(0.0, tag.m_128459_(USES));

		effect(player, JujutsucraftModMobEffects.UNSTABLE, 60);
		effect(player, JujutsucraftModMobEffects.FATIGUE, 10);
		IntegratedRuntime.brainBreakKey(player, true);
		assertTrue(tag.m_128471_(HELD));
		assertEquals(1.0, tag.m_128459_(USES));
		Object white = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_WHITE.get();
		for (int i = 0; i < 8; i++)
			IntegratedRuntime.tick(player);
		// Eight held ticks take Unstable from 60 to 36, 3 ticks each; Fatigue is removed; and
		// eight energy calls sum to a change of -40, 5 per tick.
		assertEquals(36, duration(player, JujutsucraftModMobEffects.UNSTABLE));
		assertEquals(0, duration(player, JujutsucraftModMobEffects.FATIGUE));
		assertEquals(8, Calls.of("ChangeCurseEnergyProcedure").size());
		assertEquals(-40.0, vars.PlayerCursePowerChange);
		// Exactly one particle send, the white curse power particle, comes on the eighth held
		// tick.
		assertEquals(List.of(white), Calls.of("ServerLevel.sendParticles").stream().map(c -> c.args().get(0)).toList(), "part 001's effect on the 8th held tick");

		// Curse power 44 together with the -40 change pending from above leaves 4, under the 5 the
		// message names.
		vars.PlayerCursePower = 44;
		IntegratedRuntime.tick(player);
		assertFalse(tag.m_128471_(HELD), "under 5 curse power the hold ends");
		// Uses go from 1 to 4 over these three presses; the fourth gives brain damage for 6000
		// ticks and resets the count to 0.
		IntegratedRuntime.brainBreakKey(player, true);
		IntegratedRuntime.brainBreakKey(player, true);
		IntegratedRuntime.brainBreakKey(player, true);
		assertEquals(6000, duration(player, JujutsucraftModMobEffects.BRAIN_DAMAGE));
		assertEquals(0.0, tag.m_128459_(USES));
		IntegratedRuntime.brainBreakKey(player, false);
		assertFalse(tag.m_128471_(HELD));
		// A press while brain damage is active must kill the player.
		IntegratedRuntime.brainBreakKey(player, true);
		assertFalse(player.m_6084_(), "a press with brain damage kills");
		// Null players must not throw on either entry point.
		IntegratedRuntime.brainBreakKey(null, true);
		IntegratedRuntime.tick(null);
	}

	@Test
	void withBrainBreakModeOnReverseCursedTechniqueUsesBrainBreak() {
		Calls.clear();
		ServerPlayer player = Launcher.startServer();
		CompoundTag tag = player.getPersistentData();
		Object white = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_WHITE.get();
		tag.m_128379_(MODE, true);
		// Three earlier uses mean this reverse cursed technique tick makes the fourth use.
		tag.m_128347_(USES, 3);
		effect(player, JujutsucraftModMobEffects.UNSTABLE, 60);
		effect(player, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE, 60);
		RctSmokeRuntime.tick(player);
		assertEquals(6000, duration(player, JujutsucraftModMobEffects.BRAIN_DAMAGE));
		assertTrue(tag.m_128471_(HELD) && tag.m_128471_(PREV));
		List<Object> particles = Calls.of("ServerLevel.sendParticles").get(0).args();
		assertSame(white, particles.get(0));
		// Argument 4 of the particle call is the count, 3.
		assertEquals(3, particles.get(4));
		RctSmokeRuntime.tick(player);
		// While the technique stays on, later ticks add no use; prev marks that it was already on.
		assertEquals(0.0, tag.m_128459_(USES), "no new use while RCT stays on");
		player.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
		// Once the technique ends, both held and prev are cleared.
		RctSmokeRuntime.tick(player);
		assertFalse(tag.m_128471_(HELD) || tag.m_128471_(PREV));

		tag.m_128379_(HELD, true);
		tag.m_128379_(MODE, false);
		RctSmokeRuntime.tick(player);
		assertFalse(tag.m_128471_(HELD), "mode off releases");

		int damaged = 0;
		// 200 fresh players each make their second use. The expected count lies strictly between
		// 25 and 80, around 50 for a 1-in-4 chance. Each damaged player must also be released and
		// have its count reset.
		for (int i = 0; i < 200; i++) {
			ServerPlayer user = Launcher.startServer();
			user.getPersistentData().m_128379_(MODE, true);
			user.getPersistentData().m_128347_(USES, 1);
			effect(user, JujutsucraftModMobEffects.UNSTABLE, 60);
			effect(user, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE, 60);
			RctSmokeRuntime.tick(user);
			if (duration(user, JujutsucraftModMobEffects.BRAIN_DAMAGE) == 6000) {
				damaged++;
				assertFalse(user.getPersistentData().m_128471_(HELD));
				assertEquals(0.0, user.getPersistentData().m_128459_(USES));
			}
		}
		assertTrue(damaged > 25 && damaged < 80, "the second use damages about 1 in 4: " + damaged);
	}

	@Test
	void theFactorGuardAlwaysGivesAnOptional() {
		MobEffectInstance instance = new MobEffectInstance(JujutsucraftModMobEffects.UNSTABLE.get(), 10, 0);
		// An Unstable instance, a non-effect object and null must each give an empty Optional.
		assertTrue(NullEffectFactorGuard.getOrEmpty(instance).isEmpty());
		assertTrue(NullEffectFactorGuard.getOrEmpty("not an effect").isEmpty());
		assertTrue(NullEffectFactorGuard.getOrEmpty(null).isEmpty());
	}
}
