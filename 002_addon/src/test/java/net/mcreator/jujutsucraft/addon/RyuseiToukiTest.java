/*
 * Tests the Ryusei Touki curio and the Koukan no Jugan pieces on a mod player whose curse power
 * starts at 4000 of a 5000 maximum. Pieces are put on or taken off through Fixtures.wearAndTick
 * with a curio slot and an item id or null. The checks cover how wearing raises the maximum,
 * applies the dragon god curse and extra health, how taking the last piece off restores the saved
 * maximum even after a respawn clone, and how the piece count scales cost, regeneration divisor
 * and Shinretsu damage.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import net.mcreator.jujutsucraft.addon.ryusei.JuganRuntime;
import net.mcreator.jujutsucraft.addon.ryusei.RyuseiEffects;
import net.mcreator.jujutsucraft.addon.ryusei.RyuseiEquipGuard;
import net.mcreator.jujutsucraft.addon.ryusei.RyuseiRuntime;
import net.mcreator.jujutsucraft.addon.ryusei.RyuseiStackFix;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Ryusei Touki worn as a curio, with RyuseiStackFix and RyuseiEquipGuard; the Jugan pieces worn. */
class RyuseiToukiTest {
	private ServerPlayer player;
	private JujutsucraftModVariables.PlayerVariables vars;

	@BeforeEach
	void setUp() throws Exception {
		player = modPlayer();
		vars = vars(player);
		vars.PlayerCursePowerMAX = 5000;
		vars.PlayerCursePower = 4000;
	}

	/**
	 * A null id empties the slot.
	 */
	private void wear(int slot, boolean worn) {
		wearAndTick(player, slot, worn ? "jujutsucraftextra:ryusei_touki" : null);
	}

	@Test
	void wornToukiHoldsTheReserveAndTakingItOffRestoresIt() {
		wear(0, true);
		// One Touki quadruples the maximum, 5000 to 20000, and m_21233_ goes from 20 to 24.
		assertEquals(20000.0, vars.PlayerCursePowerMAX);
		assertTrue(player.m_21023_(RyuseiEffects.DRAGON_GOD_CURSE.get()));
		assertEquals(24.0F, player.m_21233_());
		assertTrue(RyuseiEquipGuard.isEquipped(player));
		assertTrue(RyuseiRuntime.isActive(player));

		// A gain of 60 made between the before and after hooks is cut to 2, so 4000 ends at 4002,
		// matching 60 / 30 with the one-piece regenDivisor of 30.
		RyuseiRuntime.beforePlayerTick(player);
		vars.PlayerCursePower += 60;
		RyuseiRuntime.afterPlayerTick(player);
		assertEquals(4002.0, vars.PlayerCursePower, 1e-9);

		// Removing the only piece restores the 5000 saved before wearing.
		wear(0, false);
		assertEquals(5000.0, vars.PlayerCursePowerMAX);
		assertFalse(player.m_21023_(RyuseiEffects.DRAGON_GOD_CURSE.get()));
		assertEquals(20.0F, player.m_21233_());
		assertFalse(RyuseiEquipGuard.isEquipped(player));
	}

	@Test
	void respawnWhileWornStillRestoresTheReserveFromBeforeWearing() throws Exception {
		wear(0, true);
		ServerPlayer clone = modPlayer();
		// The clone takes the copied data and then the raised maximum; wearing and removing again
		// must still end at the pre-wear 5000, not at 20000.
		ExtraDeathPersistenceRuntime.copyOnClone(player, clone);
		vars(clone).PlayerCursePowerMAX = vars.PlayerCursePowerMAX;
		wearAndTick(clone, 0, "jujutsucraftextra:ryusei_touki");
		wearAndTick(clone, 0, null);
		assertEquals(5000.0, vars(clone).PlayerCursePowerMAX);
	}

	@Test
	void eachWornPieceRaisesCostAndRegenDivisorAndOnlyTheLastOneOffRestores() {
		// Cost doubles per worn piece, 10 to 20 to 40, while the regen divisor stays 30 for one
		// piece and becomes 40 for two.
		assertEquals(0, RyuseiStackFix.count(player));
		assertEquals(30.0, RyuseiStackFix.regenDivisor(player));
		assertEquals(10.0, RyuseiStackFix.cost(10.0, player));
		wear(0, true);
		assertEquals(20.0, RyuseiStackFix.cost(10.0, player));
		assertEquals(30.0, RyuseiStackFix.regenDivisor(player));
		wear(1, true);
		assertEquals(2, RyuseiStackFix.count(player));
		assertEquals(40.0, RyuseiStackFix.cost(10.0, player));
		assertEquals(40.0, RyuseiStackFix.regenDivisor(player));

		// Removing one of two pieces keeps the raised 20000; only the last removal restores 5000.
		wear(1, false);
		assertEquals(20000.0, vars.PlayerCursePowerMAX);
		wear(0, false);
		assertEquals(5000.0, vars.PlayerCursePowerMAX);
	}

	@Test
	void sixEyesFlagIsSetOnlyWhileActiveAndWithoutAnEarlierFlag() {
		// costSixEyes sets FlagSixEyes only while the Touki is active and unequipping clears it; a
		// flag already true before wearing is left true.
		RyuseiStackFix.costSixEyes(player, true);
		assertFalse(vars.FlagSixEyes);
		wear(0, true);
		RyuseiStackFix.costSixEyes(player, true);
		assertTrue(vars.FlagSixEyes);
		wear(0, false);
		assertFalse(vars.FlagSixEyes);

		vars.FlagSixEyes = true;
		wear(0, true);
		RyuseiStackFix.costSixEyes(player, false);
		assertTrue(vars.FlagSixEyes);
	}

	@Test
	void hooksIgnoreNullAndNonLivingTargets() {
		// The hooks accept any object, so null and non-entity arguments must be handled without
		// throwing.
		assertFalse(RyuseiEquipGuard.isEquipped(null));
		assertFalse(RyuseiEquipGuard.isEquipped("not an entity"));
		assertEquals(0, RyuseiStackFix.count(null));
		RyuseiRuntime.equip("not an entity");
		assertFalse(RyuseiRuntime.isActive("not an entity"));
	}

	@Test
	void eachWornJuganPieceCutsShinretsuDamageByFivePercent() {
		// Base damage 200; each Jugan piece takes 5%, so two give 200 x 0.9 = 180, and the Touki
		// in slot 2 is not counted.
		assertEquals(200.0F, ShinretsuStrengthDamage.damageFor(player));
		wearAndTick(player, 0, "jujutsucraftextra:koukan_no_jugan");
		wearAndTick(player, 1, "jujutsucraftextra:koukan_no_jugan");
		wearAndTick(player, 2, "jujutsucraftextra:ryusei_touki");
		assertEquals(2, JuganRuntime.equippedCount(player));
		assertEquals(180.0F, ShinretsuStrengthDamage.damageFor(player), 1e-3);
		assertEquals(0, JuganRuntime.equippedCount(null));
	}
}
