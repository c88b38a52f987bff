// Stand-in for Forge's net.minecraftforge.common.capabilities.Capability: made with the factory
// that attaches a fresh instance to each entity it applies to (null where it does not apply).
package net.minecraftforge.common.capabilities;

import java.util.function.Function;

public class Capability<T> {
	private final Function<Object, T> factory;

	public Capability(Function<Object, T> factory) {
		this.factory = factory;
	}

	public T attach(Object owner) {
		return factory.apply(owner);
	}
}
