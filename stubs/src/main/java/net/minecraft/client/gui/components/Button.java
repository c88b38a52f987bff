// Stand-in for Minecraft's client class net.minecraft.client.gui.components.Button: an empty shell.
package net.minecraft.client.gui.components;

public class Button {
	public interface OnPress {
		void m_93750_(Button button);
	}
}
