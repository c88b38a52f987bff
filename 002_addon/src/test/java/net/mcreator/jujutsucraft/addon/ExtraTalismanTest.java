/*
 * Tests for the extra talismans worn in curio slots. They check the effects each one adds each
 * tick while worn and removes once taken off, the max health penalty of two of them, cooldown
 * capping and the Black Flash record, which combinations may be equipped, short effect blocks, the
 * golden rule's swap of Ea for Bav Ilu, and tooltip text. A fresh mod player is made before each
 * test; wearAndTick changes a slot and then runs one entity tick so the curio takes effect.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.mcreator.jujutsucraft.addon.ryusei.BavIluItem;
import net.mcreator.jujutsucraft.addon.ryusei.ExtraTalismanEffects;
import net.mcreator.jujutsucraft.addon.ryusei.TalismanRestrictionRuntime;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** The extra talismans worn as curios, their conflicts and tooltips. */
class ExtraTalismanTest {
	/**
	 * Used as an effect id: the hakon talisman applies an effect with this id.
	 */
	private static final String RECORD = "jujutsucraftextra:black_flash_record_holder";
	private ServerPlayer player;

	@BeforeEach
	void setUp() throws Exception {
		player = modPlayer();
	}

	/**
	 * Returns null for an absent effect, so assertNull checks that the effect was removed.
	 */
	private Integer amplifier(String effectId) {
		MobEffectInstance instance = active(player, effectId);
		return instance == null ? null : instance.m_19564_();
	}

	private static List<String> tooltip(String id) {
		List<Component> lines = new ArrayList<>();
		item(id).m_7373_(stack(id), null, lines, null);
		return lines.stream().map(Component::getString).toList();
	}

	@Test
	void eachKindPutsItsEffectsOnWhileWornAndTakesThemOff() {
		// Maps each talisman to the effect ids it must apply and their expected amplifiers.
		Map<String, Map<String, Integer>> kinds = Map.of(
				"jujutsucraftextra:chinkon_shinrei", Map.of("jujutsucraftv:effect_solo_forbidden_area", 19, "minecraft:slowness", 254),
				"jujutsucraftextra:soukyuu_kamon", Map.of("jujutsucraft:double_jump_effect", 2),
				"jujutsucraftextra:bushin_no_kokuin", Map.of("jujutsucraftv:physical_damage_boost", 9, "jujutsucraft:cooldown_time", 1),
				"jujutsucraftextra:jugen_no_kokuin", Map.of("jujutsucraftv:curse_energy_boost", 9, "jujutsucraft:cooldown_time_combat", 1),
				"jujutsucraftextra:black_flash_hakon", Map.of(RECORD, 0),
				"jujutsucraftextra:golden_rule", Map.of("jujutsucraftv:physical_damage_boost", 7, "jujutsucraftv:curse_energy_boost", 7,
						"jujutsucraft:physical_gifted_effect", 7, "minecraft:regeneration", 2, "minecraft:strength", 30, "jujutsucraft:six_eyes", 0),
				"jujutsucraftextra:tenyo_no_kokuin", Map.of("jujutsucraft:physical_gifted_effect", 4));
		kinds.forEach((talisman, effects) -> {
			// Each talisman gets a fresh server player, so effects from an earlier kind cannot
			// leak into the next one; this matters because Map.of has no fixed order.
			player = Launcher.startServer();
			wearAndTick(player, 0, talisman);
			effects.forEach((id, amplifier) -> assertEquals(amplifier, amplifier(id), talisman + " " + id));
			// Only these two kinds lower max health: to 11 while worn, back to 20 once removed.
			boolean penalty = talisman.endsWith("bushin_no_kokuin") || talisman.endsWith("jugen_no_kokuin");
			assertEquals(penalty ? 11.0F : 20.0F, player.m_21233_(), talisman);
			wearAndTick(player, 0, null);
			effects.forEach((id, amplifier) -> assertNull(amplifier(id), talisman + " " + id));
			assertEquals(20.0F, player.m_21233_(), talisman);
		});
	}

	@Test
	void wornTalismanCapsItsCooldownAndTheHakonKeepsARecordedBlackFlash() {
		// Cooldown combat is set to 300 ticks at amplifier 2 before the talisman is worn.
		player.m_7292_(new MobEffectInstance(effect("jujutsucraft:cooldown_time_combat"), 300, 2));
		wearAndTick(player, 0, "jujutsucraftextra:bushin_no_kokuin");
		// Wearing bushin caps the duration at 40 but keeps amplifier 2, and adds a separate
		// 200-tick cooldown_time instance.
		assertEquals(40, active(player, "jujutsucraft:cooldown_time_combat").m_19557_());
		assertEquals(2, amplifier("jujutsucraft:cooldown_time_combat"));
		assertEquals(200, active(player, "jujutsucraft:cooldown_time").m_19557_());

		wearAndTick(player, 1, "jujutsucraftextra:black_flash_hakon");
		// While worn, the record effect lasts Integer.MAX_VALUE ticks.
		assertEquals(Integer.MAX_VALUE, active(player, RECORD).m_19557_());
		assertEquals(27, amplifier("minecraft:strength"));
		// After a recorded Black Flash, taking the hakon off must leave a finite 1460-tick record
		// instead of removing it.
		ExtraTalismanEffects.hakonRecord(player);
		wearAndTick(player, 1, null);
		assertEquals(1460, active(player, RECORD).m_19557_());
	}

