/*
 * Tests the Ryusei Touki curio. While worn it raises max health, an attribute, damage
 * amplification and the curse-power cap, turns on six eyes and keeps the dragon god curse effect
 * up. Unequipping restores the values recorded before it was worn. The mod is loaded once in
 * start, which also resolves both effects. Wearing is simulated by placing the item in the first
 * curio slot and ticking the player. RyuseiRuntime's before and after player-tick hooks are
 * checked separately for cutting curse-power gain and suspending six eyes.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.addon.ryusei.DragonGodCurseEffect;
import net.mcreator.jujutsucraft.addon.ryusei.RyuseiItem;
import net.mcreator.jujutsucraft.addon.ryusei.RyuseiRuntime;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraftv.init.JujutsucraftvModAttributes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

class RyuseiToukiTest {
	private static MobEffect curse;
	private static MobEffect sixEyes;

	@BeforeAll
	static void start() throws Exception {
		// Registers the mod's items and effects so the ResourceLocation lookups below resolve.
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
		curse = effect("jujutsucraftextra:dragon_god_curse");
		sixEyes = JujutsucraftModMobEffects.SIX_EYES.get();
	}

	private static IDynamicStackHandler curioSlots(Player p) {
		// Stack handler of the curio slot type. orElse(null) expects every test player to have a
		// curio inventory.
		return CuriosApi.getCuriosInventory(p).orElse(null).getCurios().get("curio").getStacks();
	}

	private static ItemStack ryusei() {
		return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("jujutsucraftextra:ryusei_touki")));
	}

	@Test
	void wornAsCurioItRaisesStatsAndCapAndUnequipRestoresThem() {
		assertInstanceOf(RyuseiItem.class, ryusei().m_41720_());
		assertInstanceOf(DragonGodCurseEffect.class, curse);
		Player player = new Player(new Level(false));
		player.m_21051_(Attributes.f_22284_).m_22100_(10.0D);
		vars(player).PlayerCursePowerMAX = 5000.0D;
		vars(player).PlayerCursePower = 3000.0D;

		curioSlots(player).setStackInSlot(0, ryusei());
		player.m_8119_();
		player.m_8119_();
		// Worn values are max health 26 (the base 20 plus 6), the attribute based at 10 reading
		// 14.5, damage amplification 25, a cap of 20000 up from 5000, six eyes on, and 40 on the
		// curse getter.
		assertEquals(26.0D, player.m_21233_(), 1e-9);
		assertEquals(14.5D, player.m_21051_(Attributes.f_22284_).m_22135_(), 1e-9);
		assertEquals(25.0D, player.m_21051_(JujutsucraftvModAttributes.DAMAGE_AMPLIFICATION.get()).m_22135_());
		assertEquals(20000.0D, vars(player).PlayerCursePowerMAX);
		assertTrue(vars(player).FlagSixEyes);
		assertEquals(40, player.m_21124_(curse).m_19557_());
		assertTrue(player.m_21023_(sixEyes));

		// Power 12000 is above the restored cap 5000, so unequipping clamps it to 5000 and every
		// raised value returns to its pre-equip reading.
		vars(player).PlayerCursePower = 12000.0D;
		curioSlots(player).setStackInSlot(0, ItemStack.f_41583_);
		player.m_8119_();
		assertEquals(5000.0D, vars(player).PlayerCursePowerMAX);
		assertEquals(5000.0D, vars(player).PlayerCursePower);
		assertFalse(vars(player).FlagSixEyes);
		assertFalse(player.m_21023_(curse));
		assertFalse(player.m_21023_(sixEyes));
		assertEquals(20.0D, player.m_21233_());
		assertEquals(10.0D, player.m_21051_(Attributes.f_22284_).m_22135_());
		assertEquals(0.0D, player.m_21051_(JujutsucraftvModAttributes.DAMAGE_AMPLIFICATION.get()).m_22135_());
	}

	@Test
	void sixEyesHeldBeforeWearingStaysAfterUnequip() {
		Player player = new Player(new Level(false));
		// Six eyes held before equipping is remembered, so unequipping keeps both the effect and
		// the flag while still removing the curse.
		player.m_7292_(new MobEffectInstance(sixEyes, 100, 0, false, false, true));
		vars(player).FlagSixEyes = true;
		curioSlots(player).setStackInSlot(0, ryusei());
		player.m_8119_();
		curioSlots(player).setStackInSlot(0, ItemStack.f_41583_);
		player.m_8119_();
		assertTrue(player.m_21023_(sixEyes));
		assertTrue(vars(player).FlagSixEyes);
		assertFalse(player.m_21023_(curse));
	}

	@Test
	void respawnWhileWornStillRestoresTheValuesFromBeforeEquipping() {
		Player player = new Player(new Level(false));
		vars(player).PlayerCursePowerMAX = 5000.0D;
		curioSlots(player).setStackInSlot(0, ryusei());
		player.m_8119_();

		Player clone = new Player(new Level(false));
		// The clone gets the saved record through copyOnClone, while its cap and flag are copied
		// from the worn values. Re-equipping and unequipping still restore 5000 and no six eyes,
		// so the pre-equip record wins.
		ExtraDeathPersistenceRuntime.copyOnClone(player, clone);
		vars(clone).PlayerCursePowerMAX = vars(player).PlayerCursePowerMAX;
		vars(clone).FlagSixEyes = vars(player).FlagSixEyes;
		curioSlots(clone).setStackInSlot(0, ryusei());
		clone.m_8119_();
		curioSlots(clone).setStackInSlot(0, ItemStack.f_41583_);
		clone.m_8119_();
		assertEquals(5000.0D, vars(clone).PlayerCursePowerMAX);
		assertFalse(vars(clone).FlagSixEyes);
		assertFalse(clone.m_21023_(sixEyes));
	}

	@Test
	void playerTickKeepsOneFiftiethOfTheGainWithSixEyesSuspendedMeanwhile() {
		Player player = new Player(new Level(false));
		vars(player).PlayerCursePower = 1000.0D;
		curioSlots(player).setStackInSlot(0, ryusei());
		player.m_8119_();

		// beforePlayerTick removes six eyes, and afterPlayerTick keeps 1/50 of any gain: +500
		// becomes +10, taking 1000 to 1010, and six eyes returns.
		RyuseiRuntime.beforePlayerTick(player);
		assertFalse(player.m_21023_(sixEyes));
		vars(player).PlayerCursePower += 500.0D;
		RyuseiRuntime.afterPlayerTick(player);
		assertEquals(1010.0D, vars(player).PlayerCursePower);
		assertTrue(player.m_21023_(sixEyes));

		// With no gain between the hooks, the power stays at 900.
		vars(player).PlayerCursePower = 900.0D;
		RyuseiRuntime.beforePlayerTick(player);
		RyuseiRuntime.afterPlayerTick(player);
		assertEquals(900.0D, vars(player).PlayerCursePower);
	}

	@Test
	void notWornNothingIsSuspendedOrCut() {
		Player player = new Player(new Level(false));
		player.m_7292_(new MobEffectInstance(sixEyes, 100, 0, false, false, true));
		vars(player).PlayerCursePower = 1000.0D;
		// Without the item worn, suspend and both hooks leave six eyes and the full +500 gain, and
		// the cap stays 0.
		RyuseiRuntime.suspendSixEyes(player);
		RyuseiRuntime.beforePlayerTick(player);
		vars(player).PlayerCursePower += 500.0D;
		RyuseiRuntime.afterPlayerTick(player);
		assertTrue(player.m_21023_(sixEyes));
		assertEquals(1500.0D, vars(player).PlayerCursePower);
		assertEquals(0.0D, vars(player).PlayerCursePowerMAX);
		// A non-entity argument is accepted and reports inactive.
		RyuseiRuntime.equip("not an entity");
		assertFalse(RyuseiRuntime.isActive("not an entity"));
	}
}
