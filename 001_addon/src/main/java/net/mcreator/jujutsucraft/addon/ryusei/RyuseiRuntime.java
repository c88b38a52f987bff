/*
 * Forces a fixed set of player-variable and effect values on a wearing entity and later undoes
 * them. equip snapshots the prior values once per entity into ACTIVE and into persistent NBT, and
 * tick falls back to equip whenever ACTIVE has no entry, so a lost map entry is rebuilt from the
 * saved NBT rather than from values that are already forced. ensure reapplies the forced values on
 * every call. beforePlayerTick and afterPlayerTick must bracket one player tick as a pair and
 * share BEFORE_POWER and SUSPENDED, and unequip clears all three maps and restores from the
 * snapshot.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Curio runtime for Ryusei Touki.
 *
 * While worn, the curse-power cap is held at 20000, FlagSixEyes is forced on
 * and the Dragon God curse and Six Eyes effects are kept applied. Curse power
 * gained during a player tick is reduced to a fiftieth. On unequip the
 * previous cap, flag and Six Eyes state are restored.
 */
public final class RyuseiRuntime {

    /**
     * Maps each wearing entity to its pre-equip snapshot. Whether a key is present is what
     * isActive, tick and the player-tick hooks test, and the weak keys let an entity that is no
     * longer referenced drop out without unequip.
     */
    private static final Map<Object, State> ACTIVE = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Curse power recorded by beforePlayerTick and consumed by afterPlayerTick in the same tick.
     */
    private static final Map<Object, Double> BEFORE_POWER = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Entities whose Six Eyes effect suspendSixEyes removed and that restoreSixEyes or unequip has
     * not yet handled.
     */
    private static final Set<Object> SUSPENDED = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * The captured state is also kept in the entity's persistent data, so a reload or respawn while
     * worn does not capture the forced values as the original ones.
     */
    private static final String SAVED = "JJC_RYUSEI_SAVED";
    /**
     * NBT keys for the three snapshot values, written by equip together with SAVED.
     */
    private static final String OLD_MAX = "JJC_RYUSEI_OLD_MAX";
    private static final String OLD_FLAG = "JJC_RYUSEI_OLD_FLAG";
    private static final String OLD_SIX_EYES = "JJC_RYUSEI_OLD_SIX_EYES";

    private RyuseiRuntime() {
    }

