// Stand-in for Brigadier's Suggestion: one text offered for the word being typed.
package com.mojang.brigadier.suggestion;

public final class Suggestion {
    private final int start;
    private final String text;

    Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The input with the word being typed replaced by this suggestion. */
    public String apply(String input) {
        return input.substring(0, start) + text;
    }
}
