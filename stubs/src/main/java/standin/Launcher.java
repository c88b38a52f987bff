// Stand-in only: does Forge's part in starting a part on the stand-in host. It loads each @Mod
// class found in the given classes folder, starts a single-player server with one player, prints
// each registered entry outside the host's namespaces, then runs each line of standard input as a
// command typed by that player and prints the feedback.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

public final class Launcher {
	private static final Set<String> HOST_NAMESPACES = Set.of("minecraft", "jujutsucraft", "jujutsucraftv", "isanaya");
	private static IEventBus modBus;
	private static final Map<Class<?>, Object> MODS = new HashMap<>();

	private Launcher() {
	}

	public static IEventBus currentModBus() {
		return modBus;
	}

	public static void main(String[] args) throws Exception {
		List<Class<?>> classes = scan(Path.of(args[0]));
		for (Class<?> c : classes) {
			if (c.isAnnotationPresent(Mod.class))
				loadMod(c, classes);
		}
		ServerPlayer player = startServer();
		for (String line : registered())
			System.out.println("registered " + line);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isBlank())
				continue;
			int seen = player.messages.size();
			System.out.println("> " + line);
			player.f_8924_.m_129892_().m_230957_(player.m_20203_(), line);
			for (int i = seen; i < player.messages.size(); i++)
				System.out.println(player.messages.get(i).getString());
		}
	}

	/**
	 * Makes the mod's loading context current, constructs the mod, registers its part's
	 * @Mod.EventBusSubscriber classes and fires the registry events on its mod bus. Like Forge, it
	 * does so once for each mod: a later call gives the mod already loaded. An empty list of part
	 * classes stands for the classes in the folder the mod class was loaded from.
	 */
	public static synchronized Object loadMod(Class<?> modClass, List<Class<?>> partClasses) throws Exception {
		if (MODS.containsKey(modClass))
			return MODS.get(modClass);
		if (partClasses.isEmpty())
			partClasses = scan(Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI()));
		modBus = new EventBus();
		Object mod = modClass.getConstructor().newInstance();
		String modId = modClass.getAnnotation(Mod.class).value();
		for (Class<?> c : partClasses) {
			Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
			if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId)))
				(sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
		}
		for (IForgeRegistry<?> registry : registries())
			modBus.post(new RegisterEvent(registry));
		ForgeHooks.modifyAttributes();
		modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
		modBus.post(new EntityRenderersEvent.RegisterRenderers());
		MODS.put(modClass, mod);
		return mod;
	}

	public static ServerPlayer startServer() {
		MinecraftServer server = new MinecraftServer();
		MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
		ServerPlayer player = new ServerPlayer(server, server.m_129783_());
		server.m_129783_().m_7967_(player);
		return player;
	}

	/** Each entry outside the host's namespaces, as "registry namespace:path". */
	public static List<String> registered() {
		List<String> lines = new ArrayList<>();
		for (IForgeRegistry<?> registry : registries()) {
			for (ResourceLocation key : registry.getKeys()) {
				if (!HOST_NAMESPACES.contains(key.m_135827_()))
					lines.add(registry + " " + key);
			}
		}
		return lines;
	}

	/** The registries of ForgeRegistries, then those named by the keys of Registries. */
	@SuppressWarnings("unchecked")
	private static List<IForgeRegistry<?>> registries() {
		List<IForgeRegistry<?>> list = new ArrayList<>();
		for (Field f : ForgeRegistries.class.getFields()) {
			try {
				if (f.get(null) instanceof IForgeRegistry<?> registry)
					list.add(registry);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		for (Field f : Registries.class.getFields()) {
			try {
				if (f.get(null) instanceof ResourceKey<?> key)
					list.add(RegistryManager.ACTIVE.getRegistry((ResourceKey<Registry<Object>>) key));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return list;
	}

	private static List<Class<?>> scan(Path root) throws IOException, ClassNotFoundException {
		List<Class<?>> classes = new ArrayList<>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path p : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
				String name = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
				classes.add(Class.forName(name, false, loader));
			}
		}
		return classes;
	}
}
