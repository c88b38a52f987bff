// Stand-in for Minecraft's net.minecraft.server.ServerAdvancementManager: knows each advancement
// whose data file data/<namespace>/advancements/<path>.json is on the classpath, with the criterion
// names of its "criteria" object; all of them are found once, by listing those files.
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
	private final Map<ResourceLocation, Optional<Advancement>> advancements = new HashMap<>();
	private List<Advancement> all;

	public Advancement m_136041_(ResourceLocation id) {
		// Read lazily from classpath data files and cached per id, a miss included; Minecraft
		// loads advancements from data packs on reload.
		return advancements.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
	}

	public Collection<Advancement> m_136028_() {
		if (all != null)
			return all;
		TreeSet<String> files = new TreeSet<>();
		try {
			for (URL url : Collections.list(loader().getResources("data"))) {
				if (url.getProtocol().equals("jar")) {
					((JarURLConnection) url.openConnection()).getJarFile().stream().forEach(e -> files.add(e.getName()));
				} else {
					Path root = Path.of(url.toURI()).getParent();
					try (Stream<Path> walk = Files.walk(root.resolve("data"))) {
						walk.forEach(f -> files.add(root.relativize(f).toString().replace('\\', '/')));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		List<Advancement> found = new ArrayList<>();
		Pattern file = Pattern.compile("data/([^/]+)/advancements/(.+)\\.json");
		for (String name : files) {
			Matcher m = file.matcher(name);
			if (m.matches())
				found.add(m_136041_(new ResourceLocation(m.group(1), m.group(2))));
		}
		// The list is built once, so files that appear later are not seen; Minecraft rebuilds its
		// set on each reload.
		return all = Collections.unmodifiableList(found);
	}

	private static ClassLoader loader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader != null ? loader : ServerAdvancementManager.class.getClassLoader();
	}

	private static Optional<Advancement> load(ResourceLocation id) {
		String file = "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json";
		try (InputStream in = loader().getResourceAsStream(file)) {
			if (in == null)
				return Optional.empty();
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				JsonObject criteria = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("criteria");
				return Optional.of(new Advancement(id, new ArrayList<>(criteria.keySet())));
			}
		} catch (Exception e) {
			throw new IllegalStateException("Bad advancement " + file, e);
		}
	}
}
