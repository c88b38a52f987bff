/*
 * Keeps an entity's technique selection in its persistent data and turns that selection into skill
 * ids, cooldown caps and per-tick procedure calls. When EXTRA_MODE is 1 to 3, an extra list
 * indexed by EXTRA_INDEX is used. Otherwise the daido flag and then the rika flag pick a native
 * list indexed by NATIVE_INDEX. handleChange, handleReset and afterButton move or reset the index,
 * while overrideSkill, adjustCooldown, handleSpecialTick and handleDie read it back. Every access
 * to the entity, its tag and other mod classes goes through reflection by name, and each public
 * hook catches failures, logs them and falls back to its input or false.
 */
package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;

public final class UnifiedExtraRuntime {
   /**
    * Keys read and written in the entity's persistent data; the extra mode always takes priority
    * over both native flags when they are checked.
    */
   private static final String EXTRA_MODE = "JJC_EXTRA_MODE";
   private static final String EXTRA_INDEX = "JJC_EXTRA_INDEX";
   private static final String EXTRA_STEP = "JJC_EXTRA_STEP";
   /**
    * NATIVE_INDEX is shared by the daido and rika lists, so a list switch through afterButton also
    * zeroes it.
    */
   private static final String NATIVE_DAIDO = "JJC_NATIVE_DAIDO";
   private static final String NATIVE_RIKA = "JJC_NATIVE_RIKA";
   private static final String NATIVE_INDEX = "JJC_NATIVE_INDEX";
   /**
    * Key of the entity's current skill id, which the tick and death hooks read and temporarily
    * overwrite.
    */
   private static final String SKILL = "skill";
   /**
    * Skill ids returned for rika indices 3 to 5 and matched again in handleSpecialTick to choose
    * which procedure to tick.
    */
   private static final double RIKA_WAVE_1 = 99103.0D;
   private static final double RIKA_WAVE_2 = 99104.0D;
   private static final double RIKA_PURE_LOVE = 99105.0D;

   private UnifiedExtraRuntime() {
   }

   /**
    * Button ids 104 to 106 clear both native flags and zero the index and step. Ids 107 and 108
    * only zero NATIVE_INDEX and reapply entry 0 of the daido or rika list, leaving the flags
    * untouched. Other ids change nothing, and any failure is logged and swallowed.
    */
   public static void afterButton(Object entity, int buttonId) {
      if (entity != null) {
         try {
            if (buttonId >= 104 && buttonId <= 106) {
               putBool(entity, NATIVE_DAIDO, false);
               putBool(entity, NATIVE_RIKA, false);
               putDouble(entity, NATIVE_INDEX, 0.0D);
               putDouble(entity, EXTRA_STEP, 0.0D);
            } else if (buttonId == 107) {
               putDouble(entity, NATIVE_INDEX, 0.0D);
               invokeStatic("net.mcreator.jujutsucraft.addon.DaidoRulesHelper", "applyDaido", entity, 0);
            } else if (buttonId == 108) {
               putDouble(entity, NATIVE_INDEX, 0.0D);
               applyRika(entity, 0);
            }
         } catch (Throwable e) {
            log("afterButton", e);
         }

      }
   }

