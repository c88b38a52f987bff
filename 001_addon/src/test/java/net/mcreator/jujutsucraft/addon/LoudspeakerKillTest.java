/*
 * Tests the loudspeaker kill path on a server level. setUp gives the speaker skill 310, the
 * loudspeaker in the main hand and the cursed technique effect. LoudspeakerKillHelper.tryHandle
 * and UnifiedExtraRuntime.handleDie then kill living targets in front of the speaker, each with a
 * chance from CursedSpeechKillV2.chance, and remove the effect. The beforeChange/afterChange pair
 * selects entry 10 at cost 2500 only when the loudspeaker is ready and technique 3 sits in the
 * second slot.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade217Entity;
import net.mcreator.jujutsucraft.entity.NanamiKentoEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.item.LoudspeakerItem;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

class LoudspeakerKillTest {
	private MinecraftServer server;
	private ServerLevel level;
	private ServerPlayer speaker;
	private ItemStack loudspeaker;

	@BeforeEach
	void setUp() {
		Calls.clear();
		// Each test gets a new server, whose level holds the speaker and every target.
		server = new MinecraftServer();
		level = server.m_129783_();
		speaker = player(0, 0, 0);
		// The custom name becomes the sender in the whisper message checked below.
		speaker.m_6593_(Component.m_237113_("Gojo"));
		loudspeaker = new ItemStack(new LoudspeakerItem());
		speaker.m_21008_(InteractionHand.MAIN_HAND, loudspeaker);
		speaker.getPersistentData().m_128347_("skill", 310);
		speaker.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), 100, 0, false, false));
	}

	private ServerPlayer player(double x, double y, double z) {
		ServerPlayer p = new ServerPlayer(server, level);
		return placed(p, x, y, z);
	}

	/**
	 * Sets the position and adds the entity to the level, so searches around the speaker can find
	 * it.
	 */
	private <T extends LivingEntity> T placed(T e, double x, double y, double z) {
		e.m_6034_(x, y, z);
		level.m_7967_(e);
		return e;
	}

	/**
	 * Sets the entry to before, lets beforeChange capture it, then zeroes it, so the value after
	 * afterChange shows only what the helper wrote.
	 */
	private double afterChangeFrom(double before, boolean sneaking) {
		vars(speaker).PlayerSelectCurseTechnique = before;
		LoudspeakerKillHelper.beforeChange(speaker);
		vars(speaker).PlayerSelectCurseTechnique = 0;
		speaker.m_20260_(sneaking);
		LoudspeakerKillHelper.afterChange(speaker);
		return vars(speaker).PlayerSelectCurseTechnique;
	}

	@Test
	void dieKillsLivingTargetsInTheSpeechTubeThroughTheKillCommand() {
		// Yaw 90 faces negative x: the target at x -5 is inside the tube, while those at z 6 and
		// at x 4 fall outside it.
		speaker.m_146922_(90);
		LivingEntity ahead = placed(new LivingEntity(null, level), -5, 0, 1);
		LivingEntity aside = placed(new LivingEntity(null, level), -1, 0, 6);
		LivingEntity behind = placed(new LivingEntity(null, level), 4, 0, 0);
		assertTrue(LoudspeakerKillHelper.tryHandle(level, speaker));
		// Only the target ahead dies; the attack and betrayal logic each receive level, speaker
		// and that target.
		assertEquals(List.of(false, true, true), List.of(ahead.m_6084_(), aside.m_6084_(), behind.m_6084_()));
		assertEquals(List.of(level, speaker, ahead), Calls.of("LogicAttackProcedure").get(0).args());
		assertEquals(List.of(level, speaker, ahead), Calls.of("LogicBetrayalProcedure").get(0).args());
		assertFalse(speaker.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
	}

	@Test
	void aboutOneGradeTwoSpiritInTwelveDies() {
		// 500 grade-2 spirits at chance 0.08 each give about 40 expected deaths; the band from 16
		// to 69 leaves room for random spread.
		List<CursedSpiritGrade217Entity> spirits = new ArrayList<>();
		for (int i = 0; i < 500; i++)
			spirits.add(placed(new CursedSpiritGrade217Entity(level), 0, 0, 4));
		LoudspeakerKillHelper.tryHandle(level, speaker);
		long dead = spirits.stream().filter(e -> !e.m_6084_()).count();
		assertTrue(dead > 15 && dead < 70, dead + " of 500 died");
	}

	@Test
	void changeAfterNineOrBackFromTwentySelectsDieAtFullCost() {
		// Technique 3 in the second slot, with SecondTechnique on, is what the change hooks need.
		vars(speaker).SecondTechnique = true;
		vars(speaker).PlayerCurseTechnique2 = 3;
		// A forward step from 9 lands on 10 with cost and original cost 2500, the kill name, and
		// one sync.
		assertEquals(10.0, afterChangeFrom(9, false));
		assertEquals(List.of(2500.0, 2500.0, "「死ね」"), List.of(vars(speaker).PlayerSelectCurseTechniqueCost, vars(speaker).PlayerSelectCurseTechniqueCostOrgin, vars(speaker).PlayerSelectCurseTechniqueName));
		assertEquals(List.of(speaker), Calls.of("PlayerVariables.syncPlayerVariables").get(0).args());
		// Stepping back from 20 also lands on 10; stepping back from 9 or forward from 8 leaves
		// the zeroed value.
		assertEquals(10.0, afterChangeFrom(20, true));
		assertEquals(0.0, afterChangeFrom(9, true));
		assertEquals(0.0, afterChangeFrom(8, false));
		// A second afterChange without a new beforeChange selects nothing.
		LoudspeakerKillHelper.afterChange(speaker);
		assertEquals(0.0, vars(speaker).PlayerSelectCurseTechnique);
	}

	@Test
	void changeNeedsTechniqueThreeInTheSecondSlotAndAReadyLoudspeaker() {
		// Technique 3 in the first slot alone is not enough, so nothing changes here.
		vars(speaker).PlayerCurseTechnique = 3;
		assertEquals(0.0, afterChangeFrom(9, false));
		vars(speaker).SecondTechnique = true;
		vars(speaker).PlayerCurseTechnique2 = 3;
		// A 20-tick cooldown on the loudspeaker blocks the change, and so does its Used tag after
		// the cooldown is set back to 0; none of these cases syncs.
		speaker.m_36335_().m_41524_(loudspeaker.m_41720_(), 20);
		assertEquals(0.0, afterChangeFrom(9, false));
		speaker.m_36335_().m_41524_(loudspeaker.m_41720_(), 0);
		loudspeaker.m_41784_().m_128379_("Used", true);
		assertEquals(0.0, afterChangeFrom(9, false));
		assertTrue(Calls.of("PlayerVariables.syncPlayerVariables").isEmpty());
	}

	@Test
	void chanceFallsWithTheTargetsGrade() {
		// Null gives 0, and a player with no grade gives 1.0. Grade 4 gives 0.6, and once grade 1
		// is also awarded it gives 0.02. A grade-2 spirit gives 0.08, and a plain living entity
		// gives 1.0.
		assertEquals(0.0, CursedSpeechKillV2.chance(null));
		ServerPlayer target = player(0, 0, 4);
		assertEquals(1.0, CursedSpeechKillV2.chance(target));
		award(target, "jujutsucraft:sorcerer_grade_4");
		assertEquals(0.6, CursedSpeechKillV2.chance(target));
		award(target, "jujutsucraft:sorcerer_grade_1");
		assertEquals(0.02, CursedSpeechKillV2.chance(target));
		assertEquals(0.08, CursedSpeechKillV2.chance(new CursedSpiritGrade217Entity(level)));
		assertEquals(1.0, CursedSpeechKillV2.chance(new LivingEntity(null, level)));
	}

	@Test
	void chanceOfOtherJujutsuEntitiesGoesByMaxHealth() {
		// Other jujutsu entities go by max health: Nanami gives 0.6, and a CursedSpirit-tagged
		// entity with 300 max health gives 0.002.
		NanamiKentoEntity nanami = new NanamiKentoEntity(level);
		assertEquals(0.6, CursedSpeechKillV2.chance(nanami));
		LivingEntity spirit = new LivingEntity(null, level);
		spirit.getPersistentData().m_128379_("CursedSpirit", true);
		spirit.m_21051_(Attributes.f_22276_).m_22100_(300);
		assertEquals(0.002, CursedSpeechKillV2.chance(spirit));
	}

	@Test
	void clearCooldownResetsTicksAndCooldownEffects() {
		// clearCooldown must remove both the COOLDOWN_TICKS value and the two cooldown effects.
		speaker.getPersistentData().m_128347_("COOLDOWN_TICKS", 40);
		give(speaker, JujutsucraftModMobEffects.COOLDOWN_TIME.get());
		give(speaker, JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
		CursedSpeechKillV2.clearCooldown(speaker);
		assertEquals(0.0, speaker.getPersistentData().m_128459_("COOLDOWN_TICKS"));
		assertFalse(speaker.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()));
		assertFalse(speaker.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get()));
	}

	@Test
	void dieSpeaksWhispersToTargetsAheadAndFreesThemFromStun() {
		// With the default yaw of 0 the speaker faces positive z, so z 4 is ahead and z -4 is
		// behind.
		ServerPlayer ahead = player(0, 0, 4);
		ServerPlayer behind = player(0, 0, -4);
		give(ahead, JujutsucraftModMobEffects.STUN.get());
		give(behind, JujutsucraftModMobEffects.STUN.get());
		speaker.getPersistentData().m_128347_("COOLDOWN_TICKS", 40);

		assertTrue(UnifiedExtraRuntime.handleDie(level, speaker));
		// handleDie runs the speech procedure and leaves skill at 310.
		assertEquals(List.of(level, speaker), Calls.of("CursedSpeechProcedure").get(0).args());
		assertEquals(310.0, speaker.getPersistentData().m_128459_("skill"));
		// Only the target ahead gets the whisper built from the speaker's name and dies; its stun
		// is lifted while the target behind keeps its stun.
		assertEquals("Gojoに囁かれました。死ね", ahead.messages.get(0).getString());
		assertTrue(behind.messages.isEmpty());
		assertEquals(List.of(false, true), List.of(ahead.m_6084_(), behind.m_6084_()));
		assertFalse(ahead.m_21023_(JujutsucraftModMobEffects.STUN.get()));
		assertTrue(behind.m_21023_(JujutsucraftModMobEffects.STUN.get()));
		assertFalse(speaker.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
		assertEquals(0.0, speaker.getPersistentData().m_128459_("COOLDOWN_TICKS"));

		// Of the 40 soul fire flame calls, the first sends 1 particle at height 1.8 × 0.72 = 1.296
		// and 0.72 along z, in front of the speaker, with spread 0.035 and speed 0.01.
		List<Calls.Call> particles = Calls.of("ServerLevel.sendParticles");
		assertEquals(40, particles.size());
		assertEquals(List.of(ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("minecraft:soul_fire_flame")), 0.0, 1.8F * 0.72, 0.72, 1, 0.035, 0.035, 0.035, 0.01),
				particles.get(0).args());
	}

	@Test
	void dieNeedsSkill310AndTheLoudspeakerInHand() {
		// Skill 309 or an empty main hand makes both handlers refuse; before then runs no speech,
		// sends no particles and keeps the effect.
		speaker.getPersistentData().m_128347_("skill", 309);
		assertFalse(UnifiedExtraRuntime.handleDie(level, speaker));
		assertFalse(LoudspeakerKillHelper.tryHandle(level, speaker));
		speaker.getPersistentData().m_128347_("skill", 310);
		speaker.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		assertFalse(UnifiedExtraRuntime.handleDie(level, speaker));
		assertFalse(LoudspeakerKillHelper.tryHandle(level, speaker));
		CursedSpeechKillV2.before(level, speaker);
		assertTrue(Calls.of("CursedSpeechProcedure").isEmpty());
		assertTrue(Calls.of("ServerLevel.sendParticles").isEmpty());
		assertTrue(speaker.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
	}

	@Test
	void onTheClientTryHandleClaimsTheSpeechWithoutActing() {
		// On a client level tryHandle returns true, yet the effect stays.
		Level client = new Level(true);
		assertTrue(LoudspeakerKillHelper.tryHandle(client, speaker));
		assertTrue(speaker.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
	}
}
