// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses and runs command lines, and suggests.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public final class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("No command matches this line"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("This argument is not accepted here"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
            new LiteralMessage("An argument must be followed by a space"));

    private final CommandNode<S> root = new CommandNode<>(null, source -> true) {
        @Override
        public String getName() {
            return "";
        }

        @Override
        public void parse(StringReader reader, Map<String, Object> arguments) {
        }

        @Override
        public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
            return builder.buildFuture();
        }
    };

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new HashMap<>());
        if (parse.reader.canRead()) {
            if (parse.errors.size() == 1) {
                throw parse.errors.getFirst();
            }
            throw (parse.node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(parse.reader);
        }
        Command<S> command = parse.node.getCommand();
        if (command == null) {
            throw UNKNOWN_COMMAND.createWithContext(parse.reader);
        }
        return command.run(new CommandContext<>(source, parse.arguments));
    }

    // Suggestions for the last word of input: those of every node the words before it lead to that source may use.
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        Set<String> texts = new LinkedHashSet<>();
        collectSuggestions(root, new StringReader(input), start, source, new HashMap<>(), texts);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        texts.forEach(builder::suggest);
        return builder.buildFuture();
    }

    /**
     * Brigadier's parse also follows redirects and forks and records each matched node and its
     * range in a context builder; here only the children are walked and only a map of argument
     * values is carried down.
     */
    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> arguments) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader reader = new StringReader(original);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw EXPECTED_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            Parse<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, source, childArguments);
            } else {
                result = new Parse<>(child, reader, childArguments, List.of());
            }
            if (best == null || result.betterThan(best)) {
                best = result;
            }
        }
        return best != null ? best : new Parse<>(node, original, arguments, errors);
    }

    private void collectSuggestions(CommandNode<S> node, StringReader original, int start, S source,
            Map<String, Object> arguments, Set<String> texts) {
        if (original.getCursor() == start) {
            CommandContext<S> context = new CommandContext<>(source, arguments);
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                try {
                    Suggestions suggestions = child.listSuggestions(context, new SuggestionsBuilder(original.getString(), start)).join();
                    suggestions.getList().forEach(suggestion -> texts.add(suggestion.getText()));
                } catch (CommandSyntaxException e) {
                    // a provider that cannot suggest here offers nothing
                }
            }
            return;
        }
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader reader = new StringReader(original);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
            } catch (CommandSyntaxException e) {
                continue;
            }
            if (reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                if (reader.getCursor() <= start) {
                    collectSuggestions(child, reader, start, source, childArguments, texts);
                }
            }
        }
    }

    private record Parse<S>(CommandNode<S> node, StringReader reader, Map<String, Object> arguments,
            List<CommandSyntaxException> errors) {
        boolean betterThan(Parse<S> other) {
            if (reader.canRead() != other.reader.canRead()) {
                return !reader.canRead();
            }
            return errors.isEmpty() && !other.errors.isEmpty();
        }
    }
}
