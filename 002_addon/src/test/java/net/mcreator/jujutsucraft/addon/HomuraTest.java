/*
 * Tests that a hurt event from an attacker holding akaribi in the main hand puts a 200-tick,
 * amplifier-0 Homura effect on the target, and that ticking that effect sets the target on fire.
 * Each test gets a fresh mod player as attacker and a plain living entity in the same level as
 * target. A held Ea or a null event must add nothing.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import net.mcreator.jujutsucraft.addon.ryusei.RyuseiEffects;
import net.mcreator.jujutsucraft.addon.tomoshibi.TomoshibiFireRuntime;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** An akaribi hit puts Homura on the target, and Homura burns it. */
class HomuraTest {
	private ServerPlayer attacker;
	private LivingEntity target;

	@BeforeEach
	void setUp() throws Exception {
		attacker = modPlayer();
		// A bare living entity is used as the target so no mob behaviour alters its effects or
		// fire.
		target = new LivingEntity(null, attacker.m_9236_());
	}

	private void hold(String id) {
		attacker.m_21008_(InteractionHand.MAIN_HAND, stack(id));
	}

	private void hit(Entity direct, Entity causing) {
		// Each hit is a 5-damage mob source built from the given direct and causing entities.
		TomoshibiFireRuntime.onHurtEvent(new LivingHurtEvent(target, new DamageSource("mob", direct, causing), 5.0F));
	}

	@Test
	void akaribiHitPutsHomuraOnTheTargetAndItBurns() {
		hold("jujutsucraftextra:akaribi");
		hit(attacker, attacker);
		MobEffectInstance homura = target.m_21124_(RyuseiEffects.HOMURA.get());
		assertEquals(200, homura.m_19557_());
		assertEquals(0, homura.m_19564_());
		// Fire ticks are still 0 right after the hit, so the burn comes from the effect's own
		// tick, not from the hit.
		assertEquals(0, target.m_20094_());
		// Ticking the instance once with a no-op callback must set the fire timer above 0.
		homura.m_19552_(target, () -> {
		});
		assertTrue(target.m_20094_() > 0);
	}

	@Test
	void onlyAnAkaribiInTheAttackersMainHandCounts() {
		hold("jujutsucraftextra:sword_of_rupture");
		hit(attacker, attacker);
		assertNull(target.m_21124_(RyuseiEffects.HOMURA.get()));
		hold("jujutsucraftextra:akaribi");
		// With the causing entity null, the direct attacker alone is enough to apply Homura.
		hit(attacker, null);
		assertNotNull(target.m_21124_(RyuseiEffects.HOMURA.get()));
		// A null event must not throw.
		TomoshibiFireRuntime.onHurtEvent(null);
	}
}
