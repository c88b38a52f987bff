/*
 * Reads another entity's state by reflection, so callers need no compile-time link to the game
 * classes. isRyujin gets the persistent tag through getPersistentData and reads JJC_EXTRA_MODE,
 * trying getDouble first and then m_128459_. scalePandaShockDamage asks PandaRuntime.damageTypeId
 * for the source's damage type. Both methods turn any failure into a neutral answer: false, or the
 * amount unchanged.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

public final class ExtraNativeTechniqueRuntime {

    private ExtraNativeTechniqueRuntime() {
    }

    public static boolean isRyujin(Object sourceObject) {
        if (sourceObject == null)
            return false;

        try {
            Object sourceTag = invoke(sourceObject, new String[] {"getPersistentData"});
            if (sourceTag == null)
                return false;

            Object mode = invokeWithString(sourceTag, new String[] {"getDouble", "m_128459_"}, "JJC_EXTRA_MODE");
            // The stored double is rounded, so 3.6 and 4.4 count as mode 4, but 4.5 rounds to 5
            // and does not.
            return mode instanceof Number number && Math.round(number.doubleValue()) == 4;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static double scalePandaShockDamage(double amount, Object sourceObject) {
        if (sourceObject == null)
            return amount;

        try {
            // The class is loaded by name on every call. A missing class or method goes to the
            // catch, which returns the amount unscaled.
            Object damageTypeId = Class.forName("net.mcreator.jujutsucraft.addon.PandaRuntime")
                    .getMethod("damageTypeId", Object.class).invoke(null, sourceObject);

            // Only this one damage type id is cut to a quarter, so 20.0 becomes 5.0.
            if ("jjc_white_daitengu_changer:panda_shock_punch".equals(damageTypeId))
                return amount * 0.25D;
        } catch (Throwable ignored) {
            return amount;
        }

        return amount;
    }

    /**
     * Tries each name in turn. For each name it walks from the runtime class up through the
     * superclasses, so inherited and non-public zero-argument methods are found, and it invokes
     * the first match. Throws NoSuchMethodException when no name matches at any level.
     */
    private static Object invoke(Object target, String[] names) throws Exception {
        for (String name : names) {
            Class<?> type = target.getClass();

            while (type != null) {
                try {
                    Method method = type.getDeclaredMethod(name);
                    method.setAccessible(true);
                    return method.invoke(target);
                } catch (NoSuchMethodException ignored) {
                    type = type.getSuperclass();
                }
            }
        }

        throw new NoSuchMethodException();
    }

    /**
     * Uses the same search as invoke but looks for a single String parameter and passes arg to it.
     */
    private static Object invokeWithString(Object target, String[] names, String arg) throws Exception {
        for (String name : names) {
            Class<?> type = target.getClass();

            while (type != null) {
                try {
                    Method method = type.getDeclaredMethod(name, String.class);
                    method.setAccessible(true);
                    return method.invoke(target, arg);
                } catch (NoSuchMethodException ignored) {
                    type = type.getSuperclass();
                }
            }
        }

        throw new NoSuchMethodException();
    }
}