    /**
     * Returns null only for a null entity; when the capability is absent it yields a new default
     * PlayerVariables that this code does not attach to the entity.
     */
    private static JujutsucraftModVariables.PlayerVariables vars(Entity entity) {
        if (entity == null) {
            return null;
        }

        return entity
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());
    }

    /**
     * Any failure from get(), such as an unbound registry entry, becomes null, and every caller
     * skips its Six Eyes step on null.
     */
    private static MobEffect sixEyes() {
        try {
            return JujutsucraftModMobEffects.SIX_EYES.get();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Follows the same null-on-failure rule as sixEyes, applied to the Dragon God curse.
     */
    private static MobEffect dragonCurse() {
        try {
            return RyuseiEffects.DRAGON_GOD_CURSE.get();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Can be called repeatedly, because the snapshot is taken only when ACTIVE has no entry while
     * ensure runs every time.
     */
    public static void equip(Object target) {
        if (!(target instanceof LivingEntity living)) {
            return;
        }

        if (ACTIVE.get(living) == null) {
            JujutsucraftModVariables.PlayerVariables variables = vars(living);
            if (variables == null) {
                return;
            }

            MobEffect effect = sixEyes();
            CompoundTag data = living.getPersistentData();
            // Prefers the NBT snapshot when SAVED is set, so re-equipping after a reload keeps the
            // values from before the first equip. For example, with SAVED unset, a max of 5000 and
            // FlagSixEyes false, the state is (5000, false, whether Six Eyes is present).
            State state = data.m_128471_(SAVED)
                    ? new State(data.m_128459_(OLD_MAX), data.m_128471_(OLD_FLAG), data.m_128471_(OLD_SIX_EYES))
                    : new State(
                    variables.PlayerCursePowerMAX,
                    variables.FlagSixEyes,
                    effect != null && living.m_21023_(effect)
            );
            // Written back even when the values were read from NBT, which keeps SAVED true for as
            // long as the entity is in ACTIVE.
            data.m_128379_(SAVED, true);
            data.m_128347_(OLD_MAX, state.oldMax);
            data.m_128379_(OLD_FLAG, state.oldFlag);
            data.m_128379_(OLD_SIX_EYES, state.oldSixEyes);

            ACTIVE.put(living, state);
        }

        ensure(living);
    }

    /**
     * Per-curio-tick hook. The containsKey check lets a wearer that is absent from ACTIVE, for
     * example after its weak entry was dropped, be captured again before ensure runs.
     */
    public static void tick(Object target) {
        if (!(target instanceof LivingEntity living)) {
            return;
        }

        if (!ACTIVE.containsKey(living)) {
            equip(living);
        }

        ensure(living);
    }

    public static void unequip(Object target) {
        if (!(target instanceof LivingEntity living)) {
            return;
        }

        // All three maps are cleared before the null check, so stale power or suspension records
        // never outlive the wearer's entry.
        State state = ACTIVE.remove(living);
        BEFORE_POWER.remove(living);
        boolean suspended = SUSPENDED.remove(living);

        // With no snapshot there is nothing to restore, and the SAVED flag in NBT is left as it
        // is.
        if (state == null) {
            return;
        }
        living.getPersistentData().m_128379_(SAVED, false);

        JujutsucraftModVariables.PlayerVariables variables = vars(living);
        if (variables != null) {
            variables.PlayerCursePowerMAX = state.oldMax;
            // Power is trimmed back only for a positive old max: an oldMax of 5000 with power
            // 12000 gives 5000, while an oldMax of 0 leaves power untouched.
            if (variables.PlayerCursePower > state.oldMax && state.oldMax > 0.0D) {
                variables.PlayerCursePower = state.oldMax;
            }
            variables.FlagSixEyes = state.oldFlag;
            variables.syncPlayerVariables(living);
        }

        MobEffect curse = dragonCurse();
        if (curse != null) {
            living.m_21195_(curse);
        }

        MobEffect effect = sixEyes();
        // Six Eyes is removed if it was absent before equip. If it was present and is currently
        // suspended, a 40-tick instance is put back; if it was present and not suspended, the
        // running instance is left alone.
        if (effect != null && !state.oldSixEyes) {
            living.m_21195_(effect);
        } else if (effect != null && suspended) {
            // Suspended during this player tick: the Six Eyes held before equipping comes back.
            living.m_7292_(new MobEffectInstance(effect, 40, 0, false, false, true));
        }
    }

    /**
     * Shared enforcement step for equip and tick: max becomes 20000, power is clamped to 20000 and
     * FlagSixEyes is set true, with one sync only when something changed.
     */
    private static void ensure(LivingEntity living) {
        JujutsucraftModVariables.PlayerVariables variables = vars(living);

        if (variables != null) {
            boolean changed = false;

            if (variables.PlayerCursePowerMAX != 20000.0D) {
                variables.PlayerCursePowerMAX = 20000.0D;
                changed = true;
            }

            if (variables.PlayerCursePower > 20000.0D) {
                variables.PlayerCursePower = 20000.0D;
                changed = true;
            }

            // Keep FlagSixEyes on while the item is worn.
            if (!variables.FlagSixEyes) {
                variables.FlagSixEyes = true;
                changed = true;
            }

            if (changed) {
                variables.syncPlayerVariables(living);
            }
        }

        MobEffect curse = dragonCurse();
        if (curse != null) {
            // Each call adds a fresh 40-tick, amplifier-0 instance, so the effect lasts only while
            // ensure keeps running within that window.
            living.m_7292_(new MobEffectInstance(curse, 40, 0, false, false, true));
        }

        MobEffect effect = sixEyes();
        // Not reapplied while suspended, so a player tick bracketed by the hooks runs without Six
        // Eyes.
        if (effect != null && !SUSPENDED.contains(living)) {
            living.m_7292_(new MobEffectInstance(effect, 40, 0, false, false, true));
        }
    }

    /**
     * True only for a non-null key currently held in ACTIVE.
     */
    public static boolean isActive(Object target) {
        return target != null && ACTIVE.containsKey(target);
    }

    /**
     * Does nothing unless the entity is active and actually has the effect, so SUSPENDED only
     * holds entities that lost Six Eyes here.
     */
    public static void suspendSixEyes(Object target) {
        if (!(target instanceof LivingEntity living) || !ACTIVE.containsKey(living)) {
            return;
        }

        MobEffect effect = sixEyes();
        if (effect != null && living.m_21023_(effect)) {
            living.m_21195_(effect);
            SUSPENDED.add(living);
        }
    }

    /**
     * The remove doubles as the check: only an entity marked by suspendSixEyes gets a 40-tick
     * instance back, and its mark is cleared.
     */
    public static void restoreSixEyes(Object target) {
        if (!(target instanceof LivingEntity living) || !SUSPENDED.remove(living)) {
            return;
        }

        MobEffect effect = sixEyes();
        if (effect != null) {
            living.m_7292_(new MobEffectInstance(effect, 40, 0, false, false, true));
        }
    }

    /**
     * Must come before afterPlayerTick in the same tick; it records the power baseline and takes
     * Six Eyes away for the rest of the tick.
     */
    public static void beforePlayerTick(Object target) {
        if (!(target instanceof Entity entity) || !ACTIVE.containsKey(target)) {
            return;
        }

        JujutsucraftModVariables.PlayerVariables variables = vars(entity);
        if (variables != null) {
            BEFORE_POWER.put(target, variables.PlayerCursePower);
        }

        suspendSixEyes(target);
    }

    /**
     * Puts Six Eyes back first, then scales any gain against the baseline and reasserts the same
     * limits as ensure, with one sync at the end.
     */
    public static void afterPlayerTick(Object target) {
        if (!(target instanceof Entity entity) || !ACTIVE.containsKey(target)) {
            return;
        }

        restoreSixEyes(target);

        JujutsucraftModVariables.PlayerVariables variables = vars(entity);
        if (variables == null) {
            return;
        }

        Double before = BEFORE_POWER.remove(target);
        boolean changed = false;

        // Only a fiftieth of the curse power gained this tick is kept.
        if (before != null && variables.PlayerCursePower > before) {
            // For example, with power 1000 before and 1500 after, the gain is 500, 10 of it is
            // kept and power becomes 1010; losses and a missing baseline skip this step.
            double gained = variables.PlayerCursePower - before;
            variables.PlayerCursePower = Math.min(
                    20000.0D,
                    before + (gained / 50.0D)
            );
            changed = true;
        }

        if (variables.PlayerCursePowerMAX != 20000.0D) {
            variables.PlayerCursePowerMAX = 20000.0D;
            changed = true;
        }

        if (variables.PlayerCursePower > 20000.0D) {
            variables.PlayerCursePower = 20000.0D;
            changed = true;
        }

        if (!variables.FlagSixEyes) {
            variables.FlagSixEyes = true;
            changed = true;
        }

        if (changed) {
            variables.syncPlayerVariables(entity);
        }
    }

    /**
     * Immutable snapshot of max, FlagSixEyes and Six Eyes presence, taken at equip and read back
     * by unequip.
     */
    private static final class State {
        final double oldMax;
        final boolean oldFlag;
        final boolean oldSixEyes;

        State(double oldMax, boolean oldFlag, boolean oldSixEyes) {
            this.oldMax = oldMax;
            this.oldFlag = oldFlag;
            this.oldSixEyes = oldSixEyes;
        }
    }
}
