/*
 * Runs a chanted area ultimate for one player: start() begins the chant if the slot is active and
 * the item is held, and tick(), called once per tick per player, speaks the lines, counts down the
 * cooldown and drives the field. All per-player progress lives in numeric player variables read
 * and written through num and put, while captured entities sit in TRAPPED, keyed by player
 * identity. After the last line the chant flags clear, the cooldown starts and activateBarrier
 * records the center and level. From then on tickBarrier clamps the captured entities inside the
 * square each tick until the timer runs out.
 */
package net.mcreator.jujutsucraft.addon;

import net.mcreator.jujutsucraft.addon.tomoshibi.TomoshibiHeldRuntime;

/**
 * 灰燼封界・無明燈（ムミョウアカリ）:
 *  - 発動: 詠唱行を24tickごとに流し、最終行のあと中心から±50の正方形フィールドを展開
 *  - 判定: フィールド内のLivingEntityを捕捉し、壁を越えようとした個体を内側へ押し戻す
 *  - 維持: 800tick。1秒ごとにフィールド内へUnstableを付与。CTは2000tick
 */
public final class TomoshibiUltimateRuntime {
    private TomoshibiUltimateRuntime() {}

    /**
     * Keys of numeric player variables. Flags are stored as 1 or 0 and read through on(), which
     * treats anything above 0.5 as set.
     */
    private static final String CAST = "JJEX_TOMO_ULT_CHANTING";
    private static final String TICK = "JJEX_TOMO_ULT_CHANT_TICK";
    private static final String LINE = "JJEX_TOMO_ULT_CHANT_LINE";
    private static final String COOLDOWN = "JJEX_TOMO_ULT_COOLDOWN";
    private static final String BARRIER = "JJEX_TOMO_ULT_BARRIER";
    /**
     * The field center is saved at activation, so the square stays where the caster stood even if
     * the caster walks away.
     */
    private static final String BX = "JJEX_TOMO_ULT_BX";
    private static final String BY = "JJEX_TOMO_ULT_BY";
    private static final String BZ = "JJEX_TOMO_ULT_BZ";
    /**
     * Holds System.identityHashCode of the level at activation, stored as a double, and
     * tickBarrier compares it against the caster's level on every tick.
     */
    private static final String LEVEL_HASH = "JJEX_TOMO_ULT_LEVEL";

    /**
     * Line k is spoken once the chant tick reaches 1 + k*24, so the seven lines land on ticks 1,
     * 25, ..., 145 and the field opens on tick 145.
     */
    private static final int LINE_INTERVAL = 24;
    /**
     * Both tick counts are divided by 20 for display, so 2000 shows as 100 seconds of cooldown and
     * 800 as 40 seconds of field.
     */
    private static final int COOLDOWN_TICKS = 2_000;
    private static final int BARRIER_TICKS = 800;
    /** Unstable付与時の持続値 */
    private static final int BURNOUT_SECONDS = 60;
    /**
     * Half the side of the square in X and Z. Capture covers center ±50, while clamping uses ±(50
     * − WALL_MARGIN), which is ±49.15 around a center at 0.
     */
    private static final double HALF = 50.0;
    // 押し戻し時に境界からこの分だけ内側へクランプする
    private static final double WALL_MARGIN = 0.85;

    // キャスターごとに捕捉済みエンティティを保持
    private static final java.util.Map<Object,java.util.Set<Object>> TRAPPED =
            java.util.Collections.synchronizedMap(new java.util.IdentityHashMap<>());

    /**
     * Only the index drives the timing. The last entry is never printed as written, because
     * chant() replaces it with a fixed finale banner.
     */
    private static final String[] LINES = {
        "灰は還らず",
        "燈は魂を照らす",
        "術理、灰に伏せ",
        "四十の瞬き、灰界は閉じ",
        "一度踏み入れば、終刻まで逃れ得ず",
        "万象沈黙、術式焼却",
        "――灰燼封界・無明燈"
    };

    /**
     * These wrappers swallow every failure: num falls back to the default d and put silently drops
     * the write, so an unreadable variable reads as its default.
     */
    private static double num(Object o, String n, double d) { try { return EaUltimateRuntime.num(o, n, d); } catch (Throwable t) { return d; } }
    private static void put(Object o, String n, double v) { try { EaUltimateRuntime.put(o, n, v); } catch (Throwable ignored) {} }
    private static boolean on(Object o, String n) { return num(o, n, 0) > 0.5D; }

    /**
     * Any lookup failure counts as not a server player, and tick() then does nothing at all.
     */
    private static boolean serverPlayer(Object e) {
        try { return e != null && Class.forName("net.minecraft.server.level.ServerPlayer").isInstance(e); } catch (Throwable t) { return false; }
    }