   /**
    * Moves the selection one entry, backward while sneaking, checking the extra mode first, then
    * daido, then rika. Returns false when none applies or a call throws, in which case writes
    * already made stay in place.
    */
   public static boolean handleChange(Object entity) {
      if (entity == null) {
         return false;
      } else {
         try {
            int mode = (int)Math.round(getDouble(entity, EXTRA_MODE));
            if (mode >= 1 && mode <= 3) {
               // List lengths match the cases in overrideSkill: mode 1 uses indices 0 to 7, mode 2
               // uses 0 to 10 and mode 3 uses 0 to 5.
               int count = mode == 1 ? 8 : (mode == 2 ? 11 : 6);
               int next = cycle((int)Math.round(getDouble(entity, EXTRA_INDEX)), count, isShift(entity));
               putDouble(entity, EXTRA_INDEX, next);
               // The step counter is cleared on every change, just as handleReset does, before the
               // helper is told about the new entry.
               putDouble(entity, EXTRA_STEP, 0.0D);
               invokeStatic("net.mcreator.jujutsucraft.addon.ExtraTechniqueHelper", "afterChange", entity);
               return true;
            } else if (getBool(entity, NATIVE_DAIDO)) {
               // The helper's Number result is unboxed. A zero or negative count falls back to 7,
               // which matches the seven daido cases in overrideSkill.
               int count = ((Number)invokeStatic("net.mcreator.jujutsucraft.addon.DaidoRulesHelper", "skillCount", entity)).intValue();
               if (count <= 0) {
                  count = 7;
               }

               // Example: index 6 with count 7 becomes 7 and wraps to 0, while sneaking at index 0
               // goes to 6.
               int next = cycle((int)Math.round(getDouble(entity, NATIVE_INDEX)), count, isShift(entity));
               putDouble(entity, NATIVE_INDEX, next);
               invokeStatic("net.mcreator.jujutsucraft.addon.DaidoRulesHelper", "applyDaido", entity, next);
               return true;
            } else if (!getBool(entity, NATIVE_RIKA)) {
               return false;
            } else {
               // Rika always has six entries, the indices 0 to 5 that applyRika and overrideSkill
               // handle.
               int next = cycle((int)Math.round(getDouble(entity, NATIVE_INDEX)), 6, isShift(entity));
               putDouble(entity, NATIVE_INDEX, next);
               applyRika(entity, next);
               return true;
            }
         } catch (Throwable e) {
            log("handleChange", e);
            return false;
         }
      }
   }

   /**
    * Returns the active list to entry 0 using the same priority as handleChange. Returns false
    * when no mode or flag applies or a call fails.
    */
   public static boolean handleReset(Object entity) {
      if (entity == null) {
         return false;
      } else {
         try {
            int mode = (int)Math.round(getDouble(entity, EXTRA_MODE));
            if (mode >= 1 && mode <= 3) {
               putDouble(entity, EXTRA_INDEX, 0.0D);
               putDouble(entity, EXTRA_STEP, 0.0D);
               invokeStatic("net.mcreator.jujutsucraft.addon.ExtraTechniqueHelper", "afterChange", entity);
               return true;
            } else if (getBool(entity, NATIVE_DAIDO)) {
               putDouble(entity, NATIVE_INDEX, 0.0D);
               invokeStatic("net.mcreator.jujutsucraft.addon.DaidoRulesHelper", "applyDaido", entity, 0);
               return true;
            } else if (!getBool(entity, NATIVE_RIKA)) {
               return false;
            } else {
               putDouble(entity, NATIVE_INDEX, 0.0D);
               applyRika(entity, 0);
               return true;
            }
         } catch (Throwable e) {
            log("handleReset", e);
            return false;
         }
      }
   }

