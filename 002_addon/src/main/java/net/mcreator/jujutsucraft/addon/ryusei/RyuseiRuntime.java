/*
 * Keeps a worn Ryusei item's curse-energy rules in force on a living entity and undoes them
 * afterwards. equip records the entity's prior maximum and flags once, in both the ACTIVE map and
 * the entity's persistent data. It then calls ensure, which pins the maximum at 20,000 and
 * refreshes the dragon god curse; tick repeats this on every curio tick. Around each player tick,
 * beforePlayerTick records the current energy, and afterPlayerTick divides whatever was regained
 * by RyuseiStackFix.regenDivisor. unequip restores the saved values once no Ryusei item is worn.
 * Both player-tick hooks call unequip when the guard finds the item gone while state is still
 * recorded.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Ryusei runtime. While the curio is equipped the curse energy reserve is held at 20,000
 * and regeneration is scaled down; the previous state is restored on unequip.
 */
public final class RyuseiRuntime {

    /**
     * Snapshot of the values Ryusei overrides, taken before the first equip; unequip writes them
     * back.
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

    /** Clearing the Six Eyes flag while active is disabled. */
    private static final boolean CLEAR_SIX_EYES = false;

    /**
     * Weak keys let entities that are no longer referenced drop out without an explicit unequip.
     * Entries exist only between equip and unequip.
     */
    private static final Map<Object, State> ACTIVE =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Curse energy recorded before the player tick, used to scale down that tick's regeneration. */
    private static final Map<Object, Double> BEFORE_POWER =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Holds the entities whose Six Eyes effect suspendSixEyes removed during the current player
     * tick. restoreSixEyes adds the effect back only for entities in this set.
     */
    private static final Set<Object> SUSPENDED =
            Collections.newSetFromMap(new WeakHashMap<>());

    /** The saved state is kept in the persistent data too, so a reload or respawn keeps it. */
    private static final String SAVED = "JJC_RYUSEI_SAVED";
    private static final String OLD_MAX = "JJC_RYUSEI_OLD_MAX";
    private static final String OLD_FLAG = "JJC_RYUSEI_OLD_FLAG";
    private static final String OLD_SIX_EYES = "JJC_RYUSEI_OLD_SIX_EYES";

    private RyuseiRuntime() {
    }

