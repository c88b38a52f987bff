/*
 * Unlocks two advancements for an entity once their requirements are met, and keeps buffs on the
 * entity while it holds each one together with the matching technique. Each tick call runs both
 * maintain steps, then advances a per-entity counter and runs the unlock checks only when that
 * counter wraps to zero. Game access goes through WorldPlayerSettingsRuntime by reflection, with
 * each call passing a readable name and an alternate name. Per-entity state lives in synchronized
 * weak maps keyed by the entity object.
 */
package net.mcreator.jujutsucraft.addon;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class AchievementUpgradeRuntime {
   private static final String LADY = "jujutsucraftex:lady";
   private static final String MODERN = "jujutsucraftex:modern_deterrent";
   /**
    * Technique ids are compared with the PlayerCurseTechnique variable by sameId, which allows a
    * 0.001 tolerance.
    */
   private static final double TECHNIQUE_ITADORI = 21.0;
   private static final double TECHNIQUE_KUGISAKI = 34.0;
   /**
    * Holds each entity's position in a 0 to 19 cycle, so the unlock checks run once per 20 calls.
    */
   private static final Map<Object, Integer> TICKS = Collections.synchronizedMap(new WeakHashMap<>());
   /**
    * Last seen active state, so buffs are removed only when an entity goes from active to
    * inactive, not on every tick for entities that were never active.
    */
   private static final Map<Object, Boolean> LADY_ACTIVE = Collections.synchronizedMap(new WeakHashMap<>());
   private static final Map<Object, Boolean> MODERN_ACTIVE = Collections.synchronizedMap(new WeakHashMap<>());
   /**
    * Base max health captured before the first Lady adjustment, so it can be put back when the
    * upgrade stops applying.
    */
   private static final Map<Object, Double> LADY_OLD_MAX_HEALTH_BASE = Collections.synchronizedMap(new WeakHashMap<>());

   private AchievementUpgradeRuntime() {
   }

   public static void tick(Object entity) {
      if (entity == null)
         return;

      // Each step has its own try, so a failure in one step does not skip the other steps or the
      // counter update.
      try {
         maintainLadyUpgrade(entity);
      } catch (Throwable ignored) {
      }

      try {
         maintainModernDeterrentEffects(entity);
      } catch (Throwable ignored) {
      }

      // Unlock checks only run once every 20 ticks
      int next;
      // The lock is the synchronized map itself, so this read, increment and write happen as one
      // step. A new entity stores 1, so its first unlock check runs on the 20th call; from 19 the
      // value reaches 20 and wraps to 0.
      synchronized (TICKS) {
         next = TICKS.getOrDefault(entity, 0) + 1;
         if (next >= 20)
            next = 0;
         TICKS.put(entity, next);
      }

      if (next != 0)
         return;

      try {
         unlockLady(entity);
      } catch (Throwable ignored) {
      }

      try {
         unlockModernDeterrent(entity);
      } catch (Throwable ignored) {
      }
   }

   /**
    * Returns at the first unmet condition: the advancement is already held, technique 34 is not
    * set, grade is below 5, or any of three battle advancements is missing.
    */
   private static void unlockLady(Object entity) throws Exception {
      if (WorldPlayerSettingsRuntime.hasAdvancement(entity, LADY))
         return;
      if (!isPrimaryTechnique(entity, TECHNIQUE_KUGISAKI))
         return;
      if (WorldPlayerSettingsRuntime.actualGrade(entity) < 5)
         return;
      if (!WorldPlayerSettingsRuntime.hasAdvancement(entity, "jujutsucraft:battle_eso"))
         return;
      if (!WorldPlayerSettingsRuntime.hasAdvancement(entity, "jujutsucraft:battle_kechizu"))
         return;
      if (!WorldPlayerSettingsRuntime.hasAdvancement(entity, "jujutsucraft:battle_mahito"))
         return;
      grantDirect(entity, LADY);
   }

   private static void unlockModernDeterrent(Object entity) throws Exception {
      if (WorldPlayerSettingsRuntime.hasAdvancement(entity, MODERN))
         return;
      if (!isPrimaryTechnique(entity, TECHNIQUE_ITADORI))
         return;

      // All five advancements are required, and the loop returns at the first one that is missing.
      String[] required = {
         "jujutsucraft:battle_mahito",
         "jujutsucraft:battle_jogo",
         "jujutsucraft:battle_sukuna",
         "jujutsucraft:battle_sukuna_2",
         "jujutsucraft:battle_sukuna_3"
      };

      for (String id : required) {
         if (!WorldPlayerSettingsRuntime.hasAdvancement(entity, id))
            return;
      }

      // playerFame gives 0 when the value can't be read, so unreadable fame also blocks the
      // unlock.
      if (playerFame(entity) < 100000.0)
         return;

      grantDirect(entity, MODERN);
   }

   /**
    * Any failure counts as inactive, so the public hooks below never throw.
    */
   private static boolean ladyActive(Object entity) {
      try {
         return isPrimaryTechnique(entity, TECHNIQUE_KUGISAKI) && WorldPlayerSettingsRuntime.hasAdvancement(entity, LADY);
      } catch (Throwable ignored) {
         return false;
      }
   }

   public static double overrideLadyPower(double power, Object entity) {
      // When active, the incoming power is replaced by a fixed 21 instead of being scaled.
      return ladyActive(entity) ? 21.0 : power;
   }

   public static double boostHairpinBaseDamage(double damage, Object entity) {
      // Triples the damage when active; for example, 4.0 becomes 12.0.
      return ladyActive(entity) ? damage * 3.0 : damage;
   }

   /**
    * While active, strength and max health are reapplied on every tick. On the switch to inactive,
    * only strength at exactly level 21 is removed, so strength at another level stays in place.
    */
   private static void maintainLadyUpgrade(Object entity) throws Exception {
      boolean active = ladyActive(entity);
      boolean previous = Boolean.TRUE.equals(LADY_ACTIVE.get(entity));
      if (active) {
         LADY_ACTIVE.put(entity, true);
         ensureEffectAtLeastLevel(entity, "minecraft:strength", 21);
         enforceMaxHealth(entity, 65.0);
      } else {
         LADY_ACTIVE.put(entity, false);
         if (previous) {
            removeEffectIfExactLevel(entity, "minecraft:strength", 21);
            restoreMaxHealthBase(entity);
         }
      }
   }

   private static void maintainModernDeterrentEffects(Object entity) throws Exception {
      boolean active = isPrimaryTechnique(entity, TECHNIQUE_ITADORI) && WorldPlayerSettingsRuntime.hasAdvancement(entity, MODERN);
      boolean previous = Boolean.TRUE.equals(MODERN_ACTIVE.get(entity));
      if (active) {
         MODERN_ACTIVE.put(entity, true);
         // The three effects are re-added at level 1 on every tick while the upgrade is active.
         WorldPlayerSettingsRuntime.addEffect(entity, "jujutsucraftextra:black_flash_record_holder", 1, 107374182);
         WorldPlayerSettingsRuntime.addEffect(entity, "jujutsucraftv:curse_energy_boost", 1, 107374182);
         WorldPlayerSettingsRuntime.addEffect(entity, "jujutsucraftv:physical_damage_boost", 1, 107374182);
      } else {
         MODERN_ACTIVE.put(entity, false);
         if (previous) {
            removeEffectIfExactLevel(entity, "jujutsucraftextra:black_flash_record_holder", 1);
            removeEffectIfExactLevel(entity, "jujutsucraftv:curse_energy_boost", 1);
            removeEffectIfExactLevel(entity, "jujutsucraftv:physical_damage_boost", 1);
         }
      }
   }

   /**
    * Looks up the advancement through the server and awards each remaining criterion. It returns
    * quietly if there is no server or the advancement is not found.
    */
   private static void grantDirect(Object player, String id) throws Exception {
      if (WorldPlayerSettingsRuntime.hasAdvancement(player, id))
         return;
      Object server = WorldPlayerSettingsRuntime.method(player, new String[]{"getServer", "m_20194_"});
      if (server == null)
         return;
      Object advancements = WorldPlayerSettingsRuntime.method(server, new String[]{"getAdvancements", "m_129889_"});
      // The limit of 2 keeps any later colons in the path part; every id passed here contains a
      // colon.
      String[] parts = id.split(":", 2);
      Object location = Class.forName("net.minecraft.resources.ResourceLocation").getConstructor(String.class, String.class).newInstance(parts[0], parts[1]);
      Object advancement = WorldPlayerSettingsRuntime.method(advancements, new String[]{"getAdvancement", "m_136041_"}, location);
      if (advancement == null)
         return;
      Object playerAdvancements = WorldPlayerSettingsRuntime.method(player, new String[]{"getAdvancements", "m_8960_"});
      Object progress = WorldPlayerSettingsRuntime.method(playerAdvancements, new String[]{"getOrStartProgress", "m_135996_"}, advancement);
      Object remaining = WorldPlayerSettingsRuntime.method(progress, new String[]{"getRemainingCriteria", "m_8219_"});
      // If the result is not Iterable, no criteria are awarded.
      if (remaining instanceof Iterable<?> criteria) {
         for (Object key : criteria)
            WorldPlayerSettingsRuntime.method(playerAdvancements, new String[]{"award", "m_135988_"}, advancement, String.valueOf(key));
      }
   }

   private static boolean isPrimaryTechnique(Object player, double expected) {
      try {
         Object vars = WorldPlayerSettingsRuntime.vars(player);
         return sameId(WorldPlayerSettingsRuntime.field(vars, "PlayerCurseTechnique"), expected);
      } catch (Throwable ignored) {
         return false;
      }
   }

   private static boolean sameId(Object value, double expected) {
      // A non-number never matches; 34.0000001 matches 34.0.
      return value instanceof Number n && Math.abs(n.doubleValue() - expected) < 0.001;
   }

   private static double playerFame(Object player) {
      try {
         Object value = WorldPlayerSettingsRuntime.field(WorldPlayerSettingsRuntime.vars(player), "PlayerFame");
         return value instanceof Number n ? n.doubleValue() : 0.0;
      } catch (Throwable ignored) {
         return 0.0;
      }
   }

   /**
    * Level 21 maps to amplifier 20. The effect is left alone when its amplifier is higher, or
    * equal with more than 400 ticks remaining. Otherwise it is added for 60 ticks; for example,
    * amplifier 20 with 30 ticks left is reapplied.
    */
   private static void ensureEffectAtLeastLevel(Object player, String effectId, int level) throws Exception {
      Object effect = WorldPlayerSettingsRuntime.effect(effectId);
      if (effect == null)
         return;

      Object current = null;
      try {
         // If getEffect fails, the effect is treated as absent and gets applied.
         current = WorldPlayerSettingsRuntime.method(player, new String[]{"getEffect", "m_21124_"}, effect);
      } catch (Throwable ignored) {
      }

      int targetAmp = Math.max(0, level - 1);
      if (current != null) {
         // A missing amplifier reads as -1, which is below every target.
         int amp = number(WorldPlayerSettingsRuntime.method(current, new String[]{"getAmplifier", "m_19564_"}), -1);
         int duration = number(WorldPlayerSettingsRuntime.method(current, new String[]{"getDuration", "m_19557_"}), 0);
         if (amp > targetAmp || (amp == targetAmp && duration > 400))
            return;
      }

      WorldPlayerSettingsRuntime.addEffect(player, effectId, level, 60);
   }

   /**
    * Level 1 maps to amplifier 0. An effect at any other amplifier is kept.
    */
   private static void removeEffectIfExactLevel(Object player, String effectId, int level) throws Exception {
      Object effect = WorldPlayerSettingsRuntime.effect(effectId);
      if (effect == null)
         return;
      Object current;
      try {
         current = WorldPlayerSettingsRuntime.method(player, new String[]{"getEffect", "m_21124_"}, effect);
      } catch (Throwable ignored) {
         return;
      }
      if (current == null)
         return;
      int amp = number(WorldPlayerSettingsRuntime.method(current, new String[]{"getAmplifier", "m_19564_"}), -1);
      if (amp == Math.max(0, level - 1))
         WorldPlayerSettingsRuntime.removeEffect(player, effectId);
   }

   private static int number(Object value, int fallback) {
      return value instanceof Number n ? n.intValue() : fallback;
   }

   private static double num(Object value, double fallback) {
      return value instanceof Number n ? n.doubleValue() : fallback;
   }

   /**
    * Tries both field names and returns the first one that can be read. If neither can be read it
    * returns null, and the callers then do nothing.
    */
   private static Object maxHealthAttribute() throws Exception {
      Class<?> attributes = Class.forName("net.minecraft.world.entity.ai.attributes.Attributes");
      for (String fieldName : new String[]{"MAX_HEALTH", "f_22276_"}) {
         try {
            return attributes.getField(fieldName).get(null);
         } catch (Throwable ignored) {
         }
      }
      return null;
   }

   private static Object maxHealthInstance(Object entity) throws Exception {
      Object attr = maxHealthAttribute();
      return attr == null ? null : WorldPlayerSettingsRuntime.method(entity, new String[]{"getAttribute", "m_21051_"}, attr);
   }

   /**
    * Shifts the base value so that max health, after modifiers, equals the target. For example,
    * base 20 plus 10 from modifiers gives current 30; for a target of 65 the base becomes 20 + 35
    * = 55, and the next tick reads 65 and makes no change.
    */
   private static void enforceMaxHealth(Object entity, double desiredMaxHealth) throws Exception {
      Object instance = maxHealthInstance(entity);
      if (instance == null)
         return;
      double base = num(WorldPlayerSettingsRuntime.method(instance, new String[]{"getBaseValue", "m_22115_"}), Double.NaN);
      if (!Double.isFinite(base))
         return;
      // The base is recorded only once, so later shifted values never overwrite it.
      if (!LADY_OLD_MAX_HEALTH_BASE.containsKey(entity))
         LADY_OLD_MAX_HEALTH_BASE.put(entity, base);

      double current = num(WorldPlayerSettingsRuntime.method(entity, new String[]{"getMaxHealth", "m_21233_"}), Double.NaN);
      if (!Double.isFinite(current))
         return;

      // Shift the base so that the final max health (with modifiers) lands on the desired value
      double adjusted = base + (desiredMaxHealth - current);
      // The tolerance stops the base from being rewritten on every tick once the value has
      // settled.
      if (Math.abs(current - desiredMaxHealth) > 0.001)
         WorldPlayerSettingsRuntime.method(instance, new String[]{"setBaseValue", "m_22100_"}, adjusted);
   }

   private static void restoreMaxHealthBase(Object entity) throws Exception {
      // Removing the entry means the next activation records a fresh base. When nothing was
      // stored, nothing is restored.
      Double old = LADY_OLD_MAX_HEALTH_BASE.remove(entity);
      if (old == null)
         return;
      Object instance = maxHealthInstance(entity);
      if (instance != null)
         WorldPlayerSettingsRuntime.method(instance, new String[]{"setBaseValue", "m_22100_"}, old.doubleValue());
   }
}
