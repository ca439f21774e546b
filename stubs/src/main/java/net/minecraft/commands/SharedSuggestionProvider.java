// Stand-in for Minecraft's SharedSuggestionProvider: suggests the candidates matching the word being typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) {
            if (matches(remaining, candidate.toLowerCase(Locale.ROOT))) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }

    // A candidate matches when it, or the path after its namespace, starts with the typed text.
    private static boolean matches(String typed, String candidate) {
        int colon = candidate.indexOf(':');
        return candidate.startsWith(typed) || colon >= 0 && candidate.startsWith(typed, colon + 1);
    }
}
