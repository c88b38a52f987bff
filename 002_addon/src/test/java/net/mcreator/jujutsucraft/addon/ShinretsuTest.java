/*
 * Tests the Shinretsu charge and cleave of the magatsukami blade, started by
 * ShintoSkillRuntime.handleJjcvTick and then advanced one game tick at a time by the static tick
 * helper, which RozetsuTest reuses along with caster. A server press with the rift slot open
 * stores a start tick and a ready-at tick, runs a 240-tick charge that pins caster and target,
 * chants ten verses, plays sounds and dust, and then strikes the slab straight ahead once. Calls
 * records base procedures, animation packets, sounds and particles, so the assertions count and
 * inspect those. Further tests cover cancelling when the blade leaves the hand, creative mode,
 * client levels and the slot hooks around the base mod's technique change.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade217Entity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModSounds;
import net.mcreator.jujutsucraft.procedures.SetupAnimationsProcedure.JujutsucraftModAnimationMessage;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

class ShinretsuTest {
	private ServerPlayer player;
	private ServerLevel level;
	private CompoundTag tag;

	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	@BeforeEach
	void setUp() {
		Calls.clear();
		player = caster();
		level = (ServerLevel) player.m_9236_();
		tag = player.getPersistentData();
	}

	/** A server player at (0, 64, 0) facing +z, the blade in hand and the Shinretsu slot selected. */
	static ServerPlayer caster() {
		ServerPlayer player = Launcher.startServer();
		player.m_6034_(0, 64, 0);
		player.m_21008_(InteractionHand.MAIN_HAND, stack("jujutsucraftextra:magatsukami"));
		// The rift flag marks the Shinretsu slot as open; tests clear it to close the slot.
		player.getPersistentData().m_128379_("JJEX_MAGATSU_SUKUNA_RIFT", true);
		return player;
	}

	/**
	 * Spawns a CursedSpiritGrade217Entity at (x, 64, z), giving the Attributes.f_22276_ base and
	 * m_21153_ the same value, so a hit can be read off m_21223_.
	 */
	static CursedSpiritGrade217Entity spirit(Level level, double x, double z, float health) {
		CursedSpiritGrade217Entity spirit = new CursedSpiritGrade217Entity(level);
		spirit.m_21051_(Attributes.f_22276_).m_22100_(health);
		spirit.m_21153_(health);
		spirit.m_6034_(x, 64, z);
		level.m_7967_(spirit);
		return spirit;
	}

	/** The base mod's player tick: the blade's upkeep, then one game tick. */
	static void tick(ServerPlayer player) {
		ShintoStableTickRuntime.tick(player);
		((ServerLevel) player.m_9236_()).m_8793_(() -> true);
	}

	static List<Object> animations() {
		// The second argument of each recorded SimpleChannel.send, the animation message; the
		// first is the distributor target.
		return Calls.of("SimpleChannel.send").stream().map(c -> c.args().get(1)).toList();
	}

	@Test
	void chargeChantsTenVersesThenCleavesTheSlabAheadOnce() {
		// COOLDOWN_TICKS 5 and a 300-tick COOLDOWN_TIME must come through the cast unchanged.
		tag.m_128347_("COOLDOWN_TICKS", 5);
		MobEffectInstance cooldown = new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), 300, 0);
		player.m_7292_(cooldown);
		// Amplifier 1 is the level II effect the damage comment below counts on.
		player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 1));
		wear(player, 0, "jujutsucraftextra:koukan_no_jugan");
		wear(player, 1, "jujutsucraftextra:koukan_no_jugan");
		// ahead sits 10 along +z, aside 5 to the side, behind 3 back; only ahead may be hit.
		CursedSpiritGrade217Entity ahead = spirit(level, 0, 10, 1000), aside = spirit(level, 5, 10, 1000), behind = spirit(level, 0, -3, 1000);

		// The press stamps start tick 0 and ready-at tick 6000, 300 seconds at 20 ticks a second,
		// the figure in the text checked below.
		assertTrue(ShintoSkillRuntime.handleJjcvTick(level, 0, 64, 0, player));
		assertEquals(0.0, tag.m_128459_("JJEX_SHINRETSU_START_TICK"));
		assertEquals(6000.0, tag.m_128459_("JJEX_SHINRETSU_READY_AT_TICK"));
		tick(player);
		while (level.m_46467_() < 240) {
			// The caster and the mob it aimed at are held in place while it charges.
			player.m_6034_(3, 64, 3);
			ahead.m_6034_(0, 70, 12);
			tick(player);
		}
		assertEquals(1000.0F, ahead.m_21223_());
		assertEquals(List.of(0.0, 64.0, 0.0, 64.0, 10.0), List.of(player.m_20185_(), player.m_20186_(), player.m_20189_(), ahead.m_20186_(), ahead.m_20189_()));
		assertTrue(ahead.m_20096_());
		// The f_19597_ effect on the caster has amplifier 255 once the charge ends.
		assertEquals(255, player.m_21124_(MobEffects.f_19597_).m_19564_());
		// Verse lines are told from other messages by their 《 or 『 brackets; the first and tenth
		// are checked by content.
		List<String> chant = texts(player).stream().filter(t -> t.contains("《") || t.contains("『")).toList();
		assertEquals(10, chant.size());
		assertTrue(chant.get(0).contains("天衣無縫") && chant.get(9).contains("『神裂』"));
		assertTrue(texts(player).contains("§b神裂 §e残り 300 秒"));

		// The cleave lands on the tick after the 240-tick charge.
		tick(player);
		// Strength II gives round(200 + 2 x 43.33) = 287; two Jugan pieces take 10% off.
		assertEquals(1000.0F - 0.9F * 287.0F, ahead.m_21223_(), 0.01F);
		// aside and behind keep full health and the caster keeps 20, so the hit covers only the
		// slab ahead.
		assertEquals(1000.0F, aside.m_21223_());
		assertEquals(1000.0F, behind.m_21223_());
		assertEquals(20.0F, player.m_21223_());
		assertEquals(List.of(level, 0.0, 64.0, 0.0, player), Calls.of("AttackOverheadVProcedure").get(0).args());
		// The cast changes neither COOLDOWN_TICKS nor the existing COOLDOWN_TIME, and adds no
		// COOLDOWN_TIME_COMBAT.
		assertEquals(5.0, tag.m_128459_("COOLDOWN_TICKS"));
		assertEquals(cooldown.m_19557_(), player.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()).m_19557_());
		assertFalse(player.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get()));

		int id = player.m_19879_();
		// Each animation is sent twice, first to the player and then to those tracking it, as the
		// next check shows for the first pair.
		assertEquals(List.of(new JujutsucraftModAnimationMessage("shinretsu_charge", id, true), new JujutsucraftModAnimationMessage("shinretsu_charge", id, true),
				new JujutsucraftModAnimationMessage("shinretsu_overhead", id, true), new JujutsucraftModAnimationMessage("shinretsu_overhead", id, true)), animations());
		assertEquals(List.of(PacketDistributor.PLAYER.with(() -> player), PacketDistributor.TRACKING_ENTITY.with(() -> player)),
				Calls.of("SimpleChannel.send").subList(0, 2).stream().map(c -> c.args().get(0)).toList());
		// The thunder at charge ticks 0, 100 and 180 (the cue sounds use the same sound, more quietly).
		assertEquals(List.of(0.72F, 0.72F, 0.55F), Calls.of("Level.playSound").stream()
				.filter(c -> c.args().get(4) == JujutsucraftModSounds.ELECTRIC_SHOCK.get() && c.args().get(6).equals(1.6F)).map(c -> c.args().get(7)).toList());

		// On cooldown a press is taken but starts nothing; the wait is told on whole seconds.
		while (level.m_46467_() < 260)
			tick(player);
		// At tick 260 the ready-at tick 6000 is 5740 ticks away, 287 seconds, so the press is
		// taken but starts nothing.
		assertTrue(ShintoSkillRuntime.handleJjcvTick(level, 0, 64, 0, player));
		assertTrue(texts(player).contains("§b神裂 §7再使用まで 287 秒"));
		tick(player);
		// No new animation and no second overhead attack follow.
		assertEquals(4, animations().size());
		assertEquals(1, Calls.of("AttackOverheadVProcedure").size());
	}

	@Test
	void chargeCuesDustAndTheReleaseFollowTheLookPitch() {
		// m_146926_(-30.0F) sets the tilt the sonic boom position below is worked from.
		player.m_146926_(-30.0F);
		assertTrue(ShintoSkillRuntime.handleJjcvTick(level, 0, 64, 0, player));
		while (level.m_46467_() < 240)
			tick(player);
		List<String> cues = List.of("minecraft:entity.warden.sonic_charge", "minecraft:block.respawn_anchor.charge", "minecraft:block.beacon.power_select",
				"minecraft:entity.warden.heartbeat", "minecraft:entity.evoker.prepare_attack");
		// Each cue sound plays once during the charge, in this order.
		assertEquals(cues, Calls.of("Level.playSound").stream().map(c -> c.args().get(4).toString()).filter(cues::contains).toList());
		// Three dust motes every 12 ticks of the charge.
		assertEquals(60, Calls.of("ServerLevel.sendParticles").stream().filter(c -> c.args().get(0) instanceof DustParticleOptions).count());

		tick(player);
		// The cleave tick adds 242 dust particles, 302 minus the 60 from the charge.
		assertEquals(302, Calls.of("ServerLevel.sendParticles").stream().filter(c -> c.args().get(0) instanceof DustParticleOptions).count());
		// The first sonic boom of the cleave, 2 ahead and 10 below the chest, tilted up 30 degrees with the look.
		Object boom = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("minecraft:sonic_boom"));
		List<Object> first = Calls.of("ServerLevel.sendParticles").stream().filter(c -> c.args().get(0) == boom).findFirst().orElseThrow().args();
		assertEquals(0.0, (double) first.get(1), 1e-6);
		// From chest height 65.2, with sin 30 = 0.5 and cos 30 = sqrt(0.75): y = 65.2 + 2 x 0.5 -
		// 10 x 0.866 and z = 2 x 0.866 + 10 x 0.5.
		assertEquals(65.2 + 2 * 0.5 - 10 * Math.sqrt(0.75), (double) first.get(2), 1e-6);
		assertEquals(2 * Math.sqrt(0.75) + 10 * 0.5, (double) first.get(3), 1e-6);

		Calls.clear();
		// play sends the same message to the player and to trackers; the null call sends nothing.
		PlayerAnimationBridge.play(player, "ea_charge");
		PlayerAnimationBridge.play(null, "ea_charge");
		assertEquals(List.of(new JujutsucraftModAnimationMessage("ea_charge", player.m_19879_(), true), new JujutsucraftModAnimationMessage("ea_charge", player.m_19879_(), true)),
				animations());
	}

	@Test
	void chargeStopsWhenTheBladeLeavesTheHandAndCreativeHasNoCooldown() {
		assertTrue(ShintoSkillRuntime.handleJjcvTick(level, 0, 64, 0, player));
		tick(player);
		// One tick into the charge, emptying the hand cancels it: a grey message and a cancel pair
		// after the two charge packets, four in all.
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		tick(player);
		assertTrue(texts(player).contains("§7神裂の溜めを中断した"));
		int id = player.m_19879_();
		assertEquals(new JujutsucraftModAnimationMessage("cancel", id, true), animations().get(animations().size() - 1));
		assertEquals(4, animations().size());

		// In creative with the shinto item in hand, one tick removes COOLDOWN_TIME_COMBAT.
		player.m_150110_().f_35937_ = true;
		player.m_21008_(InteractionHand.MAIN_HAND, stack("jujutsucraftextra:shinto"));
		player.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(), 300, 0));
		tick(player);
		assertFalse(player.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get()));
		// Letting go of the blade also closed the slot.
		assertFalse(ShintoSkillRuntime.isActive(player));
		player.getPersistentData().m_128379_("JJEX_MAGATSU_SUKUNA_RIFT", true);
		assertTrue(ShintoSkillRuntime.handleJjcvTick(level, 0, 64, 0, player));
		// In creative the ready-at tick is the current tick, so there is no wait.
		assertEquals((double) level.m_46467_(), player.getPersistentData().m_128459_("JJEX_SHINRETSU_READY_AT_TICK"));
	}

	@Test
	void onlyAnActiveSlotOnTheServerStartsACharge() {
		// A client level takes the press but stores no start tick.
		assertTrue(ShintoSkillRuntime.handleJjcvTick(new Level(true), 0, 64, 0, player));
		assertFalse(tag.m_128441_("JJEX_SHINRETSU_START_TICK"));
		tag.m_128379_("JJEX_MAGATSU_SUKUNA_RIFT", false);
		// With the rift flag cleared, or a null player, the press is refused.
		assertFalse(ShintoSkillRuntime.handleJjcvTick(level, 0, 64, 0, player));
		assertFalse(ShintoSkillRuntime.handleJjcvTick(level, 0, 64, 0, null));
		assertFalse(ShintoRiftRuntime.activate(level, 0, 64, 0, null));
		assertFalse(tag.m_128441_("JJEX_SHINRETSU_START_TICK"));
	}

	/** The base mod's technique change with the slot hooks around it, as it calls them. */
	static void change(ServerPlayer player, double index, String name, double cost) {
		// handleChange may take the whole change; otherwise beforeChange and afterChange wrap the
		// base select, in that order.
		if (ShintoSkillRuntime.handleChange(player))
			return;
		ShintoSkillRuntime.beforeChange(player);
		select(player, index, name, cost);
		ShintoSkillRuntime.afterChange(player);
	}

	@Test
	void wrappingTheCycleWithTheBladeSelectsShinretsuUntilTheNextChange() {
		player.getPersistentData().m_128379_("JJEX_MAGATSU_SUKUNA_RIFT", false);
		// Starts at slot 3 with the slot closed.
		select(player, 3, "C", 30);

		// 3 to 4 is a plain forward step, so Shinretsu is not selected.
		change(player, 4, "D", 40);
		assertFalse(ShintoSkillRuntime.isActive(player));
		// 4 to 0 wraps the cycle, so the selection becomes index 4 named 神裂 at cost 0, and the
		// variables are synced once.
		change(player, 0, "A", 10);
		assertEquals(List.of(4.0, "神裂", 0.0), selection(player));
		assertTrue(ShintoSkillRuntime.isActive(player) && ShintoSkillRuntime.blockInternalRefresh(player));
		assertEquals(List.of(player), Calls.of("PlayerVariables.syncPlayerVariables").get(0).args());

		// The next change only gives back the technique the wrap landed on.
		change(player, 1, "B", 20);
		// The change gives back A at index 0 with cost 10, not the requested B.
		assertEquals(List.of(0.0, "A", 10.0), selection(player));
		assertFalse(ShintoSkillRuntime.isActive(player));

		// Backwards (shift held) the wrap is the step up; staying on the same slot counts too.
		player.m_20260_(true);
		// Backwards, 0 to 4 is the wrap: Shinretsu takes slot 0's entry; the next change gives it
		// back and the third, 4 to 4, wraps again at index 4.
		change(player, 4, "D", 40);
		assertEquals(List.of(0.0, "神裂", 0.0), selection(player));
		change(player, 4, "D", 40);
		change(player, 4, "D", 40);
		assertEquals(List.of(4.0, "神裂", 0.0), selection(player));
		// handleReset does not take the reset but closes the slot.
		assertFalse(ShintoSkillRuntime.handleReset(player));
		assertFalse(ShintoSkillRuntime.isActive(player));
		change(player, 3, "C", 30);
		assertEquals(List.of(3.0, "C", 30.0), selection(player));
		// With the slot closed overrideSkill returns its input.
		assertEquals(7.0, ShintoSkillRuntime.overrideSkill(7.0, player));
	}

	@Test
	void withoutTheBladeOrDuringAnInternalRefreshTheCycleIsLeftAlone() {
		// The first change of a player clears the slot's older flags, once.
		ShintoSkillRuntime.beforeChange(player);
		assertFalse(player.getPersistentData().m_128471_("JJEX_MAGATSU_SUKUNA_RIFT"));
		player.getPersistentData().m_128379_("JJEX_MAGATSU_SUKUNA_RIFT", true);
		ShintoSkillRuntime.beforeChange(player);
		assertTrue(player.getPersistentData().m_128471_("JJEX_MAGATSU_SUKUNA_RIFT"));
		player.getPersistentData().m_128379_("JJEX_MAGATSU_SUKUNA_RIFT", false);
		select(player, 3, "C", 30);
		// While JJC_EXTRA_INTERNAL_REFRESH is true, the wrap from 3 to 0 is left as the base
		// selection.
		player.getPersistentData().m_128379_("JJC_EXTRA_INTERNAL_REFRESH", true);
		change(player, 0, "A", 10);
		assertEquals(List.of(0.0, "A", 10.0), selection(player));

		player.getPersistentData().m_128379_("JJC_EXTRA_INTERNAL_REFRESH", false);
		// Without the blade the wrap is also left alone, and handleChange then refuses and clears
		// the rift flag.
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		change(player, 0, "A", 10);
		assertEquals(List.of(0.0, "A", 10.0), selection(player));
		player.getPersistentData().m_128379_("JJEX_MAGATSU_SUKUNA_RIFT", true);
		assertFalse(ShintoSkillRuntime.handleChange(player));
		assertFalse(player.getPersistentData().m_128471_("JJEX_MAGATSU_SUKUNA_RIFT"));
	}
}
