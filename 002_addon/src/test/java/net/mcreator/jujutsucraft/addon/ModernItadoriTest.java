/*
 * Tests ItadoriModernSkillRuntime for a player who counts as modern: curse technique 21 together
 * with the jujutsucraftex:modern_deterrent advancement, granted through
 * WorldPlayerSettingsRuntime. dispatch reads the skill number from the tag. Skills 2115 and 2116
 * each spawn one entity, found in a one-block box just ahead of the player. Skill 2117 runs
 * DismantleProcedure with the coordinates passed to dispatch.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.addon.modernitadori.entity.EntityPiercingBloodEntity;
import net.mcreator.jujutsucraft.addon.modernitadori.entity.EntityRenderSlashEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

/** Modern Itadori's skills 2115, 2116 and 2117. */
class ModernItadoriTest {
	private ServerPlayer player;
	private Level level;

	@BeforeEach
	void setUp() throws Exception {
		player = modPlayer();
		level = player.m_9236_();
		player.m_7678_(10, 64, 10, 90, 0);
		Calls.clear();
	}

	/**
	 * Both conditions are needed; the second test shows the advancement alone leaves hasModern
	 * false.
	 */
	private void makeModern() {
		vars(player).PlayerCurseTechnique = 21;
		WorldPlayerSettingsRuntime.advance(player, "jujutsucraftex:modern_deterrent", true);
	}

	/**
	 * Sets skill before each call and always dispatches at (10, 64, 10), the same point used in
	 * setUp.
	 */
	private boolean dispatch(double skill) {
		player.getPersistentData().m_128347_("skill", skill);
		return ItadoriModernSkillRuntime.dispatch(level, 10, 64, 10, player);
	}

	private <T extends Entity> List<T> inFront(Class<T> type) {
		// Yaw 90 looks along -x, so one block in front at eye height is (9, 65.62, 10).
		return level.m_6443_(type, new AABB(8.5, 65, 9.5, 9.5, 66, 10.5), e -> true);
	}

	@Test
	void modernItadoriSpawnsPiercingBloodAndCleaveAndRunsDismantle() {
		makeModern();
		assertTrue(ItadoriModernSkillRuntime.hasModern(player));
		assertTrue(dispatch(2115));
		assertEquals(1, inFront(EntityPiercingBloodEntity.class).size());
		assertTrue(dispatch(2116));
		assertEquals(1, inFront(EntityRenderSlashEntity.class).size());
		assertTrue(dispatch(2117));
		assertEquals(List.of(level, 10.0, 64.0, 10.0, player), Calls.of("DismantleProcedure").get(0).args());
	}

	@Test
	void withoutTheAdvancementOrTechniqueOrForOtherSkillsNothingRuns() {
		WorldPlayerSettingsRuntime.advance(player, "jujutsucraftex:modern_deterrent", true);
		assertFalse(ItadoriModernSkillRuntime.hasModern(player));
		// Without technique 21 even a handled skill like 2117 returns false.
		assertFalse(dispatch(2117));
		makeModern();
		// 2118 is not handled even for a modern player.
		assertFalse(dispatch(2118));
		assertFalse(ItadoriModernSkillRuntime.dispatch(null, 10, 64, 10, player));
		assertTrue(Calls.of("DismantleProcedure").isEmpty());
		// Entity.class matches any type, so none of the refused calls spawned anything in front.
		assertTrue(inFront(Entity.class).isEmpty());
	}
}
