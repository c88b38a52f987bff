// Stand-in for Minecraft's net.minecraft.advancements.AdvancementProgress: which criteria of one
// advancement are granted; it is done when all are.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
	private final Map<String, Boolean> criteria = new LinkedHashMap<>();

	public AdvancementProgress(Advancement advancement) {
		for (String name : advancement.criteria)
			criteria.put(name, false);
	}

	/**
	 * Done only when every criterion is granted, unlike Minecraft, which checks requirement groups
	 * where one criterion per group suffices.
	 */
	public boolean m_8193_() {
		return !criteria.isEmpty() && !criteria.containsValue(false);
	}

	public boolean m_8196_(String criterion) {
		return Boolean.FALSE.equals(criteria.replace(criterion, true));
	}

	public boolean m_8209_(String criterion) {
		return Boolean.TRUE.equals(criteria.replace(criterion, false));
	}

	public Iterable<String> m_8219_() {
		return criteria.entrySet().stream().filter(e -> !e.getValue()).map(Map.Entry::getKey).toList();
	}

	public Iterable<String> m_8220_() {
		return criteria.entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).toList();
	}
}
