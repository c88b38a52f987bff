// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: its width and its widgets;
// nothing is drawn.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	public int f_96543_;
	private final List<GuiEventListener> children = new ArrayList<>();

	protected Screen(Component title) {
	}

	/**
	 * Only the width is stored, unlike Minecraft, which also keeps the client and height.
	 */
	public final void m_6575_(Minecraft minecraft, int width, int height) {
		f_96543_ = width;
		m_169413_();
		m_7856_();
	}

	protected void m_7856_() {
	}

	protected <T extends GuiEventListener> T m_142416_(T widget) {
		children.add(widget);
		return widget;
	}

	protected void m_169413_() {
		children.clear();
	}

	public List<? extends GuiEventListener> m_6702_() {
		return children;
	}
}
