/*
 * Covers the extra Nanami hatchet. It is registered as its own WeaponNanamiItem, and about one
 * NanamiKentoEntity kill in ten replaces the native weapon drop with a hatchet spawned in the
 * level. NanamiExtraHelper sets curse power and a tooltip only on that item. A right click with it
 * spends energy, runs the native attack procedure and starts a cooldown. The mod is loaded once
 * before all tests so the registry lookup in hatchet() resolves, and each drop trial uses a fresh
 * Level so the entities found near the origin belong to that single kill.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade217Entity;
import net.mcreator.jujutsucraft.entity.NanamiKentoEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.item.WeaponNanamiItem;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

class NanamiHatchetTest {
	private static final ResourceLocation HATCHET = new ResourceLocation("jujutsucraftextra:nanami_hatchet");

	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	/**
	 * Builds a new stack on each call from the item registered under HATCHET.
	 */
	private static ItemStack hatchet() {
		return new ItemStack(ForgeRegistries.ITEMS.getValue(HATCHET));
	}

	@Test
	void modStartRegistersHatchetAsNativeWeapon() {
		assertInstanceOf(WeaponNanamiItem.class, ForgeRegistries.ITEMS.getValue(HATCHET));
		// The hatchet is a separate registered instance, not the native WEAPON_NANAMI item.
		assertNotSame(JujutsucraftModItems.WEAPON_NANAMI.get(), ForgeRegistries.ITEMS.getValue(HATCHET));
		assertTrue(Launcher.registered().contains("item jujutsucraftextra:nanami_hatchet"));
	}

	@Test
	void aboutOneNanamiKillInTenSwapsTheNativeDrop() {
		// 2000 kills keep the random count well inside the bounds checked below.
		int kills = 2000, swapped = 0;
		for (int i = 0; i < kills; i++) {
			Level level = new Level(false);
			NanamiKentoEntity nanami = new NanamiKentoEntity(level);
			ItemEntity nativeDrop = new ItemEntity(level, 0, 0, 0, new ItemStack(JujutsucraftModItems.WEAPON_NANAMI.get()));
			List<ItemEntity> drops = new ArrayList<>(List.of(nativeDrop));
			MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(nanami, drops));
			// Building nativeDrop does not put it in the level (the else branch expects nothing
			// here), so this only finds what the drop handler spawned.
			List<ItemEntity> spawned = level.m_6443_(ItemEntity.class, new AABB(-1, -1, -1, 1, 1, 1), e -> true);
			// A swap empties the drop list and spawns exactly one hatchet with CursePower 6.0 and
			// Power 0.125.
			if (drops.isEmpty()) {
				swapped++;
				assertEquals(1, spawned.size());
				ItemStack extra = spawned.get(0).m_32055_();
				assertTrue(NanamiExtraHelper.isExtraHatchet(extra));
				assertEquals(6.0, extra.m_41784_().m_128459_("CursePower"));
				assertEquals(0.125, extra.m_41784_().m_128459_("Power"));
			} else {
				// Without a swap, the list still holds the original drop and nothing is spawned.
				assertEquals(List.of(nativeDrop), drops);
				assertTrue(spawned.isEmpty());
			}
		}
		// The bounds are 100 < swapped < 300; a true rate of 10% gives about 200, far from either
		// edge.
		assertTrue(swapped > kills * 0.05 && swapped < kills * 0.15, "swapped " + swapped + " of " + kills);
	}

	@Test
	void otherDropsAreNeverTouched() {
		Level level = new Level(false);
		// Nanami dropping another item, and another entity dropping the native weapon, must both
		// be left alone in all 200 rounds.
		for (int i = 0; i < 200; i++) {
			for (LivingEntity entity : List.of(new CursedSpiritGrade217Entity(level), new NanamiKentoEntity(level))) {
				Item item = entity instanceof NanamiKentoEntity ? JujutsucraftModItems.DAITENGU_FAN.get() : JujutsucraftModItems.WEAPON_NANAMI.get();
				ItemEntity drop = new ItemEntity(level, 0, 0, 0, new ItemStack(item));
				List<ItemEntity> drops = new ArrayList<>(List.of(drop));
				MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(entity, drops));
				assertEquals(List.of(drop), drops);
			}
		}
		// One level collects all 400 events, so an empty box proves that none of them spawned a
		// hatchet.
		assertTrue(level.m_6443_(ItemEntity.class, new AABB(-1, -1, -1, 1, 1, 1), e -> true).isEmpty());
	}

	@Test
	void hatchetStatsAndTooltipOnlyOnTheHatchet() {
		ItemStack extra = hatchet();
		ItemStack nativeWeapon = new ItemStack(JujutsucraftModItems.WEAPON_NANAMI.get());
		assertTrue(NanamiExtraHelper.isExtraHatchet(extra));
		assertFalse(NanamiExtraHelper.isExtraHatchet(nativeWeapon));

		// Only the hatchet receives the stats; the native weapon's CursePower still reads 0.0.
		NanamiExtraHelper.forceNativeCursePower(extra);
		NanamiExtraHelper.forceNativeCursePower(nativeWeapon);
		assertEquals(6.0, extra.m_41784_().m_128459_("CursePower"));
		assertEquals(0.125, extra.m_41784_().m_128459_("Power"));
		assertEquals(0.0, nativeWeapon.m_41784_().m_128459_("CursePower"));

		List<Object> tooltip = new ArrayList<>();
		// The native weapon gets no tooltip line; the hatchet gets exactly one, holding the
		// ability translation key.
		NanamiExtraHelper.appendExtraTooltip(nativeWeapon, tooltip);
		assertTrue(tooltip.isEmpty());
		NanamiExtraHelper.appendExtraTooltip(extra, tooltip);
		assertEquals(1, tooltip.size());
		assertEquals("item.jujutsucraftextra.nanami_hatchet_ability", ((Component) tooltip.get(0)).getString());
	}

	@Test
	void rightClickSpendsEnergyRunsTheNativeAttackAndCoolsDown() {
		Calls.clear();
		Level level = new Level(false);
		Player player = new Player(level);
		JujutsucraftModVariables.PlayerVariables vars = vars(player);
		// Start with 20 power and a change of 10; a successful click spends 25, so the change
		// becomes 10 − 25 = −15.
		vars.PlayerCursePower = 20;
		vars.PlayerCursePowerChange = 10;
		player.getPersistentData().m_128347_("skill", 7);
		ItemStack extra = hatchet();

		assertTrue(NanamiExtraHelper.handleRightClick(player, level, extra));
		assertEquals(-15.0, vars.PlayerCursePowerChange);
		assertEquals(List.of(level, player), Calls.of("WeaponNanamiRightClickedInAirProcedure").get(0).args());
		// The cooldown of 20 is set on the hatchet's item, and skill 7 reads the same after the
		// native attack has run.
		assertEquals(20, player.m_36335_().cooldowns.get(extra.m_41720_()));
		assertEquals(7.0, player.getPersistentData().m_128459_("skill"));

		// 20 + (-15) is short of 25: nothing is spent and the attack does not run.
		assertFalse(NanamiExtraHelper.handleRightClick(player, level, extra));
		assertEquals(-15.0, vars.PlayerCursePowerChange);
		assertEquals(1, Calls.of("WeaponNanamiRightClickedInAirProcedure").size());
		assertEquals(7.0, player.getPersistentData().m_128459_("skill"));

		vars.PlayerCursePowerChange = 100;
		// The native weapon is refused and its change of 100 is untouched; the record holds two
		// LogicStartPassiveProcedure calls after the three clicks.
		assertFalse(NanamiExtraHelper.handleRightClick(player, level, new ItemStack(JujutsucraftModItems.WEAPON_NANAMI.get())));
		assertEquals(100.0, vars.PlayerCursePowerChange);
		assertEquals(2, Calls.of("LogicStartPassiveProcedure").size());
	}
}
