// Stand-in for the base mod's net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModMobEffects {
	public static final RegistryObject<MobEffect> DOMAIN_EXPANSION = register("domain_expansion");
	public static final RegistryObject<MobEffect> REVERSE_CURSED_TECHNIQUE = register("reverse_cursed_technique");
	public static final RegistryObject<MobEffect> CURSED_POISON = register("cursed_poison");
	public static final RegistryObject<MobEffect> BRAIN_DAMAGE = register("brain_damage");
	public static final RegistryObject<MobEffect> STUN = register("stun");
	public static final RegistryObject<MobEffect> FATIGUE = register("fatigue");
	public static final RegistryObject<MobEffect> SIX_EYES = register("six_eyes");
	public static final RegistryObject<MobEffect> PHYSICAL_GIFTED_EFFECT = register("physical_gifted_effect");
	public static final RegistryObject<MobEffect> ZONE = register("zone");
	public static final RegistryObject<MobEffect> DEEP_CONCENTRATION = register("deep_concentration");
	public static final RegistryObject<MobEffect> SPECIAL = register("special");
	public static final RegistryObject<MobEffect> UNSTABLE = register("unstable");
	public static final RegistryObject<MobEffect> COOLDOWN_TIME = register("cooldown_time");
	public static final RegistryObject<MobEffect> COOLDOWN_TIME_COMBAT = register("cooldown_time_combat");
	public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = register("cursed_technique");
	public static final RegistryObject<MobEffect> DOUBLE_JUMP_EFFECT = register("double_jump_effect");
	public static final RegistryObject<MobEffect> CANCEL_CURSED_TECHNIQUE = register("cancel_cursed_technique");
	public static final RegistryObject<MobEffect> GUARD = register("guard");
	public static final RegistryObject<MobEffect> INFINITY_EFFECT = register("infinity_effect");

	/**
	 * Every effect is a bare neutral MobEffect with colour 0 that does nothing on tick, unlike the
	 * base mod, whose effects are their own MobEffect classes.
	 */
	private static RegistryObject<MobEffect> register(String name) {
		ResourceLocation key = new ResourceLocation(JujutsucraftMod.MODID, name);
		ForgeRegistries.MOB_EFFECTS.register(key, new MobEffect(MobEffectCategory.NEUTRAL, 0) {
		});
		return RegistryObject.create(key, ForgeRegistries.MOB_EFFECTS);
	}
}
