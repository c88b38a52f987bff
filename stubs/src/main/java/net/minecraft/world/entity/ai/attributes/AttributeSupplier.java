// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier: the
// attributes an entity type has (each at its default value).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.Set;

public class AttributeSupplier {
	/**
	 * Keeps only which attributes are present, not Minecraft's per-attribute instances and base
	 * values.
	 */
	private final Set<Attribute> attributes;

	private AttributeSupplier(Set<Attribute> attributes) {
		this.attributes = Set.copyOf(attributes);
	}

	public static Builder m_22244_() {
		return new Builder();
	}

	public boolean m_22258_(Attribute attribute) {
		return attributes.contains(attribute);
	}

	public static class Builder {
		private final Set<Attribute> attributes = new HashSet<>();

		public Builder m_22266_(Attribute attribute) {
			attributes.add(attribute);
			return this;
		}

		public AttributeSupplier m_22265_() {
			return new AttributeSupplier(attributes);
		}
	}
}
