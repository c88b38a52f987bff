package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

/**
 * Chant and beam particle/sound effects for Es, resolved by reflection against the Forge registries.
 * - tick: effects around the player while JJEX_EA_CHANTING is set
 * - fire: effects along a 120-block beam in the look direction, with an impact cluster at the end
 */
public final class EaSpectacleRuntime {
    /**
     * Only static entry points exist, so instances are never created.
     */
    private EaSpectacleRuntime() {}

    /**
     * Reads JJEX_EA_CHANT_TICK but never advances it, so every cadence below depends on the
     * counter being updated elsewhere between calls. Does nothing unless JJEX_EA_CHANTING is true,
     * and any reflection failure ends the call silently.
     */
    public static void tick(Object player) {
        if (player == null) return;
        try {
            Object pdata = data(player);
            if (pdata == null || !bool(pdata, "JJEX_EA_CHANTING")) return;
            // The stored double is rounded and clamped at zero so the bit and modulus tests below
            // see a non-negative whole number, e.g. 37.6 becomes 38 and -3 becomes 0.
            long tick = Math.max(0L, Math.round(number(pdata, "JJEX_EA_CHANT_TICK", 0.0D)));
            Object level = level(player);
            if (level == null) return;
            double x = coord(player, "m_20185_", "getX");
            double y = eyeY(player);
            double z = coord(player, "m_20189_", "getZ");
            // The look vector, or straight along +z when getLookAngle returns null.
            double[] forward = forward(player);

            // chant core around the eyes
            particle(level, "jujutsucraftextra:ea_rupture_energy",
                    x, y - 0.25D, z, 20, 1.8D, 1.4D, 1.8D, 0.045D);
            particle(level, "minecraft:reverse_portal",
                    x, y - 0.1D, z, 12, 1.6D, 1.2D, 1.6D, 0.06D);
            // Sparks appear only on even counter values, halving their rate.
            if ((tick & 1L) == 0L) {
                particle(level, "minecraft:electric_spark",
                        x, y, z, 10, 1.4D, 1.3D, 1.4D, 0.08D);
            }

            // two counter-rotating energy rings, every other tick
            if ((tick & 1L) == 0L) {
                // The ring phase advances 0.16 radians per tick, e.g. tick 10 gives 1.6; ring 0
                // uses +angle and ring 1 uses -angle, so they turn in opposite directions.
                double angle = tick * 0.16D;
                for (int ring = 0; ring < 2; ring++) {
                    // Ring 0 has radius 1.65 at eye height minus 0.45; ring 1 has radius 2.6 at
                    // eye height plus 0.40.
                    double radius = 1.65D + ring * 0.95D;
                    double ringY = y - 0.45D + ring * 0.85D;
                    // Eight points spaced pi/4 apart cover the full circle.
                    for (int i = 0; i < 8; i++) {
                        double theta = angle * (ring == 0 ? 1.0D : -1.0D) + i * (Math.PI / 4.0D);
                        double px = x + Math.cos(theta) * radius;
                        double pz = z + Math.sin(theta) * radius;
                        particle(level, "jujutsucraftextra:ea_rupture_energy",
                                px, ringY, pz, 4, 0.10D, 0.10D, 0.10D, 0.025D);
                        // End rods go on alternate points, with even i on ring 0 and odd i on ring
                        // 1, so the two rings' highlights interleave.
                        if (((i + ring) & 1) == 0) {
                            particle(level, "minecraft:end_rod", px, ringY, pz, 2, 0.06D, 0.06D, 0.06D, 0.015D);
                        }
                    }
                }
            }

            // forward gathering column (grows with chant time up to max)
            if (tick % 3L == 0L) {
                // The column grows one block per 12 ticks from 12 up to a cap of 36, reached at
                // tick 288; e.g. tick 120 gives span 22 and points at d = 4, 8, 12, 16, 20.
                int span = 12 + (int) Math.min(24L, tick / 12L);
                for (int d = 4; d <= span; d += 4) {
                    double px = x + forward[0] * d;
                    double py = y + forward[1] * d;
                    double pz = z + forward[2] * d;
                    particle(level, "jujutsucraftextra:ea_rupture_energy", px, py, pz, 8, 0.18D, 0.18D, 0.18D, 0.03D);
                    // d & 7 == 0 picks multiples of 8, so sparks appear on every second column
                    // point.
                    if ((d & 7) == 0) {
                        particle(level, "minecraft:electric_spark", px, py, pz, 4, 0.16D, 0.16D, 0.16D, 0.05D);
                    }
                }
            }

            // discovered jujutsucraft particles along the look direction, every 8 ticks
            if (tick % 8L == 0L) {
                // Uses at most the first four discovered ids, placed 2.5, 4, 5.5 and 7 blocks
                // ahead; if discovery found none, the loop does not run.
                String[] effects = discoveredParticles();
                int burst = Math.min(4, effects.length);
                for (int i = 0; i < burst; i++) {
                    double radius = 2.5D + i * 1.5D;
                    particle(level, effects[i], x + forward[0] * radius, y + forward[1] * radius, z + forward[2] * radius, 6,
                            0.28D, 0.28D, 0.28D, 0.035D);
                }
            }

            // chant sound pulse
            if (tick % 20L == 1L) {
                // Pitch climbs with chant time: the anchor charge starts near 0.45 and caps at
                // 1.15 from tick 455, and the heartbeat goes from 0.62 to a cap of 1.17 from tick
                // 440. The pulse fires on ticks 1, 21, 41 and so on.
                sound(level, player, "minecraft:block.respawn_anchor.charge", 2.4F, 0.45F + Math.min(0.7F, tick / 650.0F));
                sound(level, player, "minecraft:entity.warden.heartbeat", 1.8F, 0.62F + Math.min(0.55F, tick / 800.0F));
                playDiscoveredSounds(level, player, 2);
            }
            // Runs on ticks 1, 61, 121 and so on, which always coincide with the 20-tick pulse
            // above.
            if (tick % 60L == 1L) {
                sound(level, player, "minecraft:entity.evoker.prepare_attack", 2.2F, 0.62F);
                sound(level, player, "minecraft:block.amethyst_block.resonate", 2.0F, 0.46F);
            }
        } catch (Throwable ignored) {
        }
    }