   /**
    * Replaces the incoming skill id with the one for the current selection. The incoming id comes
    * back unchanged when the entity is null, no mode or native flag is active, or a lookup throws.
    * An index outside a list's range hits the default case and gets entry 0's id.
    */
   public static double overrideSkill(double skill, Object entity) {
      if (entity == null) {
         return skill;
      } else {
         try {
            int mode = (int)Math.round(getDouble(entity, EXTRA_MODE));
            if (mode == 1) {
               switch ((int)Math.round(getDouble(entity, EXTRA_INDEX))) {
                  case 0:
                  default:
                     return 4200.0D;
                  case 1:
                     return 4201.0D;
                  case 2:
                     return 4202.0D;
                  case 3:
                     return 4206.0D;
                  case 4:
                     return 4205.0D;
                  case 5:
                     return 4203.0D;
                  case 6:
                     return 4204.0D;
                  case 7:
                     // The last entry depends on the helper's domain check, and a failure in that
                     // check counts as no active domain.
                     return isDomainActive(entity) ? 4221.0D : 60720.0D;
               }
            } else if (mode == 2) {
               switch ((int)Math.round(getDouble(entity, EXTRA_INDEX))) {
                  case 0:
                  default:
                     return 4200.0D;
                  case 1:
                     return 4201.0D;
                  case 2:
                     return 4202.0D;
                  case 3:
                     return 4203.0D;
                  case 4:
                     return 4204.0D;
                  case 5:
                     return 1005.0D;
                  case 6:
                     return 1007.0D;
                  case 7:
                     return 3605.0D;
                  case 8:
                     return 3606.0D;
                  case 9:
                     return 3610.0D;
                  case 10:
                     return isDomainActive(entity) ? 4221.0D : 4520.0D;
               }
            } else if (mode == 3) {
               switch ((int)Math.round(getDouble(entity, EXTRA_INDEX))) {
                  case 0:
                  default:
                     return 4200.0D;
                  case 1:
                     return 4201.0D;
                  case 2:
                     return 4202.0D;
                  case 3:
                     return 4206.0D;
                  case 4:
                     // These two ids are the ones handleSpecialTick intercepts for mode 3 and
                     // adjustCooldown caps.
                     return 99004.0D;
                  case 5:
                     return 99005.0D;
               }
            } else if (getBool(entity, NATIVE_DAIDO)) {
               // Daido and rika share the same ids for indices 0 to 2.
               switch ((int)Math.round(getDouble(entity, NATIVE_INDEX))) {
                  case 0:
                  default:
                     return -100.0D;
                  case 1:
                     return -99.0D;
                  case 2:
                     return -98.0D;
                  case 3:
                     return -95.0D;
                  case 4:
                     return -94.0D;
                  case 5:
                     return -93.0D;
                  case 6:
                     return 504.0D;
               }
            } else if (!getBool(entity, NATIVE_RIKA)) {
               return skill;
            } else {
               switch ((int)Math.round(getDouble(entity, NATIVE_INDEX))) {
                  case 0:
                  default:
                     return -100.0D;
                  case 1:
                     return -99.0D;
                  case 2:
                     return -98.0D;
                  case 3:
                     return RIKA_WAVE_1;
                  case 4:
                     return RIKA_WAVE_2;
                  case 5:
                     return RIKA_PURE_LOVE;
               }
            }
         } catch (Throwable e) {
            log("overrideSkill", e);
            return skill;
         }
      }
   }

   /**
    * Only lowers the incoming cooldown through Math.min and never raises it. Example: mode 3 at
    * index 4 with cooldown 300 returns 100, and with cooldown 60 returns 60.
    */
   public static double adjustCooldown(double cooldown, Object entity) {
      if (entity == null) {
         return cooldown;
      } else {
         try {
            if ((int)Math.round(getDouble(entity, EXTRA_MODE)) == 3) {
               int index = (int)Math.round(getDouble(entity, EXTRA_INDEX));
               if (index == 4) {
                  return Math.min(cooldown, 100.0D);
               }

               if (index == 5) {
                  return Math.min(cooldown, 200.0D);
               }
            }

            // Also reached when mode 3 sits on another index, so a set rika flag can still cap the
            // cooldown while an extra mode is active.
            if (!getBool(entity, NATIVE_RIKA)) {
               return cooldown;
            } else {
               int nativeIndex = (int)Math.round(getDouble(entity, NATIVE_INDEX));
               // Negative indices also land here and get the cap of 20. Indices above 5 leave the
               // cooldown unchanged.
               if (nativeIndex <= 2) {
                  return Math.min(cooldown, 20.0D);
               } else if (nativeIndex == 3) {
                  return Math.min(cooldown, 80.0D);
               } else if (nativeIndex == 4) {
                  return Math.min(cooldown, 120.0D);
               } else {
                  return nativeIndex == 5 ? Math.min(cooldown, 300.0D) : cooldown;
               }
            }
         } catch (Throwable e) {
            log("adjustCooldown", e);
            return cooldown;
         }
      }
   }

