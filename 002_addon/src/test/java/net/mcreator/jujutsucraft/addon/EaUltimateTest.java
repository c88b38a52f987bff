/*
 * Tests for Ea's charged ultimate. start begins a chant that EaUltimateRuntime.tick advances once
 * per call. Over 270 ticks it sends nine chat lines, and on the next tick it sends the tenth and
 * fires a beam along the caster's look ray, then sets a 3600-tick cooldown on the player tag and
 * on the item. Each test builds fresh servers and players; caster must run EaStatRuntime.tick
 * after arming the hand, because start fails before that. Tests also cover the damage formula,
 * cancelling the chant by dropping Ea or dying, and start's conditions.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade217Entity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;

class EaUltimateTest {
	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	/** A server player at the origin looking along +z, holding Ea with its slot shown. */
	static ServerPlayer caster(MinecraftServer server) {
		// The player is placed in the server's level, so a listener made from the same server
		// receives the caster's chat lines.
		ServerPlayer player = new ServerPlayer(server, server.m_129783_());
		player.m_21008_(InteractionHand.MAIN_HAND, stack(EaSwordTest.EA));
		// Without this stat tick start returns false, as
		// startNeedsTheSlotAndNoCooldownUnlessCreative shows.
		EaStatRuntime.tick(player);
		return player;
	}

	/**
	 * Max health and current health are both raised to 1000, so one beam leaves a readable
	 * remainder instead of killing the target.
	 */
	static LivingEntity target(Level level, double x, double z) {
		LivingEntity target = new CursedSpiritGrade217Entity(level);
		target.m_21051_(Attributes.f_22276_).m_22100_(1000);
		target.m_21153_(1000);
		target.m_6034_(x, 0, z);
		level.m_7967_(target);
		return target;
	}

	static boolean start(ServerPlayer player) {
		return EaUltimateRuntime.start(player.m_9236_(), 0, 0, 0, player);
	}

	static void ticks(Player player, int n) {
		for (int i = 0; i < n; i++)
			EaUltimateRuntime.tick(player);
	}

	/**
	 * Chant lines are chat messages starting with the speaker-name prefix; other messages, such as
	 * the status line, are filtered out.
	 */
	static List<String> chant(ServerPlayer player) {
		return texts(player).stream().filter(s -> s.startsWith("§7[§b§l")).toList();
	}

	@Test
	void tenChantLinesThenTheBeamHitsEverythingOnTheRay() {
		MinecraftServer server = new MinecraftServer();
		ServerLevel level = server.m_129783_();
		// The listener is a second player in the same level, used to check that the chant reaches
		// players other than the caster.
		ServerPlayer player = caster(server), listener = new ServerPlayer(server, level, "Alex");
		// With the caster at the origin looking along +z: x=2 lies inside the beam and x=4 just
		// outside it, and z=-10 is behind the caster.
		LivingEntity hit = target(level, 2, 50), beside = target(level, 4, 50), behind = target(level, 0, -10);
		// cnt6 and skill_domain are nonzero before the beam so the test can check that a hit
		// resets them to 0.
		hit.getPersistentData().m_128347_("cnt6", 3);
		hit.getPersistentData().m_128347_("skill_domain", 2);
		Calls.clear();

		assertTrue(start(player));
		ticks(player, 1);
		assertEquals(1, chant(listener).size());
		// The velocity is set after the first tick; through the remaining chant ticks the
		// horizontal parts are zeroed and the vertical -0.5 is kept.
		player.m_20334_(1, -0.5, 1);
		// 1 + 269 = 270 ticks: nine lines sent, no damage yet, and the status line still shows the
		// chant in progress.
		ticks(player, 269);
		assertEquals(List.of(0.0, -0.5, 0.0), List.of(player.m_20184_().f_82479_, player.m_20184_().f_82480_, player.m_20184_().f_82481_));
		assertEquals(9, chant(player).size());
		assertEquals(1000, hit.m_21223_());
		assertEquals("§4天地乖離す開闢の星 §d詠唱中", player.messages.get(player.messages.size() - 1).getString());

		// Tick 271 sends the tenth line and fires: 1000 - 980 = 20 damage to the target on the
		// ray, none to the targets beside or behind.
		ticks(player, 1);
		List<String> lines = chant(listener);
		assertEquals(10, lines.size());
		assertEquals("§7[§b§lSteve§7] §r§6§l✦ §4§l《§6§l原初を語る。§4§l》 §6§l✦", lines.get(0));
		assertTrue(lines.get(9).contains("§c§l『天地乖離す開闢の星』"));
		assertEquals(980, hit.m_21223_());
		CompoundTag data = hit.getPersistentData();
		assertEquals(List.of(0.0, 0.0), List.of(data.m_128459_("cnt6"), data.m_128459_("skill_domain")));
		assertEquals(1000, beside.m_21223_());
		assertEquals(1000, behind.m_21223_());
		// Both cooldowns are 3600 ticks, and the chanting flag is cleared in the same tick.
		assertEquals(3600, tag(player, "JJEX_EA_ULTIMATE_COOLDOWN"));
		assertEquals(3600, player.m_36335_().cooldowns.get(player.m_21205_().m_41720_()));
		assertFalse(player.getPersistentData().m_128471_("JJEX_EA_CHANTING"));

		// The chant effects run (around the eyes), and the beam's sounds reach the caster.
		Object portal = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("minecraft:reverse_portal"));
		// sendParticles arguments are particle, position x/y/z, then count and spreads: 12
		// particles, spread 1.6/1.2/1.6, speed 0.06.
		assertTrue(Calls.of("ServerLevel.sendParticles").stream().anyMatch(c -> c.args().get(0) == portal
				&& c.args().subList(4, 9).equals(List.of(12, 1.6, 1.2, 1.6, 0.06))));
		Object heartbeat = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft:entity.warden.heartbeat"));
		// playSound arguments 6 and 7 are volume 1.2 and pitch 0.75.
		assertTrue(Calls.of("Level.playSound").stream().anyMatch(c -> c.args().get(4) == heartbeat && c.args().subList(6, 8).equals(List.of(1.2f, .75f))));
		Object explode = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft:entity.generic.explode"));
		assertTrue(Calls.of("Player.playNotifySound").stream().anyMatch(c -> c.args().get(0) == player && c.args().get(1) == explode));

		ticks(player, 1);
		// One more tick lowers the cooldown to 3599; 3599 / 20 = 179.95 seconds is shown as 180,
		// so the display rounds up.
		assertEquals(3599, tag(player, "JJEX_EA_ULTIMATE_COOLDOWN"));
		assertEquals("§4天地乖離す開闢の星 §e再使用まで 180 秒", player.messages.get(player.messages.size() - 1).getString());
	}

	@Test
	void trueDamageGrowsWithStrengthTriplesWithTheGoldenRuleAndPassesInvulnerability() {
		MinecraftServer server = new MinecraftServer();
		ServerPlayer strong = caster(server), golden = caster(server);
		for (ServerPlayer player : List.of(strong, golden))
			player.m_7292_(new MobEffectInstance(effect("minecraft:strength"), 600, 2));
		wear(golden, 0, "jujutsucraftextra:golden_rule");
		for (ServerPlayer player : List.of(strong, golden)) {
			LivingEntity hit = target(server.m_129783_(), 0, 20);
			// Just hurt: a new hit takes off only what it adds to the last one.
			hit.m_6469_(hit.m_269291_().m_269075_(player), 5);
			start(player);
			// 271 ticks: the full chant plus the firing tick.
			ticks(player, 271);
			// The target already lost 5. Strong: 1000 - 5 - 60 = 935. Golden: 1000 - 5 - 180 =
			// 815, where 180 = 3 x 60. The beam's full damage lands despite the fresh hit.
			assertEquals(player == strong ? 935 : 815, hit.m_21223_());
			// Both targets stand at (0, 20), so the first one is killed here to keep the second
			// cast from hitting it as well.
			hit.m_6074_();
		}
	}

	@Test
	void droppingEaOrDyingMidChantLeavesNoCooldown() {
		// Each caster has its own server; the target is placed only in the dying caster's level.
		ServerPlayer dropper = caster(new MinecraftServer()), dying = caster(new MinecraftServer());
		LivingEntity hit = target(dying.m_9236_(), 0, 20);
		for (ServerPlayer player : List.of(dropper, dying)) {
			start(player);
			ticks(player, 40);
			// A start while chanting changes nothing.
			assertTrue(start(player));
			assertEquals(40, tag(player, "JJEX_EA_CHANT_TICK"));
		}
		dropper.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		dying.m_21153_(0);
		// 300 ticks is longer than the chant. Dropping Ea or reaching 0 health must end it with
		// every chant tag and cooldown at 0 and no item cooldown.
		ticks(dropper, 300);
		ticks(dying, 300);
		for (ServerPlayer player : List.of(dropper, dying)) {
			assertFalse(player.getPersistentData().m_128471_("JJEX_EA_CHANTING"));
			assertEquals(List.of(0.0, 0.0, 0.0), List.of(tag(player, "JJEX_EA_CHANT_TICK"), tag(player, "JJEX_EA_CHANT_LINE"), tag(player, "JJEX_EA_ULTIMATE_COOLDOWN")));
			assertTrue(player.m_36335_().cooldowns.isEmpty());
			// Two lines were sent during the first 40 ticks, and none after the cancel.
			assertEquals(2, chant(player).size());
		}
		// The beam never fired, so the target keeps full health.
		assertEquals(1000, hit.m_21223_());
	}

	@Test
	void startNeedsTheSlotAndNoCooldownUnlessCreative() {
		ServerPlayer player = EaSelectionSlotTest.holdingEa();
		// Before the stat tick, start fails and no chant begins.
		assertFalse(start(player));
		assertFalse(player.getPersistentData().m_128471_("JJEX_EA_CHANTING"));

		EaStatRuntime.tick(player);
		player.getPersistentData().m_128347_("JJEX_EA_ULTIMATE_COOLDOWN", 100);
		// With a cooldown of 100 start still returns true, but no chant begins, so a true result
		// does not mean a chant started.
		assertTrue(start(player));
		assertFalse(player.getPersistentData().m_128471_("JJEX_EA_CHANTING"));
		// Setting this abilities flag, which the test name treats as creative, lets the chant
		// start despite the cooldown.
		player.m_150110_().f_35937_ = true;
		assertTrue(start(player));
		assertTrue(player.getPersistentData().m_128471_("JJEX_EA_CHANTING"));

		// Only a server player chants.
		Player client = new Player(new Level(false));
		client.getPersistentData().m_128379_("JJEX_EA_CHANTING", true);
		ticks(client, 5);
		assertEquals(0, tag(client, "JJEX_EA_CHANT_TICK"));
	}
}
