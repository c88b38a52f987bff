// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector: a player
// name, @s (the source, any entity) or @a (every player).
package net.minecraft.commands.arguments.selector;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
	private final String text;

	public EntitySelector(String text) {
		this.text = text;
	}

	public List<? extends Entity> m_121160_(CommandSourceStack source) {
		if (text.equals("@s"))
			return source.m_81373_() == null ? List.of() : List.of(source.m_81373_());
		return m_121166_(source);
	}

	public List<ServerPlayer> m_121166_(CommandSourceStack source) {
		if (text.equals("@s"))
			return source.m_81373_() instanceof ServerPlayer p ? List.of(p) : List.of();
		if (text.equals("@a"))
			return List.copyOf(source.m_81377_().m_6846_().m_11314_());
		// Any other text, @e or @p included, is looked up as a player name, unlike Minecraft.
		ServerPlayer p = source.m_81377_().m_6846_().m_11255_(text);
		return p == null ? List.of() : List.of(p);
	}
}
