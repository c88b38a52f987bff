/*
 * beforeHit sets the target's int field invulnerableTime or f_19802_ to 0. It does so only when
 * the attacker's persistent data has JJC_EXTRA_NANAMI_4BF_ACTIVE, JJC_EXTRA_NANAMI_4BF_DECIDED and
 * JJC_EXTRA_FORCE_BLACK_FLASH all true. Any reflective failure is swallowed and leaves the target
 * unchanged.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Field;

public final class NanamiHitWindowFix {
    private NanamiHitWindowFix() {
    }

    public static void beforeHit(Object target, Object attacker) {
        if (target == null || attacker == null) {
            return;
        }
        try {
            Object nbt = attacker.getClass().getMethod("getPersistentData").invoke(attacker);

            boolean active = (boolean) nbt.getClass()
                    .getMethod("m_128471_", String.class)
                    .invoke(nbt, "JJC_EXTRA_NANAMI_4BF_ACTIVE");

            boolean decided = (boolean) nbt.getClass()
                    .getMethod("m_128471_", String.class)
                    .invoke(nbt, "JJC_EXTRA_NANAMI_4BF_DECIDED");

            boolean forced = (boolean) nbt.getClass()
                    .getMethod("m_128471_", String.class)
                    .invoke(nbt, "JJC_EXTRA_FORCE_BLACK_FLASH");

            if (!active || !decided || !forced) {
                return;
            }

            String[] names = {"invulnerableTime", "f_19802_"};

            // Each name is searched from the target's class up through its superclasses. The first
            // match is zeroed and the method returns, so f_19802_ is tried only when no class
            // declares invulnerableTime.
            for (String name : names) {
                Class<?> cls = target.getClass();

                while (cls != null) {
                    try {
                        Field f = cls.getDeclaredField(name);
                        f.setAccessible(true);
                        f.setInt(target, 0);
                        return;
                    } catch (NoSuchFieldException ignored) {
                        cls = cls.getSuperclass();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
