package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.addon.ryusei.SuijinCounterRuntime;
import net.mcreator.jujutsucraft.addon.ryusei.SuijinryuEffect;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class SuijinCounterTest {
	private static MobEffect suijin;

	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
		suijin = effect("jujutsucraftextra:suijinryu");
	}

	/** A defender under Suijin whose guard has the given amplifier (above 0: a just guard). */
	private static Player defender(Level level, int guard) {
		Player p = new Player(level);
		p.m_7292_(new MobEffectInstance(suijin, 60, 0, false, true));
		p.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.GUARD.get(), 20, guard, false, true));
		return p;
	}

	@Test
	void syncKeepsSuijinOnlyInModeFour() {
		assertInstanceOf(SuijinryuEffect.class, suijin);
		assertTrue(Launcher.registered().contains("mob_effect jujutsucraftextra:suijinryu"));
		Player player = new Player(new Level(false));
		player.getPersistentData().m_128347_("JJC_EXTRA_MODE", 4.0D);
		SuijinCounterRuntime.sync(player);
		assertEquals(60, player.m_21124_(suijin).m_19557_());
		player.m_7292_(new MobEffectInstance(suijin, 30, 0, false, true));
		SuijinCounterRuntime.sync(player);
		assertEquals(30, player.m_21124_(suijin).m_19557_());
		player.m_7292_(new MobEffectInstance(suijin, 19, 0, false, true));
		SuijinCounterRuntime.sync(player);
		assertEquals(60, player.m_21124_(suijin).m_19557_());

		player.getPersistentData().m_128347_("JJC_EXTRA_MODE", 3.0D);
		SuijinCounterRuntime.sync(player);
		assertFalse(player.m_21023_(suijin));
	}

	@Test
	void justGuardSendsAProjectileBackAtItsSourceAndMarksIt() {
		Level level = new Level(false);
		Player def = defender(level, 1);
		Player source = new Player(level);
		source.m_6034_(10.0D, 0.0D, 0.0D);
		Entity projectile = new Entity(null, level);
		projectile.m_6034_(0.0D, 0.99D, 0.0D);
		SuijinCounterRuntime.onGuardResult(projectile, source, def);
		Vec3 motion = projectile.m_20184_();
		assertEquals(2.25D, motion.f_82479_, 1e-6);
		assertEquals(0.0D, motion.f_82480_, 1e-6);
		assertTrue(SuijinCounterRuntime.consumeReflectedKeep(projectile));
		assertFalse(SuijinCounterRuntime.consumeReflectedKeep(projectile));
	}

	@Test
	void justGuardAgainstMeleeFacesTheAttackerAndResetsTheCounters() {
		Level level = new Level(false);
		Player def = defender(level, 1);
		Player attacker = new Player(level);
		attacker.m_6034_(5.0D, 0.0D, 0.0D);
		for (String cnt : new String[] { "cnt1", "cnt2", "cnt5" })
			def.getPersistentData().m_128347_(cnt, 7.0D);
		SuijinCounterRuntime.onGuardResult(attacker, attacker, def);
		assertEquals(-90.0F, def.m_146908_(), 1e-4);
		for (String cnt : new String[] { "cnt1", "cnt2", "cnt5" })
			assertEquals(0.0D, def.getPersistentData().m_128459_(cnt));
		assertTrue(def.getPersistentData().m_128471_("JJC_EXTRA_RYUJIN_FOUR_ACTIVE"));
	}

	@Test
	void withoutJustGuardOrWithoutSuijinNothingHappens() {
		Level level = new Level(false);
		Player attacker = new Player(level);
		Player plainGuard = defender(level, 0);
		Player noSuijin = defender(level, 1);
		noSuijin.m_21195_(suijin);
		for (Player def : List.of(plainGuard, noSuijin)) {
			def.getPersistentData().m_128347_("cnt1", 7.0D);
			Entity projectile = new Entity(null, level);
			SuijinCounterRuntime.onGuardResult(projectile, attacker, def);
			SuijinCounterRuntime.onGuardResult(null, attacker, def);
			assertFalse(SuijinCounterRuntime.consumeReflectedKeep(projectile));
			assertEquals(7.0D, def.getPersistentData().m_128459_("cnt1"));
		}
	}
}