    private static JujutsucraftModVariables.PlayerVariables vars(Entity e) {
        if (e == null) {
            return null;
        }
        // Falls back to a fresh default PlayerVariables when the capability is absent, so for a
        // non-null entity this never returns null.
        return e.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());
    }

    private static MobEffect sixEyes() {
        // Six Eyes is not emulated by this addon.
        return null;
    }

    /**
     * RegistryObject.get throws if the effect is not registered yet. That case is returned as
     * null, so callers simply skip the curse.
     */
    private static MobEffect dragonCurse() {
        try {
            return RyuseiEffects.DRAGON_GOD_CURSE.get();
        } catch (Throwable t) {
            return null;
        }
    }

    /** Saves the pre-Ryusei state once, then applies the Ryusei reserve. */
    public static void equip(Object o) {
        if (!(o instanceof LivingEntity le)) {
            return;
        }

        // Only the first equip captures state. A second Ryusei item or a repeated call falls
        // straight through to ensure.
        if (ACTIVE.get(le) == null) {
            JujutsucraftModVariables.PlayerVariables v = vars(le);
            if (v == null) {
                return;
            }
            MobEffect sixEyes = sixEyes();
            boolean hadBefore = sixEyes != null && le.m_21023_(sixEyes);

            // Remember the non-Ryusei state once; repeated equip never captures 20,000 as "old".
            CompoundTag data = le.getPersistentData();
            // After a reload ACTIVE is empty but SAVED is still true, so the stored pre-Ryusei
            // values are reused instead of the current 20,000 maximum.
            State st = data.m_128471_(SAVED)
                    ? new State(data.m_128459_(OLD_MAX), data.m_128471_(OLD_FLAG), data.m_128471_(OLD_SIX_EYES))
                    : new State(v.PlayerCursePowerMAX, v.FlagSixEyes, hadBefore);
            data.m_128379_(SAVED, true);
            data.m_128347_(OLD_MAX, st.oldMax);
            data.m_128379_(OLD_FLAG, st.oldFlag);
            data.m_128379_(OLD_SIX_EYES, st.oldSixEyes);
            ACTIVE.put(le, st);
        }
        ensure(le);
    }

    /** Per-tick hook while equipped. */
    public static void tick(Object o) {
        if (!(o instanceof LivingEntity le)) {
            return;
        }
        // Covers entities that were already wearing the item while ACTIVE was empty, such as after
        // a world reload.
        if (!ACTIVE.containsKey(le)) {
            // Establish the saved state if equip was never seen.
            equip(le);
        }
        ensure(le);
    }

    /** Restores the saved state once no Ryusei item remains equipped. */
    public static void unequip(Object o) {
        // Checked first: with two items worn, removing one leaves the count at 1, so nothing is
        // restored.
        if (RyuseiStackFix.count(o) > 0) {
            return;
        }
        if (!(o instanceof LivingEntity le)) {
            return;
        }
        State st = ACTIVE.remove(le);
        BEFORE_POWER.remove(le);
        SUSPENDED.remove(le);
        if (st == null) {
            return;
        }
        // Clearing SAVED makes the next equip capture fresh values rather than these old ones.
        le.getPersistentData().m_128379_(SAVED, false);

        JujutsucraftModVariables.PlayerVariables v = vars(le);
        if (v != null) {
            v.PlayerCursePowerMAX = st.oldMax;
            // Energy is clamped only when a positive maximum was saved. With oldMax 5000 and 12000
            // energy, energy drops to 5000, while an oldMax of 0 leaves energy unchanged.
            if (v.PlayerCursePower > st.oldMax && st.oldMax > 0.0) {
                v.PlayerCursePower = st.oldMax;
            }

            // Restore the saved Six Eyes flag.
            v.FlagSixEyes = st.oldFlag;
            v.syncPlayerVariables(le);
        }

        MobEffect dragonCurse = dragonCurse();
        if (dragonCurse != null) {
            le.m_21195_(dragonCurse);
        }

        // Remove the Six Eyes effect unless the entity had it before equipping.
        MobEffect sixEyes = sixEyes();
        if (sixEyes != null && !st.oldSixEyes) {
            le.m_21195_(sixEyes);
        }
    }

    private static void ensure(LivingEntity le) {
        JujutsucraftModVariables.PlayerVariables v = vars(le);
        if (v != null) {
            boolean dirty = false;

            // dirty collects every change, so syncPlayerVariables is called at most once and only
            // when something actually changed.
            if (v.PlayerCursePowerMAX != 20000.0) {
                v.PlayerCursePowerMAX = 20000.0;
                dirty = true;
            }
            if (v.PlayerCursePower > 20000.0) {
                v.PlayerCursePower = 20000.0;
                dirty = true;
            }
            if (CLEAR_SIX_EYES) {
                v.FlagSixEyes = false;
                dirty = true;
            }
            if (dirty) {
                v.syncPlayerVariables(le);
            }
        }

        MobEffect dragonCurse = dragonCurse();
        if (dragonCurse != null) {
            // Adds a 40-tick effect at amplifier 0 that is not ambient, shows no particles and
            // shows an icon. Re-adding it on every tick keeps it running, and it lapses about 40
            // ticks after the ticks stop.
            le.m_7292_(new MobEffectInstance(dragonCurse, 40, 0, false, false, true));
        }
    }

    /**
     * True only when Curios shows the item worn and equip has recorded state; either condition
     * alone is not enough.
     */
    public static boolean isActive(Object o) {
        if (!RyuseiEquipGuard.isEquipped(o)) {
            return false;
        }
        return o != null && ACTIVE.containsKey(o);
    }

    /** Temporarily removes the Six Eyes effect from an active entity; restoreSixEyes puts it back. */
    public static void suspendSixEyes(Object o) {
        if (!(o instanceof LivingEntity le) || !ACTIVE.containsKey(o)) {
            return;
        }
        MobEffect sixEyes = sixEyes();
        if (sixEyes != null && le.m_21023_(sixEyes)) {
            le.m_21195_(sixEyes);
            SUSPENDED.add(o);
        }
    }

    public static void restoreSixEyes(Object o) {
        if (!(o instanceof LivingEntity le) || !SUSPENDED.remove(o)) {
            return;
        }
        MobEffect sixEyes = sixEyes();
        if (sixEyes != null) {
            le.m_7292_(new MobEffectInstance(sixEyes, 40, 0, false, false, true));
        }
    }

    public static void beforePlayerTick(Object o) {
        // Catches removals that the unequip hook missed. unequip rechecks the item count itself
        // before restoring.
        if (ACTIVE.containsKey(o) && !RyuseiEquipGuard.isEquipped(o)) {
            unequip(o);
            return;
        }
        if (!(o instanceof Entity entity) || !ACTIVE.containsKey(o)) {
            return;
        }
        JujutsucraftModVariables.PlayerVariables v = vars(entity);
        if (v != null) {
            // Snapshot taken before the player tick regenerates energy. afterPlayerTick removes
            // it, so each entry covers a single tick.
            BEFORE_POWER.put(o, v.PlayerCursePower);
        }
        suspendSixEyes(o);
    }

    public static void afterPlayerTick(Object o) {
        if (ACTIVE.containsKey(o) && !RyuseiEquipGuard.isEquipped(o)) {
            unequip(o);
            return;
        }
        if (!(o instanceof Entity entity) || !ACTIVE.containsKey(o)) {
            return;
        }
        restoreSixEyes(o);

        JujutsucraftModVariables.PlayerVariables v = vars(entity);
        if (v == null) {
            return;
        }

        Double before = BEFORE_POWER.remove(o);
        boolean dirty = false;

        // Only gains are scaled. With one item, a before value of 1000 and an after value of 1300
        // give 1000 + 300 / 30 = 1010; with two items the divisor is 40, giving 1007.5. Losses
        // from spending pass through untouched.
        if (before != null && v.PlayerCursePower > before) {
            double regenerated = v.PlayerCursePower - before;
            double adjusted = before + regenerated / RyuseiStackFix.regenDivisor(o);
            v.PlayerCursePower = Math.min(20000.0, adjusted);
            dirty = true;
        }

        if (v.PlayerCursePowerMAX != 20000.0) {
            v.PlayerCursePowerMAX = 20000.0;
            dirty = true;
        }
        if (v.PlayerCursePower > 20000.0) {
            v.PlayerCursePower = 20000.0;
            dirty = true;
        }
        if (CLEAR_SIX_EYES) {
            v.FlagSixEyes = false;
            dirty = true;
        }
        if (dirty) {
            v.syncPlayerVariables(entity);
        }
    }
}
