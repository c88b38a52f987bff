/*
 * Tests for the Ea sword: the curse power stat it is held at, the guard that turns Ea into Bav Ilu
 * unless the golden rule talisman is worn, the technique cancel on an Ea attack, and the tooltip.
 * The class loads the mod once before all tests. Each test then builds its own level and players,
 * so no player or stack is shared between tests. The guard is reached two ways: through the
 * per-slot inventory call and through the per-player tick that checks both hands.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.addon.ryusei.EaItem;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class EaSwordTest {
	/**
	 * Registry ids of the two swords; other test classes read EA from here.
	 */
	static final String EA = "jujutsucraftextra:sword_of_rupture";
	static final String BAV_ILU = "jujutsucraftextra:bav_ilu";

	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	/**
	 * String.valueOf turns a missing registry key into the text "null", so a comparison fails
	 * instead of throwing.
	 */
	static String id(ItemStack stack) {
		return String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
	}

	@Test
	void eaStackIsPinnedToCursePowerFifteen() {
		assertInstanceOf(EaItem.class, item(EA));
		assertTrue(Launcher.registered().contains("item " + EA));
		ItemStack ea = stack(EA), other = stack(BAV_ILU);
		other.m_41784_().m_128347_("CursePower", 10.0);
		EaStatRuntime.forceStack(ea);
		EaStatRuntime.forceStack(other);
		EaStatRuntime.forceStack(null);
		assertEquals(15.0, ea.m_41784_().m_128459_("CursePower"));
		assertEquals(10.0, other.m_41784_().m_128459_("CursePower"));

		Level level = new Level(false);
		Player player = new Player(level);
		// The golden rule goes in curio slot 0, which the guard checks before the held Ea ticks.
		wear(player, 0, "jujutsucraftextra:golden_rule");
		ItemStack held = stack(EA);
		player.m_21008_(InteractionHand.MAIN_HAND, held);
		// The item's own tick runs with slot 0 and selected true; with the golden rule worn, the
		// hand must keep the very same stack instance and its pinned power of 15.
		held.m_41720_().m_6883_(held, level, player, 0, true);
		assertSame(held, player.m_21205_());
		assertEquals(15.0, held.m_41784_().m_128459_("CursePower"));
	}

	@Test
	void withoutTheGoldenRuleAHeldEaTurnsIntoBavIlu() {
		Level level = new Level(false);
		Player player = new Player(level);
		ItemStack held = stack(EA);
		player.m_21008_(InteractionHand.MAIN_HAND, held);
		held.m_41720_().m_6883_(held, level, player, 0, true);
		assertEquals(BAV_ILU, id(player.m_21205_()));

		// In the selected slot but not in a hand: the slot is rewritten; an unselected slot is left.
		ItemStack selected = stack(EA), stored = stack(EA);
		player.m_150109_().f_35974_.set(3, selected);
		player.m_150109_().f_35974_.set(7, stored);
		// Only the selected flag differs between these two calls: true rewrites slot 3 to Bav Ilu,
		// false leaves slot 7's stack as the same instance.
		EaGoldenRuleInventoryGuard.onEaInventoryTick(selected, player, 3, true);
		EaGoldenRuleInventoryGuard.onEaInventoryTick(stored, player, 7, false);
		assertEquals(BAV_ILU, id(player.m_150109_().m_8020_(3)));
		assertSame(stored, player.m_150109_().m_8020_(7));

		// The hook sweeps both hands.
		player.m_21008_(InteractionHand.OFF_HAND, stack(EA));
		EaGoldenRuleInventoryGuard.tick(player);
		assertEquals(BAV_ILU, id(player.m_21206_()));
	}

	@Test
	void theGuardLeavesTheClientAndGoldenRuleWearersAlone() {
		// Two cases share one body: a client level with no talisman, and a server level wearing
		// the golden rule. In both, neither the slot call nor the hand sweep may touch the main
		// hand (same instance) or the off-hand Ea.
		for (boolean client : new boolean[] { true, false }) {
			Level level = new Level(client);
			Player player = new Player(level);
			if (!client)
				wear(player, 0, "jujutsucraftextra:golden_rule");
			ItemStack held = stack(EA);
			player.m_21008_(InteractionHand.MAIN_HAND, held);
			player.m_21008_(InteractionHand.OFF_HAND, stack(EA));
			EaGoldenRuleInventoryGuard.onEaInventoryTick(held, player, 0, true);
			EaGoldenRuleInventoryGuard.tick(player);
			assertSame(held, player.m_21205_());
			assertEquals(EA, id(player.m_21206_()));
		}
		// An empty stack and a null player must pass through the guard without throwing.
		EaGoldenRuleInventoryGuard.onEaInventoryTick(ItemStack.f_41583_, new Player(new Level(false)), 0, true);
		EaGoldenRuleInventoryGuard.tick(null);
	}

	@Test
	void anAttackWithEaCancelsTheTargetsTechnique() {
		Level level = new Level(false);
		Player attacker = new Player(level);
		LivingEntity target = new Player(level);
		// Infinity lasts 100 ticks at amplifier 0, so the last assertion can tell whether the
		// cancel removed it.
		target.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.INFINITY_EFFECT.get(), 100, 0, false, true));

		// Not held: nothing happens.
		attacker.getPersistentData().m_128379_("attack", true);
		// The attack flag is set but Ea is not held, so Infinity must remain.
		EaTechniqueCancelRuntime.apply(attacker, target);
		assertTrue(target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get()));

		attacker.m_21008_(InteractionHand.MAIN_HAND, stack(EA));
		// Ea is held but the attack flag is false, so no Unstable effect may be added.
		attacker.getPersistentData().m_128379_("attack", false);
		EaTechniqueCancelRuntime.apply(attacker, target);
		assertFalse(target.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()));

		attacker.getPersistentData().m_128379_("attack", true);
		EaTechniqueCancelRuntime.apply(attacker, target);
		MobEffectInstance cancel = target.m_21124_(JujutsucraftModMobEffects.CANCEL_CURSED_TECHNIQUE.get());
		MobEffectInstance unstable = target.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get());
		// With both conditions met, the expected values are: technique cancel for 1 tick at
		// amplifier 0, Unstable for 10 ticks at amplifier 0, and Infinity removed.
		assertEquals(List.of(1, 0, 10, 0), List.of(cancel.m_19557_(), cancel.m_19564_(), unstable.m_19557_(), unstable.m_19564_()));
		assertFalse(target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get()));
		EaTechniqueCancelRuntime.apply(attacker, null);
	}

	@Test
	void tooltipEndsWithTheFiveEaLines() {
		ItemStack ea = stack(EA);
		List<Component> lines = new ArrayList<>();
		// The list starts empty and the level and flag are null, so the assertion pins the whole
		// tooltip: these seven lines, in order.
		ea.m_41720_().m_7373_(ea, null, lines, null);
		assertEquals(List.of("特級呪具", "剣という概念より古く、世界を切り分けるための乖離剣。",
				"英雄王ギルガメッシュが、数多の宝具の中でも特に信頼する唯一無二の異形兵装。",
				"三つに分かれた刀身を回転させ、空間そのものを断ち裂く。",
				"真価を解放した一撃は、世界を切り裂く対界の権能\u2015\u2015『天地乖離す開闢の星』。",
				"黄金律を装備している時のみ維持可能", "黄金律装備時：天地乖離す開闢の星 ダメージ ×3"),
				lines.stream().map(Component::getString).toList());
		// append must tolerate an argument that is not a list.
		EaTooltipRuntime.append("not a list");
	}
}
