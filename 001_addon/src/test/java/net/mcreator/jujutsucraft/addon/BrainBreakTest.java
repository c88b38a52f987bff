/*
 * Tests the brain-break key and its per-tick work through IntegratedRuntime. A press needs
 * UNSTABLE and counts uses up to BRAIN_DAMAGE, a press while BRAIN_DAMAGE is present kills, and a
 * held key spends curse energy each tick while shortening effects and sending particles on a fixed
 * cycle. Calls records procedure calls and particle sends by name, so each test clears it first.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.entity.NanamiKentoEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

class BrainBreakTest {
	private static final String HELD = "JJC_EXTRA_BRAIN_BREAK_HELD", USES = "JJC_EXTRA_BRAIN_BREAK_USES";

	private static void effect(ServerPlayer player, MobEffect effect, int ticks) {
		// Each effect is given at amplifier 1, which lets the test check that shortening keeps the
		// amplifier.
		player.m_7292_(new MobEffectInstance(effect, ticks, 1, true, true));
	}

	@Test
	void pressesCountUpToBrainDamageAndAPressWithItKills() {
		ServerPlayer player = Launcher.startServer();
		CompoundTag tag = player.getPersistentData();
		// Without UNSTABLE a press neither sets the hold nor counts a use.
		IntegratedRuntime.brainBreakKey(player, true);
		assertFalse(tag.m_128471_(HELD), "no UNSTABLE, no hold");
		assertEquals(0.0, tag.m_128459_(USES));

		effect(player, JujutsucraftModMobEffects.UNSTABLE.get(), 200);
		// Each of the first three presses sets the hold and raises the use count by one, and a
		// release clears the hold but keeps the count.
		for (int press = 1; press <= 3; press++) {
			IntegratedRuntime.brainBreakKey(player, true);
			assertTrue(tag.m_128471_(HELD));
			assertEquals(press, tag.m_128459_(USES));
			IntegratedRuntime.brainBreakKey(player, false);
			assertFalse(tag.m_128471_(HELD));
		}
		assertFalse(player.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()));
		// The fourth press resets the count to 0 and gives BRAIN_DAMAGE for 6000 ticks at
		// amplifier 0, leaving health at 20.
		IntegratedRuntime.brainBreakKey(player, true);
		assertEquals(0.0, tag.m_128459_(USES));
		MobEffectInstance damage = player.m_21124_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get());
		assertEquals(6000, damage.m_19557_());
		assertEquals(0, damage.m_19564_());
		assertEquals(20.0F, player.m_21223_());

		// A press while BRAIN_DAMAGE is present sets health to 0 and does not hold.
		IntegratedRuntime.brainBreakKey(player, true);
		assertEquals(0.0F, player.m_21223_());
		assertFalse(tag.m_128471_(HELD));
	}

	@Test
	void holdingSpendsFiveEnergyAndShortensEffectsUntilEnergyRunsOut() {
		Calls.clear();
		ServerPlayer player = Launcher.startServer();
		// 12 energy pays for two held ticks at 5 each.
		vars(player).PlayerCursePower = 12;
		effect(player, JujutsucraftModMobEffects.UNSTABLE.get(), 100);
		effect(player, JujutsucraftModMobEffects.FATIGUE.get(), 5);
		IntegratedRuntime.brainBreakKey(player, true);

		// Each held tick takes 3 ticks off every effect: UNSTABLE goes from 100 to 97 and keeps
		// amplifier 1, while FATIGUE goes from 5 to 2 and is removed on the next tick.
		IntegratedRuntime.tick(player);
		assertEquals(97, player.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get()).m_19557_());
		assertEquals(1, player.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get()).m_19564_());
		assertEquals(2, player.m_21124_(JujutsucraftModMobEffects.FATIGUE.get()).m_19557_());
		IntegratedRuntime.tick(player);
		assertFalse(player.m_21023_(JujutsucraftModMobEffects.FATIGUE.get()));
		assertEquals(-10.0, vars(player).PlayerCursePowerChange);
		// 12 energy with a pending change of -10 leaves 2, below the cost of 5, so the third tick
		// ends the hold without charging or shortening. That leaves UNSTABLE at 94 and two energy
		// calls of -5.
		IntegratedRuntime.tick(player);
		assertFalse(player.getPersistentData().m_128471_(HELD), "2 energy left is below 5");
		assertEquals(List.of(player, -5.0), Calls.of("ChangeCurseEnergyProcedure").get(0).args());
		assertEquals(2, Calls.of("ChangeCurseEnergyProcedure").size());
		assertEquals(94, player.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get()).m_19557_());

		vars(player).PlayerCursePower = 100;
		IntegratedRuntime.brainBreakKey(player, true);
		// Removing UNSTABLE while the key is held ends the hold on the next tick without a charge;
		// null entities must not throw.
		player.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());
		IntegratedRuntime.tick(player);
		assertFalse(player.getPersistentData().m_128471_(HELD), "UNSTABLE gone ends the hold");
		assertEquals(2, Calls.of("ChangeCurseEnergyProcedure").size());
		IntegratedRuntime.tick(null);
		IntegratedRuntime.brainBreakKey(null, true);
	}

	@Test
	void heldParticlesEveryEighthAndSixteenthTickAtEyeHeight() {
		Calls.clear();
		ServerPlayer player = Launcher.startServer();
		player.m_6034_(10, 64, -3);
		vars(player).PlayerCursePower = 1000;
		effect(player, JujutsucraftModMobEffects.UNSTABLE.get(), 1000);
		IntegratedRuntime.brainBreakKey(player, true);
		// Ticks 1 to 7 send nothing. Tick 8 sends one white curse-power particle at the player's
		// x, eye height and z, with count 1 and fixed spreads and speed.
		for (int t = 1; t <= 7; t++)
			IntegratedRuntime.tick(player);
		assertTrue(Calls.of("ServerLevel.sendParticles").isEmpty());
		IntegratedRuntime.tick(player);
		List<Calls.Call> sent = Calls.of("ServerLevel.sendParticles");
		assertEquals(List.of(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_WHITE.get(), 10.0, player.m_20188_(), -3.0, 1, 0.11, 0.07, 0.11, 0.002),
				sent.get(0).args());
		// By tick 16 there are three sends, the last being PARTICLE_SHOCK_HIT, so the sixteenth
		// tick sends both kinds.
		for (int t = 9; t <= 16; t++)
			IntegratedRuntime.tick(player);
		sent = Calls.of("ServerLevel.sendParticles");
		assertEquals(3, sent.size());
		assertSame(JujutsucraftModParticleTypes.PARTICLE_SHOCK_HIT.get(), sent.get(2).args().get(0));
	}

	@Test
	void pulseSendsBothParticlesAtTheEntitysOwnEyeHeight() {
		Calls.clear();
		ServerPlayer player = Launcher.startServer();
		NanamiKentoEntity nanami = new NanamiKentoEntity(player.m_9236_());
		nanami.m_6034_(0, 70, 0);
		// pulse sends two particles: the first uses count 3 at the entity's own eye height, and
		// the second is PARTICLE_SHOCK_HIT.
		BrainBreakFxRuntime.pulse(nanami);
		List<Calls.Call> sent = Calls.of("ServerLevel.sendParticles");
		assertEquals(2, sent.size());
		assertEquals(nanami.m_20188_(), (double) sent.get(0).args().get(2));
		// The eye height differs from a 1.62 offset above y 70, which shows the height is read
		// from the entity.
		assertNotEquals(70 + 1.62, nanami.m_20188_(), 1e-6);
		assertEquals(3, sent.get(0).args().get(4));
		assertSame(JujutsucraftModParticleTypes.PARTICLE_SHOCK_HIT.get(), sent.get(1).args().get(0));
	}
}