    /**
     * Only an explicit Boolean false counts as dead. A non-Boolean result or a failed call is
     * treated as alive, so such entities stay in the trapped set.
     */
    private static boolean alive(Object e) {
        try { Object r = EaUltimateRuntime.call(e, new String[]{"m_6084_", "isAlive"}); return !(r instanceof Boolean) || (Boolean) r; } catch (Throwable ignored) { return true; }
    }

    /** 灰燼封界・無明燈（ムミョウアカリ）の起動。スロットが無効ならfalse */
    public static boolean start(Object level, double x, double y, double z, Object player) {
        // This is the only path that returns false. Every other branch returns true, including the
        // refusals for a missing item, an active chant or a running cooldown.
        if (!TomoshibiUltimateSlot.active(player)) return false;
        // Pressing without the held item resets the slot and clears any chant instead of starting
        // one.
        if (!TomoshibiHeldRuntime.isHeld(player)) {
            TomoshibiUltimateSlot.handleReset(player);
            abort(player);
            return true;
        }
        // A second press during the chant does nothing, so the line counters are not restarted.
        if (on(player, CAST)) return true;
        double cooldown = num(player, COOLDOWN, 0);
        if (cooldown > 0) {
            try {
                // The remaining cooldown is rounded up to whole seconds: 19 ticks shows as 1
                // second and 2000 ticks as 100.
                WorldPlayerSettingsRuntime.message(player, "§c灰燼封界・無明燈（ムミョウアカリ） §7― 独立CT残り §f" + (int) Math.ceil(cooldown / 20.0D) + "秒");
            } catch (Throwable ignored) {}
            return true;
        }
        put(player, CAST, 1D);
        put(player, TICK, 0D);
        put(player, LINE, 0D);
        chantFx(player, 0);
        return true;
    }

    public static void tick(Object player) {
        // Everything below, including the cooldown and field countdowns, advances only for server
        // players.
        if (!serverPlayer(player)) return;
        try { TomoshibiUltimateSlot.maintain(player); } catch (Throwable ignored) {}
        // HUDアクションバー表示(1秒1更新)
        cooldownHud(player);
        // The cooldown drops by one per tick and stops at 0. It keeps counting whether or not the
        // item is held.
        double cd = num(player, COOLDOWN, 0);
        if (cd > 0) put(player, COOLDOWN, Math.max(0, cd - 1));

        // 展開中の囲い込みを継続
        tickBarrier(player);

        // The field has already run by this point, so it keeps ticking after the chant ends and
        // whether or not the item is still held.
        if (!on(player, CAST)) return;
        // Dropping the item or dying mid-chant clears the progress without setting the cooldown.
        if (!TomoshibiHeldRuntime.isHeld(player) || !alive(player)) {
            abort(player);
            return;
        }
        // 詠唱中は水平移動を止める
        freezeHorizontal(player);
        // The tick is incremented and saved before the line check, so it keeps rising between
        // lines.
        int t = (int) Math.round(num(player, TICK, 0)) + 1;
        int line = (int) Math.round(num(player, LINE, 0));
        put(player, TICK, t);
        // Stops any indexing past the end of LINES once the line counter has reached its length.
        if (line >= LINES.length) return;
        if (t >= 1 + line * LINE_INTERVAL) {
            chant(player, LINES[line], line == LINES.length - 1);
            line++;
            put(player, LINE, line);
            chantFx(player, line);
            // The chant ends in the same tick as the seventh line: the flag clears, the 2000-tick
            // cooldown is set and the field opens at the caster's current position.
            if (line >= LINES.length) {
                put(player, CAST, 0D);
                put(player, COOLDOWN, COOLDOWN_TICKS);
                activateBarrier(player);
            }
        }
    }

    /**
     * Clears only the chant counters. A running field and the cooldown are left untouched.
     */
    public static void abort(Object player) {
        put(player, CAST, 0D);
        put(player, TICK, 0D);
        put(player, LINE, 0D);
    }

    // ─── 詠唱チャット(ワールド全プレイヤーへ配信) ───
    private static void chant(Object caster, String text, boolean finale) {
        // Falls back to a question mark when the name lookup fails.
        String name = "?";
        try { name = WorldPlayerSettingsRuntime.name(caster); } catch (Throwable ignored) {}
        String body;
        // For the last line the text argument is ignored and a fixed banner is shown instead.
        if (finale) {
            body = "§4§l━━━━━━━━ ✦ §6§l『灰燼封界・無明燈（ムミョウアカリ）』 §4§l✦ ━━━━━━━━";
        } else {
            body = "§8§l✦ §6§l《§c§l" + text + "§6§l》 §8§l✦";
        }
        broadcastAll(caster, "§7[§6§l" + name + "§7] §r" + body);
    }

