// Stand-in for Forge's net.minecraftforge.registries.RegistryManager: the registries named by a
// key of net.minecraft.core.registries.Registries, each made on first look-up (those of
// ForgeRegistries stand apart).
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
	public static final RegistryManager ACTIVE = new RegistryManager();
	private final Map<ResourceLocation, ForgeRegistry<?>> registries = new HashMap<>();

	@SuppressWarnings("unchecked")
	public synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
		ResourceLocation name = key.m_135782_();
		return (ForgeRegistry<V>) registries.computeIfAbsent(name, n -> new ForgeRegistry<>(n.m_135815_(), null));
	}
}
