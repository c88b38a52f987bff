/*
 * Runs an add-on technique whose state lives in the entity's persistent tag. JJC_EXTRA_MODE picks
 * a moveset, JJC_EXTRA_INDEX picks the current move, and JJC_EXTRA_STEP says whether the next
 * change moves the index. A button press writes technique 42 into the selected slot, sets the mode
 * with index 0, and pushes that move through TechniqueDecideProcedure. During a technique change,
 * beforeChange records the step and afterChange cycles and reapplies the index. Most other hooks
 * remap skill ids, cooldowns, damage or mode-3 stats, and each of them first passes
 * isExtraTechniqueActive, which also clears the mode once the slot no longer holds 42.
 */
package net.mcreator.jujutsucraft.addon;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade217Entity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.GraniteBlastProcedure;
import net.mcreator.jujutsucraft.procedures.OtherDomainExpansionProcedure;
import net.mcreator.jujutsucraft.procedures.SelectedProcedure;
import net.mcreator.jujutsucraft.procedures.SkillEnergyWave2Procedure;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

public class ExtraTechniqueHelper {

    /**
     * A null entity counts as mode 0, the value every check treats as having no custom mode.
     */
    private static double mode(Entity entity) {
        if (entity == null)
            return 0.0D;
        return entity.getPersistentData().m_128459_("JJC_EXTRA_MODE");
    }

    /**
     * Resets mode and index to 0 but leaves JJC_EXTRA_STEP and the slot's technique value as they
     * are.
     */
    public static void clearCustom(Entity entity) {
        if (entity != null) {
            entity.getPersistentData().m_128347_("JJC_EXTRA_MODE", 0.0D);
            entity.getPersistentData().m_128347_("JJC_EXTRA_INDEX", 0.0D);
        }
    }

    /**
     * Any CursedSpiritGrade217Entity qualifies regardless of its tag. Any other entity qualifies
     * only with an active mode 1.
     */
    public static boolean isWhiteLike(Entity entity) {
        if (entity instanceof CursedSpiritGrade217Entity)
            return true;

        if (isExtraTechniqueActive(entity))
            return mode(entity) == 1.0D;

        return false;
    }

    /**
     * Buttons 104–106 pick modes 1–3 and 110 picks mode 4 (Ryujin); only mode 2 also grants the
     * fan. Other button values do nothing.
     */
    public static void handleButton(Player player, int button) {
        if (button == 104) {
            selectCustom(player, 1);
        } else if (button == 105) {
            selectCustom(player, 2);
            grantDaitenguFan(player);
        } else if (button == 106) {
            selectCustom(player, 3);
        } else if (button == 110) {
            selectCustom(player, 4);
        }
    }

    /**
     * The slot is set to 42 and synced before SelectedProcedure runs. The mode and index are
     * stored after it, and then the mode's first move is applied. setupSelected runs even when the
     * entity is null.
     */
    private static void selectCustom(Entity entity, int mode) {
        if (entity != null) {
            // If the capability is absent, a fresh default PlayerVariables is used, so the
            // technique write lands on a detached object.
            JujutsucraftModVariables.PlayerVariables capability = entity
                    .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(new JujutsucraftModVariables.PlayerVariables());

            setTechniqueForSelectedSlot(capability, 42.0D);
            capability.syncPlayerVariables(entity);
            SelectedProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);

            entity.getPersistentData().m_128347_("JJC_EXTRA_MODE", mode);
            entity.getPersistentData().m_128347_("JJC_EXTRA_INDEX", 0.0D);
            applySelection(entity, mode, 0);
        }