    /** ワールドの全プレイヤーへ配信。一覧が取れなければキャスター本人のみ */
    private static void broadcastAll(Object caster, String text) {
        // A null or empty player list, or a failure fetching it, sends the text to the caster
        // alone. A failure sending to one player is skipped so the loop reaches the rest.
        try {
            java.util.List<?> all = WorldPlayerSettingsRuntime.players(caster);
            if (all != null && !all.isEmpty()) {
                for (Object p : all) {
                    try { WorldPlayerSettingsRuntime.message(p, text); } catch (Throwable ignored) {}
                }
                return;
            }
        } catch (Throwable ignored) {}
        try { WorldPlayerSettingsRuntime.message(caster, text); } catch (Throwable ignored) {}
    }

    private static void freezeHorizontal(Object e) {
        try {
            // Keeps the vertical component of getDeltaMovement and zeroes X and Z, so the caster
            // can still fall but not walk. It is reapplied on every chant tick.
            Object dm = EaUltimateRuntime.call(e, new String[]{"m_20184_", "getDeltaMovement"});
            double y = EaUltimateRuntime.vec(dm, "f_82480_");
            EaUltimateRuntime.call(e, new String[]{"m_20334_", "setDeltaMovement"}, 0D, y, 0D);
        } catch (Throwable ignored) {}
    }

    private static void applyItemCooldown(Object player, int ticks) {
        try {
            Object stack = EaUltimateRuntime.call(player, new String[]{"m_21205_", "getMainHandItem"});
            Object item = EaUltimateRuntime.call(stack, new String[]{"m_41720_", "getItem"});
            EaUltimateRuntime.call(EaUltimateRuntime.call(player, new String[]{"m_36335_", "getCooldowns"}), new String[]{"m_41524_", "addCooldown"}, item, ticks);
        } catch (Throwable ignored) {}
    }

    private static void chantFx(Object player, int step) {
        try {
            Object l = JjexFxBridge.level(player);
            double x = JjexFxBridge.x(player), y = JjexFxBridge.eyeY(player), z = JjexFxBridge.z(player);
            // Particle counts grow with the step: step 0 gives 10 red and 5 white, and step 7
            // gives 31 red and 19 white.
            JjexFxBridge.particle(l, "jujutsucraft:particle_curse_power_red", x, y, z, 10 + step * 3, 0.85, 1.1, 0.85, 0.025);
            JjexFxBridge.particle(l, "jujutsucraft:particle_curse_power_white", x, y, z, 5 + step * 2, 0.65, 0.9, 0.65, 0.015);
            // Slash particles appear on even steps only.
            if ((step & 1) == 0) {
                JjexFxBridge.particle(l, "jujutsucraft:particle_slash_large", x, y, z, 3, 0.4, 0.7, 0.4, 0.0);
            }
            // Steps 6 and 7, the last two effect calls of a chant, add a shock burst.
            if (step >= LINES.length - 1) {
                JjexFxBridge.particle(l, "jujutsucraft:particle_shock_hit", x, y, z, 12, 1.2, 1.0, 1.2, 0.04);
            }
            // The pitch rises by 0.04 per step, from 0.62 at step 0 to 0.90 at step 7.
            JjexFxBridge.sound(l, player, "minecraft:block.respawn_anchor.charge", 1.25f, 0.62f + step * 0.04f);
        } catch (Throwable ignored) {}
    }

