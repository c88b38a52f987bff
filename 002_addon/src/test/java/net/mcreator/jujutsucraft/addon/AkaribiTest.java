/*
 * Tests the akaribi item after JujutsuExtraMod is loaded once for the whole class. It covers the
 * held buffs from TomoshibiHeldRuntime.tick, the enchantment clean-up in
 * TomoshibiEnchantRuntime.ensure, and the soul overrides in TomoshibiSoulRuntime. It also covers
 * the item's own tooltip, attribute modifiers and per-tick stack stats.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.Multimap;

import net.mcreator.jujutsucraft.addon.tomoshibi.TomoshibiEnchantRuntime;
import net.mcreator.jujutsucraft.addon.tomoshibi.TomoshibiHeldRuntime;
import net.mcreator.jujutsucraft.addon.tomoshibi.TomoshibiItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class AkaribiTest {
	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	/**
	 * A new stack on each call, so a test can change its tag without touching another's.
	 */
	static ItemStack akaribi() {
		return stack("jujutsucraftextra:akaribi");
	}

	/**
	 * Order matters: the assertions pair these with amplifiers 9, 5 and 28, and the first one is
	 * the one refused in aRefusedBuffIsSkippedAndTheOthersStillApply.
	 */
	private static final List<String> HOLD_EFFECTS = List.of("jujutsucraft:physical_gifted_effect", "jujutsucraftv:physical_damage_boost", "minecraft:strength");

	@Test
	void holdingAkaribiInEitherHandGivesTheThreeBuffs() {
		assertTrue(Launcher.registered().contains("item jujutsucraftextra:akaribi"));
		for (InteractionHand hand : InteractionHand.values()) {
			// A new player for each hand, so effects from the main-hand pass cannot carry into the
			// off-hand pass.
			ServerPlayer player = Launcher.startServer();
			player.m_21008_(hand, akaribi());
			TomoshibiHeldRuntime.tick(player);
			List<Integer> amplifiers = new ArrayList<>();
			for (String id : HOLD_EFFECTS) {
				// Every buff lasts 30 ticks; the amplifiers are collected in HOLD_EFFECTS order.
				assertEquals(30, active(player, id).m_19557_(), id);
				amplifiers.add(active(player, id).m_19564_());
			}
			assertEquals(List.of(9, 5, 28), amplifiers);
		}
	}

	@Test
	void noBuffsWithoutAkaribiOrOffTheServer() {
		ServerPlayer unarmed = Launcher.startServer();
		// Two cases that get no buffs: a server player holding a different item, and a player on a
		// Level built with true, which the test name calls off the server.
		unarmed.m_21008_(InteractionHand.MAIN_HAND, stack("jujutsucraftextra:magatsukami"));
		Player client = new Player(new Level(true));
		client.m_21008_(InteractionHand.MAIN_HAND, akaribi());
		for (Player player : List.of(unarmed, client)) {
			TomoshibiHeldRuntime.tick(player);
			for (String id : HOLD_EFFECTS)
				assertNull(active(player, id), id);
		}
	}

	@Test
	void aRefusedBuffIsSkippedAndTheOthersStillApply() {
		ServerPlayer first = Launcher.startServer();
		// A ServerPlayer on the first player's server whose effect adder throws for the first hold
		// effect only.
		ServerPlayer player = new ServerPlayer(first.f_8924_, first.f_8924_.m_129783_()) {
			@Override
			public boolean m_7292_(MobEffectInstance instance) {
				if (instance.m_19544_() == effect(HOLD_EFFECTS.get(0)))
					throw new IllegalStateException("refused");
				return super.m_7292_(instance);
			}
		};
		player.m_21008_(InteractionHand.MAIN_HAND, akaribi());
		TomoshibiHeldRuntime.tick(player);
		// The throw is handled per buff: the first buff is missing while the other two still land
		// with their usual amplifiers.
		assertNull(active(player, HOLD_EFFECTS.get(0)));
		assertEquals(5, active(player, HOLD_EFFECTS.get(1)).m_19564_());
		assertEquals(28, active(player, HOLD_EFFECTS.get(2)).m_19564_());
	}

	/**
	 * Enchantment list entry with the given id at level 2.
	 */
	private static CompoundTag enchantment(String id) {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("id", id);
		tag.m_128405_("lvl", 2);
		return tag;
	}

	@Test
	void ensureDropsEveryFireAspectAndShowsEnchantments() {
		ItemStack stack = akaribi();
		ListTag list = new ListTag();
		for (String id : List.of("minecraft:fire_aspect", "minecraft:sharpness", "minecraft:fire_aspect", "minecraft:fire_aspect", "minecraft:looting"))
			list.add(enchantment(id));
		stack.m_41784_().m_128365_("Enchantments", list);
		// Flags 1, 4 and 32 combine to 37.
		stack.m_41784_().m_128405_("HideFlags", 1 | 4 | 32);

		// All three fire_aspect entries are removed, the others keep their order, and only bit 1
		// is cleared, so 37 becomes 36.
		TomoshibiEnchantRuntime.ensure(stack);

		List<String> left = stack.m_41784_().m_128437_("Enchantments", 10).stream().map(t -> ((CompoundTag) t).m_128461_("id")).toList();
		assertEquals(List.of("minecraft:sharpness", "minecraft:looting"), left);
		assertEquals(4 | 32, stack.m_41784_().m_128451_("HideFlags"));
	}

	@Test
	void soulSightOnlyAddsForAkaribiInTheMainHand() {
		ServerPlayer player = Launcher.startServer();
		player.m_21008_(InteractionHand.OFF_HAND, akaribi());
		// In the off hand, observation passes through unchanged: false stays false and true stays
		// true.
		assertFalse(TomoshibiSoulRuntime.overrideObservation(false, player));
		assertTrue(TomoshibiSoulRuntime.overrideObservation(true, player));
		player.m_21008_(InteractionHand.MAIN_HAND, akaribi());
		// In the main hand, both overrides turn false into true; a null player gets no split-soul
		// override.
		assertTrue(TomoshibiSoulRuntime.overrideObservation(false, player));
		assertTrue(TomoshibiSoulRuntime.overrideSplitSoul(false, player));
		assertFalse(TomoshibiSoulRuntime.overrideSplitSoul(false, null));
	}

	@Test
	void tooltipAttributesAndStackStats() {
		TomoshibiItem item = (TomoshibiItem) akaribi().m_41720_();
		List<Component> tooltip = new ArrayList<>();
		item.m_7373_(akaribi(), null, tooltip, null);
		// The four tooltip lines come out as their translation keys, numbered 0 to 3.
		assertEquals(List.of("tooltip.jujutsucraftextra.akaribi.0", "tooltip.jujutsucraftextra.akaribi.1", "tooltip.jujutsucraftextra.akaribi.2", "tooltip.jujutsucraftextra.akaribi.3"),
			tooltip.stream().map(Component::getString).toList());

		@SuppressWarnings("unchecked")
		Multimap<Attribute, AttributeModifier> modifiers = item.getAttributeModifiers(EquipmentSlot.MAINHAND, akaribi());
		// The main hand carries exactly two modifiers, damage 11 and speed -2.4 as additions; the
		// off hand has none.
		assertEquals(2, modifiers.size());
		AttributeModifier damage = modifiers.get(Attributes.f_22281_).iterator().next();
		AttributeModifier speed = modifiers.get(Attributes.f_22283_).iterator().next();
		assertEquals(11.0, damage.m_22218_());
		assertEquals(-2.4, speed.m_22218_());
		assertEquals(AttributeModifier.Operation.ADDITION, speed.m_22217_());
		assertTrue(item.getAttributeModifiers(EquipmentSlot.OFFHAND, akaribi()).isEmpty());

		ItemStack stack = akaribi();
		stack.m_41784_().m_128347_("CursePower", 99);
		// One inventory tick rewrites the stack stats: CursePower 99 is reset to 10, and Power,
		// Weight, Range and Reach become 0.25, 0.25, 0.2 and 0.2.
		item.m_6883_(stack, new Level(false), Launcher.startServer(), 0, true);
		assertEquals(List.of(10.0, 0.25, 0.25, 0.2, 0.2),
			List.of("CursePower", "Power", "Weight", "Range", "Reach").stream().map(stack.m_41784_()::m_128459_).toList());
	}
}
