/*
 * Runs Sukuna combo procedures for the selected skill and rewrites the technique cycle for type
 * 21. `dispatch` maps skill ids 2122, 2123 and 2124 to combo numbers 1, 2 and 3. `invokeCombo`
 * resolves each combo's static five-parameter `execute` once and caches it in `PROC`. `remapCycle`
 * replaces certain native cycle steps based on the player's currently selected technique.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/** Dispatches skills 2122-2124 to the SkillSukunaCombo procedures and remaps the technique cycle for skill type 21. */
public final class ItadoriComboRuntime {
    /**
     * Keyed by combo number 1–3. A concurrent map keeps the put and get calls from different
     * threads consistent.
     */
    private static final ConcurrentHashMap<Integer, java.lang.reflect.Method> PROC = new ConcurrentHashMap<>();
    private ItadoriComboRuntime() {}

    public static boolean dispatch(Object world, double x, double y, double z, Object entity) {
        if (entity == null) return false;
        try {
            int selected = (int) Math.round(WorldPlayerSettingsRuntime.d(WorldPlayerSettingsRuntime.tag(entity), "skill", 0.0));
            int combo;
            if (selected == 2122) combo = 1;
            else if (selected == 2123) combo = 2;
            else if (selected == 2124) combo = 3;
            else return false;
            invokeCombo(combo, world, x, y, z, entity);
            return true;
        } catch (Throwable error) {
            error.printStackTrace();
            // Errors are printed but still reported as handled, so the caller does not also run
            // its default path for these ids.
            return true;
        }
    }

    public static double remapCycle(Object player, double requestedSkillType, double nativeSkillType) {
        try {
            if ((int) Math.round(requestedSkillType) != 21) return nativeSkillType;
            Object selected = WorldPlayerSettingsRuntime.field(WorldPlayerSettingsRuntime.vars(player), "PlayerSelectCurseTechnique");
            // A missing or non-numeric selection becomes -999, which matches no rule and returns
            // the native value.
            int selectedId = (int) Math.round(selected instanceof Number n ? n.doubleValue() : -999.0);
            int nativeId = (int) Math.round(nativeSkillType);
            // Worked cases: selected 24 with native 26 gives 18, and selected 21 with native 22
            // gives 0. Any other pair keeps the native step.
            if (selectedId == 17 && nativeId == 18) return 22.0;
            if (selectedId == 24 && nativeId >= 25) return 18.0;
            if (selectedId == 21 && nativeId == 22) return 0.0;
            if (selectedId == 18 && nativeId == 17) return 24.0;
            if (selectedId == 22 && nativeId == 21) return 17.0;
            return nativeSkillType;
        } catch (Throwable ignored) { return nativeSkillType; }
    }

    private static void invokeCombo(int id, Object world, double x, double y, double z, Object entity) throws Exception {
        // On a cache miss the public `execute` with five parameters is looked up. Two threads may
        // both resolve it, and the later put simply overwrites the earlier one with the same
        // method.
        var method = PROC.get(id);
        if (method == null) {
            var type = Class.forName("net.mcreator.jujutsucraft.procedures.SkillSukunaCombo" + id + "Procedure");
            for (var candidate : type.getMethods()) {
                if (candidate.getName().equals("execute") && candidate.getParameterCount() == 5) { candidate.setAccessible(true); method = candidate; PROC.put(id, candidate); break; }
            }
        }
        if (method == null) throw new NoSuchMethodException("SkillSukunaCombo" + id + "Procedure.execute");
        method.invoke(null, world, x, y, z, entity);
    }
}
