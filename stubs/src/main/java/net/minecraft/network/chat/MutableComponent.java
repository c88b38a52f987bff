// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a literal text or a
// translation key; with no language loaded a key reads as itself. Its colour is not kept, as
// nothing is drawn.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final String text;

	MutableComponent(String text) {
		this.text = text;
	}

	@Override
	public String getString() {
		return text;
	}

	public MutableComponent m_130940_(ChatFormatting format) {
		return this;
	}
}
