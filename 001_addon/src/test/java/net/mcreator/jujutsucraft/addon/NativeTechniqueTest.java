/*
 * Tests NativeTechniqueBridge, which makes a player one of two native characters under technique
 * 42. Button 107 sets the JJC_NATIVE_DAIDO flag with a fixed 27 energy; button 108 sets
 * JJC_NATIVE_RIKA with 8000 energy; each clears the other flag. The active flag then decides which
 * slot list change and reset cycle through in JJC_NATIVE_INDEX, how mapSkill rewrites skill ids
 * 4200 to 4204, and which energy-wave procedure a native tick runs. It also decides how tickStats
 * holds energy and what copyNativeOnClone carries over. Procedure calls are read from the Calls
 * record, cleared before each test.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.item.SplitSoulKatanaItem;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class NativeTechniqueTest {
	private final Level level = new Level(false);
	private Player player;
	private JujutsucraftModVariables.PlayerVariables vars;

	@BeforeEach
	void setUp() {
		Calls.clear();
		player = new Player(level);
		vars = vars(player);
	}

	/**
	 * Reads a boolean character flag from the player's persistent data.
	 */
	private boolean flag(String key) {
		return player.getPersistentData().m_128471_(key);
	}

	@Test
	void button107SelectsDaido() {
		player.getPersistentData().m_128347_("JJC_EXTRA_MODE", 1);
		vars.PlayerCursePower = 500;
		vars.PlayerCursePowerChange = -3;
		assertTrue(NativeTechniqueBridge.handleButton(player, 107));
		// With SecondTechnique unset, 42 goes into the first technique slot, and SelectedProcedure
		// receives the player as its fifth argument.
		assertEquals(42.0, vars.PlayerCurseTechnique);
		assertEquals(player, Calls.of("SelectedProcedure").get(0).args().get(4));
		assertTrue(flag("JJC_NATIVE_DAIDO"));
		assertFalse(flag("JJC_NATIVE_RIKA"));
		// Selecting Daido also resets the extra mode from 1 to 0.
		assertEquals(0.0, tag(player, "JJC_EXTRA_MODE"));
		assertEquals(List.of(player, false, true, 0.0, -1.0, 0.0, "攻撃"), lastDecide());
		// Max, former and current energy are all forced to 27 and the change is zeroed, whatever
		// the earlier 500 and −3 were.
		assertEquals(List.of(27.0, 27.0, 27.0, 0.0), List.of(vars.PlayerCursePowerMAX, vars.PlayerCursePowerFormer, vars.PlayerCursePower, vars.PlayerCursePowerChange));
		// Daido also gets PHYSICAL_GIFTED_EFFECT, whose instance reports 2.
		assertEquals(2, player.m_21124_(JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get()).m_19564_());
	}

	@Test
	void button108SelectsRikaWithFullEnergy() {
		player.getPersistentData().m_128379_("JJC_NATIVE_DAIDO", true);
		// With SecondTechnique set, 42 goes into the second technique slot, and the earlier Daido
		// flag is cleared.
		vars.SecondTechnique = true;
		vars.PlayerCursePowerChange = 50;
		assertTrue(NativeTechniqueBridge.handleButton(player, 108));
		assertEquals(42.0, vars.PlayerCurseTechnique2);
		assertFalse(flag("JJC_NATIVE_DAIDO"));
		assertTrue(flag("JJC_NATIVE_RIKA"));
		assertEquals(List.of(8000.0, 8000.0, 8000.0, 0.0), List.of(vars.PlayerCursePowerMAX, vars.PlayerCursePowerFormer, vars.PlayerCursePower, vars.PlayerCursePowerChange));
		assertEquals(List.of(player, false, false, 0.0, 42.0, 1.0, "エネルギー放射"), lastDecide());

		// The unknown button 109 and a null player are refused, and the Rika flag stays set.
		assertFalse(NativeTechniqueBridge.handleButton(player, 109));
		assertFalse(NativeTechniqueBridge.handleButton(null, 107));
		assertTrue(flag("JJC_NATIVE_RIKA"));
	}

	@Test
	void changeCyclesThreeRikaSlotsOrTheDaidoCount() {
		NativeTechniqueBridge.handleButton(player, 108);
		// With m_20260_(true), change steps backwards over Rika's three slots, so 0 wraps to 2;
		// without it, 2 wraps forward to 0.
		player.m_20260_(true);
		assertTrue(NativeTechniqueBridge.handleChange(player));
		assertEquals(2.0, tag(player, "JJC_NATIVE_INDEX"));
		assertEquals(List.of(player, false, false, 1000.0, 42.0, 3.0, "純愛砲"), lastDecide());
		player.m_20260_(false);
		assertTrue(NativeTechniqueBridge.handleChange(player));
		assertEquals(0.0, tag(player, "JJC_NATIVE_INDEX"));

		NativeTechniqueBridge.handleButton(player, 107);
		player.m_20260_(true);
		// Bare-handed Daido wraps backwards from 0 to 5, which gives six slots.
		assertTrue(NativeTechniqueBridge.handleChange(player));
		assertEquals(5.0, tag(player, "JJC_NATIVE_INDEX"));
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(new SplitSoulKatanaItem()));
		player.getPersistentData().m_128347_("JJC_NATIVE_INDEX", 0);
		// Holding the katana, the same backward step from 0 lands on 6, a slot past the
		// bare-handed range.
		assertTrue(NativeTechniqueBridge.handleChange(player));
		assertEquals(6.0, tag(player, "JJC_NATIVE_INDEX"));
		assertEquals(List.of(player, false, true, 20.0, 5.0, 4.0, "薙ぎ払い攻撃"), lastDecide());

		assertTrue(NativeTechniqueBridge.handleReset(player));
		assertEquals(0.0, tag(player, "JJC_NATIVE_INDEX"));
		// clearNative drops the flag, and after that change and reset are refused.
		NativeTechniqueBridge.clearNative(player);
		assertFalse(flag("JJC_NATIVE_DAIDO"));
		assertFalse(NativeTechniqueBridge.handleChange(player));
		assertFalse(NativeTechniqueBridge.handleReset(player));
	}

	@Test
	void skillsAreMappedForTheActiveCharacter() {
		// Without a flag, mapSkill returns every id unchanged; Rika remaps only 4203, to 515.
		double[] ids = {4200, 4201, 4202, 4203, 4204};
		double[] daido = new double[5], rika = new double[5], none = new double[5];
		for (int i = 0; i < 5; i++)
			none[i] = NativeTechniqueBridge.mapSkill(ids[i], player);
		player.getPersistentData().m_128379_("JJC_NATIVE_RIKA", true);
		for (int i = 0; i < 5; i++)
			rika[i] = NativeTechniqueBridge.mapSkill(ids[i], player);
		// Both flags are now set, and the Daido mapping wins: 4201 to 4204 become −95, −94, −93
		// and 504, while 4200 is kept.
		player.getPersistentData().m_128379_("JJC_NATIVE_DAIDO", true);
		for (int i = 0; i < 5; i++)
			daido[i] = NativeTechniqueBridge.mapSkill(ids[i], player);
		assertArrayEquals(ids, none);
		assertArrayEquals(new double[] {4200, 4201, 4202, 515, 4204}, rika);
		assertArrayEquals(new double[] {4200, -95, -94, -93, 504}, daido);
	}

	@Test
	void rikaTickRunsTheEnergyWaveUnderATemporarySkill() {
		player.getPersistentData().m_128379_("JJC_NATIVE_RIKA", true);
		player.getPersistentData().m_128347_("skill", 4201);
		// Skill 4201 runs SkillEnergyWave1Procedure with the coordinates as doubles, and the skill
		// reads 4201 again afterwards.
		assertTrue(NativeTechniqueBridge.handleNativeTick(level, 1, 2, 3, player));
		assertEquals(List.of(level, 1.0, 2.0, 3.0, player), Calls.of("SkillEnergyWave1Procedure").get(0).args());
		assertEquals(4201.0, tag(player, "skill"));
		player.getPersistentData().m_128347_("skill", 4202);
		assertTrue(NativeTechniqueBridge.handleNativeTick(level, 1, 2, 3, player));
		assertEquals(1, Calls.of("SkillEnergyWave2Procedure").size());
		player.getPersistentData().m_128347_("skill", 4203);
		// 4203 has no wave procedure and is refused; without the Rika flag, 4201 is refused and no
		// second wave call is recorded.
		assertFalse(NativeTechniqueBridge.handleNativeTick(level, 1, 2, 3, player));
		player.getPersistentData().m_128379_("JJC_NATIVE_RIKA", false);
		player.getPersistentData().m_128347_("skill", 4201);
		assertFalse(NativeTechniqueBridge.handleNativeTick(level, 1, 2, 3, player));
		assertEquals(1, Calls.of("SkillEnergyWave1Procedure").size());
	}

	@Test
	void upkeepHoldsEachCharactersEnergy() {
		player.getPersistentData().m_128379_("JJC_NATIVE_RIKA", true);
		// 9000 is above Rika's 8000, so max, former and current are all set to 8000; the later 500
		// is kept because only the upper bound is enforced.
		vars.PlayerCursePower = 9000;
		NativeTechniqueBridge.tickStats(player);
		assertEquals(List.of(8000.0, 8000.0, 8000.0), List.of(vars.PlayerCursePowerMAX, vars.PlayerCursePowerFormer, vars.PlayerCursePower));
		vars.PlayerCursePower = 500;
		NativeTechniqueBridge.tickStats(player);
		assertEquals(500.0, vars.PlayerCursePower);

		Player daido = tagged(level, "JJC_NATIVE_DAIDO");
		JujutsucraftModVariables.PlayerVariables daidoVars = vars(daido);
		daidoVars.PlayerCursePower = 40;
		// Daido's 40 is pulled down to the fixed 27, and a null player is accepted.
		NativeTechniqueBridge.tickStats(daido);
		assertEquals(27.0, daidoVars.PlayerCursePower);
		NativeTechniqueBridge.tickStats(null);

		// Only a negative change on Daido is blocked; a zero change, a Rika player or null is not.
		assertTrue(NativeTechniqueBridge.shouldBlockDaidoEnergyChange(daido, -1));
		assertFalse(NativeTechniqueBridge.shouldBlockDaidoEnergyChange(daido, 0));
		assertFalse(NativeTechniqueBridge.shouldBlockDaidoEnergyChange(player, -1));
		assertFalse(NativeTechniqueBridge.shouldBlockDaidoEnergyChange(null, -1));
	}

	@Test
	void cloneCopiesTheNativeTagsAndRikaLimits() {
		player.getPersistentData().m_128379_("JJC_NATIVE_RIKA", true);
		player.getPersistentData().m_128347_("JJC_NATIVE_INDEX", 2);
		Player clone = new Player(level);
		JujutsucraftModVariables.PlayerVariables cloneVars = vars(clone);
		cloneVars.PlayerCursePower = 100;
		// The flag and index 2 are copied, and the clone gets Rika's 8000 max but keeps its own
		// current power of 100.
		NativeTechniqueBridge.copyNativeOnClone(player, clone);
		assertTrue(clone.getPersistentData().m_128471_("JJC_NATIVE_RIKA"));
		assertFalse(clone.getPersistentData().m_128471_("JJC_NATIVE_DAIDO"));
		assertEquals(2.0, clone.getPersistentData().m_128459_("JJC_NATIVE_INDEX"));
		assertEquals(List.of(8000.0, 100.0), List.of(cloneVars.PlayerCursePowerMAX, cloneVars.PlayerCursePower));
	}
}
