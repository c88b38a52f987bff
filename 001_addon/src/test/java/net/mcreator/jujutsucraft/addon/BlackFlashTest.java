/*
 * Tests black-flash chance code across several runtimes. BlackFlashChanceCompat turns bonuses into
 * a count of attempts, BlackFlashFinalChanceRuntime and IntegratedRuntime apply the Nanami
 * necktie, and NanamiFourRuntime with BlackFlashRuntime decide a four-hit sequence once and then
 * replay that result through persistent-data flags. Each test starts its own server player from
 * Launcher, and state is carried between calls only where a test reuses one player.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import net.mcreator.jujutsucraft.entity.NanamiKentoEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraftv.init.JujutsucraftvModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class BlackFlashTest {
	/** The chance the code gives for a whole count of attempts. */
	private static double attempts(int n) {
		// Each extra attempt multiplies the miss chance by 0.998: n = 1 gives 1 - 0.99 = 0.01, and
		// n = 3 gives 1 - 0.99 * 0.998² ≈ 0.01399.
		return 1.0 - 0.99 * Math.pow(0.998, n - 1);
	}

	private static void effect(ServerPlayer player, RegistryObject<MobEffect> effect, int amplifier) {
		player.m_7292_(new MobEffectInstance(effect.get(), 100, amplifier, false, false));
	}

	@Test
	void chanceGrowsWithEachBonus() {
		ServerPlayer player = Launcher.startServer();
		// A null player gets exactly the base 0.01, and a plain player gets one attempt, which is
		// the same value.
		assertEquals(0.01, BlackFlashChanceCompat.chance(null), 1e-12);
		assertEquals(attempts(1), BlackFlashChanceCompat.chance(player), 1e-12);

		effect(player, JujutsucraftModMobEffects.SPECIAL, 0);
		assertEquals(attempts(1), BlackFlashChanceCompat.chance(player), 1e-12, "SPECIAL needs amplifier above 0");
		effect(player, JujutsucraftModMobEffects.ZONE, 0);
		// ZONE at amplifier 0 adds two attempts, 1 to 3.
		assertEquals(attempts(3), BlackFlashChanceCompat.chance(player), 1e-12);
		effect(player, JujutsucraftModMobEffects.ZONE, 1);
		effect(player, JujutsucraftModMobEffects.SPECIAL, 1);
		// Raising ZONE and SPECIAL to amplifier 1 brings the total to 9; only the total is
		// checked.
		assertEquals(attempts(9), BlackFlashChanceCompat.chance(player), 1e-12);
		effect(player, JujutsucraftModMobEffects.DEEP_CONCENTRATION, 0);
		// DEEP_CONCENTRATION adds 80 attempts, then the black_flash advancement adds 1 and a
		// PlayerCurseTechnique2 of 21 adds 3.
		assertEquals(attempts(89), BlackFlashChanceCompat.chance(player), 1e-12);
		award(player, "jujutsucraft:black_flash");
		assertEquals(attempts(90), BlackFlashChanceCompat.chance(player), 1e-12);
		vars(player).PlayerCurseTechnique2 = 21;
		assertEquals(attempts(93), BlackFlashChanceCompat.chance(player), 1e-12);
		player.m_21153_(10.0F);
		assertEquals(attempts(94), BlackFlashChanceCompat.chance(player), 1e-12, "10 of 20 health adds 1");
		player.getPersistentData().m_128347_("cnt6", 2);
		// cnt6 adds two attempts per unit (2 gives 94 + 4), while a negative cnt6 adds nothing and
		// leaves 94.
		assertEquals(attempts(98), BlackFlashChanceCompat.chance(player), 1e-12);
		player.getPersistentData().m_128347_("cnt6", -3);
		assertEquals(attempts(94), BlackFlashChanceCompat.chance(player), 1e-12);
	}

	private static ItemStack tie() {
		return new ItemStack(JujutsucraftvModItems.NANAMI_NECKTIE.get());
	}

	@Test
	void necktieInHandOrInventoryDoublesRollsAndChance() {
		ServerPlayer plain = Launcher.startServer();
		// Without a necktie the threshold is 0.998 to the power of the rolls: 2.6 is taken as 3
		// rolls, and NaN is taken as 1.
		assertEquals(0.998, BlackFlashFinalChanceRuntime.nativeThreshold(1, plain), 1e-12);
		assertEquals(Math.pow(0.998, 3), BlackFlashFinalChanceRuntime.nativeThreshold(2.6, plain), 1e-12);
		assertEquals(0.998, BlackFlashFinalChanceRuntime.nativeThreshold(Double.NaN, plain), 1e-12);
		assertEquals(3.0, IntegratedRuntime.adjustBlackFlashRolls(3.0, plain));
		assertEquals(3.0, IntegratedRuntime.adjustBlackFlashRolls(3.0, null));
		assertEquals(0.3, BlackFlashFinalChanceRuntime.applyTie(0.3, plain), 1e-12);

		// The necktie counts in the main hand, in the off hand, or only in the inventory (the null
		// case).
		for (EquipmentSlot hand : new EquipmentSlot[] { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND, null }) {
			ServerPlayer tied = Launcher.startServer();
			if (hand == null)
				tied.m_150109_().m_36054_(tie());
			else
				tied.m_8061_(hand, tie());
			// With the necktie, rolls double (3 to 6), the miss chance 1 - 0.998³ ≈ 0.005988
			// doubles so the threshold becomes ≈ 0.98802, and a chance of 0.3 becomes 0.6 while
			// 0.7 is capped at 1.0.
			assertEquals(6.0, IntegratedRuntime.adjustBlackFlashRolls(3.0, tied));
			assertEquals(1 - 2 * (1 - Math.pow(0.998, 3)), BlackFlashFinalChanceRuntime.nativeThreshold(3, tied), 1e-12);
			assertEquals(0.6, BlackFlashFinalChanceRuntime.applyTie(0.3, tied), 1e-12);
			assertEquals(1.0, BlackFlashFinalChanceRuntime.applyTie(0.7, tied));
		}
	}

	@Test
	void nanamiFourHitSequenceDecidesOnceAndAppliesTheStateOnce() {
		ServerPlayer player = Launcher.startServer();
		CompoundTag tag = player.getPersistentData();
		vars(player).PlayerCurseTechnique = 13;
		// With 400 extra attempts the chance passes 0.5, so the necktie makes the draw certain.
		tag.m_128347_("cnt6", 200);
		player.m_8061_(EquipmentSlot.OFFHAND, tie());

		// For technique 13, begin sets four flags at once; a native threshold of -1 and a
		// black-flash threshold of 0 mean every roll passes.
		NanamiFourRuntime.begin(player);
		assertTrue(tag.m_128471_("JJC_EXTRA_FOUR_HIT_CONTEXT"));
		assertTrue(tag.m_128471_("JJC_EXTRA_NANAMI_4BF_ACTIVE"));
		assertTrue(tag.m_128471_("JJC_EXTRA_NANAMI_4BF_DECIDED"));
		assertTrue(tag.m_128471_("JJC_EXTRA_FORCE_BLACK_FLASH"));
		assertEquals(-1.0, NanamiFourRuntime.nativeThreshold(1, player));
		assertEquals(0.0, BlackFlashRuntime.blackFlashThreshold(player));
		assertTrue(BlackFlashRuntime.resolveBlackFlash(false, player));
		assertTrue(BlackFlashRuntime.shouldApplyNanamiBlackFlashState(player));

		// A cnt5 from 1 up to 20.5 keeps the same sequence: begin leaves the forced result in
		// place, and the state is not applied a second time.
		for (double cnt5 : new double[] { 1, 10, 20.5 }) {
			tag.m_128347_("cnt5", cnt5);
			NanamiFourRuntime.begin(player);
			assertTrue(tag.m_128471_("JJC_EXTRA_FORCE_BLACK_FLASH"));
			assertEquals(-1.0, NanamiFourRuntime.nativeThreshold(1, player));
			assertFalse(BlackFlashRuntime.shouldApplyNanamiBlackFlashState(player), "state applies once a sequence");
		}

		// At a cnt5 of 21, begin clears all five flags, so the thresholds fall back to the plain
		// ones and the state may apply again.
		tag.m_128347_("cnt5", 21);
		NanamiFourRuntime.begin(player);
		for (String key : new String[] { "JJC_EXTRA_FOUR_HIT_CONTEXT", "JJC_EXTRA_NANAMI_4BF_ACTIVE", "JJC_EXTRA_NANAMI_4BF_DECIDED",
				"JJC_EXTRA_FORCE_BLACK_FLASH", "JJC_EXTRA_NANAMI_4BF_STATE_DONE" })
			assertFalse(tag.m_128471_(key), key);
		assertEquals(BlackFlashFinalChanceRuntime.nativeThreshold(3, player), NanamiFourRuntime.nativeThreshold(3, player));
		assertEquals(0.998, BlackFlashRuntime.blackFlashThreshold(player));
		assertFalse(BlackFlashRuntime.resolveBlackFlash(false, player));
		assertTrue(BlackFlashRuntime.shouldApplyNanamiBlackFlashState(player));
	}

	@Test
	void aFourHitOfAnotherCharacterNeverFlashesAndANanamiEntityCounts() {
		// For a player without technique 13, begin clears leftover ACTIVE and FORCE flags, and the
		// native threshold of 1.0 keeps every roll from passing.
		ServerPlayer other = Launcher.startServer();
		other.getPersistentData().m_128379_("JJC_EXTRA_NANAMI_4BF_ACTIVE", true);
		other.getPersistentData().m_128379_("JJC_EXTRA_FORCE_BLACK_FLASH", true);
		NanamiFourRuntime.begin(other);
		assertFalse(other.getPersistentData().m_128471_("JJC_EXTRA_NANAMI_4BF_ACTIVE"));
		assertFalse(other.getPersistentData().m_128471_("JJC_EXTRA_FORCE_BLACK_FLASH"));
		assertEquals(1.0, NanamiFourRuntime.nativeThreshold(1, other));

		// A NanamiKentoEntity counts as Nanami without any technique variable; a null entity gets
		// the plain 0.998.
		NanamiKentoEntity nanami = new NanamiKentoEntity(other.m_9236_());
		NanamiFourRuntime.begin(nanami);
		assertTrue(nanami.getPersistentData().m_128471_("JJC_EXTRA_NANAMI_4BF_ACTIVE"));
		assertEquals(0.998, NanamiFourRuntime.nativeThreshold(1, null), 1e-12);
	}

	@Test
	void finalRuntimeDrawsWithTheNecktieAndThePlainRuntimeWithout() {
		// The necktie runtime forces the flash on every run. The plain runtime draws the four-hit
		// result again without the necktie bonus, so about 0.55 × 200 ≈ 110 runs are forced, and
		// the bounds 60 to 160 leave room for chance.
		int plainForced = 0;
		for (int i = 0; i < 200; i++) {
			ServerPlayer player = Launcher.startServer();
			player.getPersistentData().m_128347_("cnt6", 200);
			player.m_8061_(EquipmentSlot.MAINHAND, tie());
			BlackFlashFinalChanceRuntime.beginNanamiFour(player);
			assertTrue(player.getPersistentData().m_128471_("JJC_EXTRA_FORCE_BLACK_FLASH"));
			BlackFlashRuntime.beginNanamiFour(player);
			if (player.getPersistentData().m_128471_("JJC_EXTRA_FORCE_BLACK_FLASH"))
				plainForced++;
		}
		assertTrue(plainForced > 60 && plainForced < 160, "plain draws at about 0.55: " + plainForced);
	}

	@Test
	void anUndecidedSequenceRecordsTheFirstRollAndReplaysIt() {
		ServerPlayer player = Launcher.startServer();
		// ACTIVE without DECIDED uses the 0.99 threshold. The first resolved roll (true) is
		// recorded, so the threshold drops to 0 and a later false roll is replayed as true.
		player.getPersistentData().m_128379_("JJC_EXTRA_NANAMI_4BF_ACTIVE", true);
		assertEquals(0.99, BlackFlashRuntime.blackFlashThreshold(player));
		assertTrue(BlackFlashRuntime.resolveBlackFlash(true, player));
		assertEquals(0.0, BlackFlashRuntime.blackFlashThreshold(player));
		assertTrue(BlackFlashRuntime.resolveBlackFlash(false, player));
		assertTrue(BlackFlashRuntime.forceBlackFlash(false, player));
		// A null entity gets the plain threshold, never resolves to a flash, and still lets the
		// state apply.
		assertEquals(0.998, BlackFlashRuntime.blackFlashThreshold(null));
		assertFalse(BlackFlashRuntime.resolveBlackFlash(false, null));
		assertTrue(BlackFlashRuntime.shouldApplyNanamiBlackFlashState(null));
	}
}
