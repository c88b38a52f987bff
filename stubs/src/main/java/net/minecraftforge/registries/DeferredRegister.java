// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister: creates its entries when
// the mod bus it was put on fires the RegisterEvent of its registry.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeferredRegister<T> {
	private final IForgeRegistry<T> registry;
	private final String modid;
	private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();
	private boolean seenRegisterEvent;

	private DeferredRegister(IForgeRegistry<T> registry, String modid) {
		this.registry = registry;
		this.modid = modid;
	}

	public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
		return new DeferredRegister<>(registry, modid);
	}

	public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
		return new DeferredRegister<>(RegistryManager.ACTIVE.getRegistry(key), modid);
	}

	public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
		if (seenRegisterEvent)
			throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
		ResourceLocation key = new ResourceLocation(modid, name);
		// A repeated name silently replaces the earlier supplier here, whereas Forge's throws
		// IllegalArgumentException on a duplicate registration.
		entries.put(key, sup);
		return RegistryObject.create(key, registry);
	}

	public void register(IEventBus bus) {
		bus.register(new EventDispatcher());
	}

	public class EventDispatcher {
		@SubscribeEvent
		public void handleEvent(RegisterEvent event) {
			if (event.getForgeRegistry() != registry)
				return;
			seenRegisterEvent = true;
			entries.forEach((key, sup) -> registry.register(key, sup.get()));
		}
	}
}
