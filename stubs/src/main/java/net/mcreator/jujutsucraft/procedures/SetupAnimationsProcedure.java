// Stand-in for the base mod's net.mcreator.jujutsucraft.procedures.SetupAnimationsProcedure: only
// its animation message, which keeps the animation, the entity id and the override flag; two
// messages with the same three are equal.
package net.mcreator.jujutsucraft.procedures;

import java.util.Objects;

public class SetupAnimationsProcedure {
	public static class JujutsucraftModAnimationMessage {
		private final String animation;
		private final int target;
		private final boolean override;

		public JujutsucraftModAnimationMessage(String animation, int target, boolean override) {
			this.animation = animation;
			this.target = target;
			this.override = override;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof JujutsucraftModAnimationMessage m && m.animation.equals(animation) && m.target == target && m.override == override;
		}

		@Override
		public int hashCode() {
			return Objects.hash(animation, target, override);
		}

		@Override
		public String toString() {
			return animation + " " + target + " " + override;
		}
	}
}
