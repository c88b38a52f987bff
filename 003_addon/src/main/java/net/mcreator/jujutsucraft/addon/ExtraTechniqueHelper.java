/*
 * Keeps an extra technique mode in the entity's persistent data: JJC_EXTRA_MODE is 0, 1 or 2, and
 * JJC_EXTRA_INDEX is the position in that mode's list. handleButton enters a mode by setting
 * PlayerCurseTechnique to 42 and resetting the index to 0. Around each technique change,
 * beforeChange records in JJC_EXTRA_STEP whether to move, and afterChange then moves the index
 * with wraparound and reapplies the selection. mapSkill turns the current index into a skill
 * number, and handleCustomDomainTick starts the domain procedure when the stored skill matches
 * that mode's domain entry. clearCustom sets the mode back to 0, after which mapSkill returns
 * skills unchanged.
 */
package net.mcreator.jujutsucraft.addon;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade217Entity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.OtherDomainExpansionProcedure;
import net.mcreator.jujutsucraft.procedures.SelectedProcedure;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public class ExtraTechniqueHelper {
   /**
    * A null entity reads as mode 0, so every caller treats it as having no extra mode.
    */
   private static double mode(Entity entity) {
      return entity == null ? 0.0 : entity.getPersistentData().m_128459_("JJC_EXTRA_MODE");
   }

   public static void clearCustom(Entity entity) {
      if (entity != null) {
         entity.getPersistentData().m_128347_("JJC_EXTRA_MODE", 0.0);
         entity.getPersistentData().m_128347_("JJC_EXTRA_INDEX", 0.0);
      }
   }

   /**
    * The entity class is checked first, so that entity type counts as white-like whatever mode is
    * stored.
    */
   public static boolean isWhiteLike(Entity entity) {
      if (entity instanceof CursedSpiritGrade217Entity) {
         return true;
      } else {
         return mode(entity) == 1.0;
      }
   }

   /**
    * Only ids 4 and 5 do anything and every other id is ignored. Id 5 also grants the fan after
    * selecting mode 2.
    */
   public static void handleButton(Player player, int id) {
      if (id == 4) {
         selectCustom(player, 1);
      } else if (id == 5) {
         selectCustom(player, 2);
         grantDaitenguFan(player);
      }
   }

   private static void selectCustom(Entity entity, int mode) {
      if (entity != null) {
         // If the capability is absent, orElse supplies a fresh PlayerVariables, so the change and
         // sync act on a throwaway instance.
         JujutsucraftModVariables.PlayerVariables variables = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables());
         variables.PlayerCurseTechnique = 42.0;
         variables.syncPlayerVariables(entity);
         SelectedProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
         // The mode and index are written only after SelectedProcedure has run. applySelection
         // then applies entry 0 of the new mode.
         entity.getPersistentData().m_128347_("JJC_EXTRA_MODE", mode);
         entity.getPersistentData().m_128347_("JJC_EXTRA_INDEX", 0.0);
         applySelection(entity, mode, 0);
      }
   }

   public static void beforeChange(Entity entity) {
      if (entity != null && mode(entity) != 0.0) {
         JujutsucraftModVariables.PlayerVariables variables = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables());
         // JJC_EXTRA_STEP becomes 0 when noChangeTechnique is set, so the next afterChange
         // reapplies the current entry without moving the index.
         entity.getPersistentData().m_128347_("JJC_EXTRA_STEP", variables.noChangeTechnique ? 0.0 : 1.0);
      }
   }

   public static void afterChange(Entity entity) {
      if (entity != null) {
         int mode = (int)mode(entity);
         if (mode == 1 || mode == 2) {
            int index = (int)entity.getPersistentData().m_128459_("JJC_EXTRA_INDEX");
            // Sneaking steps backwards through the list, otherwise forwards
            if (entity.getPersistentData().m_128459_("JJC_EXTRA_STEP") != 0.0) {
               index += entity.m_6144_() ? -1 : 1;
            }

            // Mode 1 has 9 entries and mode 2 has 10. For example, in mode 1 a forward step from
            // index 8 gives 9, which is ≥ 9 and wraps to 0. A backward step from 0 gives -1, which
            // wraps to 8.
            int max = mode == 1 ? 9 : 10;
            if (index < 0) {
               index = max - 1;
            } else if (index >= max) {
               index = 0;
            }

            // JJC_EXTRA_STEP is not cleared here, so its last value stays until beforeChange
            // writes it again.
            entity.getPersistentData().m_128347_("JJC_EXTRA_INDEX", index);
            applySelection(entity, mode, index);
         }
      }
   }

   /**
    * Any mode other than 1 uses the second table. select defaults to the index, but the
    * domain-cancel entries send 21. Indexes outside a table fall back to the index-0 settings.
    */
   private static void applySelection(Entity entity, int mode, int index) {
      double cost = 0.0;
      boolean slash = false;
      String display = "";
      boolean domainCancel = false;
      double select = index;
      if (mode == 1) {
         if (index == 0) {
            slash = true;
            display = "攻撃";
         } else if (index == 1) {
            slash = true;
            display = "強攻撃";
         } else if (index == 2) {
            slash = true;
            display = "連続攻撃";
         } else if (index == 3) {
            slash = true;
            display = "空中攻撃";
         } else if (index == 4) {
            slash = true;
            display = "駆攻撃";
         } else if (index == 5) {
            slash = true;
            display = "振り下ろし攻撃";
         } else if (index == 6) {
            slash = true;
            display = "速攻撃";
         } else if (index == 7) {
            // In mode 1 the domain entry costs 1000 and is not a slash. Its index 7 matches the
            // readiness check in handleCustomDomainTick.
            cost = 1000.0;
            display = "領域展開";
         } else if (index == 8) {
            slash = true;
            domainCancel = true;
            display = "領域解除";
            select = 21.0;
         } else {
            slash = true;
            display = "攻撃";
         }
      } else if (index == 0) {
         slash = true;
         display = "攻撃";
      } else if (index == 1) {
         slash = true;
         display = "強攻撃";
      } else if (index == 2) {
         slash = true;
         display = "連続攻撃";
      } else if (index == 3) {
         cost = 120.0;
         display = "苅祓";
      } else if (index == 4) {
         cost = 200.0;
         display = "穿血";
      } else if (index == 5) {
         cost = 50.0;
         display = "鎌異断";
      } else if (index == 6) {
         cost = 120.0;
         display = "暴風";
      } else if (index == 7) {
         cost = 400.0;
         display = "竜巻";
      } else if (index == 8) {
         cost = 1000.0;
         display = "領域展開";
      } else if (index == 9) {
         slash = true;
         domainCancel = true;
         display = "領域解除";
         select = 21.0;
      } else {
         slash = true;
         display = "攻撃";
      }

      // The fifth argument is always passed as 0.0.
      TechniqueDecideProcedure.execute(entity, domainCancel, slash, cost, 0.0, select, display);
   }

   /**
    * With mode 0 or an unknown mode, the incoming skill is returned unchanged. With an active
    * mode, the skill argument is ignored and the value comes only from the stored index, with
    * unlisted indexes giving 4200.
    */
   public static double mapSkill(double skill, Entity entity) {
      int mode = (int)mode(entity);
      if (mode == 1) {
         int index = (int)entity.getPersistentData().m_128459_("JJC_EXTRA_INDEX");
         if (index == 0) {
            return 4200.0;
         } else if (index == 1) {
            return 4201.0;
         } else if (index == 2) {
            return 4202.0;
         } else if (index == 3) {
            return 4203.0;
         } else if (index == 4) {
            return 4204.0;
         } else if (index == 5) {
            return 4205.0;
         } else if (index == 6) {
            return 4206.0;
         } else if (index == 7) {
            // This value is the one handleCustomDomainTick expects in the skill key to start the
            // domain in mode 1.
            return 60720.0;
         } else {
            return index == 8 ? 4221.0 : 4200.0;
         }
      } else if (mode == 2) {
         int index = (int)entity.getPersistentData().m_128459_("JJC_EXTRA_INDEX");
         if (index == 0) {
            return 4200.0;
         } else if (index == 1) {
            return 4201.0;
         } else if (index == 2) {
            return 4202.0;
         } else if (index == 3) {
            return 1005.0;
         } else if (index == 4) {
            return 1007.0;
         } else if (index == 5) {
            return 3605.0;
         } else if (index == 6) {
            return 3606.0;
         } else if (index == 7) {
            return 3610.0;
         } else if (index == 8) {
            // This is mode 2's domain entry, and handleCustomDomainTick pairs it with index 8.
            return 4520.0;
         } else {
            return index == 9 ? 4221.0 : 4200.0;
         }
      } else {
         return skill;
      }
   }

   public static void grantDaitenguFan(Player player) {
      if (player != null) {
         // The fan is given only when the level is not client-side, and only when the inventory
         // check finds no matching stack.
         if (!player.m_9236_().m_5776_()) {
            ItemStack stack = new ItemStack(JujutsucraftModItems.DAITENGU_FAN.get());
            if (!player.m_150109_().m_36063_(stack)) {
               player.m_150109_().m_36054_(stack);
            }
         }
      }
   }

   /**
    * Returns true only when it has just run OtherDomainExpansionProcedure. Example: mode 2, index
    * 8 and skill 4520 give true. Mode 2 with index 7 gives false even if the skill matches.
    */
   public static boolean handleCustomDomainTick(LevelAccessor world, double x, double y, double z, Entity entity) {
      if (entity == null) {
         return false;
      } else {
         int mode = (int)mode(entity);
         if (mode == 1 || mode == 2) {
            int index = (int)entity.getPersistentData().m_128459_("JJC_EXTRA_INDEX");
            double skill = entity.getPersistentData().m_128459_("skill");
            // Both the index and the stored skill must agree, so a stale skill value left from an
            // earlier selection does not start the domain.
            boolean ready = mode == 1 ? index == 7 && skill == 60720.0 : index == 8 && skill == 4520.0;
            if (ready) {
               OtherDomainExpansionProcedure.execute(world, x, y, z, entity);
               return true;
            }
         }

         return false;
      }
   }
}
