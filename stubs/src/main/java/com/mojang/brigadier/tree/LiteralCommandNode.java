// Stand-in for Brigadier's com.mojang.brigadier.tree.LiteralCommandNode: matches its own word.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
	public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
		super(literal, command, requirement);
	}

	@Override
	public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
		// Consumes the whole word even on a mismatch; Brigadier leaves the cursor where it started
		// when the literal fails.
		if (!reader.readUnquotedString().equals(getName()))
			throw new CommandSyntaxException("Expected literal " + getName());
	}

	@Override
	public boolean isLiteral() {
		return true;
	}
}
