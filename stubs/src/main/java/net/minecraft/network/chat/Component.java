// Stand-in for Minecraft's net.minecraft.network.chat.Component; its Serializer reads the plain
// text of a JSON component.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public interface Component {
	String getString();

	static MutableComponent m_237115_(String key) {
		return new MutableComponent(key);
	}

	static MutableComponent m_237110_(String key, Object... args) {
		// The arguments are dropped here; Minecraft's translatable component keeps them for
		// formatting.
		return new MutableComponent(key);
	}

	static MutableComponent m_237113_(String text) {
		return new MutableComponent(text);
	}

	class Serializer {
		public static MutableComponent m_130701_(String json) {
			JsonElement element = JsonParser.parseString(json);
			if (element.isJsonNull())
				return null;
			return m_237113_(element.isJsonObject() ? element.getAsJsonObject().get("text").getAsString() : element.getAsString());
		}
	}
}
