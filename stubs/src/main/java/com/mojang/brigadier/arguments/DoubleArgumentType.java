// Stand-in for Brigadier's com.mojang.brigadier.arguments.DoubleArgumentType: a double of at
// least its minimum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
	/**
	 * Only a lower bound here; Brigadier's type also has an upper one.
	 */
	private final double minimum;

	private DoubleArgumentType(double minimum) {
		this.minimum = minimum;
	}

	public static DoubleArgumentType doubleArg(double min) {
		return new DoubleArgumentType(min);
	}

	public static double getDouble(CommandContext<?> context, String name) {
		return context.getArgument(name, Double.class);
	}

	@Override
	public Double parse(StringReader reader) throws CommandSyntaxException {
		double result = reader.readDouble();
		if (result < minimum)
			throw new CommandSyntaxException("Double must not be less than " + minimum + ", found " + result);
		return result;
	}
}
