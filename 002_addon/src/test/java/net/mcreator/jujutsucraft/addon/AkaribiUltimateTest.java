/*
 * Exercises the Tomoshibi ultimate, counting calls to TomoshibiUltimateRuntime.tick as game ticks.
 * A caster whose ultimate slot is open starts a chant whose lines go to every player. Finishing
 * the chant stores a cooldown and a barrier timer as persistent-data doubles. The barrier's field
 * holds living entities that were inside and applies UNSTABLE at intervals, and emptying the hand
 * mid-chant resets everything. The helpers holder, cycle, select and assertSelected come from
 * AkaribiUltimateSlotTest, and tag and texts come from Fixtures.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.AkaribiUltimateSlotTest.*;
import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade217Entity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

class AkaribiUltimateTest {
	@BeforeAll
	static void start() throws Exception {
		// Loads the mod once for the class, so its items and effects exist before any helper runs.
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	/** A holder whose ultimate slot is open. */
	static ServerPlayer caster() {
		// Cycling this holder to index 0 opens the ultimate slot, and the assertion makes sure no
		// test runs against a closed slot.
		ServerPlayer player = holder();
		cycle(player, 0, "First", 10);
		assertTrue(TomoshibiUltimateSlot.active(player));
		return player;
	}

	/**
	 * Casts at the caster's own level and position. The tests show true for an accepted cast, true
	 * when only the cooldown message is sent, and false when the slot is closed.
	 */
	static boolean start(ServerPlayer player) {
		return TomoshibiUltimateRuntime.start(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
	}

	static void ticks(ServerPlayer player, int n) {
		for (int i = 0; i < n; i++)
			TomoshibiUltimateRuntime.tick(player);
	}

	static MobEffectInstance unstable(LivingEntity entity) {
		return entity.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get());
	}

	/**
	 * The mob is spawned at y 64 into the level so that the field's per-tick pass over the level
	 * can find it.
	 */
	static CursedSpiritGrade217Entity mob(Level level, double x, double z) {
		CursedSpiritGrade217Entity mob = new CursedSpiritGrade217Entity(level);
		mob.m_6034_(x, 64, z);
		level.m_7967_(mob);
		return mob;
	}

	@Test
	void sevenChantLinesToEveryPlayerThenTheCooldownAndTheField() {
		ServerPlayer caster = caster();
		ServerPlayer other = new ServerPlayer(caster.f_8924_, caster.f_8924_.m_129783_(), "Alex");
		assertTrue(start(caster));
		// Starting velocity is (1, -0.5, 1). After the chant ticks, only the horizontal parts are
		// zeroed and the vertical -0.5 is kept.
		caster.m_20334_(1, -0.5, 1);
		ticks(caster, 144);
		assertEquals(List.of(0.0, -0.5, 0.0), List.of(caster.m_20184_().f_82479_, caster.m_20184_().f_82480_, caster.m_20184_().f_82481_));
		// After 144 ticks the other player has 6 lines, and tick 145 adds two more: the line
		// checked at index 6 and the one checked at index 7.
		assertEquals(6, other.messages.size());
		ticks(caster, 1);
		assertEquals(8, other.messages.size());
		assertTrue(texts(other).get(0).contains("灰は還らず") && texts(other).get(6).contains("『灰燼封界・無明燈（ムミョウアカリ）』"), texts(other).toString());
		assertTrue(texts(other).get(7).contains("顕現"));
		// Completion stores a 2000-tick cooldown and an 800-tick barrier and clears the chanting
		// flag. The next tick takes the cooldown to 1999.
		assertEquals(2000.0, tag(caster, "JJEX_TOMO_ULT_COOLDOWN"));
		assertEquals(800.0, tag(caster, "JJEX_TOMO_ULT_BARRIER"));
		assertEquals(0.0, tag(caster, "JJEX_TOMO_ULT_CHANTING"));
		ticks(caster, 1);
		assertEquals(1999.0, tag(caster, "JJEX_TOMO_ULT_COOLDOWN"));
	}

	@Test
	void theFieldKeepsEveryLivingEntityInsideAndGivesUnstableEverySecond() {
		ServerPlayer caster = caster();
		Level level = caster.m_9236_();
		// Inside (40, -30) is within 49.15 of the cast origin on each axis, while outside (60, 0)
		// is beyond it on x.
		CursedSpiritGrade217Entity inside = mob(level, 40, -30);
		CursedSpiritGrade217Entity outside = mob(level, 60, 0);
		start(caster);
		ticks(caster, 146);
		MobEffectInstance given = unstable(inside);
		// After 145 chant ticks plus one field tick, UNSTABLE is at amplifier 0 for 1200 ticks.
		// The caster gets it too, and the mob that started outside does not.
		assertEquals(List.of(0, 1200), List.of(given.m_19564_(), given.m_19557_()));
		assertNotNull(unstable(caster));
		assertNull(unstable(outside));

		// Moves the held mob to (70, -80) and the caster to z 55. It also gives the mob velocity
		// (2, 0.25, 2) and removes its UNSTABLE, so the next ticks show both the clamping and the
		// reapply interval.
		inside.m_6034_(70, 64, -80);
		inside.m_20334_(2, 0.25, 2);
		caster.m_6034_(0, 64, 55);
		inside.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());
		ticks(caster, 19);
		// Each axis is clamped back to ±49.15 around the origin: x 70 becomes 49.15 and z -80
		// becomes -49.15. Horizontal velocity is zeroed and vertical velocity is kept. The mob
		// that was never inside stays at x 60.
		assertEquals(List.of(49.15, 64.0, -49.15, 0.0, 0.25, 0.0), List.of(inside.m_20185_(), inside.m_20186_(), inside.m_20189_(), inside.m_20184_().f_82479_, inside.m_20184_().f_82480_, inside.m_20184_().f_82481_));
		assertEquals(49.15, caster.m_20189_());
		assertEquals(60.0, outside.m_20185_());
		// UNSTABLE is not back after 19 more ticks but returns on the 20th, so it repeats every 20
		// field ticks.
		assertNull(unstable(inside));
		ticks(caster, 1);
		assertNotNull(unstable(inside));

		// The field has run 1 + 19 + 1 + 780 = 801 ticks, so the 800-tick barrier is at 0 and the
		// caster has received the end message.
		ticks(caster, 780);
		assertEquals(0.0, tag(caster, "JJEX_TOMO_ULT_BARRIER"));
		assertTrue(texts(caster).stream().anyMatch(t -> t.contains("終刻")));
		// Once the barrier is over, a mob moved to x 70 is no longer pulled back.
		inside.m_6034_(70, 64, 0);
		ticks(caster, 1);
		assertEquals(70.0, inside.m_20185_());
	}

	@Test
	void onCooldownAMessageAndNoCastWithoutTheSlotNothing() {
		ServerPlayer caster = caster();
		// A remaining cooldown of 1999 ticks shows as 100 seconds. Start still returns true but
		// begins no chant.
		caster.getPersistentData().m_128347_("JJEX_TOMO_ULT_COOLDOWN", 1999);
		assertTrue(start(caster));
		assertEquals(0.0, tag(caster, "JJEX_TOMO_ULT_CHANTING"));
		assertTrue(texts(caster).get(texts(caster).size() - 1).contains("独立CT残り §f100秒"));
		ticks(caster, 30);
		assertTrue(texts(caster).stream().noneMatch(t -> t.contains("灰は還らず")));
		// Exactly one message ending in the 99-second text must appear during those 30 ticks, and
		// no chant line is sent.
		assertEquals(1, texts(caster).stream().filter(t -> t.endsWith("独立CT §c99秒")).count());

		// A holder that never cycled has a closed slot, so start returns false and nothing is set.
		ServerPlayer closed = holder();
		assertFalse(start(closed));
		assertEquals(0.0, tag(closed, "JJEX_TOMO_ULT_CHANTING"));
	}

	@Test
	void droppingAkaribiMidChantResetsItWithoutCooldown() {
		ServerPlayer caster = caster();
		ServerPlayer other = new ServerPlayer(caster.f_8924_, caster.f_8924_.m_129783_(), "Alex");
		start(caster);
		ticks(caster, 30);
		// After 30 ticks the chant-line counter is at 2, matching the two lines the other player
		// holds.
		assertEquals(2.0, tag(caster, "JJEX_TOMO_ULT_CHANT_LINE"));
		// Emptying the main hand mid-chant clears all four tags and starts no cooldown. No further
		// lines go out during the next 200 ticks.
		caster.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		ticks(caster, 200);
		assertEquals(List.of(0.0, 0.0, 0.0, 0.0), List.of(tag(caster, "JJEX_TOMO_ULT_CHANTING"), tag(caster, "JJEX_TOMO_ULT_CHANT_LINE"),
			tag(caster, "JJEX_TOMO_ULT_COOLDOWN"), tag(caster, "JJEX_TOMO_ULT_BARRIER")));
		assertEquals(2, other.messages.size());
		// The selection returns to index 5, "Last", cost 100.
		assertSelected(caster, 5, "Last", 100);
	}

	@Test
	void afterPlayerTickPinsTheSlotNameAndCost() {
		// Clears recorded calls before the caster is set up, so any syncs made while cycling count
		// toward the total of 2 checked at the end.
		Calls.clear();
		ServerPlayer caster = caster();
		select(caster, 5, "Other", 40);
		// A differing selection in the slot is overwritten with NAME at cost 0.
		TomoshibiUltimateRuntime.afterPlayerTick(caster);
		assertSelected(caster, 5, NAME, 0);
		TomoshibiUltimateRuntime.afterPlayerTick(caster);
		assertEquals(2, Calls.of("PlayerVariables.syncPlayerVariables").size());
	}
}
