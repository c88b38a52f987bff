package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class UnifiedExtraCycleTest {
	private Level level;
	private Player player;
	private CompoundTag data;

	@BeforeEach
	void setUp() {
		Calls.clear();
		level = new Level(false);
		player = new Player(level);
		data = player.getPersistentData();
	}

	private void put(String key, double value) {
		data.m_128347_(key, value);
	}

	private boolean tick() {
		return UnifiedExtraRuntime.handleSpecialTick(level, 1, 2, 3, player);
	}

	@Test
	void extraModeCyclesOnceAndWinsOverTheNativeFlags() {
		ExtraTechniqueHelper.handleButton(player, 105);
		data.m_128379_("JJC_NATIVE_DAIDO", true);
		data.m_128379_("JJC_NATIVE_RIKA", true);
		put("JJC_EXTRA_STEP", 1.0);
		player.m_20260_(true);
		assertTrue(UnifiedExtraRuntime.handleChange(player));
		assertEquals(10.0, tag(player, "JJC_EXTRA_INDEX"));
		assertEquals(0.0, tag(player, "JJC_EXTRA_STEP"));
		assertEquals(List.of(player, false, false, 1000.0, 0.0, 10.0, "領域展開"), lastDecide());
		assertEquals(4520.0, UnifiedExtraRuntime.overrideSkill(1.0, player));
		player.m_20260_(false);
		assertTrue(UnifiedExtraRuntime.handleChange(player));
		assertEquals(0.0, tag(player, "JJC_EXTRA_INDEX"));

		put("JJC_EXTRA_INDEX", 5.0);
		assertTrue(UnifiedExtraRuntime.handleReset(player));
		assertEquals(0.0, tag(player, "JJC_EXTRA_INDEX"));
		assertEquals(0.0, lastDecide().get(5));

		UnifiedExtraRuntime.afterButton(player, 104);
		assertFalse(data.m_128471_("JJC_NATIVE_DAIDO"));
		assertFalse(data.m_128471_("JJC_NATIVE_RIKA"));
	}

	@Test
	void skillMapsFollowModeThenDaidoThenRika() {
		assertEquals(1.0, UnifiedExtraRuntime.overrideSkill(1.0, player));
		data.m_128379_("JJC_NATIVE_RIKA", true);
		put("JJC_NATIVE_INDEX", 3.0);
		assertEquals(99103.0, UnifiedExtraRuntime.overrideSkill(1.0, player));
		data.m_128379_("JJC_NATIVE_DAIDO", true);
		assertEquals(-95.0, UnifiedExtraRuntime.overrideSkill(1.0, player));
		put("JJC_NATIVE_INDEX", 6.0);
		assertEquals(504.0, UnifiedExtraRuntime.overrideSkill(1.0, player));
		put("JJC_EXTRA_MODE", 1.0);
		put("JJC_EXTRA_INDEX", 7.0);
		assertEquals(60720.0, UnifiedExtraRuntime.overrideSkill(1.0, player));
		give(player, JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
		assertEquals(4221.0, UnifiedExtraRuntime.overrideSkill(1.0, player));
		put("JJC_EXTRA_MODE", 3.0);
		put("JJC_EXTRA_INDEX", -2.0);
		assertEquals(4200.0, UnifiedExtraRuntime.overrideSkill(1.0, player));
		assertEquals(1.0, UnifiedExtraRuntime.overrideSkill(1.0, null));
	}

	@Test
	void daidoAndRikaCycleTheirOwnIndex() {
		assertFalse(UnifiedExtraRuntime.handleChange(player));
		assertFalse(UnifiedExtraRuntime.handleReset(player));

		data.m_128379_("JJC_NATIVE_RIKA", true);
		UnifiedExtraRuntime.afterButton(player, 108);
		assertEquals(List.of(player, false, true, 0.0, 42.0, 0.0), lastDecide().subList(0, 6));
		player.m_20260_(true);
		assertTrue(UnifiedExtraRuntime.handleChange(player));
		assertEquals(5.0, tag(player, "JJC_NATIVE_INDEX"));
		assertEquals(List.of(player, false, false, 1000.0, 42.0, 5.0), lastDecide().subList(0, 6));

		data.m_128379_("JJC_NATIVE_DAIDO", true);
		player.m_20260_(false);
		assertTrue(UnifiedExtraRuntime.handleChange(player));
		assertEquals(0.0, tag(player, "JJC_NATIVE_INDEX"));
		assertEquals(List.of(player, false, true, 0.0, -1.0, 0.0), lastDecide().subList(0, 6));
		put("JJC_NATIVE_INDEX", 2.0);
		assertTrue(UnifiedExtraRuntime.handleChange(player));
		assertEquals(List.of(player, false, true, 0.0, -1.0, 5.0), lastDecide().subList(0, 6));
		put("JJC_NATIVE_INDEX", 4.0);
		UnifiedExtraRuntime.afterButton(player, 107);
		assertEquals(0.0, tag(player, "JJC_NATIVE_INDEX"));
		assertEquals(List.of(player, false, true, 0.0, -1.0, 0.0), lastDecide().subList(0, 6));
		put("JJC_NATIVE_INDEX", 4.0);
		assertTrue(UnifiedExtraRuntime.handleReset(player));
		assertEquals(0.0, tag(player, "JJC_NATIVE_INDEX"));
	}

	@Test
	void cooldownCapsOnlyLower() {
		put("JJC_EXTRA_MODE", 3.0);
		put("JJC_EXTRA_INDEX", 5.0);
		assertEquals(200.0, UnifiedExtraRuntime.adjustCooldown(900.0, player));
		assertEquals(50.0, UnifiedExtraRuntime.adjustCooldown(50.0, player));
		put("JJC_EXTRA_INDEX", 0.0);
		assertEquals(900.0, UnifiedExtraRuntime.adjustCooldown(900.0, player));
		data.m_128379_("JJC_NATIVE_RIKA", true);
		double[] caps = { 20, 80, 120, 300, 900 };
		for (int i = 0; i < caps.length; i++) {
			put("JJC_NATIVE_INDEX", 2.0 + i);
			assertEquals(caps[i], UnifiedExtraRuntime.adjustCooldown(900.0, player));
		}
		put("JJC_EXTRA_INDEX", 4.0);
		assertEquals(100.0, UnifiedExtraRuntime.adjustCooldown(900.0, player));
	}

	@Test
	void specialTicksRunOnlyForTheMatchingSkillAndKeepIt() {
		put("JJC_EXTRA_MODE", 3.0);
		put("JJC_EXTRA_INDEX", 4.0);
		put("skill", 99005.0);
		assertFalse(tick());
		put("skill", 99004.0);
		assertTrue(tick());
		assertEquals(List.of(level, 1.0, 2.0, 3.0, player), Calls.of("SkillEnergyWave2Procedure").get(0).args());
		assertEquals(99004.0, tag(player, "skill"));
		put("JJC_EXTRA_INDEX", 5.0);
		put("skill", 99005.0);
		assertTrue(tick());
		assertEquals(1, Calls.of("GraniteBlastProcedure").size());
		assertEquals(99005.0, tag(player, "skill"));

		put("JJC_EXTRA_MODE", 0.0);
		assertFalse(tick());
		data.m_128379_("JJC_NATIVE_RIKA", true);
		put("JJC_NATIVE_INDEX", 3.0);
		put("skill", 99103.0);
		assertTrue(tick());
		assertEquals(1, Calls.of("SkillEnergyWave1Procedure").size());
		assertEquals(99103.0, tag(player, "skill"));
		put("JJC_NATIVE_INDEX", 5.0);
		put("skill", 99105.0);
		assertTrue(tick());
		assertEquals(List.of(level, player), Calls.of("TechniquePureLoveProcedure").get(0).args());
		assertEquals(99105.0, tag(player, "skill"));
		put("JJC_NATIVE_INDEX", 4.0);
		assertFalse(tick());
	}
}
