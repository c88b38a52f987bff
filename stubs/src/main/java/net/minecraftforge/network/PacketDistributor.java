// Stand-in for Forge's net.minecraftforge.network.PacketDistributor: a target is the distributor
// and the entity it was given; two targets are equal when both match.
package net.minecraftforge.network;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
	/**
	 * PLAYER takes any Entity here, where Forge's takes a ServerPlayer.
	 */
	public static final PacketDistributor<Entity> PLAYER = new PacketDistributor<>("PLAYER");
	public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>("TRACKING_ENTITY");

	private final String name;

	private PacketDistributor(String name) {
		this.name = name;
	}

	public PacketTarget with(Supplier<T> input) {
		return new PacketTarget(this, input.get());
	}

	public static class PacketTarget {
		private final PacketDistributor<?> distributor;
		private final Object input;

		PacketTarget(PacketDistributor<?> distributor, Object input) {
			this.distributor = distributor;
			this.input = input;
		}

		@Override
		public boolean equals(Object o) {
			// Forge's PacketTarget keeps Object equality; here targets match by distributor and
			// the identical entity object.
			return o instanceof PacketTarget t && t.distributor == distributor && t.input == input;
		}

		@Override
		public int hashCode() {
			return Objects.hash(distributor, System.identityHashCode(input));
		}

		@Override
		public String toString() {
			return distributor.name + " " + input;
		}
	}
}
