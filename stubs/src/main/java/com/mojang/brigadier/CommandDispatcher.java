// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
	public int execute(String input, S source) throws CommandSyntaxException {
		throw new CommandSyntaxException("Unknown command: " + input);
	}
}