    // ─── 囲い込み(その場固定・毎秒Unstable付与+境界クランプ) ───
    private static void activateBarrier(Object player) {
        Object l = JjexFxBridge.level(player);
        // The center uses feet height, unlike chantFx, which uses eye height.
        double x = JjexFxBridge.x(player), y = JjexFxBridge.y(player), z = JjexFxBridge.z(player);
        put(player, BX, x); put(player, BY, y); put(player, BZ, z);
        put(player, LEVEL_HASH, System.identityHashCode(l));
        // Setting the timer here means the next tick() runs tickBarrier with 800 remaining.
        put(player, BARRIER, BARRIER_TICKS);
        // 捕捉済みの集団をリセット(前回分が残っていないように)
        resetTrapped(player);
        try {
            JjexFxBridge.particle(l, "jujutsucraft:particle_shock_hit", x, y + 1.0, z, 48, 2.4, 1.5, 2.4, 0.1);
            JjexFxBridge.particle(l, "jujutsucraft:particle_curse_power_red", x, y + 1.0, z, 90, 3.5, 2.0, 3.5, 0.06);
            JjexFxBridge.particle(l, "jujutsucraft:particle_curse_power_white", x, y + 1.0, z, 45, 2.8, 1.6, 2.8, 0.04);
            JjexFxBridge.sound(l, player, "minecraft:entity.warden.sonic_boom", 2.4f, 0.68f);
            JjexFxBridge.sound(l, player, "jujutsucraft:thunder_impact", 1.8f, 0.48f);
        } catch (Throwable ignored) {}
        // 展開した瞬間、すでに中心から±50の範囲にいる相手を捕捉する
        captureAndConfine(player, l, x, y, z);
        // 範囲内の全LivingEntityへUnstableを付与
        applyBurnout(l, x, z);
        // FX_CASTER must be set before boundaryFx, because the pillar and corner helpers read it
        // to pick whose player list receives the forced particles.
        FX_CASTER = player;
        boundaryFx(l, x, y, z, true);
        broadcastAll(player, "§7[§6§l" + safeName(player) + "§7] §r§4§l◆ §6§l無明燈（ムミョウアカリ）、顕現 §4§l◆ §7― §f百方の灰界、四十の瞬き");
    }

    private static void tickBarrier(Object player) {
        // This runs every tick even when no field is active. An empty timer just removes this
        // caster's trapped set.
        int rem = (int) Math.round(num(player, BARRIER, 0));
        if (rem <= 0) {
            clearTrapped(player);
            return;
        }
        Object l = JjexFxBridge.level(player);
        // A missing level, or one whose identity hash differs from the stored value, cancels the
        // field at once with no release effects or message.
        if (l == null || (int) Math.round(num(player, LEVEL_HASH, -1)) != System.identityHashCode(l)) {
            // ディメンション移動等で展開時のレベルと違う = 強制解除
            put(player, BARRIER, 0D);
            clearTrapped(player);
            return;
        }
        // The caster's current position is used only if the stored center cannot be read.
        double bx = num(player, BX, JjexFxBridge.x(player));
        double by = num(player, BY, JjexFxBridge.y(player));
        double bz = num(player, BZ, JjexFxBridge.z(player));
        // フィールド内の相手を毎tick捕捉・閉じ込め
        captureAndConfine(player, l, bx, by, bz);
        // With 800 set, rem runs from 800 down to 1 over 800 ticks. Multiples of 20 give 40
        // Unstable reapplications on top of the one at activation, and multiples of 40 give 20
        // slash bursts.
        int left = rem - 1;
        put(player, BARRIER, left);
        // 1秒ごとにUnstable再付与と境界FX
        if ((rem % 20) == 0) {
            applyBurnout(l, bx, bz);
            FX_CASTER = player;
            boundaryFx(l, bx, by, bz, false);
        }
        if ((rem % 40) == 0) {
            try {
                JjexFxBridge.particle(l, "jujutsucraft:particle_slash_large", bx, by + 1.0, bz, 10, 4.5, 1.0, 4.5, 0.0);
                JjexFxBridge.particle(l, "jujutsucraft:particle_shock_hit", bx, by + 0.5, bz, 10, 5.5, 0.4, 5.5, 0.02);
            } catch (Throwable ignored) {}
        }
        // The release happens in the same tick as the last confinement. On the next tick
        // tickBarrier sees 0 and only clears the set again.
        if (left <= 0) {
            releaseBarrier(player, l, bx, by, bz);
        }
    }

    private static void releaseBarrier(Object player, Object l, double x, double y, double z) {
        // Unlike the forced cancel, the normal end plays effects and broadcasts a closing message.
        clearTrapped(player);
        try {
            JjexFxBridge.particle(l, "jujutsucraft:particle_curse_power_white", x, y + 1.0, z, 48, 4.0, 1.5, 4.0, 0.05);
            JjexFxBridge.particle(l, "jujutsucraft:particle_shock_hit", x, y + 0.5, z, 24, 5.0, 0.5, 5.0, 0.03);
            JjexFxBridge.sound(l, player, "minecraft:block.respawn_anchor.deplete", 1.5f, 0.7f);
        } catch (Throwable ignored) {}
        broadcastAll(player, "§7[§6§l" + safeName(player) + "§7] §r§8§l◆ §7無明燈（ムミョウアカリ）、終刻――灰界は解かれた");
    }

    /** フィールド内(中心からXZ±50)の全LivingEntityへUnstableを付与。展開中はtickBarrierから1秒ごとに呼ばれる */
    private static void applyBurnout(Object level, double cx, double cz) {
        // Unstable goes to every living entity in the capture box, the caster included, because
        // livingEntities excludes no one.
        for (Object e : livingEntities(level, cx, cz)) {
            try {
                WorldPlayerSettingsRuntime.addEffect(e, "jujutsucraft:unstable", 1, BURNOUT_SECONDS);
            } catch (Throwable ignored) {}
        }
    }

