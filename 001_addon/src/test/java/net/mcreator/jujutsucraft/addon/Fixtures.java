package net.mcreator.jujutsucraft.addon;

import java.util.List;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Calls;

/** Fixtures the tests of this part share. */
final class Fixtures {
	private Fixtures() {
	}

	static PlayerVariables vars(Entity entity) {
		return entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	static double tag(Entity entity, String key) {
		return entity.getPersistentData().m_128459_(key);
	}

	/** A player whose persistent data has the given flag set, e.g. JJC_NATIVE_RIKA. */
	static Player tagged(Level level, String flag) {
		Player player = new Player(level);
		player.getPersistentData().m_128379_(flag, true);
		return player;
	}

	/** The arguments of the last recorded TechniqueDecideProcedure call. */
	static List<Object> lastDecide() {
		List<Calls.Call> calls = Calls.of("TechniqueDecideProcedure");
		return calls.get(calls.size() - 1).args();
	}

	static MobEffect effect(String id) {
		return ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
	}

	/** Gives the effect for 100 ticks at amplifier 0, neither ambient nor visible. */
	static void give(LivingEntity entity, MobEffect effect) {
		entity.m_7292_(new MobEffectInstance(effect, 100, 0, false, false));
	}

	static boolean has(ServerPlayer player, String id) {
		Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
		return player.m_8960_().m_135996_(advancement).m_8193_();
	}

	/** Awards every criterion of the advancement. */
	static void award(ServerPlayer player, String id) {
		Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
		for (String criterion : player.m_8960_().m_135996_(advancement).m_8219_())
			player.m_8960_().m_135988_(advancement, criterion);
	}
}