        setupSelected(entity, mode);
    }

    /**
     * Stores JJC_EXTRA_STEP as 0 when noChangeTechnique is set and as 1 otherwise. The afterChange
     * for the same change reads it to decide whether to move the index, so this call has to come
     * first.
     */
    public static void beforeChange(Entity entity) {
        if (!isExtraTechniqueActive(entity))
            return;

        if (entity != null && mode(entity) != 0.0D) {
            JujutsucraftModVariables.PlayerVariables capability = entity
                    .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(new JujutsucraftModVariables.PlayerVariables());

            entity.getPersistentData().m_128347_("JJC_EXTRA_STEP", capability.noChangeTechnique ? 0.0D : 1.0D);
        }
    }

    /**
     * Cycles the index with wraparound over each mode's list: 8 moves in mode 1, 11 in mode 2 and
     * 6 in mode 3. It then stores the index and reapplies it.
     */
    public static void afterChange(Entity entity) {
        if (!isExtraTechniqueActive(entity))
            return;

        if (entity != null) {
            int mode = (int) mode(entity);

            if (mode == 1 || mode == 2 || mode == 3) {
                int index = (int) entity.getPersistentData().m_128459_("JJC_EXTRA_INDEX");
                if (entity.getPersistentData().m_128459_("JJC_EXTRA_STEP") != 0.0D) {
                    // When m_6144_ is true the index steps back, otherwise it steps forward. With
                    // STEP at 0 the index is only wrapped and reapplied.
                    if (entity.m_6144_())
                        index--;
                    else
                        index++;
                }

                int size = mode == 1 ? 8 : mode == 2 ? 11 : 6;
                // Both ends wrap. In mode 3, index 5 stepping forward becomes 6 and then 0. In
                // mode 1, index 0 stepping back becomes -1 and then 7. Any stored value at or past
                // size also resets to 0.
                if (index < 0)
                    index = size - 1;
                else if (index >= size)
                    index = 0;

                entity.getPersistentData().m_128347_("JJC_EXTRA_INDEX", index);
                applySelection(entity, mode, index);
            }
        }
    }

    /**
     * Builds the move's label, attack flag and mana value, then passes them with the index to
     * TechniqueDecideProcedure. An index outside the mode's list falls through with an empty
     * label, no attack and 0 mana. Any mode other than 1 or 2 uses the third list.
     */
    private static void applySelection(Entity entity, int mode, int index) {
        double mana = 0.0D;
        boolean attack = false;
        String technique = "";

        if (mode == 1) {
            if (index == 0) {
                attack = true;
                technique = "攻撃";
                mana = 10.0D;
            } else if (index == 1) {
                attack = true;
                technique = "強攻撃";
            } else if (index == 2) {
                attack = true;
                technique = "連続攻撃";
            } else if (index == 3) {
                attack = true;
                technique = "速攻撃";
                mana = 15.0D;
            } else if (index == 4) {
                attack = true;
                technique = "振り下ろし攻撃";
                mana = 25.0D;
            } else if (index == 5) {
                attack = true;
                technique = "空中攻撃";
                mana = 20.0D;
            } else if (index == 6) {
                attack = true;
                technique = "駆攻撃";
                mana = 20.0D;
            } else if (index == 7) {
                // The last mode-1 slot switches between two entries. While the domain effect is
                // present it is an attack costing 0 mana; otherwise it is a non-attack costing
                // 1000.
                if (isDomainActive(entity)) {
                    attack = true;
                    technique = "領域解除";
                } else {
                    technique = "領域展開";
                    mana = 1000.0D;
                }
            }
        } else if (mode == 2) {
            if (index == 0) {
                attack = true;
                technique = "攻撃";
                mana = 10.0D;
            } else if (index == 1) {
                attack = true;
                technique = "強攻撃";
            } else if (index == 2) {
                attack = true;
                technique = "連続攻撃";
            } else if (index == 3) {
                attack = true;
                technique = "空中攻撃";
                mana = 20.0D;
            } else if (index == 4) {
                attack = true;
                technique = "駆攻撃";
                mana = 20.0D;
            } else if (index == 5) {
                technique = "\u82c5\u7953";
                mana = 120.0D;
            } else if (index == 6) {
                technique = "穿血";
                mana = 200.0D;
            } else if (index == 7) {
                technique = "\u938c\u7570\u65ad";
                mana = 50.0D;
            } else if (index == 8) {
                technique = "暴風";
                mana = 120.0D;
            } else if (index == 9) {
                technique = "竜巻";
                mana = 400.0D;
            } else if (index == 10) {
                // Same domain toggle as the last mode-1 slot, here at index 10.
                if (isDomainActive(entity)) {
                    attack = true;
                    technique = "領域解除";
                } else {
                    technique = "領域展開";
                    mana = 1000.0D;
                }
            }
        } else {
            if (index == 0) {
                attack = true;
                technique = "攻撃";
            } else if (index == 1) {
                attack = true;
                technique = "強攻撃";
            } else if (index == 2) {
                attack = true;
                technique = "連続攻撃";
            } else if (index == 3) {
                attack = true;
                technique = "\u63a8\u529b\u52a0\u7b97\u3000\u7d76\u6280\u6289\u5254";
                mana = 50.0D;
            } else if (index == 4) {
                technique = "\u5927\u7953\u7832";
                mana = 150.0D;
            } else if (index == 5) {
                technique = "\u4e09\u91cd\u5927\u7953\u7832";
                mana = 400.0D;
            }
        }

        // The second argument is always false here, and the fifth is always 0.
        TechniqueDecideProcedure.execute(entity, false, attack, mana, 0.0D, index, technique);
    }

    /**
     * Replaces the incoming skill id with a fixed id for each mode and index. An index a mode does
     * not list falls back to 4200. The ids do not follow index order; in mode 1, for example,
     * index 4 gives 4205 and index 5 gives 4203.
     */
    public static double mapSkill(double skill, Entity entity) {
        if (!isExtraTechniqueActive(entity))
            return skill;

        int mode = (int) mode(entity);
        int index = (int) entity.getPersistentData().m_128459_("JJC_EXTRA_INDEX");

        if (mode == 1) {
            if (index == 0)
                return 4200.0D;
            if (index == 1)
                return 4201.0D;
            if (index == 2)
                return 4202.0D;
            if (index == 3)
                return 4206.0D;
            if (index == 4)
                return 4205.0D;
            if (index == 5)
                return 4203.0D;
            if (index == 6)
                return 4204.0D;
            // The domain slot gives 4221 while the domain effect is active and 60720 otherwise.
            // Mode 2 uses 4520 for the second case.
            if (index == 7)
                return isDomainActive(entity) ? 4221.0D : 60720.0D;
            return 4200.0D;
        }

        if (mode == 2) {
            if (index == 0)
                return 4200.0D;
            if (index == 1)
                return 4201.0D;
            if (index == 2)
                return 4202.0D;
            if (index == 3)
                return 4203.0D;
            if (index == 4)
                return 4204.0D;
            if (index == 5)
                return 1005.0D;
            if (index == 6)
                return 1007.0D;
            if (index == 7)
                return 3605.0D;
            if (index == 8)
                return 3606.0D;
            if (index == 9)
                return 3610.0D;
            if (index == 10)
                return isDomainActive(entity) ? 4221.0D : 4520.0D;
            return 4200.0D;
        }

        if (mode == 3) {
            if (index == 0)
                return 4200.0D;
            if (index == 1)
                return 4201.0D;
            if (index == 2)
                return 4202.0D;
            if (index == 3)
                return 4206.0D;
            if (index == 4)
                return 99004.0D;
            if (index == 5)
                return 99005.0D;
            return 4200.0D;
        }

        return skill;
    }

    /**
     * Returns early when m_5776_ is true for the player's level. A fresh one-item fan stack is
     * added with m_36054_ only when m_36063_ returns false for it.
     */
    public static void grantDaitenguFan(Player player) {
        if (player == null)
            return;

        if (player.m_9236_().m_5776_())
            return;

        ItemStack stack = new ItemStack(JujutsucraftModItems.DAITENGU_FAN.get());

        if (player.m_150109_().m_36063_(stack))
            return;

        player.m_150109_().m_36054_(stack);
    }

    /**
     * Returns true only when one of the cases below has run; every other tick returns false. The
     * domain slots run only while no domain effect is present. After
     * OtherDomainExpansionProcedure, the selection is reapplied so the slot's label and cost are
     * recomputed from isDomainActive. Mode 3 indexes 4 and 5 each run a fixed procedure, and these
     * are the slots mapSkill sends to 99004 and 99005.
     */
    public static boolean handleCustomDomainTick(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!isExtraTechniqueActive(entity))
            return false;

        if (entity != null) {
            int mode = (int) mode(entity);
            int index = (int) entity.getPersistentData().m_128459_("JJC_EXTRA_INDEX");

            if (mode == 1) {
                if (index == 7 && !isDomainActive(entity)) {
                    OtherDomainExpansionProcedure.execute(world, x, y, z, entity);
                    applySelection(entity, 1, 7);
                    return true;
                }
            } else if (mode == 2) {
                if (index == 10 && !isDomainActive(entity)) {
                    OtherDomainExpansionProcedure.execute(world, x, y, z, entity);
                    applySelection(entity, 2, 10);
                    return true;
                }
            } else if (mode == 3) {
                if (index == 4) {
                    SkillEnergyWave2Procedure.execute(world, x, y, z, entity);
                    return true;
                }

                if (index == 5) {
                    GraniteBlastProcedure.execute(world, x, y, z, entity);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Copies mode and index to the new entity, sets its STEP to 0, forces technique 42 into its
     * selected slot, and then reapplies the stored move. Nothing is copied unless the old entity
     * passes isExtraTechniqueActive, and that check can itself clear the old entity's mode.
     */
    public static void copyExtraOnClone(Entity oldEntity, Entity newEntity) {
        if (!isExtraTechniqueActive(oldEntity))
            return;

        if (oldEntity != null && newEntity != null) {
            double mode = oldEntity.getPersistentData().m_128459_("JJC_EXTRA_MODE");

            // This is an exact comparison, so a fractional mode such as 1.5 passes the range check
            // but is not copied.
            if (mode == 1.0D || mode == 2.0D || mode == 3.0D) {
                newEntity.getPersistentData().m_128347_("JJC_EXTRA_MODE", mode);
                double index = oldEntity.getPersistentData().m_128459_("JJC_EXTRA_INDEX");
                newEntity.getPersistentData().m_128347_("JJC_EXTRA_INDEX", index);
                newEntity.getPersistentData().m_128347_("JJC_EXTRA_STEP", 0.0D);
                forceTechnique42(newEntity);
                setupSelected(newEntity, (int) mode);
                applySelection(newEntity, (int) mode, (int) index);
            }
        }
    }

    public static boolean isDomainActive(Entity entity) {
        return entity instanceof LivingEntity living && living.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
    }

    /**
     * Mode 1 adds a flat 1, so 6.0 becomes 7.0.
     */
    public static double whiteComboDamage(double damage, Entity entity) {
        if (!isExtraTechniqueActive(entity))
            return damage;

        return mode(entity) == 1.0D ? damage + 1.0D : damage;
    }

    /**
     * In mode 1 each listed index returns a fixed cooldown that ignores ct: index 4 gives 100 and
     * index 6 gives 200. Any unlisted index keeps ct.
     */
    public static double adjustWhiteCooldown(double ct, Entity entity) {
        if (!isExtraTechniqueActive(entity))
            return ct;

        if (entity == null || mode(entity) != 1.0D)
            return ct;

        int index = (int) entity.getPersistentData().m_128459_("JJC_EXTRA_INDEX");

        if (index == 0)
            return 5.0D;
        if (index == 1)
            return 15.0D;
        if (index == 2)
            return 20.0D;
        if (index == 3 || index == 4 || index == 5)
            return 100.0D;
        if (index == 6)
            return 200.0D;
        if (index == 7)
            return 20.0D;

        return ct;
    }

    /**
     * Multiplies the tag's Damage by 1.1 in place, so 10 becomes 11 and a second call makes it
     * 12.1. A Damage of zero or less is left alone.
     */
    public static void boostWhiteComboDamage(Entity entity) {
        if (!isExtraTechniqueActive(entity))
            return;

        if (entity == null || mode(entity) != 1.0D)
            return;

        CompoundTag tag = entity.getPersistentData();
        double damage = tag.m_128459_("Damage");

        if (damage > 0.0D)
            tag.m_128347_("Damage", damage * 1.1D);
    }

    /**
     * When the selected slot no longer holds 42, any nonzero mode is cleared through clearCustom,
     * so this check also ends the custom technique. Otherwise it is true only for modes 1 to 3,
     * which leaves mode 4 inactive here even though handleButton stores it.
     */
    public static boolean isExtraTechniqueActive(Entity entity) {
        if (entity == null)
            return false;

        JujutsucraftModVariables.PlayerVariables capability = entity
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());

        if (getTechniqueForSelectedSlot(capability) != 42.0D) {
            if (mode(entity) != 0.0D)
                clearCustom(entity);
            return false;
        }

        return mode(entity) >= 1.0D && mode(entity) <= 3.0D;
    }

    /**
     * True only in active mode 3. The overrides below then replace their input with fixed values:
     * energy color 2, power 23 and armor 25.
     */
    public static boolean isMechamaruMode(Entity entity) {
        return isExtraTechniqueActive(entity) && mode(entity) == 3.0D;
    }

    public static double overrideEnergyColor(double energyColor, Entity entity) {
        return isMechamaruMode(entity) ? 2.0D : energyColor;
    }

    public static double overrideMechaPower(double power, Entity entity) {
        return isMechamaruMode(entity) ? 23.0D : power;
    }

    public static double overrideMechaArmor(double armor, Entity entity) {
        return isMechamaruMode(entity) ? 25.0D : armor;
    }

    public static boolean blockReverse(Entity entity) {
        return isMechamaruMode(entity);
    }

    /**
     * Writes 42 into whichever slot SecondTechnique points at and syncs. Nothing happens for a
     * null entity.
     */
    public static void forceTechnique42(Entity entity) {
        if (entity != null) {
            JujutsucraftModVariables.PlayerVariables capability = entity
                    .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(new JujutsucraftModVariables.PlayerVariables());
            setTechniqueForSelectedSlot(capability, 42.0D);
            capability.syncPlayerVariables(entity);
        }
    }

    public static void setupMechamaru(Entity entity) {
    }

    /**
     * On each call in mode 3, passes five effects to m_21195_ and gives a fresh 40-tick night
     * vision instance at amplifier 0 with both flags false. The instance is renewed on every call.
     */
    public static void tickMechamaru(Entity entity) {
        if (!isMechamaruMode(entity))
            return;

        if (entity instanceof LivingEntity living) {
            living.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
            living.m_21195_(JujutsucraftModMobEffects.CURSED_POISON.get());
            living.m_21195_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get());
            living.m_21195_(JujutsucraftModMobEffects.STUN.get());
            living.m_21195_(JujutsucraftModMobEffects.FATIGUE.get());

            // The effect is looked up by id, and it is skipped if the registry returns null.
            MobEffect night = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:night_vision"));

            if (night != null)
                living.m_7292_(new MobEffectInstance(night, 40, 0, false, false));
        }
    }

    /**
     * Only mode 3 reaches setupMechamaru; every other mode does nothing.
     */
    public static void setupSelected(Entity entity, int mode) {
        if (mode == 3)
            setupMechamaru(entity);
    }

    /**
     * SecondTechnique picks PlayerCurseTechnique2 over PlayerCurseTechnique. A null capability
     * reads as 0, which never matches 42.
     */
    public static double getTechniqueForSelectedSlot(JujutsucraftModVariables.PlayerVariables capability) {
        if (capability == null)
            return 0.0D;

        return capability.SecondTechnique ? capability.PlayerCurseTechnique2 : capability.PlayerCurseTechnique;
    }

    /**
     * Writes only the slot that SecondTechnique points at. It does not sync, so callers such as
     * forceTechnique42 sync afterward.
     */
    public static void setTechniqueForSelectedSlot(JujutsucraftModVariables.PlayerVariables capability, double value) {
        if (capability == null)
            return;

        if (capability.SecondTechnique)
            capability.PlayerCurseTechnique2 = value;
        else
            capability.PlayerCurseTechnique = value;
    }

    /**
     * Saves the selected slot under JJC_EXTRA_SELECTED_SLOT as 1.0 for the second slot or 0.0 for
     * the first, for restoreSelectedSlot to read back.
     */
    public static void rememberSelectedSlot(Entity entity) {
        if (entity != null) {
            JujutsucraftModVariables.PlayerVariables capability = entity
                    .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(new JujutsucraftModVariables.PlayerVariables());
            entity.getPersistentData().m_128347_("JJC_EXTRA_SELECTED_SLOT", capability.SecondTechnique ? 1.0D : 0.0D);
        }
    }

    /**
     * Any nonzero saved value selects the second slot. The choice is then synced to the entity.
     */
    public static void restoreSelectedSlot(Entity entity) {
        if (entity != null) {
            JujutsucraftModVariables.PlayerVariables capability = entity
                    .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(new JujutsucraftModVariables.PlayerVariables());
            capability.SecondTechnique = entity.getPersistentData().m_128459_("JJC_EXTRA_SELECTED_SLOT") != 0.0D;
            capability.syncPlayerVariables(entity);
        }
    }
}