   /**
    * Takes over the tick only when the stored skill id still equals the id that the current
    * selection maps to. Returns true when a procedure ran here and false when nothing matched or a
    * call threw.
    */
   public static boolean handleSpecialTick(Object world, double x, double y, double z, Object entity) {
      if (entity == null) {
         return false;
      } else {
         try {
            // The raw double is kept so invokeTickSkill and the pure-love branch can write back
            // exactly the stored value.
            double skill = getDouble(entity, SKILL);
            int skillId = (int)Math.round(skill);
            int mode = (int)Math.round(getDouble(entity, EXTRA_MODE));
            int index = (int)Math.round(getDouble(entity, EXTRA_INDEX));
            if (mode == 3 && index == 4 && skillId == 99004) {
               return invokeTickSkill(world, x, y, z, entity, skill, 2.0D, "net.mcreator.jujutsucraft.procedures.SkillEnergyWave2Procedure");
            } else {
               if (mode == 3 && index == 5 && skillId == 99005) {
                  // The granite procedure runs under the addon id itself. If it leaves the skill
                  // at zero, both effects are removed.
                  invokeStatic("net.mcreator.jujutsucraft.procedures.GraniteBlastProcedure", "execute", world, x, y, z, entity);
                  if (Math.abs(getDouble(entity, SKILL)) < 1.0E-4D) {
                     cleanupFinishedTechnique(entity, true);
                  }

                  return true;
               } else if (!getBool(entity, NATIVE_RIKA)) {
                  return false;
               } else {
                  int nativeIndex = (int)Math.round(getDouble(entity, NATIVE_INDEX));
                  if (nativeIndex == 3 && skillId == 99103) {
                     return invokeTickSkill(world, x, y, z, entity, skill, 1.0D, "net.mcreator.jujutsucraft.procedures.SkillEnergyWave1Procedure");
                  } else if (nativeIndex == 4 && skillId == 99104) {
                     return invokeTickSkill(world, x, y, z, entity, skill, 2.0D, "net.mcreator.jujutsucraft.procedures.SkillEnergyWave2Procedure");
                  } else {
                     if (nativeIndex == 5 && skillId == 99105) {
                        // Pure love runs under id 515 rather than its addon id. On a zero result
                        // only the technique effect is removed, unlike the wave paths.
                        putDouble(entity, SKILL, 515.0D);
                        invokeStatic("net.mcreator.jujutsucraft.procedures.TechniquePureLoveProcedure", "execute", world, entity);
                        double result = getDouble(entity, SKILL);
                        // Unchanged skill means the technique is still running: restore the addon id
                        if (Math.abs(result - 515.0D) < 1.0E-4D) {
                           putDouble(entity, SKILL, skill);
                        } else if (Math.abs(result) < 1.0E-4D) {
                           cleanupFinishedTechnique(entity, false);
                        }

                        return true;
                     }

                     return false;
                  }
               }
            }
         } catch (Throwable e) {
            log("handleSpecialTick", e);
            return false;
         }
      }
   }

   /**
    * Acts only when the stored skill is 310, within 0.001, and the helper reports the loudspeaker
    * as held. Otherwise it returns false without changing anything.
    */
   public static boolean handleDie(Object world, Object entity) {
      if (world != null && entity != null) {
         try {
            if (Math.abs(getDouble(entity, SKILL) - 310.0D) > 0.001D) {
               return false;
            } else {
               Object holding = invokeDeclaredStatic("net.mcreator.jujutsucraft.addon.LoudspeakerKillHelper", "isHoldingLoudspeaker", entity);
               if (holding instanceof Boolean && (Boolean)holding) {
                  invokeStatic("net.mcreator.jujutsucraft.addon.CursedSpeechKillV2", "before", world, entity);
                  // The skill becomes 308 just for the speech procedure and is set back to 310
                  // before tryHandle, so tryHandle sees the same id this method checked.
                  putDouble(entity, SKILL, 308.0D);
                  invokeStatic("net.mcreator.jujutsucraft.procedures.CursedSpeechProcedure", "execute", world, entity);
                  removeDontMoveStun(world, entity);
                  putDouble(entity, SKILL, 310.0D);
                  Object handled = invokeStatic("net.mcreator.jujutsucraft.addon.LoudspeakerKillHelper", "tryHandle", world, entity);
                  invokeStatic("net.mcreator.jujutsucraft.addon.CursedSpeechKillV2", "clearCooldown", entity);
                  // True only when tryHandle returned Boolean.TRUE. The cooldown is cleared
                  // whatever it returned.
                  return Boolean.TRUE.equals(handled);
               } else {
                  return false;
               }
            }
         } catch (Throwable e) {
            log("handleDie", e);
            return false;
         }
      } else {
         return false;
      }
   }

