// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.SetupAnimationsProcedure: only
// its animation message, which keeps the animation, the entity id and the override flag; two
// messages with the same three are equal.
package net.mcreator.jujutsucraft.procedures;

public class SetupAnimationsProcedure {
	public record JujutsucraftModAnimationMessage(String animation, int target, boolean override) {
		@Override
		public String toString() {
			return animation + " " + target + " " + override;
		}
	}
}
