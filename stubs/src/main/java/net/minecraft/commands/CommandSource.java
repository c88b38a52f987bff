// Stand-in for Minecraft's net.minecraft.commands.CommandSource: where command feedback goes;
// f_80164_ (NULL) drops it.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
	CommandSource f_80164_ = message -> {
	};

	void m_213846_(Component message);
}
