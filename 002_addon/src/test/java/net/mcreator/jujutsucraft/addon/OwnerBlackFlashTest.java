/*
 * Tests OwnerBlackFlashFive.ensure, a one-time migration of the owner's BLACKFLASH setting, here
 * reached through BlackFlashUserBase.missFactor. The MIGRATED key records that the migration has
 * run. A stored 5.0 becomes 0.2 and the marker becomes 1.0. After that, later values such as 10.0
 * are left alone. Other starting values such as 50.0 stay as they are while the marker is still
 * written.
 */
package net.mcreator.jujutsucraft.addon;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** OwnerBlackFlashFive.ensure, reached through the Black Flash miss factor. */
class OwnerBlackFlashTest {
	private static final String MIGRATED = "BF_LEGACY_OWNER_DEFAULT_REMOVED_V2";

	@Test
	void theOwnersOldSettingMovesToPointTwoOnce() {
		ServerPlayer owner = Launcher.startServer();
		CompoundTag tag = owner.getPersistentData();
		tag.m_128347_("BLACKFLASH", 5.0);
		// BLACKFLASH 0.2 percent misses with factor 1 - 0.002.
		assertEquals(0.998, BlackFlashUserBase.missFactor(owner), 1e-12);
		assertEquals(0.2, tag.m_128459_("BLACKFLASH"));
		assertEquals(1.0, tag.m_128459_(MIGRATED));
		// The marker is already set, so this call keeps 10.0.
		tag.m_128347_("BLACKFLASH", 10.0);
		OwnerBlackFlashFive.ensure(owner);
		assertEquals(10.0, tag.m_128459_("BLACKFLASH"));
	}

	@Test
	void otherValuesStayAndOnlyTheOwnerIsMigrated() {
		ServerPlayer owner = Launcher.startServer();
		owner.getPersistentData().m_128347_("BLACKFLASH", 50.0);
		OwnerBlackFlashFive.ensure(owner);
		assertEquals(50.0, owner.getPersistentData().m_128459_("BLACKFLASH"));
		assertEquals(1.0, owner.getPersistentData().m_128459_(MIGRATED));
		ServerPlayer guest = Launcher.startServer();
		// At permission level 0 the player is not treated as owner, so neither key is created.
		guest.permissionLevel = 0;
		OwnerBlackFlashFive.ensure(guest);
		assertFalse(guest.getPersistentData().m_128441_("BLACKFLASH"));
		assertFalse(guest.getPersistentData().m_128441_(MIGRATED));
	}
}
