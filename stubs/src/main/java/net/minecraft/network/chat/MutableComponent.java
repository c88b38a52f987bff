// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a literal text or a
// translation key; with no language loaded a key reads as itself.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
	private final String text;

	MutableComponent(String text) {
		this.text = text;
	}

	@Override
	public String getString() {
		return text;
	}
}
