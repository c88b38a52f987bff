/*
 * Tests the Nanami necktie. It checks the Black Flash chance multipliers in
 * BlackFlashFinalChanceRuntime, IntegratedRuntime, NanamiTieBonus and RecordChanceMultiplier, and
 * the enchantment filter. It also checks NanamiTieGrant's gift and the night vision from Nanami's
 * glasses. The chance tests give each player a tie of a chosen fortune level in main hand, off
 * hand, inventory or a curio slot, and each place is shown to count. Each case uses a new player
 * from Launcher.startServer, so items from one case never reach another.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.addon.ryusei.RyuseiEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraftv.init.JujutsucraftvModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class NanamiTieTest {
	private static Enchantment enchantment(String id) {
		return ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(id));
	}

	/**
	 * Fortune 0 leaves the tie unenchanted, the lowest tier of every multiplier below.
	 */
	private static ItemStack tie(int fortune) {
		ItemStack tie = new ItemStack(JujutsucraftvModItems.NANAMI_NECKTIE.get());
		if (fortune > 0)
			tie.m_41663_(enchantment("minecraft:fortune"), fortune);
		return tie;
	}

	@Test
	void theTieInHandInventoryOrCurioMultipliesTheChanceByItsFortune() {
		ServerPlayer plain = Launcher.startServer();
		// Without a tie the chance passes through. Results are capped at 1.0, NaN becomes 0, and a
		// null player keeps the value passed.
		assertEquals(0.3, BlackFlashFinalChanceRuntime.applyTie(0.3, plain));
		assertEquals(1.0, IntegratedRuntime.adjustBlackFlashRolls(1.5, plain), "clamped even without the tie");
		assertEquals(0.0, NanamiTieBonus.normal(Double.NaN, plain));
		assertEquals(0.4, NanamiTieBonus.normal(0.4, null));

		ServerPlayer hand = Launcher.startServer();
		hand.m_8061_(EquipmentSlot.MAINHAND, tie(0));
		// Fortune scales the chance: 0.3 becomes 0.6 at fortune 0 (×2), 0.69 at 1 (×2.3), 0.75 at
		// 2 (×2.5) and 0.9 at 5 (×3).
		assertEquals(0.6, BlackFlashFinalChanceRuntime.applyTie(0.3, hand), 1e-12);
		// With 3 rolls the miss chance 1 - 0.998^3 ≈ 0.005988 is doubled, so the threshold is
		// about 0.988024.
		assertEquals(1 - 2 * (1 - Math.pow(0.998, 3)), BlackFlashFinalChanceRuntime.nativeThreshold(3, hand), 1e-12);
		ServerPlayer offhand = Launcher.startServer();
		offhand.m_8061_(EquipmentSlot.OFFHAND, tie(1));
		assertEquals(0.69, IntegratedRuntime.adjustBlackFlashRolls(0.3, offhand), 1e-12);
		ServerPlayer inventory = Launcher.startServer();
		inventory.m_150109_().m_36054_(tie(2));
		assertEquals(0.75, NanamiTieBonus.normal(0.3, inventory), 1e-12);
		ServerPlayer curio = Launcher.startServer();
		curios(curio).setStackInSlot(2, tie(5));
		assertEquals(0.9, NanamiTieBonus.normal(0.3, curio), 1e-12, "fortune counts up to 3");
		// 0.5 × 3 = 1.5, capped at 1.0.
		assertEquals(1.0, NanamiTieBonus.normal(0.5, curio));
	}

	@Test
	void theFourHitChanceIsFixedByTheTiesFortune() {
		// Without a tie, or with a null player, the four-hit chance is 0.01. Every call passes
		// 0.9, and 0.9 never comes back.
		assertEquals(0.01, RecordChanceMultiplier.fourChance(0.9, Launcher.startServer()));
		assertEquals(0.01, NanamiTieBonus.fourChance(0.9, null));
		double[] chances = new double[4];
		for (int fortune = 0; fortune < 4; fortune++) {
			ServerPlayer player = Launcher.startServer();
			player.m_8061_(EquipmentSlot.MAINHAND, tie(fortune));
			chances[fortune] = RecordChanceMultiplier.fourChance(0.9, player);
		}
		// Fortune 0 to 3 give 0.08, 0.10, 0.15 and 0.20.
		assertArrayEquals(new double[] { 0.08, 0.10, 0.15, 0.20 }, chances);
	}

	@Test
	void aRecordHolderGetsAQuarterMoreOfTheFourHitChance() throws Exception {
		// Loads the mod first, so the record-holder effect can be looked up and applied.
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
		ServerPlayer holder = Launcher.startServer();
		holder.m_7292_(new MobEffectInstance(RyuseiEffects.BLACK_FLASH_RECORD_HOLDER.get(), 400, 0));
		// 0.01 × 1.25 = 0.0125 without a tie. With a fortune 3 tie it is 0.20 × 1.25 = 0.25.
		assertEquals(0.0125, RecordChanceMultiplier.fourChance(0.9, holder), 1e-12);
		holder.m_8061_(EquipmentSlot.OFFHAND, tie(3));
		assertEquals(0.25, RecordChanceMultiplier.fourChance(0.9, holder), 1e-12);
	}

	@Test
	void onlyPickaxeEnchantmentsAreAllowed() {
		// All six of these are accepted; sharpness and null are refused.
		for (String id : new String[] { "efficiency", "fortune", "silk_touch", "unbreaking", "mending", "vanishing_curse" })
			assertTrue(NanamiTieBonus.pickaxeEnchant(enchantment("minecraft:" + id)), id);
		assertFalse(NanamiTieBonus.pickaxeEnchant(enchantment("minecraft:sharpness")));
		assertFalse(NanamiTieBonus.pickaxeEnchant(null));
	}

	@Test
	void anActiveNanamiIsGivenOneTie() {
		ServerPlayer nanami = Launcher.startServer();
		vars(nanami).PlayerCurseTechnique = 13;
		// Called twice for technique 13: the second call finds the tie already held, so one tie
		// and one message result.
		NanamiTieGrant.grant(nanami);
		NanamiTieGrant.grant(nanami);
		assertSame(JujutsucraftvModItems.NANAMI_NECKTIE.get(), nanami.m_150109_().m_8020_(0).m_41720_());
		assertTrue(nanami.m_150109_().m_8020_(1).m_41619_(), "a tie already held is not given again");
		assertEquals(List.of("[JJEX] 七海のネクタイを入手しました"), texts(nanami));

		// Filling every slot of f_35974_ leaves no room, so the next grant drops the tie as one
		// item entity inside the box near the origin.
		nanami.m_150109_().f_35974_.replaceAll(s -> new ItemStack(JujutsucraftModItems.CLOTHES_NANAMI_HELMET.get()));
		NanamiTieGrant.grant(nanami);
		assertEquals(1, nanami.m_9236_().m_6443_(ItemEntity.class, new AABB(-1, -1, -1, 1, 3, 1), e -> true).size(), "a full inventory drops it");

		ServerPlayer other = Launcher.startServer();
		// A player without technique 13 gets nothing and no message, and null is ignored without
		// an exception.
		NanamiTieGrant.grant(other);
		NanamiTieGrant.grant(null);
		assertTrue(other.m_150109_().m_8020_(0).m_41619_());
		assertTrue(other.messages.isEmpty());
	}

	@Test
	void nanamisGlassesGiveNightVisionToAServerPlayer() {
		ServerPlayer player = Launcher.startServer();
		// A tie on the head gives no effect. The Nanami glasses helmet gives 100 ticks of night
		// vision at amplifier 0 to a server player only.
		player.m_8061_(EquipmentSlot.HEAD, tie(0));
		NanamiGlassesNightVision.tick(player);
		assertTrue(player.m_21220_().isEmpty());
		player.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.CLOTHES_NANAMI_HELMET.get()));
		NanamiGlassesNightVision.tick(player);
		MobEffectInstance vision = active(player, "minecraft:night_vision");
		assertEquals(100, vision.m_19557_());
		assertEquals(0, vision.m_19564_());

		Player client = new Player(player.m_9236_());
		client.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.CLOTHES_NANAMI_HELMET.get()));
		NanamiGlassesNightVision.tick(client);
		assertTrue(client.m_21220_().isEmpty());
	}
}
