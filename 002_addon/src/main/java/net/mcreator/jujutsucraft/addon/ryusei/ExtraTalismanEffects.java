/*
 * Applies and removes the status effects tied to talisman ids 0 to 6 on a living entity, and gives
 * the tooltip text for each id. tick refreshes short-lived effects so they last only while it
 * keeps being called, and unequip strips only the instances whose amplifier matches what tick
 * gave. Ids 6 and 5 are handled first and return early. Ids 2 and 3 also carry a max-health
 * penalty, and id 4 keeps a near-endless record effect whose leftover time is rebuilt on unequip
 * from a stored deadline. Effects are looked up by registry name, and a name that is not
 * registered is skipped.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.UUID;

import net.mcreator.jujutsucraft.addon.GoldenRuleRuntime;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

public class ExtraTalismanEffects {
    /**
     * Id 6 returns before the switch; ids 4 and 5, like any unknown id, get only the bare header
     * line.
     */
    public static String tooltip(int id) {
        if (id == 6)
            return "装備中:\nフィジカルギフテッド Lv5";

        switch (id) {
            case 1:
                return "装備した時:\n三段ジャンプ";
            case 0:
                return "装備した時:\n単独禁区レベル20\n移動困難";
            case 3:
                return "装備した時:\n呪力出力上昇 10\n体術使用困難";
            case 2:
                return "装備した時:\n物理ダメージ上昇10\n術式使用困難";
            default:
                return "装備した時:";
        }
    }

    /**
     * Each call lays a new 125-tick ambient instance that has an icon but no particles, so the
     * effect runs out about 125 ticks after tick stops being called.
     */
    private static void apply(LivingEntity entity, String id, int amplifier) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
        if (effect != null)
            entity.m_7292_(new MobEffectInstance(effect, 125, amplifier, true, false, true));
    }

    /**
     * Removes the effect only when its amplifier equals the one this class applied, so an instance
     * of another strength from elsewhere stays.
     */
    private static void remove(LivingEntity entity, String id, int amplifier) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
        if (effect != null) {
            MobEffectInstance instance = entity.m_21124_(effect);
            if (instance != null && instance.m_19564_() == amplifier)
                entity.m_21195_(effect);
        }
    }

    public static void tick(LivingEntity entity, int id) {
        if (id == 6) {
            PhysicalGiftTalismanRuntime.tick(entity);
            return;
        }

        // Marks the Golden Rule runtime active and refreshes six effects. On unequip, six_eyes is
        // removed only when GoldenRuleRuntime.markInactive returns true.
        if (id == 5) {
            GoldenRuleRuntime.markActive(entity);
            apply(entity, "jujutsucraftv:physical_damage_boost", 7);
            apply(entity, "jujutsucraftv:curse_energy_boost", 7);
            apply(entity, "jujutsucraft:physical_gifted_effect", 7);
            apply(entity, "minecraft:regeneration", 2);
            apply(entity, "minecraft:strength", 30);
            apply(entity, "jujutsucraft:six_eyes", 0);
            return;
        }

        // Only ids 2 and 3 change anything here, and the method checks for null and the client
        // flag itself.
        healthPenalty(entity, id, true);
        if (id == 4) {
            hakonTick(entity);
            return;
        }
        // Ids 0 to 3 apply their effects only when the entity exists and its level's f_46443_ flag
        // is false.
        if (entity == null || entity.m_9236_().f_46443_)
            return;
        switch (id) {
            case 0:
                apply(entity, "jujutsucraftv:effect_solo_forbidden_area", 19);
                apply(entity, "minecraft:slowness", 254);
                break;
            case 1:
                apply(entity, "jujutsucraft:double_jump_effect", 2);
                break;
            // Id 2 caps the combat cooldown at 40 ticks and keeps jujutsucraft:cooldown_time held
            // on; id 3 does the same with the two cooldowns swapped.
            case 2:
                apply(entity, "jujutsucraftv:physical_damage_boost", 9);
                applyCooldown(entity, "jujutsucraft:cooldown_time_combat", 1);
                blockOpposite(entity, "jujutsucraft:cooldown_time");
                break;
            case 3:
                apply(entity, "jujutsucraftv:curse_energy_boost", 9);
                applyCooldown(entity, "jujutsucraft:cooldown_time", 1);
                blockOpposite(entity, "jujutsucraft:cooldown_time_combat");
                break;
        }
    }

    public static void unequip(LivingEntity entity, int id) {
        if (id == 6) {
            PhysicalGiftTalismanRuntime.unequip(entity);
            return;
        }

        if (id == 5) {
            remove(entity, "jujutsucraftv:physical_damage_boost", 7);
            remove(entity, "jujutsucraftv:curse_energy_boost", 7);
            remove(entity, "jujutsucraft:physical_gifted_effect", 7);
            remove(entity, "minecraft:regeneration", 2);
            remove(entity, "minecraft:strength", 30);
            if (GoldenRuleRuntime.markInactive(entity)) {
                remove(entity, "jujutsucraft:six_eyes", 0);
            }
            return;
        }

        healthPenalty(entity, id, false);
        if (id == 4) {
            hakonUnequip(entity);
            return;
        }
        if (entity == null)
            return;
        switch (id) {
            case 0:
                remove(entity, "jujutsucraftv:effect_solo_forbidden_area", 19);
                remove(entity, "minecraft:slowness", 254);
                break;
            case 1:
                remove(entity, "jujutsucraft:double_jump_effect", 2);
                break;
            case 2:
                remove(entity, "jujutsucraftv:physical_damage_boost", 9);
                clearBlockedOnUnequip(entity, "jujutsucraft:cooldown_time", 1);
                break;
            case 3:
                remove(entity, "jujutsucraftv:curse_energy_boost", 9);
                clearBlockedOnUnequip(entity, "jujutsucraft:cooldown_time_combat", 1);
                break;
        }
    }

    /**
     * Cuts an existing instance that has more than 40 ticks left down to exactly 40 and keeps its
     * amplifier; for example, 300 left becomes 40, while 30 left, or no instance at all, is left
     * alone.
     */
    private static void applyCooldown(LivingEntity entity, String id, int amplifier) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
        if (effect == null)
            return;
        MobEffectInstance instance = entity.m_21124_(effect);
        if (instance != null && instance.m_19557_() > 40) {
            entity.m_21195_(effect);
            entity.m_7292_(new MobEffectInstance(effect, 40, instance.m_19564_(), true, false, true));
        }
    }

    private static MobEffect hakonEffect() {
        return ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("jujutsucraftextra:black_flash_record_holder"));
    }

    /**
     * Stores a deadline 1460 past the level's m_46467_ value in persistent data; hakonUnequip
     * reads it back to size the effect that remains.
     */
    public static void hakonRecord(LivingEntity entity) {
        if (entity == null)
            return;
        entity.getPersistentData().m_128356_("JJC_EXTRA_HAKON_RECORD_UNTIL",
                entity.m_9236_().m_46467_() + 1460L);
    }

    private static void hakonTick(LivingEntity entity) {
        if (entity != null) {
            MobEffect effect = hakonEffect();
            if (effect != null) {
                MobEffectInstance instance = entity.m_21124_(effect);
                // An instance with less than 2,000,000,000 left, including a timed one laid by
                // hakonUnequip, is replaced with one of Integer.MAX_VALUE length; that huge
                // duration is how hakonUnequip recognises the worn state.
                if (instance == null || instance.m_19557_() < 2000000000) {
                    entity.m_7292_(new MobEffectInstance(effect, Integer.MAX_VALUE, 0));
                }
            }
        }

        // Calls the effect's hook directly each tick, so BlackFlashRecordRuntime.apply runs with
        // amplifier 0 whenever the registered effect is a BlackFlashRecordEffect.
        if (entity != null && hakonEffect() instanceof BlackFlashRecordEffect) {
            ((BlackFlashRecordEffect) hakonEffect()).m_6742_(entity, 0);
        }
    }

    private static void hakonUnequip(LivingEntity entity) {
        if (entity == null)
            return;
        MobEffect effect = hakonEffect();
        if (effect == null)
            return;
        MobEffectInstance instance = entity.m_21124_(effect);
        // A timed instance below the threshold is not the worn one, so it is left untouched.
        if (instance == null || instance.m_19557_() < 2000000000)
            return;

        // Replace the equipped effect with whatever is left of the recorded duration.
        long recordUntil = entity.getPersistentData().m_128454_("JJC_EXTRA_HAKON_RECORD_UNTIL");
        // For example, a deadline of 10,000 at time 9,500 leaves a 500-tick instance; at time
        // 10,200 the remainder is -200 and the effect is only removed. The cap at 1460 also keeps
        // the int cast in range.
        long remaining = recordUntil - entity.m_9236_().m_46467_();
        entity.m_21195_(effect);
        if (remaining > 0L) {
            entity.m_7292_(new MobEffectInstance(effect, (int) Math.min(remaining, 1460L), 0));
        }
    }

    /**
     * Removing by UUID before adding keeps the modifier from being added twice under one UUID, and
     * unequip takes the same path with apply false. Ids 2 and 3 use separate UUIDs, so wearing
     * both lowers max health by 18.
     */
    private static void healthPenalty(LivingEntity entity, int id, boolean apply) {
        if (entity == null || (id != 2 && id != 3) || entity.m_9236_().f_46443_)
            return;
        AttributeInstance maxHealth = entity.m_21051_(Attributes.f_22276_);
        if (maxHealth == null)
            return;
        UUID modifierUuid = UUID.fromString(id == 2 ? "2e52fb2e-bf91-4c58-992a-4a40f7f12c01" : "2e52fb2e-bf91-4c58-992a-4a40f7f12c02");
        maxHealth.m_22120_(modifierUuid);
        if (apply)
            maxHealth.m_22118_(new AttributeModifier(modifierUuid, "JJEX talisman max health -9", -9.0, AttributeModifier.Operation.ADDITION));
    }

    /**
     * Holds the effect at amplifier 1 by laying a 200-tick instance whenever it is missing or has
     * 100 or fewer ticks left, so while tick keeps running it stays between about 100 and 200.
     */
    private static void blockOpposite(LivingEntity entity, String id) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
        if (effect == null)
            return;
        MobEffectInstance instance = entity.m_21124_(effect);
        if (instance == null || instance.m_19557_() <= 100)
            entity.m_7292_(new MobEffectInstance(effect, 200, 1, true, false, true));
    }

    /**
     * Removes only an instance that could be the one blockOpposite laid, with a matching amplifier
     * and 200 or fewer ticks left; longer instances stay.
     */
    private static void clearBlockedOnUnequip(LivingEntity entity, String id, int amplifier) {
        if (entity == null)
            return;
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
        if (effect == null)
            return;
        MobEffectInstance instance = entity.m_21124_(effect);
        if (instance != null && instance.m_19564_() == amplifier && instance.m_19557_() <= 200)
            entity.m_21195_(effect);
    }
}