   // Runs a procedure under a temporary skill id, then restores the original id if the tick kept it
   private static boolean invokeTickSkill(Object world, double x, double y, double z, Object entity, double originalSkill, double tickSkill, String procedureClass) throws Exception {
      // Example: a wave 1 tick writes 1.0. If the procedure leaves 1.0, the stored 99103 is
      // restored. If it writes 0, both effects are removed. Any other value is left as the
      // procedure set it. The result is always true.
      putDouble(entity, SKILL, tickSkill);
      invokeStatic(procedureClass, "execute", world, x, y, z, entity);
      double result = getDouble(entity, SKILL);
      if (Math.abs(result - tickSkill) < 1.0E-4D) {
         putDouble(entity, SKILL, originalSkill);
      } else if (Math.abs(result) < 1.0E-4D) {
         cleanupFinishedTechnique(entity, true);
      }

      return true;
   }

   /**
    * Picks the physical flag, cost and name for a rika entry and passes them to
    * TechniqueDecideProcedure. Any index outside 0 to 4, including negatives, becomes entry 5 with
    * cost 1000.
    */
   private static void applyRika(Object entity, int index) throws Exception {
      boolean physical;
      double cost;
      String name;
      switch (index) {
         case 0:
            physical = true;
            cost = 0.0D;
            name = "\u653b\u6483";
            index = 0;
            break;
         case 1:
            physical = true;
            cost = 0.0D;
            name = "\u5f37\u653b\u6483";
            index = 1;
            break;
         case 2:
            physical = true;
            cost = 0.0D;
            name = "\u9023\u7d9a\u653b\u6483";
            index = 2;
            break;
         case 3:
            physical = false;
            cost = 0.0D;
            name = "\u30a8\u30cd\u30eb\u30ae\u30fc\u6ce2";
            index = 3;
            break;
         case 4:
            physical = false;
            cost = 0.0D;
            name = "\u30a8\u30cd\u30eb\u30ae\u30fc\u6ce2 2";
            index = 4;
            break;
         default:
            physical = false;
            cost = 1000.0D;
            name = "\u7d14\u611b\u7832";
            index = 5;
      }

      // The boolean and double arguments are boxed as Boolean and Double, the only wrappers
      // compatible accepts for primitive boolean and double parameters.
      invokeStatic("net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure", "execute", entity, false, physical, cost, 42.0D, (double)index, name);
   }

   // Steps the index forward (or backward when sneaking), wrapping around at both ends
   private static int cycle(int current, int count, boolean backwards) {
      // Out-of-range input also settles on a valid index. Example: current 20 with count 8 gives
      // 21, which wraps to 0, and going backward gives 19, which also becomes 0.
      int next = current + (backwards ? -1 : 1);
      if (next < 0) {
         next = count - 1;
      }

      if (next >= count) {
         next = 0;
      }

      return next;
   }

   private static boolean isShift(Object entity) {
      try {
         // A missing method or a result other than Boolean.TRUE counts as not sneaking.
         Object result = invokeAny(entity, new String[]{"m_6144_", "isShiftKeyDown"});
         return Boolean.TRUE.equals(result);
      } catch (Throwable e) {
         return false;
      }
   }

