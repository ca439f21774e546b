// Stand-in for Brigadier's CommandSyntaxException: a checked command error with its message and input position.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public final class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public Message getRawMessage() {
        return message;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
