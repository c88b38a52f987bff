/*
 * Covers black flash odds and the Nanami four-hit sequence. BlackFlashChanceCompat turns the
 * BLACKFLASH persistent value, a percent, into a probability, and the runtimes turn it into a miss
 * threshold. A sequence stores its roll in persistent-data flags at its start, and later hits
 * reuse that roll until the cnt5 counter ends the sequence. Further tests cover the hit window
 * opened before a forced attack, which range skills set the attack flag, and the record effect
 * granted after a native black flash.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.addon.ryusei.RyuseiEffects;
import net.mcreator.jujutsucraft.entity.CursedSpiritGrade217Entity;
import net.mcreator.jujutsucraft.entity.NanamiKentoEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

class BlackFlashTest {
	/**
	 * ACTIVE marks a running sequence, DECIDED a finished roll, FORCE its result, and DONE that
	 * the state was already applied.
	 */
	private static final String ACTIVE = "JJC_EXTRA_NANAMI_4BF_ACTIVE", DECIDED = "JJC_EXTRA_NANAMI_4BF_DECIDED",
			FORCE = "JJC_EXTRA_FORCE_BLACK_FLASH", DONE = "JJC_EXTRA_NANAMI_4BF_STATE_DONE";

	/** A player whose BLACKFLASH setting (in percent) is already past the owner's one-time reset. */
	private static ServerPlayer player(double blackFlash) {
		ServerPlayer player = Launcher.startServer();
		// The first chance call uses up the owner reset, so the value written next is read as
		// given.
		BlackFlashChanceCompat.chance(player);
		player.getPersistentData().m_128347_("BLACKFLASH", blackFlash);
		return player;
	}

	@Test
	void chanceAndThresholdFollowTheOwnersBlackFlashSetting() {
		ServerPlayer owner = Launcher.startServer();
		owner.getPersistentData().m_128347_("BLACKFLASH", 5);
		// An owner's stored 5 is reset to 0.2 on the first call, giving 0.2 / 100 = 0.002. After
		// the reset, a stored 5 gives 0.05.
		assertEquals(0.002, BlackFlashChanceCompat.chance(owner), 1e-12, "the owner's legacy 5 is reset to 0.2 once");
		assertEquals(0.2, owner.getPersistentData().m_128459_("BLACKFLASH"));
		owner.getPersistentData().m_128347_("BLACKFLASH", 5);
		assertEquals(0.05, BlackFlashChanceCompat.chance(owner), 1e-12);
		// With a 0.05 chance, nativeThreshold(2.6) is 0.95 cubed and NaN gives 0.95.
		assertEquals(Math.pow(0.95, 3), BlackFlashFinalChanceRuntime.nativeThreshold(2.6, owner), 1e-12);
		assertEquals(0.95, BlackFlashFinalChanceRuntime.nativeThreshold(Double.NaN, owner), 1e-12);
		owner.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.ZONE.get(), 100, 0, false, false));
		// ZONE multiplies the 0.95 miss by the 0.998 factor twice, so the chance is 1 - 0.95 ×
		// 0.998².
		assertEquals(1 - 0.95 * 0.998 * 0.998, BlackFlashChanceCompat.chance(owner), 1e-12);

		ServerPlayer guest = Launcher.startServer();
		// Permission level 0 is not treated as the owner, so a stored 5 stays 5.
		guest.permissionLevel = 0;
		guest.getPersistentData().m_128347_("BLACKFLASH", 5);
		assertEquals(0.05, BlackFlashChanceCompat.chance(guest), 1e-12, "only the owner is reset");
		// With nothing stored the chance is 0.002. A setting of 150 clamps to 1.0 with threshold
		// 0, and -10 clamps to 0. A null player gets 0.01, and the null miss factor is 0.998.
		assertEquals(0.002, BlackFlashChanceCompat.chance(Launcher.startServer()), 1e-12);
		assertEquals(1.0, BlackFlashChanceCompat.chance(player(150)));
		assertEquals(0.0, BlackFlashFinalChanceRuntime.nativeThreshold(1, player(150)));
		assertEquals(0.0, BlackFlashChanceCompat.chance(player(-10)));
		assertEquals(0.01, BlackFlashChanceCompat.chance(null));
		assertEquals(0.998, BlackFlashUserBase.nativeMissFactor(null));
	}

	@Test
	void aNanamiFourHitSequenceIsDecidedAtItsStartAndAppliedOnce() {
		ServerPlayer player = player(100);
		CompoundTag tag = player.getPersistentData();
		// With a 100 setting, the start sets ACTIVE, DECIDED and FORCE. Threshold 0 and the forced
		// result override a false roll. shouldApply is true once and then false.
		BlackFlashRuntime.beginNanamiFour(player);
		assertTrue(tag.m_128471_(ACTIVE) && tag.m_128471_(DECIDED) && tag.m_128471_(FORCE));
		assertFalse(tag.m_128471_(DONE));
		assertEquals(0.0, BlackFlashRuntime.blackFlashThreshold(player));
		assertTrue(BlackFlashRuntime.resolveBlackFlash(false, player));
		assertTrue(BlackFlashRuntime.forceBlackFlash(false, player));
		assertTrue(BlackFlashRuntime.shouldApplyNanamiBlackFlashState(player));
		assertFalse(BlackFlashRuntime.shouldApplyNanamiBlackFlashState(player));

		// cnt5 20.5 is still mid-sequence, so the decision stays. At 21 every flag clears, the
		// threshold is back to 0.998 and a false roll stays false.
		tag.m_128347_("cnt5", 20.5);
		BlackFlashRuntime.beginNanamiFour(player);
		assertTrue(tag.m_128471_(FORCE) && tag.m_128471_(DONE), "mid-sequence hits keep the decision");
		tag.m_128347_("cnt5", 21);
		BlackFlashRuntime.beginNanamiFour(player);
		for (String key : new String[] { ACTIVE, DECIDED, FORCE, DONE })
			assertFalse(tag.m_128471_(key), key);
		assertEquals(0.998, BlackFlashRuntime.blackFlashThreshold(player));
		assertFalse(BlackFlashRuntime.resolveBlackFlash(false, player));

		// A 0 setting still starts a sequence, but the stored miss overrides even a true roll
		// passed in.
		ServerPlayer never = player(0);
		BlackFlashRuntime.beginNanamiFour(never);
		assertTrue(never.getPersistentData().m_128471_(ACTIVE));
		assertFalse(BlackFlashRuntime.resolveBlackFlash(true, never), "the stored miss wins");
		assertTrue(BlackFlashRuntime.shouldApplyNanamiBlackFlashState(never));
	}

	@Test
	void anUndecidedSequenceStoresItsFirstRollAndNullPassesThrough() {
		ServerPlayer player = Launcher.startServer();
		// ACTIVE without DECIDED gives a 0.99 threshold until the first roll. A true roll is then
		// stored, the threshold becomes 0 and later false rolls resolve true.
		player.getPersistentData().m_128379_(ACTIVE, true);
		assertEquals(0.99, BlackFlashRuntime.blackFlashThreshold(player));
		assertTrue(BlackFlashRuntime.resolveBlackFlash(true, player));
		assertEquals(0.0, BlackFlashRuntime.blackFlashThreshold(player));
		assertTrue(BlackFlashRuntime.resolveBlackFlash(false, player));
		// Null players must not throw: the threshold falls back to 0.998, resolve gives false and
		// shouldApply gives true.
		BlackFlashRuntime.beginNanamiFour(null);
		BlackFlashFinalChanceRuntime.beginNanamiFour(null);
		assertEquals(0.998, BlackFlashRuntime.blackFlashThreshold(null));
		assertFalse(BlackFlashRuntime.resolveBlackFlash(false, null));
		assertTrue(BlackFlashRuntime.shouldApplyNanamiBlackFlashState(null));
	}

	@Test
	void theFinalRuntimeDrawsAtTheFourHitChanceNotTheSettingsChance() {
		// Two hundred sequences at a 100 setting through the final runtime must force fewer than
		// 15, so its draw ignores the setting. cnt5 25 then ends each sequence.
		int forced = 0;
		for (int i = 0; i < 200; i++) {
			ServerPlayer player = player(100);
			BlackFlashFinalChanceRuntime.beginNanamiFour(player);
			CompoundTag tag = player.getPersistentData();
			assertTrue(tag.m_128471_(ACTIVE) && tag.m_128471_(DECIDED));
			if (tag.m_128471_(FORCE))
				forced++;
			tag.m_128347_("cnt5", 25);
			BlackFlashFinalChanceRuntime.beginNanamiFour(player);
			assertFalse(tag.m_128471_(ACTIVE) || tag.m_128471_(FORCE));
		}
		assertTrue(forced < 15, "about 1 in 100 without the tie: " + forced);
	}

	@Test
	void aForcedSequenceClearsTheHitWindowOfTargetsAroundTheAttackThenAttacks() {
		Calls.clear();
		ServerPlayer attacker = player(100);
		Level level = attacker.m_9236_();
		BlackFlashRuntime.beginNanamiFour(attacker);
		// near sits at (1, 0, 2), about 2.24 blocks from the attack point, and far sits 8 blocks
		// away. f_19802_ starts at 10 on all three.
		CursedSpiritGrade217Entity near = new CursedSpiritGrade217Entity(level), far = new CursedSpiritGrade217Entity(level);
		near.m_6034_(1, 0, 2);
		far.m_6034_(8, 0, 0);
		level.m_7967_(near);
		level.m_7967_(far);
		near.f_19802_ = far.f_19802_ = attacker.f_19802_ = 10;

		// A decided, forced sequence zeroes near's f_19802_ only. The call is then forwarded to
		// AttackStrongProcedure with the same arguments.
		BlackFlashRuntime.attackStrong(level, 0, 0, 0, attacker);
		assertEquals(0, near.f_19802_);
		assertEquals(10, far.f_19802_);
		assertEquals(10, attacker.f_19802_);
		assertEquals(List.of(level, 0.0, 0.0, 0.0, attacker), Calls.of("AttackStrongProcedure").get(0).args());

		near.f_19802_ = 10;
		// With DECIDED false no window opens, but the weak attack still reaches its procedure
		// once. A null attacker never reaches it.
		attacker.getPersistentData().m_128379_(DECIDED, false);
		BlackFlashRuntime.attackWeak(level, 0, 0, 0, attacker);
		assertEquals(10, near.f_19802_, "only a decided, forced sequence opens the window");
		assertEquals(1, Calls.of("AttackWeakProcedure").size());
		BlackFlashRuntime.attackWeak(level, 0, 0, 0, null);
		assertEquals(1, Calls.of("AttackWeakProcedure").size());
		// Neither a null level nor an entity outside a forced sequence changes f_19802_.
		NanamiHitWindowFix.beforeHit(near, null);
		NanamiHitWindowFix.beforeHit(near, level);
		assertEquals(10, near.f_19802_);
	}

	@Test
	void onlyAnExtraCharactersRangeSkillMarksTheAttack() {
		ServerPlayer player = Launcher.startServer();
		CompoundTag tag = player.getPersistentData();
		// skill 4200 without JJC_EXTRA_MODE does not set the attack flag.
		tag.m_128347_("skill", 4200);
		BlackFlashRuntime.prepareRangeAttack(player.m_9236_(), 0, 0, 0, player);
		assertFalse(tag.m_128471_("attack"), "untagged");
		// In mode 1, skill 4207 stays unmarked while 4205.6 is marked.
		tag.m_128347_("JJC_EXTRA_MODE", 1);
		tag.m_128347_("skill", 4207);
		BlackFlashRuntime.prepareRangeAttack(player.m_9236_(), 0, 0, 0, player);
		assertFalse(tag.m_128471_("attack"));
		tag.m_128347_("skill", 4205.6);
		BlackFlashRuntime.prepareRangeAttack(player.m_9236_(), 0, 0, 0, player);
		assertTrue(tag.m_128471_("attack"));

		// In mode 0 with JJC_NATIVE_RIKA set, skill -95 is marked. Null arguments must not throw.
		tag.m_128347_("JJC_EXTRA_MODE", 0);
		tag.m_128379_("attack", false);
		tag.m_128379_("JJC_NATIVE_RIKA", true);
		tag.m_128347_("skill", -95);
		BlackFlashRuntime.prepareRangeAttack(player.m_9236_(), 0, 0, 0, player);
		assertTrue(tag.m_128471_("attack"));
		BlackFlashRuntime.prepareRangeAttack(null, 0, 0, 0, null);
	}

	@Test
	void aBlackFlashByNanamiOrYujiHoldsTheRecordFor400Ticks() throws Exception {
		// The mod is loaded here because the record effect must be registered.
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
		MobEffect record = RyuseiEffects.BLACK_FLASH_RECORD_HOLDER.get();
		ServerPlayer nanami = Launcher.startServer(), yuji = Launcher.startServer(), other = Launcher.startServer();
		// A player with technique 13, one with second technique 21, and a NanamiKentoEntity each
		// get the record for 400 ticks at amplifier 0. A plain player gets nothing, and null must
		// not throw.
		vars(nanami).PlayerCurseTechnique = 13;
		vars(yuji).PlayerCurseTechnique2 = 21;
		NanamiKentoEntity mob = new NanamiKentoEntity(nanami.m_9236_());
		for (LivingEntity holder : new LivingEntity[] { nanami, yuji, mob }) {
			NanamiRecordOnBlackFlash.onNativeBlackFlash(holder);
			assertEquals(400, holder.m_21124_(record).m_19557_());
			assertEquals(0, holder.m_21124_(record).m_19564_());
		}
		NanamiRecordOnBlackFlash.onNativeBlackFlash(other);
		assertNull(other.m_21124_(record));
		NanamiRecordOnBlackFlash.onNativeBlackFlash(null);
	}
}