   private static boolean isDomainActive(Object entity) {
      try {
         Object result = invokeStatic("net.mcreator.jujutsucraft.addon.ExtraTechniqueHelper", "isDomainActive", entity);
         return Boolean.TRUE.equals(result);
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Each removal is attempted on its own and its failure is silently ignored, so a missing
    * technique effect does not block the second removal.
    */
   private static void cleanupFinishedTechnique(Object entity, boolean removeSlowness) {
      try {
         removeEffectFromRegistry(entity, "net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects", "CURSED_TECHNIQUE");
      } catch (Throwable e) {
      }

      if (removeSlowness) {
         try {
            // The effect held in this static field is removed only when the flag asks for it,
            // which is on the wave and granite paths.
            removeEffectStatic(entity, "net.minecraft.world.effect.MobEffects", "f_19597_");
         } catch (Throwable e) {
         }
      }

   }

   /**
    * Removes the STUN effect from other living entities near the caster that the helper reports as
    * inside the speech tube and attackable. The caster itself and null entries are skipped, and a
    * non-Iterable result ends the method with no change.
    */
   private static void removeDontMoveStun(Object world, Object entity) {
      try {
         // A position getter returning something other than a Number gives 0 through number.
         double x = number(invokeAny(entity, new String[]{"m_20185_", "getX"}));
         double y = number(invokeAny(entity, new String[]{"m_20186_", "getY"}));
         double z = number(invokeAny(entity, new String[]{"m_20189_", "getZ"}));
         Object nearby = invokeDeclaredStatic("net.mcreator.jujutsucraft.addon.LoudspeakerKillHelper", "nearbyLiving", world, x, y, z);
         if (!(nearby instanceof Iterable)) {
            return;
         }

         Iterator iterator = ((Iterable)nearby).iterator();

         while(iterator.hasNext()) {
            Object target = iterator.next();
            if (target != null && target != entity) {
               Object inTube = invokeDeclaredStatic("net.mcreator.jujutsucraft.addon.LoudspeakerKillHelper", "inSpeechTube", entity, target);
               if (Boolean.TRUE.equals(inTube)) {
                  Object canAttack = invokeDeclaredStatic("net.mcreator.jujutsucraft.addon.LoudspeakerKillHelper", "canAttack", world, entity, target);
                  if (Boolean.TRUE.equals(canAttack)) {
                     removeEffectFromRegistry(target, "net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects", "STUN");
                  }
               }
            }
         }
      } catch (Throwable e) {
         log("removeDontMoveStun", e);
      }

   }

   /**
    * The static field holds an object whose get() yields the effect instance to remove.
    */
   private static void removeEffectFromRegistry(Object entity, String className, String fieldName) throws Exception {
      Object registryObject = Class.forName(className).getField(fieldName).get(null);
      removeEffect(entity, invokeAny(registryObject, new String[]{"get"}));
   }

   private static void removeEffectStatic(Object entity, String className, String fieldName) throws Exception {
      removeEffect(entity, Class.forName(className).getField(fieldName).get(null));
   }

   /**
    * A null entity or effect makes this a no-op instead of an error.
    */
   private static void removeEffect(Object entity, Object effect) throws Exception {
      if (entity != null && effect != null) {
         invokeAny(entity, new String[]{"m_21195_", "removeEffect"}, effect);
      }
   }

   /**
    * Every read and write fetches the entity's persistent-data object afresh through this call.
    */
   private static Object tag(Object entity) throws Exception {
      return invokeAny(entity, new String[]{"getPersistentData"});
   }

   /**
    * A result that is not a Number reads as 0, so mode and index checks then see 0.
    */
   private static double getDouble(Object entity, String key) throws Exception {
      return number(invokeAny(tag(entity), new String[]{"m_128459_", "getDouble"}, key));
   }

   private static void putDouble(Object entity, String key, double value) throws Exception {
      invokeAny(tag(entity), new String[]{"m_128347_", "putDouble"}, key, value);
   }

   /**
    * Any result other than Boolean.TRUE reads as false.
    */
   private static boolean getBool(Object entity, String key) throws Exception {
      Object result = invokeAny(tag(entity), new String[]{"m_128471_", "getBoolean"}, key);
      return Boolean.TRUE.equals(result);
   }

   private static void putBool(Object entity, String key, boolean value) throws Exception {
      invokeAny(tag(entity), new String[]{"m_128379_", "putBoolean"}, key, value);
   }

   private static double number(Object value) {
      return value instanceof Number ? ((Number)value).doubleValue() : 0.0D;
   }

   /**
    * Finds only public methods of the named class, including inherited ones. The exception message
    * records the class, the method and the argument count.
    */
   private static Object invokeStatic(String className, String methodName, Object... args) throws Exception {
      Method method = findMethod(Class.forName(className), methodName, args, false);
      if (method == null) {
         throw new NoSuchMethodException(className + "." + methodName + "/" + args.length);
      } else {
         method.setAccessible(true);
         return method.invoke(null, args);
      }
   }

   /**
    * Unlike invokeStatic, this also finds non-public methods declared on the class or any
    * superclass.
    */
   private static Object invokeDeclaredStatic(String className, String methodName, Object... args) throws Exception {
      Method method = findMethod(Class.forName(className), methodName, args, true);
      if (method == null) {
         throw new NoSuchMethodException(className + "." + methodName + "/" + args.length);
      } else {
         method.setAccessible(true);
         return method.invoke(null, args);
      }
   }

   // Tries each candidate name (obfuscated first, then mapped) until one matches the arguments
   private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
      // A null target throws at once instead of being looked up.
      if (target == null) {
         throw new NullPointerException("target");
      } else {
         String[] candidates = names;
         int count = names.length;

         for(int i = 0; i < count; ++i) {
            String name = candidates[i];
            Method method = findMethod(target.getClass(), name, args, true);
            if (method != null) {
               method.setAccessible(true);
               // Only the first name with a compatible method is invoked, and later names are not
               // tried even if that call throws.
               return method.invoke(target, args);
            }
         }

         throw new NoSuchMethodException(target.getClass().getName() + " " + Arrays.toString(names));
      }
   }

   // Declared lookup walks the superclass chain; public lookup checks only the given class
   private static Method findMethod(Class<?> type, String name, Object[] args, boolean declared) {
      // Within one class, the first method whose name, argument count and every parameter all
      // match is chosen. A class whose methods cannot be listed is skipped.
      for(Class current = type; current != null; current = current.getSuperclass()) {
         Method[] methods;
         try {
            methods = declared ? current.getDeclaredMethods() : current.getMethods();
         } catch (Throwable e) {
            continue;
         }

         Method[] candidates = methods;
         int count = methods.length;

         for(int i = 0; i < count; ++i) {
            Method method = candidates[i];
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
               Class[] parameterTypes = method.getParameterTypes();
               boolean matches = true;

               for(int j = 0; j < parameterTypes.length; ++j) {
                  if (!compatible(parameterTypes[j], args[j])) {
                     matches = false;
                     break;
                  }
               }

               if (matches) {
                  return method;
               }
            }
         }

         // getMethods already includes inherited public methods, so the public lookup stops after
         // the first class.
         if (!declared) {
            return null;
         }
      }

      return null;
   }