    // ─── 捕捉 ───
    private static java.util.Set<Object> trappedSet(Object player) {
        // Creates the caster's set lazily. The lock covers both the check and the put, so only one
        // set is ever installed per key.
        synchronized (TRAPPED) {
            java.util.Set<Object> set = TRAPPED.get(player);
            if (set == null) {
                set = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
                TRAPPED.put(player, set);
            }
            return set;
        }
    }

    /**
     * Replaces the set rather than clearing it, so entities captured by an earlier field are not
     * carried into the new one.
     */
    private static void resetTrapped(Object player) {
        synchronized (TRAPPED) {
            java.util.Set<Object> set = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
            TRAPPED.put(player, set);
        }
    }

    /**
     * Removing the entry drops the caster's references to the captured entities once the field is
     * over.
     */
    private static void clearTrapped(Object player) {
        synchronized (TRAPPED) {
            TRAPPED.remove(player);
        }
    }

    private static void captureAndConfine(Object player, Object level, double cx, double cy, double cz) {
        if (level == null) return;
        // 領域内のエンティティを捕捉・保持
        java.util.Set<Object> held = trappedSet(player);
        // Entities are only ever added here. Once captured, they stay held until they die or
        // change level.
        for (Object o : livingEntities(level, cx, cz)) {
            if (o != null) held.add(o);
        }
        // The clamp bounds sit WALL_MARGIN inside the capture edge. For a center at x = 100, an
        // entity at x = 151 moves to 149.15, and one captured at 149.5 is also nudged to 149.15.
        double minX = cx - HALF + WALL_MARGIN, maxX = cx + HALF - WALL_MARGIN;
        double minZ = cz - HALF + WALL_MARGIN, maxZ = cz + HALF - WALL_MARGIN;
        // Iteration and removal hold the set's own lock.
        synchronized (held) {
            java.util.Iterator<Object> it = held.iterator();
            while (it.hasNext()) {
                Object o = it.next();
                // Dropping null or dead entries here is, along with a level change, the only way
                // an entity leaves the set.
                if (o == null || !alive(o)) { it.remove(); continue; }
                // フィールドのレベルが違う個体(ワープ済等)は保持解除
                Object entityLevel;
                try { entityLevel = JjexFxBridge.level(o); } catch (Throwable t) { entityLevel = null; }
                // Level objects are compared by reference.
                if (entityLevel != level) { it.remove(); continue; }
                try {
                    double x = JjexFxBridge.x(o), y = JjexFxBridge.y(o), z = JjexFxBridge.z(o);
                    // 正方形領域の境界でX/Z各軸独立にクランプ(内側へ押し戻し)。Y方向は拘束しない
                    double nx = clamp(x, minX, maxX);
                    double nz = clamp(z, minZ, maxZ);
                    // An entity moves only when an axis changes by more than 1e-4. Entities
                    // already inside get no teleport, no velocity reset and no particles.
                    if (Math.abs(nx - x) > 1e-4 || Math.abs(nz - z) > 1e-4) {
                        setEntityPos(o, nx, y, nz);
                        // 押し戻した後に水平方向の勢いを残さない
                        zeroHorizontal(o);
                        try {
                            JjexFxBridge.particle(level, "jujutsucraft:particle_curse_power_red", nx, y + 1.0, nz, 10, 0.35, 0.8, 0.35, 0.025);
                            JjexFxBridge.particle(level, "jujutsucraft:particle_shock_hit", nx, y + 0.5, nz, 4, 0.25, 0.35, 0.25, 0.01);
                        } catch (Throwable ignored) {}
                    }
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Assumes lo <= hi, which holds here because HALF is larger than WALL_MARGIN.
     */
    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /** 水平速度を0に(Yは現状維持) */
    private static void zeroHorizontal(Object e) {
        try {
            Object dm = EaUltimateRuntime.call(e, new String[]{"m_20184_", "getDeltaMovement"});
            double y = EaUltimateRuntime.vec(dm, "f_82480_");
            EaUltimateRuntime.call(e, new String[]{"m_20334_", "setDeltaMovement"}, 0D, y, 0D);
        } catch (Throwable ignored) {}
    }

    private static void setEntityPos(Object entity, double x, double y, double z) {
        if (entity == null) return;
        try {
            // Uses the first public method with one of the four names that takes three doubles.
            // Because getMethods has no fixed order, setPos or teleportTo may be picked. If none
            // matches or the call throws, the generic helper tries setPos once more.
            for (java.lang.reflect.Method m : entity.getClass().getMethods()) {
                String n = m.getName();
                if (!"m_6021_".equals(n) && !"setPos".equals(n) && !"m_19890_".equals(n) && !"teleportTo".equals(n)) continue;
                Class<?>[] p = m.getParameterTypes();
                if (p.length == 3 && p[0] == double.class && p[1] == double.class && p[2] == double.class) {
                    m.invoke(entity, x, y, z);
                    return;
                }
            }
        } catch (Throwable ignored) {}
        try { EaUltimateRuntime.call(entity, new String[]{"m_6021_", "setPos"}, x, y, z); } catch (Throwable ignored) {}
    }

    // 中心からx±50/y±1024/z±50のLivingEntityを取り出す
    private static java.util.List<Object> livingEntities(Object level, double cx, double cz) {
        // The Y bounds are absolute heights from -1024 to 1024, not offsets from the center, so
        // the box is a full-height column.
        if (level == null) return java.util.Collections.<Object>emptyList();
        try {
            Class<?> living = Class.forName("net.minecraft.world.entity.LivingEntity");
            Object box = Class.forName("net.minecraft.world.phys.AABB")
                .getConstructor(double.class, double.class, double.class, double.class, double.class, double.class)
                .newInstance(cx - HALF, -1024D, cz - HALF, cx + HALF, 1024D, cz + HALF);
            // The predicate accepts any non-null entity. Narrowing to LivingEntity comes from the
            // class argument.
            final java.util.function.Predicate<Object> pred = new java.util.function.Predicate<Object>() {
                @Override public boolean test(Object o) { return o != null; }
            };
            // Takes the first public level method shaped (Class, AABB, Predicate) whose result is
            // a List, and returns a copy of that list.
            for (java.lang.reflect.Method m : level.getClass().getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (p.length != 3 || p[0] != Class.class) continue;
                if (!p[1].getName().equals("net.minecraft.world.phys.AABB")) continue;
                if (!java.util.function.Predicate.class.isAssignableFrom(p[2])) continue;
                Object r = m.invoke(level, living, box, pred);
                if (r instanceof java.util.List) return new java.util.ArrayList<Object>((java.util.List<?>) r);
            }
        } catch (Throwable ignored) {}
        // Any failure, or no matching method, yields an empty list, which makes capture and
        // Unstable skip that tick.
        return java.util.Collections.emptyList();
    }

    // ── プレイヤーtick後に選択中の術式表示を安定させる ──
    public static void afterPlayerTick(Object player) {
        stabilizeSelectedSlot(player);
    }

    private static String safeName(Object player) {
        try { return WorldPlayerSettingsRuntime.name(player); } catch (Throwable t) { return "?"; }
    }

    private static void stabilizeSelectedSlot(Object player) {
        try {
            // Runs only while the slot is active and the item is held. It writes the expected name
            // and a zero cost, and syncs only when either value differs, so a sync is not sent on
            // every tick.
            if (!TomoshibiUltimateSlot.active(player) || !TomoshibiHeldRuntime.isHeld(player)) return;
            Object vars = WorldPlayerSettingsRuntime.vars(player);
            if (vars == null) return;
            // The fields are read by public name through reflection. A missing field throws, and
            // the whole update is skipped.
            java.lang.reflect.Field name = vars.getClass().getField("PlayerSelectCurseTechniqueName");
            java.lang.reflect.Field cost = vars.getClass().getField("PlayerSelectCurseTechniqueCost");
            String expected = "灰燼封界・無明燈（ムミョウアカリ）";
            Object currentName = name.get(vars);
            double currentCost = cost.getDouble(vars);
            // A cost within 1e-9 of zero counts as zero.
            if (expected.equals(String.valueOf(currentName)) && Math.abs(currentCost) < 1.0E-9D) return;
            name.set(vars, expected);
            cost.setDouble(vars, 0D);
            WorldPlayerSettingsRuntime.method(vars, new String[]{"syncPlayerVariables"}, player);
        } catch (Throwable ignored) {}
    }

    // ── アクションバーHUD(無明燈（ムミョウアカリ）の状態表示) ──
    private static void cooldownHud(Object player) {
        try {
            // The HUD is shown only while the item is held. Its counter, stored under its own key,
            // advances only then, and every 20th value triggers a redraw.
            if (!TomoshibiHeldRuntime.isHeld(player)) return;
            // 毎tickカウントし、20tickに1回だけ表示を更新する
            double tick = num(player, "JJEX_AKARIBI_HUD_TICK", 0) + 1D;
            put(player, "JJEX_AKARIBI_HUD_TICK", tick);
            if ((long) tick % 20L != 0L) return;
            // Both counts round up to whole seconds: 790 field ticks shows as 40 and 779 as 39.
            int cd = (int) Math.ceil(Math.max(0, num(player, COOLDOWN, 0)) / 20.0D);
            int bar = (int) Math.ceil(Math.max(0, num(player, BARRIER, 0)) / 20.0D);
            String msg;
            // The display checks chanting first, then an active field, then the cooldown, and
            // otherwise shows ready.
            if (on(player, CAST)) msg = "§6§l無明燈（ムミョウアカリ） §f詠唱中";
            else if (bar > 0) msg = "§6§l無明燈（ムミョウアカリ） §c結界 §f" + bar + "秒 §8| §d独立CT §f" + cd + "秒";
            else if (cd > 0) msg = "§6§l無明燈（ムミョウアカリ） §8独立CT §c" + cd + "秒";
            else msg = "§6§l無明燈（ムミョウアカリ） §a使用可能";
            actionbar(player, msg);
        } catch (Throwable ignored) {}
    }

    private static void actionbar(Object player, String msg) {
        try {
            // Builds the text through a static one-argument String factory on Component, found
            // under either name.
            Class<?> component = Class.forName("net.minecraft.network.chat.Component");
            java.lang.reflect.Method literal = null;
            for (java.lang.reflect.Method m : component.getMethods()) {
                String n = m.getName();
                if (!"m_237113_".equals(n) && !"literal".equals(n)) continue;
                Class<?>[] p = m.getParameterTypes();
                if (p.length == 1 && p[0] == String.class && java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                    literal = m;
                    break;
                }
            }
            if (literal == null) return;
            Object text = literal.invoke(null, msg);
            for (java.lang.reflect.Method m : player.getClass().getMethods()) {
                String n = m.getName();
                if (!"m_5661_".equals(n) && !"displayClientMessage".equals(n)) continue;
                Class<?>[] p = m.getParameterTypes();
                // Passing true as the boolean places the message on the action bar instead of in
                // chat.
                if (p.length == 2 && p[1] == boolean.class && p[0].isInstance(text)) {
                    m.invoke(player, text, Boolean.TRUE);
                    return;
                }
            }
        } catch (Throwable ignored) {}
    }

    // ── 囲い込みFX専用: 同じレベルの各プレイヤーへ強制描画フラグ付きでパーティクルを送る。
    //   送れなかった場合はJjexFxBridge.particleにフォールバックする
    private static final java.util.Map<String,Object> FORCE_PARTICLES = java.util.Collections.synchronizedMap(new java.util.HashMap<String,Object>());
    /**
     * These reflection caches map particle options by id and the send method by level class. They
     * are shared by all casters for the whole run.
     */
    private static final java.util.Map<Class<?>,java.lang.reflect.Method> FORCE_PARTICLE_METHODS = java.util.Collections.synchronizedMap(new java.util.HashMap<Class<?>,java.lang.reflect.Method>());
    /**
     * One field is shared by every caster. It is set right before each boundaryFx call so the
     * helpers below know whose player list to use.
     */
    private static volatile Object FX_CASTER;

    private static Object particleOption(String id) {
        Object cached = FORCE_PARTICLES.get(id);
        // A null lookup is not cached, so a missing id is looked up again on every call.
        if (cached != null) return cached;
        try {
            // Reads a private helper of JjexFxBridge through setAccessible to resolve the particle
            // type from the particle registry.
            java.lang.reflect.Method m = JjexFxBridge.class.getDeclaredMethod("registryValue", String.class, String.class);
            m.setAccessible(true);
            Object value = m.invoke(null, "PARTICLE_TYPES", id);
            if (value != null) FORCE_PARTICLES.put(id, value);
            return value;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static java.lang.reflect.Method forceParticleMethod(Object level, Object player, Object option) {
        // Returns null unless the level, the player and the option are all present.
        if (level == null || player == null || option == null) return null;
        Class<?> clazz = level.getClass();
        java.lang.reflect.Method cached = FORCE_PARTICLE_METHODS.get(clazz);
        if (cached != null) return cached;
        for (java.lang.reflect.Method m : clazz.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            // Matches an 11-parameter method taking the player, the option, a boolean, the
            // position, a count, the spread and the speed. The first match is cached per level
            // class and reused for later players.
            if (p.length == 11 && p[0].isInstance(player) && p[1].isInstance(option)
                && p[2] == boolean.class
                && p[3] == double.class && p[4] == double.class && p[5] == double.class
                && p[6] == int.class
                && p[7] == double.class && p[8] == double.class && p[9] == double.class && p[10] == double.class) {
                FORCE_PARTICLE_METHODS.put(clazz, m);
                return m;
            }
        }
        return null;
    }

    private static void forceParticle(Object caster, Object level, String id, double x, double y, double z, int count, double ox, double oy, double oz, double speed) {
        Object option = particleOption(id);
        if (option == null) {
            JjexFxBridge.particle(level, id, x, y, z, count, ox, oy, oz, speed);
            return;
        }
        boolean delivered = false;
        try {
            // Sends to each player in the caster's list who is in the same level, passing true for
            // the boolean flag.
            for (Object player : WorldPlayerSettingsRuntime.players(caster)) {
                try {
                    if (JjexFxBridge.level(player) != level) continue;
                    java.lang.reflect.Method m = forceParticleMethod(level, player, option);
                    if (m == null) continue;
                    m.invoke(level, player, option, Boolean.TRUE, x, y, z, count, ox, oy, oz, speed);
                    delivered = true;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        // If no player received the particles, for example because no method matched or no one
        // shares the level, the ordinary particle call is used instead.
        if (!delivered) {
            JjexFxBridge.particle(level, id, x, y, z, count, ox, oy, oz, speed);
        }
    }

    /** 囲い込みの外周(中心からx/z±50)に壁柱FXと四隅の柱FXを立てる。full=falseでは柱の間隔を広げる */
    private static void boundaryFx(Object l, double cx, double cy, double cz, boolean full) {
        try {
            // Step 2.5 is used at activation and step 5 for the once-per-second redraw.
            double step = full ? 2.5D : 5.0D;
            // Walls are drawn at HALF. A full pass gives 41 columns per side (164 in all), a lighter
            // pass gives 21 per side (84 in all). Adjacent columns swap colors, and facing walls use
            // opposite parity.
            for (double o = -HALF; o <= HALF + 1e-6; o += step) {
                // n is the column index: o = -50 with step 2.5 gives n = -20, which is even, so
                // the -Z wall starts with a white column and the +Z wall with a red one.
                int n = (int) Math.round(o / step);
                wallPillar(l, cx + o, cy, cz - HALF, (n & 1) == 0);
                wallPillar(l, cx + o, cy, cz + HALF, (n & 1) != 0);
                wallPillar(l, cx - HALF, cy, cz + o, (n & 1) == 0);
                wallPillar(l, cx + HALF, cy, cz + o, (n & 1) != 0);
            }
            // 四隅に高さ0〜16の範囲で2ブロックごとにFXを重ねる
            for (double dy = 0D; dy <= 16D; dy += 2D) {
                // Corner stacks cover 9 heights, from 0 to 16 in steps of 2, at each of the four
                // corners.
                corner(l, cx - HALF, cy + dy, cz - HALF);
                corner(l, cx - HALF, cy + dy, cz + HALF);
                corner(l, cx + HALF, cy + dy, cz - HALF);
                corner(l, cx + HALF, cy + dy, cz + HALF);
            }
        } catch (Throwable ignored) {}
    }

    /** 壁1辺上の柱FX。altで赤白の配色を入れ替える */
    private static void wallPillar(Object l, double x, double y, double z, boolean alt) {
        // alt swaps which color forms the tall column and which forms the base.
        String column = alt ? "jujutsucraft:particle_curse_power_white" : "jujutsucraft:particle_curse_power_red";
        String base = alt ? "jujutsucraft:particle_curse_power_red" : "jujutsucraft:particle_curse_power_white";
        // The column is centered 6 blocks above y, with a vertical spread of 5.8 and a tight
        // horizontal spread of 0.07. The base is a small puff 0.35 above y.
        forceParticle(lastFxCaster(l), l, column, x, y + 6.0D, z, 7, 0.07D, 5.8D, 0.07D, 0.003D);
        forceParticle(lastFxCaster(l), l, base, x, y + 0.35D, z, 2, 0.12D, 0.3D, 0.12D, 0.006D);
    }

    /** 直近に囲い込みFXを出したキャスターを返す(levelは使わない) */
    private static Object lastFxCaster(Object level) {
        return FX_CASTER;
    }

    private static void corner(Object l, double x, double y, double z) {
        // Reads FX_CASTER directly, which is the same value lastFxCaster returns.
        forceParticle(FX_CASTER, l, "jujutsucraft:particle_curse_power_red", x, y, z, 4, 0.18D, 0.18D, 0.18D, 0.012D);
        forceParticle(FX_CASTER, l, "jujutsucraft:particle_curse_power_white", x, y, z, 3, 0.10D, 0.16D, 0.10D, 0.0D);
    }
}
