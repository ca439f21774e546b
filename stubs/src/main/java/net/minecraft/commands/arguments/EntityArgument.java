// Stand-in for Minecraft's EntityArgument: a player target (@s, @p, @a or a name) resolved against the online players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("No such player is online"));
    private static final SimpleCommandExceptionType NOT_SINGLE_PLAYER = new SimpleCommandExceptionType(
            new LiteralMessage("This selector may name several players; one is needed"));
    private static final SimpleCommandExceptionType MISSING_SELECTOR =
            new SimpleCommandExceptionType(new LiteralMessage("A selector needs a letter after @"));
    private static final DynamicCommandExceptionType UNKNOWN_SELECTOR =
            new DynamicCommandExceptionType(type -> new LiteralMessage(type + " is not a selector"));
    private static final SimpleCommandExceptionType INVALID_NAME =
            new SimpleCommandExceptionType(new LiteralMessage("Not a player name or UUID"));

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument player() {
        return new EntityArgument(true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> found = resolve(context.getSource(), context.getArgument(name, String.class));
        if (found.size() != 1) {
            throw NO_PLAYERS_FOUND.create();
        }
        return found.getFirst();
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> found = resolve(context.getSource(), context.getArgument(name, String.class));
        if (found.isEmpty()) {
            throw NO_PLAYERS_FOUND.create();
        }
        return found;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only @s, @p and @a are known, with no bracketed filters. Minecraft also accepts @e and
        // @r and their arguments.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) {
                throw MISSING_SELECTOR.createWithContext(reader);
            }
            String selector = "@" + reader.read();
            if (!selector.equals("@s") && !selector.equals("@p") && !selector.equals("@a")) {
                reader.setCursor(start);
                throw UNKNOWN_SELECTOR.createWithContext(reader, selector);
            }
            if (single && selector.equals("@a")) {
                reader.setCursor(start);
                throw NOT_SINGLE_PLAYER.createWithContext(reader);
            }
            return selector;
        }
        String playerName = reader.readUnquotedString();
        // A UUID is longer than 16 characters, so it fails here. Minecraft resolves UUIDs to
        // entities.
        if (playerName.isEmpty() || playerName.length() > 16) {
            reader.setCursor(start);
            throw INVALID_NAME.createWithContext(reader);
        }
        return playerName;
    }

    private static List<ServerPlayer> resolve(CommandSourceStack source, String target) {
        List<ServerPlayer> online = online(source);
        return switch (target) {
            case "@s" -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
            // @p gives the source's own player, or else the first online player, with no distance
            // check. Minecraft picks the player nearest the source's position.
            case "@p" -> source.getPlayer() != null ? List.of(source.getPlayer())
                    : online.isEmpty() ? List.of() : List.of(online.getFirst());
            case "@a" -> online;
            default -> online.stream()
                    .filter(player -> player.getGameProfile().getName().equalsIgnoreCase(target))
                    .limit(1)
                    .toList();
        };
    }

    private static List<ServerPlayer> online(CommandSourceStack source) {
        if (source.getServer() != null) {
            return List.copyOf(source.getServer().players());
        }
        return source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
    }
}
