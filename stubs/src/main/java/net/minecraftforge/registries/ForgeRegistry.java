// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: entries by id, both ways; an
// unknown id gives the registry's default entry, if it has one.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Entries get no numeric ids and the registry is never frozen, so register works at any time,
 * unlike Forge's.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
	private final String name;
	private final ResourceLocation defaultKey;
	private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
	private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

	ForgeRegistry(String name, ResourceLocation defaultKey) {
		this.name = name;
		this.defaultKey = defaultKey;
	}

	@Override
	public synchronized void register(ResourceLocation key, V value) {
		if (byKey.containsKey(key))
			throw new IllegalStateException("Duplicate registration " + key + " in " + name);
		byKey.put(key, value);
		byValue.put(value, key);
	}

	@Override
	public V getValue(ResourceLocation key) {
		V value = byKey.get(key);
		return value != null || defaultKey == null ? value : byKey.get(defaultKey);
	}

	@Override
	public ResourceLocation getKey(V value) {
		ResourceLocation key = byValue.get(value);
		return key != null ? key : defaultKey;
	}

	@Override
	public boolean containsKey(ResourceLocation key) {
		return byKey.containsKey(key);
	}

	@Override
	public Set<ResourceLocation> getKeys() {
		return byKey.keySet();
	}

	@Override
	public String toString() {
		return name;
	}
}
