// Stand-in for the base mod's net.mcreator.jujutsucraft.network.JujutsucraftModVariables: each
// player carries its own PlayerVariables; a sync is recorded (standin.Calls).
package net.mcreator.jujutsucraft.network;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import standin.Calls;

public class JujutsucraftModVariables {
	public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>(owner -> owner instanceof Player ? new PlayerVariables() : null);

	public static class PlayerVariables {
		public double PlayerCurseTechnique = 0;
		public double PlayerCurseTechnique2 = 0;
		public double PlayerCursePower = 0;
		public double PlayerCursePowerChange = 0;
		public double PlayerCursePowerMAX = 0;
		public double PlayerCursePowerFormer = 0;
		public double PlayerSelectCurseTechnique = 0;
		public double PlayerSelectCurseTechniqueCost = 0;
		public double PlayerSelectCurseTechniqueCostOrgin = 0;
		public String PlayerSelectCurseTechniqueName = "";
		public boolean SecondTechnique = false;
		public boolean PhysicalAttack = false;
		public boolean PassiveTechnique = false;
		public boolean noChangeTechnique = false;
		public boolean FlagSixEyes = false;
		public double PlayerFame = 0;
		public double PlayerProfession = 0;
		public ItemStack BodyItem = ItemStack.f_41583_;

		public void syncPlayerVariables(Entity entity) {
			// Only records the call; the base mod's generated method sends these variables to the
			// player's client in a sync packet.
			Calls.record("PlayerVariables.syncPlayerVariables", entity);
		}
	}
}