   /**
    * A null argument fits any reference parameter but no primitive. Reference parameters use
    * isAssignableFrom. A primitive parameter accepts only its own wrapper with no widening, so an
    * Integer argument never matches a double parameter.
    */
   private static boolean compatible(Class<?> parameterType, Object arg) {
      if (arg == null) {
         return !parameterType.isPrimitive();
      } else {
         Class argType = arg.getClass();
         if (!parameterType.isPrimitive()) {
            return parameterType.isAssignableFrom(argType);
         } else if (parameterType == Boolean.TYPE) {
            return argType == Boolean.class;
         } else if (parameterType == Integer.TYPE) {
            return argType == Integer.class;
         } else if (parameterType == Double.TYPE) {
            return argType == Double.class;
         } else if (parameterType == Float.TYPE) {
            return argType == Float.class;
         } else if (parameterType == Long.TYPE) {
            return argType == Long.class;
         } else if (parameterType == Short.TYPE) {
            return argType == Short.class;
         } else if (parameterType == Byte.TYPE) {
            return argType == Byte.class;
         } else {
            return parameterType == Character.TYPE ? argType == Character.class : false;
         }
      }
   }

   /**
    * Writes the action and error to standard error, then the stack trace. Each caller then returns
    * its own fallback value.
    */
   private static void log(String action, Throwable error) {
      System.err.println("[JujutsuExtra] Unified runtime " + action + " failed: " + error);
      error.printStackTrace();
   }
}
