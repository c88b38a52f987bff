/*
 * Runs a ground dismantle procedure over many game ticks, one cast per entity. activate works only
 * on the server and keeps a separate 40-tick cooldown for each variant. It records a Cast and runs
 * the first step. tick then runs one more step per later game tick while the item is held. It
 * stops after 100 ticks, after the variant's step limit, or once cnt1 falls to zero. Each step
 * swaps the cast's private copy of the scratch keys into the entity tag, runs the procedure,
 * copies the results back into the cast, and then restores the entity's own values. CASTS is a
 * WeakHashMap, and every access to it is synchronized on the map itself.
 */
package net.mcreator.jujutsucraft.addon;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class ShintoGroundRuntime {
   /**
    * The key gets an _AROUND or _FORWARD suffix, so each variant keeps its own last-use time and
    * cooldown.
    */
   private static final String LAST = "JJEX_SHINTO_GROUND_LAST";
   /**
    * Every key listed here needs an entry in Cast.values, because step unboxes
    * cast.values.get(key) with no null check. The Cast constructor seeds each key with 0.
    */
   private static final String[] SCRATCH = new String[]{"cnt1", "cnt6", "cnt6_rnd", "cnt_x_play", "particle_size", "start_r", "break_count", "x_pos", "y_pos", "z_pos", "skill"};
   private static final Map<Object, ShintoGroundRuntime.Cast> CASTS = new WeakHashMap<Object, ShintoGroundRuntime.Cast>();

   private ShintoGroundRuntime() {
   }

   /**
    * Returns false only for a null world or entity. A client-side call, a cast already running, an
    * active cooldown and a failed start all still return true.
    */
   public static boolean activate(Object world, double x, double y, double z, Object entity, boolean around) {
      if (world == null || entity == null) {
         return false;
      }

      try {
         if (client(world)) {
            return true;
         }
         long now = time(world);
         synchronized (CASTS) {
            // An entity can run only one cast at a time, so a second activation while one is
            // running does nothing.
            if (CASTS.containsKey(entity)) {
               return true;
            }
            Object tag = WorldPlayerSettingsRuntime.tag(entity);
            String key = LAST + (around ? "_AROUND" : "_FORWARD");
            // 40 tick cooldown per variant, skipped in creative
            if (now - WorldPlayerSettingsRuntime.d(tag, key, -1.0E9D) < 40.0D && !ShintoRiftRuntime.isCreative(entity)) {
               return true;
            }
            ShintoGroundRuntime.Cast cast = new ShintoGroundRuntime.Cast(around, now);
            // The charge written by MagatsukamiFixRuntime reaches the procedure on the first step.
            cast.values.put("cnt6", WorldPlayerSettingsRuntime.d(tag, "cnt6", 0.0D));
            // The entry and the timestamp are stored before the first step. If that step throws,
            // the catch removes the entry but the timestamp stays, so the cooldown still applies.
            CASTS.put(entity, cast);
            WorldPlayerSettingsRuntime.put(tag, key, now);
            step(world, x, y, z, entity, cast, now);
         }
         return true;
      } catch (Throwable e) {
         synchronized (CASTS) {
            CASTS.remove(entity);
         }
         System.err.println("[JJEX Magatsukami] failed to start Rozetsu dismantle: " + e);
         return true;
      }
   }

   public static void tick(Object entity) {
      if (entity == null) {
         return;
      }
      synchronized (CASTS) {
         ShintoGroundRuntime.Cast cast = CASTS.get(entity);
         if (cast == null) {
            return;
         }

         try {
            if (!ShintoHeldRuntime.isHeld(entity)) {
               CASTS.remove(entity);
               return;
            }
            Object level = WorldPlayerSettingsRuntime.method(entity, new String[]{"m_9236_", "level"});
            if (level == null || client(level)) {
               return;
            }
            long now = time(level);
            // activate has already run a step at this game time, so a tick in the same game tick
            // must not run a second one.
            if (now <= cast.lastRun) {
               return;
            }
            // Example: a forward cast started at time 500 is dropped at 601, or earlier once it
            // has run its 34 steps.
            if (now - cast.started > 100L || cast.invocations >= cast.maxTicks) {
               CASTS.remove(entity);
               return;
            }
            step(
               level,
               num(WorldPlayerSettingsRuntime.method(entity, new String[]{"m_20185_", "getX"})),
               num(WorldPlayerSettingsRuntime.method(entity, new String[]{"m_20186_", "getY"})),
               num(WorldPlayerSettingsRuntime.method(entity, new String[]{"m_20189_", "getZ"})),
               entity,
               cast,
               now
            );
         } catch (Throwable e) {
            CASTS.remove(entity);
            System.err.println("[JJEX Magatsukami] Rozetsu continuation stopped: " + e);
         }
      }
   }

   // Runs one procedure tick with this cast's own scratch values, then restores the entity's previous values
   private static void step(Object world, double x, double y, double z, Object entity, ShintoGroundRuntime.Cast cast, long now) throws Exception {
      if (now <= cast.lastRun) {
         return;
      }

      // The entity's scratch values, its cooldown, its PRESS_Z flag and its shared cooldowns are
      // captured before the swap, and the finally block puts them back.
      Object tag = WorldPlayerSettingsRuntime.tag(entity);
      Map<String, Double> saved = new HashMap<String, Double>();
      for (String key : SCRATCH) {
         saved.put(key, WorldPlayerSettingsRuntime.d(tag, key, 0.0D));
      }
      double savedCooldown = WorldPlayerSettingsRuntime.d(tag, "COOLDOWN_TICKS", 0.0D);
      boolean savedPressZ = ShintoSkillRuntime.flag(entity, "PRESS_Z");
      Map savedShared = ShintoRiftRuntime.snapshotSharedCooldowns(entity);
      try {
         for (String key : SCRATCH) {
            WorldPlayerSettingsRuntime.put(tag, key, cast.values.get(key).doubleValue());
         }
         // PRESS_Z is true only for the first invocation, so the procedure sees the initial press
         // exactly once.
         ShintoSkillRuntime.flag(entity, "PRESS_Z", cast.invocations == 0);
         WorldPlayerSettingsRuntime.put(tag, "COOLDOWN_TICKS", 0.0D);
         Class procedure = Class.forName(cast.procedure);
         WorldPlayerSettingsRuntime.method(procedure, new String[]{"execute"}, world, x, y, z, entity);
         for (String key : SCRATCH) {
            cast.values.put(key, WorldPlayerSettingsRuntime.d(tag, key, 0.0D));
         }
         cast.invocations++;
         cast.lastRun = now;
         // && binds tighter than ||. Example: a cnt1 of 0 after the third invocation ends the
         // cast, but the same value after the second invocation does not.
         if (cast.invocations > 2 && cast.values.get("cnt1") <= 0.0D || cast.invocations >= cast.maxTicks) {
            CASTS.remove(entity);
         }
      } finally {
         // This restore runs even when the procedure throws, so the cast's values never stay on
         // the entity.
         for (String key : SCRATCH) {
            WorldPlayerSettingsRuntime.put(tag, key, saved.get(key).doubleValue());
         }
         ShintoSkillRuntime.flag(entity, "PRESS_Z", savedPressZ);
         ShintoRiftRuntime.restoreSharedCooldowns(entity, savedShared);
         WorldPlayerSettingsRuntime.put(tag, "COOLDOWN_TICKS", savedCooldown);
      }
   }

   private static boolean client(Object level) throws Exception {
      return Boolean.TRUE.equals(WorldPlayerSettingsRuntime.method(level, new String[]{"m_5776_", "isClientSide"}));
   }

   /**
    * If the result is null, the cast to Number throws, and the caller's catch clears the cast.
    */
   private static long time(Object level) throws Exception {
      return ((Number)WorldPlayerSettingsRuntime.method(level, new String[]{"m_46467_", "getGameTime"})).longValue();
   }

   private static double num(Object value) {
      return ((Number)value).doubleValue();
   }

   /**
    * Holds one entity's cast: which variant it is, its own scratch values, its start time and how
    * many steps it has run. The around variant allows 64 steps and the forward variant allows 34.
    */
   private static final class Cast {
      final boolean around;
      final int maxTicks;
      final String procedure;
      final Map<String, Double> values = new HashMap<String, Double>();
      final long started;
      /**
       * Long.MIN_VALUE lets the first step pass the now <= lastRun guard.
       */
      long lastRun = Long.MIN_VALUE;
      int invocations;

      Cast(boolean around, long started) {
         this.around = around;
         this.started = started;
         this.maxTicks = around ? 64 : 34;
         this.procedure = around
            ? "net.mcreator.jujutsucraftv.procedures.SkillRouzetsuDismantleAroundProcedure"
            : "net.mcreator.jujutsucraftv.procedures.SkillRouzetsuDismantleProcedure";

         for (String key : ShintoGroundRuntime.SCRATCH) {
            this.values.put(key, 0.0D);
         }
      }
   }
}
