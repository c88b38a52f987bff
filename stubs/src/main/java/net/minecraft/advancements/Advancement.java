// Stand-in for Minecraft's net.minecraft.advancements.Advancement: its id and criterion names.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only the id and criterion names, unlike Minecraft's fuller class.
 */
public class Advancement {
	private final ResourceLocation id;
	final List<String> criteria;

	public Advancement(ResourceLocation id, List<String> criteria) {
		this.id = id;
		this.criteria = List.copyOf(criteria);
	}

	public ResourceLocation m_138327_() {
		return id;
	}

	@Override
	public String toString() {
		return "Advancement{" + id + "}";
	}
}
