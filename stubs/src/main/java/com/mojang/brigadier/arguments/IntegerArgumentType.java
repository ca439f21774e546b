// Stand-in for Brigadier's IntegerArgumentType: an int argument checked against its bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int value = reader.readInt();
        // Brigadier throws separate too-low and too-high errors, each naming the bound that was
        // broken; this stub gives one message naming both bounds.
        if (value < minimum || value > maximum) {
            reader.setCursor(start);
            throw new DynamicCommandExceptionType(found -> new LiteralMessage(
                    found + " is outside " + minimum + ".." + maximum)).createWithContext(reader, value);
        }
        return value;
    }
}
