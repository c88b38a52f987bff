package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.item.LoudspeakerItem;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class TechniquePersistenceTest {
	private Player player;

	@BeforeEach
	void setUp() {
		Calls.clear();
		player = new Player(new Level(false));
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(new LoudspeakerItem()));
	}

	private void techniques(double primary, double secondary, boolean second) {
		vars(player).PlayerCurseTechnique = primary;
		vars(player).PlayerCurseTechnique2 = secondary;
		vars(player).SecondTechnique = second;
	}

	private List<Object> state() {
		CompoundTag tag = player.getPersistentData();
		return List.of(vars(player).PlayerCurseTechnique, vars(player).PlayerCurseTechnique2, vars(player).SecondTechnique, tag.m_128459_("JJC_EXTRA_MODE"), tag.m_128471_("JJC_NATIVE_DAIDO"));
	}

	private void tick(double primary, double secondary, boolean second) {
		TechniquePersistenceRuntime.beforeSecondTechniqueTick(player);
		techniques(primary, secondary, second);
		player.getPersistentData().m_128347_("JJC_EXTRA_MODE", 0);
		player.getPersistentData().m_128379_("JJC_NATIVE_DAIDO", false);
		TechniquePersistenceRuntime.afterSecondTechniqueTick(player);
	}

	@Test
	void loudspeakerKeepsThePrimaryTechniqueAndRestoresTheSecondOne() {
		techniques(5, 7, true);
		player.getPersistentData().m_128347_("JJC_EXTRA_MODE", 2);
		player.getPersistentData().m_128379_("JJC_NATIVE_DAIDO", true);
		tick(3, 3, true);
		assertEquals(List.of(5.0, 3.0, true, 2.0, true), state());
		assertEquals(7.0, player.getPersistentData().m_128459_("JJC_EXTRA_LOUD_BACKUP_TECH2"));
		assertEquals(List.of(player), Calls.of("PlayerVariables.syncPlayerVariables").get(0).args());

		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		tick(5, 5, false);
		assertEquals(List.of(5.0, 7.0, true, 2.0, true), state());
		assertFalse(player.getPersistentData().m_128471_("JJC_EXTRA_LOUD_BACKUP_VALID"));
	}

	@Test
	void aSecondTechniqueAlreadyThreeBacksUpThePrimaryOnce() {
		techniques(5, 3, true);
		tick(5, 3, true);
		vars(player).PlayerCurseTechnique2 = 8;
		tick(5, 3, true);
		CompoundTag tag = player.getPersistentData();
		assertEquals(List.of(5.0, false, true), List.of(tag.m_128459_("JJC_EXTRA_LOUD_BACKUP_TECH2"), tag.m_128471_("JJC_EXTRA_LOUD_BACKUP_SECOND"), tag.m_128471_("JJC_EXTRA_LOUD_BACKUP_VALID")));
		assertTrue(Calls.of("PlayerVariables.syncPlayerVariables").isEmpty());
	}

	@Test
	void backupIsDroppedWithoutRestoreUnlessTheHostResetTheSecondSlot() {
		techniques(5, 7, true);
		tick(3, 3, true);
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		tick(5, 9, true);
		assertEquals(List.of(5.0, 9.0, true, 0.0, false), state());
		assertFalse(player.getPersistentData().m_128471_("JJC_EXTRA_LOUD_BACKUP_VALID"));
	}

	@Test
	void afterTickWithoutSnapshotChangesNothing() {
		techniques(3, 3, true);
		TechniquePersistenceRuntime.afterSecondTechniqueTick(player);
		assertEquals(List.of(3.0, 3.0, true, 0.0, false), state());
		assertFalse(player.getPersistentData().m_128471_("JJC_EXTRA_LOUD_BACKUP_VALID"));
	}

	@Test
	void cloneGetsTheTechniquesSelectionAndTagsWithTheBackedUpSecondSlot() {
		techniques(5, 7, true);
		tick(3, 3, true);
		PlayerVariables old = vars(player);
		old.PlayerSelectCurseTechnique = 10;
		old.PlayerSelectCurseTechniqueCost = 2500;
		old.PlayerSelectCurseTechniqueCostOrgin = 2500;
		old.PlayerSelectCurseTechniqueName = "「死ね」";
		CompoundTag oldTag = player.getPersistentData();
		oldTag.m_128347_("JJC_EXTRA_MODE", 1);
		oldTag.m_128347_("JJC_EXTRA_STEP", 1);
		oldTag.m_128347_("JJC_EXTRA_PANDA_REVIVES", 2);
		oldTag.m_128379_("JJC_NATIVE_RIKA", true);
		Calls.clear();

		Player clone = new Player(new Level(false));
		clone.getPersistentData().m_128347_("JJC_EXTRA_STEP", 4);
		TechniquePersistenceRuntime.copyOnClone(player, clone);
		PlayerVariables fresh = vars(clone);
		assertEquals(List.of(5.0, 7.0, true, 10.0, 2500.0, 2500.0, "「死ね」"), List.of(fresh.PlayerCurseTechnique, fresh.PlayerCurseTechnique2, fresh.SecondTechnique,
				fresh.PlayerSelectCurseTechnique, fresh.PlayerSelectCurseTechniqueCost, fresh.PlayerSelectCurseTechniqueCostOrgin, fresh.PlayerSelectCurseTechniqueName));
		CompoundTag tag = clone.getPersistentData();
		assertEquals(List.of(1.0, 0.0, 2.0, true, false), List.of(tag.m_128459_("JJC_EXTRA_MODE"), tag.m_128459_("JJC_EXTRA_STEP"), tag.m_128459_("JJC_EXTRA_PANDA_REVIVES"),
				tag.m_128471_("JJC_NATIVE_RIKA"), tag.m_128471_("JJC_EXTRA_LOUD_BACKUP_VALID")));
		assertEquals(List.of(clone), Calls.of("PlayerVariables.syncPlayerVariables").get(0).args());
	}
}
