/*
 * Applies or removes one fixed effect id on an entity by calling three-argument methods on
 * ExtraTalismanEffects that are found by reflection. It also reports which pairs of talisman kinds
 * conflict. tick and unequip both call ensure first, which resolves the apply and remove methods
 * once under a class lock. If the lookup fails, the methods stay null and both calls do nothing.
 */
package net.mcreator.jujutsucraft.addon.ryusei;

import java.lang.reflect.Method;

/**
 * Applies and removes the Physical Gift effect through ExtraTalismanEffects, looked up
 * reflectively once and cached.
 */
public final class PhysicalGiftTalismanRuntime {

    private static final String EFFECT = "jujutsucraft:physical_gifted_effect";
    private static volatile Method APPLY;
    private static volatile Method REMOVE;
    /**
     * Set after the first lookup attempt whether or not it found anything, so a failed lookup is
     * never retried. volatile lets the unlocked check in ensure see the methods written under the
     * lock.
     */
    private static volatile boolean init;

    private PhysicalGiftTalismanRuntime() {}

    private static void ensure() {
        if (init) {
            return;
        }
        synchronized (PhysicalGiftTalismanRuntime.class) {
            if (init) {
                return;
            }
            try {
                Class<?> cls =
                        Class.forName("net.mcreator.jujutsucraft.addon.ryusei.ExtraTalismanEffects");
                for (Method m : cls.getDeclaredMethods()) {
                    // Only the parameter count is matched, so any three-argument overload named
                    // apply or remove qualifies, and the last one seen wins.
                    if (m.getParameterCount() != 3) {
                        continue;
                    }
                    if (m.getName().equals("apply")) {
                        APPLY = m;
                    } else if (m.getName().equals("remove")) {
                        REMOVE = m;
                    }
                }
                if (APPLY != null) {
                    APPLY.setAccessible(true);
                }
                if (REMOVE != null) {
                    REMOVE.setAccessible(true);
                }
            } catch (Throwable ignored) {
            }
            init = true;
        }
    }

    public static void tick(Object e) {
        if (e == null) {
            return;
        }
        ensure();
        try {
            if (APPLY != null) {
                // Invoked with a null receiver, so the call reaches the method only when it is
                // static. Any failure, including a wrong method shape, is swallowed.
                APPLY.invoke(null, e, EFFECT, 4);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void unequip(Object e) {
        if (e == null) {
            return;
        }
        ensure();
        try {
            if (REMOVE != null) {
                REMOVE.invoke(null, e, EFFECT, 4);
            }
        } catch (Throwable ignored) {
        }
    }

    /** True if the two talisman kinds cannot be worn together: the same kind twice, or
     *  kind 6 together with one of the kinds 0, 1, 2, 3, 5 or 6. */
    public static boolean conflicts(int a, int b) {
        // Symmetric in its arguments: conflicts(6, 2) and conflicts(2, 6) are both true, while
        // conflicts(6, 4) and conflicts(1, 2) are false.
        if (a == b) {
            return true;
        }
        if (b == 6) {
            return isCoreExclusive(a);
        }
        if (a == 6) {
            return isCoreExclusive(b);
        }
        return false;
    }

    private static boolean isCoreExclusive(int kind) {
        return kind == 0 || kind == 1 || kind == 2 || kind == 3 || kind == 5 || kind == 6;
    }
}
