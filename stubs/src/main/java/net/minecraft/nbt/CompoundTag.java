// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named values kept in a map.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public boolean m_128441_(String key) {
		return values.containsKey(key);
	}

	public double m_128459_(String key) {
		return values.get(key) instanceof Number n ? n.doubleValue() : 0.0D;
	}

	public void m_128347_(String key, double value) {
		values.put(key, value);
	}

	public String m_128461_(String key) {
		return values.get(key) instanceof String s ? s : "";
	}

	public void m_128359_(String key, String value) {
		values.put(key, value);
	}

	public int m_128451_(String key) {
		return values.get(key) instanceof Number n ? n.intValue() : 0;
	}

	public void m_128405_(String key, int value) {
		values.put(key, value);
	}

	public Tag m_128365_(String key, Tag value) {
		return (Tag) values.put(key, value);
	}

	/** The list stored under key, or a new unstored one when there is none. */
	public ListTag m_128437_(String key, int type) {
		// The type argument is ignored here; Minecraft's CompoundTag gives an empty list when the
		// stored list holds tags of another type.
		return values.get(key) instanceof ListTag l ? l : new ListTag();
	}

	public boolean m_128471_(String key) {
		return values.get(key) instanceof Number n && n.byteValue() != 0;
	}

	public void m_128379_(String key, boolean value) {
		values.put(key, (byte) (value ? 1 : 0));
	}

	public long m_128454_(String key) {
		return values.get(key) instanceof Number n ? n.longValue() : 0L;
	}

	public void m_128356_(String key, long value) {
		values.put(key, value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompoundTag t && t.values.equals(values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
