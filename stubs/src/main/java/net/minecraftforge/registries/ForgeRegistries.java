// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Far fewer registries than Forge's class, and the game fills none of them: only this class and
 * the mods do.
 */
public class ForgeRegistries {
	public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("item", new ResourceLocation("minecraft:air"));
	public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>("mob_effect", null);
	public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>("attribute", null);
	public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>("sound_event", null);
	public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>("particle_type", null);
	public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>("enchantment", null);
	public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("entity_type", null);

	static {
		ITEMS.register(new ResourceLocation("minecraft:air"), Items.f_41852_);
		// Only the listed vanilla effects, enchantments, particles and sounds exist here, while
		// the game registers all of its own; any other vanilla id is absent, and in registries
		// without a default key it looks up as null.
		for (String effect : new String[] { "slowness", "night_vision", "poison", "strength", "regeneration", "resistance", "weakness" })
			MOB_EFFECTS.register(new ResourceLocation("minecraft", effect), new MobEffect(MobEffectCategory.NEUTRAL, 0) {
			});
		for (String enchantment : new String[] { "efficiency", "fortune", "silk_touch", "unbreaking", "mending", "vanishing_curse", "sharpness" })
			ENCHANTMENTS.register(new ResourceLocation("minecraft", enchantment), new Enchantment() {
			});
		// The base mods' effects, sounds and particles are in the registries from the start, as in the game.
		for (String baseModEffects : new String[] { "net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects", "net.mcreator.jujutsucraftv.init.JujutsucraftvModMobEffects",
				"net.mcreator.jujutsucraft.init.JujutsucraftModSounds", "net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes" }) {
			try {
				Class.forName(baseModEffects, true, ForgeRegistries.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new ExceptionInInitializerError(e);
			}
		}
		for (String particle : new String[] { "soul_fire_flame", "reverse_portal", "electric_spark", "end_rod", "dragon_breath", "sonic_boom", "flash", "explosion_emitter", "crit", "sweep_attack" })
			PARTICLE_TYPES.register(new ResourceLocation("minecraft", particle), new SimpleParticleType(false));
		for (String sound : new String[] { "entity.warden.sonic_boom", "entity.ender_dragon.growl", "entity.lightning_bolt.thunder", "entity.generic.explode",
				"block.respawn_anchor.charge", "block.beacon.activate", "entity.warden.heartbeat", "entity.evoker.prepare_attack",
				"block.amethyst_block.resonate", "entity.wither.spawn", "block.respawn_anchor.deplete", "block.amethyst_block.chime", "item.trident.thunder",
				"entity.warden.sonic_charge", "block.beacon.power_select" })
			SOUND_EVENTS.register(new ResourceLocation("minecraft", sound), SoundEvent.m_262824_(new ResourceLocation("minecraft", sound)));
	}
}