    /** Big beam VFX and SFX along the look direction. */
    public static void fire(Object player) {
        // Unlike tick, this ignores the chant flags; it only needs a level and the player's eye
        // position and look direction.
        if (player == null) return;
        try {
            Object level = level(player);
            if (level == null) return;
            double x = coord(player, "m_20185_", "getX");
            double y = eyeY(player);
            double z = coord(player, "m_20189_", "getZ");
            double[] forward = forward(player);

            // particles every 6 blocks along a 120-block beam
            for (int d = 0; d <= 120; d += 6) {
                double px = x + forward[0] * d;
                double py = y + forward[1] * d;
                double pz = z + forward[2] * d;
                particle(level, "jujutsucraftextra:ea_rupture_energy", px, py, pz, 16, 0.38D, 0.38D, 0.38D, 0.05D);
                if (d % 12 == 0) {
                    particle(level, "minecraft:end_rod", px, py, pz, 7, 0.28D, 0.28D, 0.28D, 0.025D);
                }
                if (d % 18 == 0) {
                    particle(level, "minecraft:electric_spark", px, py, pz, 7, 0.35D, 0.35D, 0.35D, 0.08D);
                }
                if (d % 24 == 0) {
                    particle(level, "minecraft:dragon_breath", px, py, pz, 6, 0.32D, 0.32D, 0.32D, 0.025D);
                }
                if (d % 30 == 0) {
                    particle(level, "minecraft:sonic_boom", px, py, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                }
            }
            String[] effects = discoveredParticles();
            // Up to six discovered ids, each starting at 12 + 3i blocks and repeating every 36: id
            // 0 lands at 12, 48, 84 and 120, and id 5 at 27, 63 and 99.
            int associated = Math.min(6, effects.length);
            for (int i = 0; i < associated; i++) {
                int d = 12 + i * 3;
                while (d <= 120) {
                    particle(level, effects[i], x + forward[0] * d, y + forward[1] * d, z + forward[2] * d, 9,
                            0.5D, 0.5D, 0.5D, 0.045D);
                    d += 36;
                }
            }
            // The impact point is 120 blocks along the look vector, so it assumes a unit-length
            // vector and takes no account of blocks in between.
            double ex = x + forward[0] * 120.0D;
            double ey = y + forward[1] * 120.0D;
            double ez = z + forward[2] * 120.0D;
            particle(level, "minecraft:flash", ex, ey, ez, 8, 0.80D, 0.80D, 0.80D, 0.0D);
            particle(level, "minecraft:explosion_emitter", ex, ey, ez, 2, 0.0D, 0.0D, 0.0D, 0.0D);
            particle(level, "minecraft:reverse_portal", ex, ey, ez, 55, 3.0D, 3.0D, 3.0D, 0.12D);
            particle(level, "minecraft:electric_spark", ex, ey, ez, 35, 2.5D, 2.5D, 2.5D, 0.14D);
            particle(level, "jujutsucraftextra:ea_rupture_energy", ex, ey, ez, 48, 2.6D, 2.6D, 2.6D, 0.10D);
            sound(level, player, "minecraft:entity.warden.sonic_boom", 3.2F, 0.55F);
            sound(level, player, "minecraft:entity.lightning_bolt.thunder", 3.0F, 0.62F);
            sound(level, player, "minecraft:entity.ender_dragon.growl", 2.8F, 0.55F);
            sound(level, player, "minecraft:entity.wither.spawn", 2.8F, 0.75F);
            sound(level, player, "minecraft:block.respawn_anchor.deplete", 3.0F, 0.6F);
            playDiscoveredSounds(level, player, 4);
        } catch (Throwable ignored) {
        }
    }

    private static Object level(Object player) throws Exception {
        return invokeAny(player, new String[]{"m_9236_", "level"});
    }

    private static Object data(Object player) throws Exception {
        return invokeAny(player, new String[]{"getPersistentData"});
    }

    /**
     * Any result other than Boolean.TRUE, including null, counts as false.
     */
    private static boolean bool(Object nbt, String key) throws Exception {
        Object value = invokeAny(nbt, new String[]{"m_128471_", "getBoolean"}, key);
        return Boolean.TRUE.equals(value);
    }

    /**
     * Never throws; a lookup failure or a non-numeric result gives the fallback.
     */
    private static double number(Object nbt, String key, double fallback) {
        try {
            Object value = invokeAny(nbt, new String[]{"m_128459_", "getDouble"}, key);
            return value instanceof Number ? ((Number) value).doubleValue() : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Throws if the call gives a null or non-numeric value, which lets callers such as eyeY and
     * forward switch to their alternatives.
     */
    private static double coord(Object entity, String... names) throws Exception {
        Object value = invokeAny(entity, names);
        if (!(value instanceof Number)) throw new IllegalStateException("coord");
        return ((Number) value).doubleValue();
    }

    /**
     * If neither eye-height method works, the eye is estimated at feet height plus 1.62.
     */
    private static double eyeY(Object player) throws Exception {
        try {
            return coord(player, "m_20188_", "getEyeY");
        } catch (Throwable ignored) {
            return coord(player, "m_20186_", "getY") + 1.62D;
        }
    }

    private static double[] forward(Object player) throws Exception {
        Object vec = invokeAny(player, new String[]{"m_20154_", "getLookAngle"});
        if (vec == null) return new double[]{0.0D, 0.0D, 1.0D};
        try {
            return new double[]{coord(vec, "x"), coord(vec, "y"), coord(vec, "z")};
        } catch (Throwable ignored) {
            Class<?> cls = vec.getClass();
            java.lang.reflect.Field fx = cls.getField("f_82479_");
            java.lang.reflect.Field fy = cls.getField("f_82480_");
            java.lang.reflect.Field fz = cls.getField("f_82481_");
            return new double[]{((Number) fx.get(vec)).doubleValue(), ((Number) fy.get(vec)).doubleValue(), ((Number) fz.get(vec)).doubleValue()};
        }
    }

    /**
     * The particle type is looked up again on each call. The first public 9-parameter
     * sendParticles or m_8767_ whose first parameter accepts the type is invoked, with the boxed
     * arguments unboxed by reflection. Unknown ids and levels without such a method give no
     * effect.
     */
    private static void particle(Object level, String id, double x, double y, double z, int count,
                                 double dx, double dy, double dz, double speed) {
        try {
            Object registry = forgeRegistry("PARTICLE_TYPES");
            Object type = registryValue(registry, id);
            if (type == null) return;
            for (Method method : level.getClass().getMethods()) {
                String name = method.getName();
                if ((name.equals("sendParticles") || name.equals("m_8767_")) && method.getParameterCount() == 9
                        && method.getParameterTypes()[0].isInstance(type)) {
                    method.invoke(level, type, x, y, z, count, dx, dy, dz, speed);
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sounds play at the player's feet height, not eye height, under the PLAYERS category. A
     * method is chosen only if its parameters 4 and 5 accept the sound event and the category, and
     * null is passed as its first argument.
     */
    private static void sound(Object level, Object player, String id, float volume, float pitch) {
        try {
            Object registry = forgeRegistry("SOUND_EVENTS");
            Object sound = registryValue(registry, id);
            if (sound == null) return;
            Class<?> playerCategoryClass = Class.forName("net.minecraft.sounds.SoundSource");
            Object category = Enum.valueOf(playerCategoryClass.asSubclass(Enum.class), "PLAYERS");
            double x = coord(player, "m_20185_", "getX");
            double y = coord(player, "m_20186_", "getY");
            double z = coord(player, "m_20189_", "getZ");
            for (Method method : level.getClass().getMethods()) {
                String name = method.getName();
                if ((name.equals("playSound") || name.equals("m_5594_")) && method.getParameterCount() == 8) {
                    Class<?>[] types = method.getParameterTypes();
                    if (types[4].isInstance(sound) && types[5].isInstance(category)) {
                        method.invoke(level, null, x, y, z, sound, category, volume, pitch);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reads the static field of ForgeRegistries with the given name, such as PARTICLE_TYPES or
     * SOUND_EVENTS.
     */
    private static Object forgeRegistry(String field) throws Exception {
        Class<?> cls = Class.forName("net.minecraftforge.registries.ForgeRegistries");
        return cls.getField(field).get(null);
    }

    /**
     * Tries each public one-argument getValue in turn; IllegalArgumentException means that
     * overload rejected the location, so the next one is tried. Other exceptions propagate, and
     * null means no overload accepted it.
     */
    private static Object registryValue(Object registry, String id) throws Exception {
        Object loc = resourceLocation(id);
        for (Method method : registry.getClass().getMethods()) {
            if (method.getName().equals("getValue") && method.getParameterCount() == 1) {
                try {
                    return method.invoke(registry, loc);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Builds the location with the public String constructor when there is one, and otherwise with
     * a static one-argument tryParse or m_135820_ that returns non-null.
     */
    private static Object resourceLocation(String id) throws Exception {
        Class<?> cls = Class.forName("net.minecraft.resources.ResourceLocation");
        try {
            return cls.getConstructor(String.class).newInstance(id);
        } catch (NoSuchMethodException e) {
            // no public String constructor: fall back to a static parse method
            for (Method method : cls.getMethods()) {
                if (java.lang.reflect.Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0] == String.class && (method.getName().equals("tryParse") || method.getName().equals("m_135820_"))) {
                    Object loc = method.invoke(null, id);
                    if (loc != null) return loc;
                }
            }
            // No parse method produced a location, so the original NoSuchMethodException is
            // rethrown.
            throw e;
        }
    }

    /** Lazily discovered jujutsucraft registry ids. */
    private static volatile String[] JJC_PARTICLES;

    /**
     * Null until the first discoveredSounds call, after which it holds up to 12 ids.
     */
    private static volatile String[] JJC_SOUNDS;

    /**
     * Double-checked locking: the volatile read serves the fast path, and the recheck under the
     * lock keeps discovery to a single run. An empty result is cached too, so failed discovery is
     * never retried.
     */
    private static String[] discoveredParticles() {
        String[] cache = JJC_PARTICLES;
        if (cache != null) return cache;
        synchronized (EaSpectacleRuntime.class) {
            if (JJC_PARTICLES != null) return JJC_PARTICLES;
            JJC_PARTICLES = discover("PARTICLE_TYPES", 12);
            return JJC_PARTICLES;
        }
    }

    private static String[] discoveredSounds() {
        String[] cache = JJC_SOUNDS;
        if (cache != null) return cache;
        synchronized (EaSpectacleRuntime.class) {
            if (JJC_SOUNDS != null) return JJC_SOUNDS;
            JJC_SOUNDS = discover("SOUND_EVENTS", 12);
            return JJC_SOUNDS;
        }
    }

    /**
     * Keeps keys in the jujutsucraft or jujutsucraftv namespace, in registry iteration order, and
     * stops once max ids are collected. A non-iterable key set or any failure gives an empty
     * array.
     */
    private static String[] discover(String registryField, int max) {
        try {
            Object registry = forgeRegistry(registryField);
            Object keys = invokeAny(registry, new String[]{"getKeys"});
            if (!(keys instanceof Iterable<?>)) return new String[0];
            java.util.ArrayList<String> out = new java.util.ArrayList<>();
            for (Object key : (Iterable<?>) keys) {
                String id = String.valueOf(key);
                if (id.startsWith("jujutsucraft:") || id.startsWith("jujutsucraftv:")) {
                    out.add(id);
                    if (out.size() >= max) break;
                }
            }
            return out.toArray(new String[0]);
        } catch (Throwable ignored) {
            return new String[0];
        }
    }

    private static void playDiscoveredSounds(Object level, Object player, int count) {
        // Intentionally a no-op.
    }

    /**
     * A Class target means static methods are called with a null receiver. Public methods,
     * including inherited ones, are searched first, then methods declared on the class itself,
     * which are made accessible. The first match in reflection order wins, which is unspecified,
     * and a null target returns null instead of throwing.
     */
    private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
        if (target == null) return null;
        Class<?> cls = target instanceof Class<?> ? (Class<?>) target : target.getClass();
        for (Method method : cls.getMethods()) {
            if (matches(method.getName(), names) && method.getParameterCount() == args.length && accepts(method.getParameterTypes(), args)) {
                return method.invoke(target instanceof Class<?> ? null : target, args);
            }
        }
        for (Method method : cls.getDeclaredMethods()) {
            if (matches(method.getName(), names) && method.getParameterCount() == args.length && accepts(method.getParameterTypes(), args)) {
                method.setAccessible(true);
                return method.invoke(target instanceof Class<?> ? null : target, args);
            }
        }
        throw new NoSuchMethodException(java.util.Arrays.toString(names));
    }

    private static boolean matches(String name, String[] names) {
        for (String candidate : names) if (name.equals(candidate)) return true;
        return false;
    }

    /**
     * A null argument fails only for a primitive parameter; primitives are compared through their
     * wrappers, so a boxed Double matches a double parameter.
     */
    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) return false;
            } else {
                Class<?> wrapped = types[i].isPrimitive() ? wrap(types[i]) : types[i];
                if (!wrapped.isInstance(args[i])) return false;
            }
        }
        return true;
    }

    /**
     * Non-primitive types and void come back unchanged.
     */
    private static Class<?> wrap(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == long.class) return Long.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        if (primitive == char.class) return Character.class;
        return primitive;
    }
}
