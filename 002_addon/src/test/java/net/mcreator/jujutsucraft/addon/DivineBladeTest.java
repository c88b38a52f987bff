/*
 * Covers the Magatsukami and Shinto blades. The held checks accept either blade in either hand.
 * ShintoStableTickRuntime raises stats each server tick while a blade is held and undoes them once
 * it leaves the hand. Technique cost grows with the blade and Ryusei pieces. A flagged swing
 * cancels techniques and removes INFINITY_EFFECT, the stat bonus lands once per stack, and the
 * tooltip gets four lines.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraftv.init.JujutsucraftvModAttributes;
import net.mcreator.jujutsucraftv.init.JujutsucraftvModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class DivineBladeTest {
	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	@Test
	void eitherBladeInEitherHandCountsAsHeld() {
		assertTrue(Launcher.registered().containsAll(List.of("item jujutsucraftextra:magatsukami", "item jujutsucraftextra:shinto")));
		// A Level built with false behaves as the server side, in contrast to the true level used
		// for the client case later.
		Player player = new Player(new Level(false));
		assertFalse(MagatsukamiIdCompat.isHeld(player));
		// An offhand Shinto counts even with another item in the main hand. With the offhand
		// emptied, the hatchet alone does not count.
		player.m_21008_(InteractionHand.MAIN_HAND, stack("jujutsucraftextra:nanami_hatchet"));
		player.m_21008_(InteractionHand.OFF_HAND, stack("jujutsucraftextra:shinto"));
		assertTrue(MagatsukamiIdCompat.isHeld(player));
		player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
		assertFalse(MagatsukamiHeldCompat.isHeld(player));
		player.m_21008_(InteractionHand.MAIN_HAND, stack("jujutsucraftextra:magatsukami"));
		assertTrue(MagatsukamiHeldCompat.isHeld(player));
		assertFalse(MagatsukamiHeldCompat.isHeld(null));
	}

	@Test
	void holdingTheBladeOnTheServerDoublesStatsAndBoostsUntilItLeavesTheHand() {
		ServerPlayer player = Launcher.startServer();
		CompoundTag tag = player.getPersistentData();
		// All three flags are set beforehand. One tick clears the two skill flags and keeps the
		// rift flag set while the blade is held.
		for (String stale : List.of("JJC_SHINTO_SKILL_ACTIVE", "JJEX_SHINTO_FOURTEEN_SKILLS_V1", "JJEX_MAGATSU_SUKUNA_RIFT"))
			tag.m_128379_(stale, true);
		player.m_21051_(Attributes.f_22284_).m_22100_(10.0);
		ItemStack blade = stack("jujutsucraftextra:magatsukami");
		blade.m_41784_().m_128347_("Power", 1.0);
		player.m_21008_(InteractionHand.MAIN_HAND, blade);

		// One tick doubles max health from 20 to 40 and the f_22284_ base from 10 to 20, and sets
		// damage amplification to 100. It also sets blade CursePower 15, raises Power from 1.0 to
		// 1.25, and grants boost 10 ticks at amplifier 8 plus the physical boost.
		ShintoStableTickRuntime.tick(player);
		assertEquals(40.0, player.m_21233_());
		assertEquals(20.0, player.m_21051_(Attributes.f_22284_).m_22135_());
		assertEquals(100.0, player.m_21051_(JujutsucraftvModAttributes.DAMAGE_AMPLIFICATION.get()).m_22135_());
		assertEquals(15.0, blade.m_41784_().m_128459_("CursePower"));
		assertEquals(1.25, blade.m_41784_().m_128459_("Power"));
		MobEffectInstance boost = player.m_21124_(JujutsucraftvModMobEffects.CURSE_ENERGY_BOOST.get());
		assertEquals(List.of(10, 8), List.of(boost.m_19557_(), boost.m_19564_()));
		assertTrue(player.m_21023_(JujutsucraftvModMobEffects.PHYSICAL_DAMAGE_BOOST.get()));
		assertFalse(tag.m_128471_("JJC_SHINTO_SKILL_ACTIVE") || tag.m_128471_("JJEX_SHINTO_FOURTEEN_SKILLS_V1"));
		assertTrue(tag.m_128471_("JJEX_MAGATSU_SUKUNA_RIFT"));

		// While held, the boosts are renewed every fifth tick only.
		player.m_21195_(JujutsucraftvModMobEffects.CURSE_ENERGY_BOOST.get());
		for (int i = 0; i < 4; i++)
			ShintoStableTickRuntime.tick(player);
		assertFalse(player.m_21023_(JujutsucraftvModMobEffects.CURSE_ENERGY_BOOST.get()));
		ShintoStableTickRuntime.tick(player);
		assertTrue(player.m_21023_(JujutsucraftvModMobEffects.CURSE_ENERGY_BOOST.get()));

		// Health is set to 40 before the blade is dropped. The tick then restores max health to
		// 20, clamps health to 20, returns the attribute to 10 and amplification to 0, and clears
		// the rift flag.
		player.m_21153_(40.0F);
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		ShintoStableTickRuntime.tick(player);
		assertEquals(20.0, player.m_21233_());
		assertEquals(20.0F, player.m_21223_());
		assertEquals(10.0, player.m_21051_(Attributes.f_22284_).m_22135_());
		assertEquals(0.0, player.m_21051_(JujutsucraftvModAttributes.DAMAGE_AMPLIFICATION.get()).m_22135_());
		assertFalse(tag.m_128471_("JJEX_MAGATSU_SUKUNA_RIFT"));

		// Off the server only the shared ticks run.
		Player client = new Player(new Level(true));
		client.m_21008_(InteractionHand.MAIN_HAND, stack("jujutsucraftextra:shinto"));
		ShintoStableTickRuntime.tick(client);
		// The client tick leaves max health at 20 and gives no boost.
		assertEquals(20.0, client.m_21233_());
		assertFalse(client.m_21023_(JujutsucraftvModMobEffects.CURSE_ENERGY_BOOST.get()));
	}

	@Test
	void techniqueCostGrowsWithTheBladeAndEachRyuseiPiece() {
		Player player = new Player(new Level(false));
		// A cost of 10 stays 10 with nothing worn or held, becomes 40 with two Ryusei pieces, and
		// 90 with the blade added. A null player leaves it unchanged.
		assertEquals(10.0, ShintoHeldRuntime.adjustTechniqueCost(10.0, player));
		wear(player, 0, "jujutsucraftextra:ryusei_touki");
		wear(player, 1, "jujutsucraftextra:ryusei_touki");
		assertEquals(40.0, ShintoHeldRuntime.adjustTechniqueCost(10.0, player));
		player.m_21008_(InteractionHand.MAIN_HAND, stack("jujutsucraftextra:magatsukami"));
		assertEquals(90.0, ShintoHeldRuntime.adjustTechniqueCost(10.0, player));
		// Only Ryusei pieces count here; a Jugan piece does not.
		wear(player, 2, "jujutsucraftextra:koukan_no_jugan");
		assertEquals(90.0, ShintoHeldRuntime.adjustTechniqueCost(10.0, player));
		assertEquals(10.0, ShintoHeldRuntime.adjustTechniqueCost(10.0, null));
	}

	@Test
	void aSwingWithTheBladeCancelsTechniquesAndStripsInfinity() {
		Level level = new Level(false);
		Player attacker = new Player(level);
		LivingEntity target = new Player(level);
		// The target starts with INFINITY_EFFECT so the test can check that the swing removes it.
		target.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.INFINITY_EFFECT.get(), 100, 0, false, true));
		attacker.m_21008_(InteractionHand.MAIN_HAND, stack("jujutsucraftextra:magatsukami"));

		// No "attack" flag: not a swing, nothing happens.
		ShintoEnhancementRuntime.applyInvertedSpearEffect(attacker, target);
		assertFalse(target.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()));
		assertTrue(target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get()));

		// With the attack flag, the target gets CANCEL_CURSED_TECHNIQUE and UNSTABLE for 200 ticks
		// at amplifier 0, and infinity is removed.
		attacker.getPersistentData().m_128379_("attack", true);
		ShintoEnhancementRuntime.applyInvertedSpearEffect(attacker, target);
		for (MobEffectInstance effect : List.of(target.m_21124_(JujutsucraftModMobEffects.CANCEL_CURSED_TECHNIQUE.get()),
				target.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get()))) {
			assertEquals(200, effect.m_19557_());
			assertEquals(0, effect.m_19564_());
		}
		assertFalse(target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get()));

		Player other = new Player(level);
		// Without the blade in hand nothing is applied, even though the attack flag is still set.
		attacker.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		ShintoEnhancementRuntime.applyInvertedSpearEffect(attacker, other);
		assertFalse(other.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()));
	}

	@Test
	void statBonusIsAddedOncePerStack() {
		ItemStack blade = stack("jujutsucraftextra:magatsukami");
		blade.m_41784_().m_128347_("Power", 1.0);
		// Applying twice still leaves Power at 1.0 + 0.25, with Reach and Range at 0.25 each.
		MagatsukamiStatBonus.apply(blade);
		MagatsukamiStatBonus.apply(blade);
		assertEquals(1.25, blade.m_41784_().m_128459_("Power"));
		assertEquals(0.25, blade.m_41784_().m_128459_("Reach"));
		assertEquals(0.25, blade.m_41784_().m_128459_("Range"));
	}

	@Test
	void tooltipAddsTheFourMagatsukamiLines() {
		// The list is untyped because append takes raw objects. The four description keys must
		// come in order, and all-null arguments must not throw.
		List<Object> lines = new ArrayList<>();
		ShintoTooltipRuntime.append(stack("jujutsucraftextra:magatsukami"), null, lines, null);
		assertEquals(List.of("item.jujutsucraftextra.magatsukami.description_0", "item.jujutsucraftextra.magatsukami.description_1",
				"item.jujutsucraftextra.magatsukami.description_2", "item.jujutsucraftextra.magatsukami.description_3"),
				lines.stream().map(c -> ((Component) c).getString()).toList());
		ShintoTooltipRuntime.append(null, null, null, null);
	}
}
