// Stand-in for Brigadier's com.mojang.brigadier.tree.ArgumentCommandNode: parses its argument
// type and keeps the value under its name.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
	private final ArgumentType<T> type;

	public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement) {
		super(name, command, requirement);
		this.type = type;
	}

	@Override
	public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
		// Keeps only the value; Brigadier adds a ParsedArgument with its input range to a context
		// builder.
		arguments.put(getName(), type.parse(reader));
	}

	@Override
	public boolean isLiteral() {
		return false;
	}
}
