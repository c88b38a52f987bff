// Stand-in for Brigadier's com.mojang.brigadier.tree.CommandNode: a named node with its command,
// its requirement and its children, literals first.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class CommandNode<S> {
	private final List<CommandNode<S>> children = new ArrayList<>();
	private final String name;
	private final Command<S> command;
	private final Predicate<S> requirement;

	protected CommandNode(String name, Command<S> command, Predicate<S> requirement) {
		this.name = name;
		this.command = command;
		this.requirement = requirement;
	}

	public String getName() {
		return name;
	}

	public Command<S> getCommand() {
		return command;
	}

	public boolean canUse(S source) {
		return requirement.test(source);
	}

	public List<CommandNode<S>> getChildren() {
		return children;
	}

	public void addChild(CommandNode<S> node) {
		// Replaces a child with the same name outright; Brigadier instead merges into the existing
		// child, taking the new command and adding the new node's children.
		children.removeIf(c -> c.name.equals(node.name));
		children.add(node.isLiteral() ? (int) children.stream().filter(CommandNode::isLiteral).count() : children.size(), node);
	}

	public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

	public abstract boolean isLiteral();
}
