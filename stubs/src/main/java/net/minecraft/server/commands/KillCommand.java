// Stand-in for Minecraft's net.minecraft.server.commands.KillCommand: "kill <targets>" (permission
// 2) kills each target.
package net.minecraft.server.commands;

import java.util.Collection;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.world.entity.Entity;

public class KillCommand {
	public static void m_137807_(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("kill").requires(s -> s.m_6761_(2))
				.then(RequiredArgumentBuilder.<CommandSourceStack, EntitySelector>argument("targets", EntityArgument.m_91460_())
						.executes(c -> kill(EntityArgument.m_91461_(c, "targets")))));
	}

	/**
	 * No feedback message is sent here; Minecraft's kill command reports to the source who was
	 * killed.
	 */
	private static int kill(Collection<? extends Entity> targets) {
		targets.forEach(Entity::m_6074_);
		return targets.size();
	}
}