	@Test
	void conflictingTalismansAreRefused() {
		wearAndTick(player, 0, "jujutsucraftextra:tenyo_no_kokuin");
		wearAndTick(player, 1, "jujutsucraftextra:black_flash_hakon");
		// The context points at curio index 2, the first slot left free after slots 0 and 1.
		SlotContext slot = new SlotContext("curio", player, 2, false, true);
		// With tenyo and hakon worn, each of the seven kinds must be refused, including a second
		// copy of either worn one.
		for (String id : List.of("chinkon_shinrei", "soukyuu_kamon", "bushin_no_kokuin", "jugen_no_kokuin", "golden_rule", "tenyo_no_kokuin", "black_flash_hakon"))
			assertFalse(((ICurioItem) item("jujutsucraftextra:" + id)).canEquip(slot, stack("jujutsucraftextra:" + id)), id);
		wearAndTick(player, 0, null);
		ICurioItem golden = (ICurioItem) item("jujutsucraftextra:golden_rule");
		// With tenyo removed, the golden rule may join the hakon.
		assertTrue(golden.canEquip(slot, new ItemStack((Item) golden)));
		wearAndTick(player, 2, "jujutsucraftextra:golden_rule");
		// Chinkon is accepted while the hakon and the golden rule are worn.
		assertTrue(((ICurioItem) item("jujutsucraftextra:chinkon_shinrei")).canEquip(slot, stack("jujutsucraftextra:chinkon_shinrei")));
	}

	@Test
	void restrictionKeepsOnlyItsOwnShortInstance() {
		String id = "jujutsucraft:cooldown_time";
		// A block with no instance present adds an 8-tick one, and clear with 0 removes it.
		TalismanRestrictionRuntime.block(player, id);
		assertEquals(8, active(player, id).m_19557_());
		TalismanRestrictionRuntime.clear(player, id, 0);
		assertNull(amplifier(id));

		// A 100-tick instance that already exists must survive a block followed by a clear.
		player.m_7292_(new MobEffectInstance(effect(id), 100, 0));
		TalismanRestrictionRuntime.block(player, id);
		TalismanRestrictionRuntime.clear(player, id, 0);
		assertEquals(100, active(player, id).m_19557_());

		// A blank id and a null player must not throw.
		TalismanRestrictionRuntime.block(player, "");
		TalismanRestrictionRuntime.block(null, id);
	}

	@Test
	void goldenRuleGivesItsEffectsWhileWornAndSwapsEaForBavIluWhenNot() {
		wear(player, 0, "jujutsucraftextra:golden_rule");
		// Both checks read the curio slot directly, so they are true before any tick runs.
		assertTrue(GoldenRuleEquipCheck.isEquipped(player));
		assertTrue(GoldenRuleRuntime.hasGoldenRule(player));
		player.m_21008_(InteractionHand.MAIN_HAND, stack("jujutsucraftextra:sword_of_rupture"));
		// The runtime tick applies Strength 30 and six eyes 0, and keeps the held Ea as the same
		// item.
		GoldenRuleRuntime.tick(player);
		assertEquals(30, amplifier("minecraft:strength"));
		assertEquals(0, amplifier("jujutsucraft:six_eyes"));
		assertSame(item("jujutsucraftextra:sword_of_rupture"), player.m_21205_().m_41720_());

		// Two entity ticks, one before and one after taking the talisman off, remove the effects;
		// the following runtime tick then turns Ea into Bav Ilu.
		player.m_8119_();
		wearAndTick(player, 0, null);
		assertFalse(GoldenRuleEquipCheck.isEquipped(player));
		assertFalse(GoldenRuleRuntime.hasGoldenRule(player));
		assertNull(amplifier("minecraft:strength"));
		assertNull(amplifier("jujutsucraft:six_eyes"));
		GoldenRuleRuntime.tick(player);
		assertInstanceOf(BavIluItem.class, player.m_21205_().m_41720_());

		// Worn for one hook tick only, then taken off: the next hook tick removes the effects.
		wear(player, 0, "jujutsucraftextra:golden_rule");
		GoldenRuleRuntime.tick(player);
		wear(player, 0, null);
		GoldenRuleRuntime.tick(player);
		assertFalse(GoldenRuleRuntime.hasGoldenRule(player));
		assertNull(amplifier("minecraft:strength"));
	}

	@Test
	void tooltipsListTheKindsEffectsAndTheHakonReplacesTheHeader() {
		// Chinkon has four lines; tenyo has five, with the worn-effect header first.
		assertEquals(List.of("装備した時:", "単独禁区レベル20", "移動困難", "重複不可"), tooltip("jujutsucraftextra:chinkon_shinrei"));
		assertEquals(List.of("装備中:", "フィジカルギフテッド Lv5", "装備した時:", "卓越した肉体", "重複不可"), tooltip("jujutsucraftextra:tenyo_no_kokuin"));
		List<String> hakon = tooltip("jujutsucraftextra:black_flash_hakon");
		assertEquals("【黒閃の覇痕】", hakon.get(0));
		assertEquals(List.of("装備した時:", "  黒閃連続記録保持者"), hakon.subList(3, 5));
		assertEquals(5, hakon.size());
		// Line index 10 of the golden rule tooltip states the x3 damage to the ultimate.
		assertEquals("天地乖離す開闢の星：ダメージ ×3", tooltip("jujutsucraftextra:golden_rule").get(10));
	}
}
