/*
 * Builds the Brigadier command trees for the Theorematurgy admin tools and registers them under
 * three roots. The "theorematurgy" and "tom" roots share one layout: the bare root and its help
 * print general help, and an "admin" child holds the real subcommands. The "tomadmin" root puts
 * those same subcommands directly under itself. Every admin subcommand that mutates or inspects
 * players requires permission level 2. Each executing command resolves its target players and
 * hands a per-player operation to mutatePlayers, which sums the per-player change counts and
 * reports them. Ids are checked against sorted lists read from
 * TheorematurgyDefinitionManager.current() at call time, and the same lists feed tab completion.
 */
package dev.prirato.theorematurgy.common.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.player.PlayerLawState;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.research.ArchiveCacheDefinition;
import dev.prirato.theorematurgy.common.research.PlayerResearchSavedData;
import dev.prirato.theorematurgy.common.research.PlayerResearchState;
import dev.prirato.theorematurgy.common.research.ResearchKnowledgeProfile;
import dev.prirato.theorematurgy.common.research.ResearchNodeDefinition;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class TheorematurgyAdminCommands {
    /**
     * Thrown by validatedId when a typed id is not among the currently defined ids. The message
     * carries the raw typed value, and Brigadier reports the exception to the sender as a command
     * error, so no player state is touched.
     */
    private static final DynamicCommandExceptionType INVALID_ID =
            new DynamicCommandExceptionType(value -> Component.literal("Unknown Theorematurgy id: " + value));

    /**
     * Only static members are used, so instances are never created.
     */
    private TheorematurgyAdminCommands() {
    }

    /**
     * Registers all three roots on the same dispatcher. "theorematurgy" and "tom" come from the
     * same builder, so their trees are identical apart from the admin path printed in help text.
     */
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(rootCommand("theorematurgy"));
        dispatcher.register(rootCommand("tom"));
        dispatcher.register(directAdminRoot("tomadmin"));
    }

    /**
     * For name "tom" the admin path becomes "/tom admin", which only feeds the help messages. The
     * bare root and "help" both print root help, while the subcommands live under the nested
     * "admin" literal.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> rootCommand(String name) {
        String adminPath = "/" + name + " admin";
        return Commands.literal(name)
                .executes(context -> sendRootHelp(context.getSource(), adminPath))
                .then(helpCommand(adminPath))
                .then(nestedAdminCommand(adminPath));
    }

    /**
     * For "tomadmin" the admin path is just "/tomadmin". The root and its "help" child carry no
     * requires check, so anyone can run them, but sendAdminHelp itself refuses sources below level
     * 2.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> directAdminRoot(String name) {
        String adminPath = "/" + name;
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal(name)
                .executes(context -> sendAdminHelp(context.getSource(), adminPath));
        root.then(Commands.literal("help").executes(context -> sendAdminHelp(context.getSource(), adminPath)));
        appendAdminChildren(root, adminPath, true);
        return root;
    }

    /**
     * Plain "help" child of the general roots; it prints the same text as running the root with no
     * arguments.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> helpCommand(String adminPath) {
        return Commands.literal("help")
                .executes(context -> sendRootHelp(context.getSource(), adminPath));
    }

    /**
     * The "admin" literal and its "help" child are not gated, so a non-operator can still type
     * them and receive the permission failure from sendAdminHelp. Gating is applied per subcommand
     * in appendAdminChildren.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> nestedAdminCommand(String adminPath) {
        LiteralArgumentBuilder<CommandSourceStack> admin = Commands.literal("admin")
                .executes(context -> sendAdminHelp(context.getSource(), adminPath));
        admin.then(Commands.literal("help").executes(context -> sendAdminHelp(context.getSource(), adminPath)));
        appendAdminChildren(admin, adminPath, true);
        return admin;
    }

    /**
     * Attaches the eight admin subtrees to the given root, each passed through adminGate. Both
     * callers pass requireAdmin as true, so every subtree ends up gated. The adminPath parameter
     * is accepted but not read here.
     */
    private static void appendAdminChildren(
            LiteralArgumentBuilder<CommandSourceStack> root,
            String adminPath,
            boolean requireAdmin) {
        root.then(adminGate(statusCommand(), requireAdmin));
        root.then(adminGate(chaosCommand(), requireAdmin));
        root.then(adminGate(overloadCommand(), requireAdmin));
        root.then(adminGate(restoreCommand(), requireAdmin));
        root.then(adminGate(researchCommand(), requireAdmin));
        root.then(adminGate(verbalismCommand(), requireAdmin));
        root.then(adminGate(axiomCommand(), requireAdmin));
        root.then(adminGate(archiveCommand(), requireAdmin));
    }

    /**
     * Adds a requires predicate for permission level 2 when requireAdmin is set. Brigadier skips
     * nodes whose requirement fails, so such sources cannot run the subcommand and are not offered
     * it in suggestions. With requireAdmin false, the node is returned unchanged.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> adminGate(
            ArgumentBuilder<CommandSourceStack, ?> node,
            boolean requireAdmin) {
        return requireAdmin ? node.requires(source -> source.hasPermission(2)) : node;
    }

    /**
     * Sends only to the caller (broadcast false) and always returns 1, even for sources without
     * permission. Those sources get one extra red line explaining the level-2 requirement.
     */
    private static int sendRootHelp(CommandSourceStack source, String adminPath) {
        source.sendSuccess(() -> Component.literal("Theorematurgy commands").withStyle(ChatFormatting.GOLD), false);
        source.sendSuccess(() -> Component.literal("Admin commands live under " + adminPath + " ...").withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.literal("Short aliases: /tom and /tomadmin").withStyle(ChatFormatting.AQUA), false);
        source.sendSuccess(() -> Component.literal("Examples: " + adminPath + " status @s | " + adminPath + " verbalism unlock_all @s").withStyle(ChatFormatting.DARK_AQUA), false);
        if (!source.hasPermission(2)) {
            source.sendSuccess(() -> Component.literal("Admin actions require cheats or operator level 2.").withStyle(ChatFormatting.RED), false);
        }
        return 1;
    }

    /**
     * Returns 0 and sends a failure when the source lacks level 2, so unprivileged callers see no
     * command list. Otherwise it prints one usage line per admin subtree and returns 1.
     */
    private static int sendAdminHelp(CommandSourceStack source, String adminPath) {
        if (!source.hasPermission(2)) {
            source.sendFailure(Component.literal("You need cheats or operator level 2 to use " + adminPath + "."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Theorematurgy admin commands").withStyle(ChatFormatting.GOLD), false);
        source.sendSuccess(() -> Component.literal(adminPath + " status <player>").withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.literal(adminPath + " chaos set|give|fill <targets> ...").withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.literal(adminPath + " overload set|clear <targets> ...").withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.literal(adminPath + " restore <targets>").withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.literal(adminPath + " research unlock|unlock_all|reset <targets> ...").withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.literal(adminPath + " verbalism unlock|unlock_all|revoke|clear <targets> ...").withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.literal(adminPath + " axiom unlock|unlock_all|revoke|clear <targets> ...").withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.literal(adminPath + " archive decode <targets> <cache_id>").withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    /**
     * Takes a single player (EntityArgument.player rejects selectors that match more than one) and
     * reads both saved-data stores from that player's server level. The chaos figure is
     * lawState.focus() and the overload figure is lawState.strain(). Tier and the unlocked and
     * pending counts come from the research profile, and the direct-unlock counts come from the
     * raw research state. The output goes only to the caller, and the command returns 1.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> statusCommand() {
        return Commands.literal("status")
                .then(Commands.argument("target", EntityArgument.player())
                        .executes(context -> {
                            // Fails the command with Brigadier's own error if the selector
                            // resolves to no player.
                            ServerPlayer player = EntityArgument.getPlayer(context, "target");
                            PlayerLawStateSavedData lawData = PlayerLawStateSavedData.get(player.serverLevel());
                            PlayerLawState lawState = lawData.stateFor(player);
                            PlayerResearchSavedData researchData = PlayerResearchSavedData.get(player.serverLevel());
                            PlayerResearchState researchState = researchData.stateFor(player);
                            ResearchKnowledgeProfile profile = researchData.profileFor(player);
                            context.getSource().sendSuccess(() -> Component.literal(
                                    "TOM status for " + player.getGameProfile().getName() + ":"), false);
                            context.getSource().sendSuccess(() -> Component.literal(
                                    "Chaos " + lawState.focus() + "/100 | Overload " + lawState.strain()
                                            + "/100 | Tier " + profile.knowledgeTier()), false);
                            context.getSource().sendSuccess(() -> Component.literal(
                                    "Research nodes " + profile.unlockedNodes().size()
                                            + " | Verbalisms " + profile.unlockedVerbalisms().size()
                                            + " | Axioms " + profile.unlockedAxioms().size()
                                            + " | Pending " + profile.pendingNodes().size()), false);
                            context.getSource().sendSuccess(() -> Component.literal(
                                    "Direct admin unlocks: verbalisms " + researchState.directVerbalisms().size()
                                            + " | axioms " + researchState.directAxioms().size()), false);
                            return 1;
                        }));
    }

    /**
     * Three forms share the "targets" argument name that mutatePlayers reads. "set" accepts 0 to
     * 100 and "give" accepts -100 to 100, so a negative give lowers chaos. Brigadier rejects
     * out-of-range numbers before any lambda runs. Each lambda returns 1 per player, so the
     * reported count equals the number of targets, not the number of values that actually moved.
     * For example, setting chaos to 50 on three players reports "changed 3 entries".
     */
    private static ArgumentBuilder<CommandSourceStack, ?> chaosCommand() {
        return Commands.literal("chaos")
                .then(Commands.literal("set")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(0, 100))
                                        .executes(context -> mutatePlayers(context,
                                                player -> {
                                                    // The store is fetched from each player's own level
                                                    // inside the loop rather than once from the source.
                                                    // The amount is read from the parsed context for
                                                    // every player, so all targets get the same value.
                                                    PlayerLawStateSavedData.get(player.serverLevel())
                                                            .setChaos(player, IntegerArgumentType.getInteger(context, "amount"));
                                                    return 1;
                                                },
                                                "Set chaos to " + IntegerArgumentType.getInteger(context, "amount"))))))
                .then(Commands.literal("give")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(-100, 100))
                                        .executes(context -> mutatePlayers(context,
                                                player -> {
                                                    // Passes the signed amount straight through;
                                                    // whatever limits apply to the result are left to
                                                    // giveChaos.
                                                    PlayerLawStateSavedData.get(player.serverLevel())
                                                            .giveChaos(player, IntegerArgumentType.getInteger(context, "amount"));
                                                    return 1;
                                                },
                                                "Adjusted chaos by " + IntegerArgumentType.getInteger(context, "amount"))))))
                .then(Commands.literal("fill")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> mutatePlayers(context,
                                        player -> {
                                            // Takes no amount; the value it fills to is decided by
                                            // fillChaos.
                                            PlayerLawStateSavedData.get(player.serverLevel()).fillChaos(player);
                                            return 1;
                                        },
                                        "Filled chaos"))));
    }

    /**
     * Mirrors the chaos "set" form with the same 0 to 100 range, plus a "clear" form with no
     * amount. Each player counts as one changed entry.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> overloadCommand() {
        return Commands.literal("overload")
                .then(Commands.literal("set")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(0, 100))
                                        .executes(context -> mutatePlayers(context,
                                                player -> {
                                                    PlayerLawStateSavedData.get(player.serverLevel())
                                                            .setOverload(player, IntegerArgumentType.getInteger(context, "amount"));
                                                    return 1;
                                                },
                                                "Set overload to " + IntegerArgumentType.getInteger(context, "amount"))))))
                .then(Commands.literal("clear")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> mutatePlayers(context,
                                        player -> {
                                            PlayerLawStateSavedData.get(player.serverLevel()).clearOverload(player);
                                            return 1;
                                        },
                                        "Cleared overload"))));
    }

    /**
     * A single call per player covers both chaos and overload, as the report text says. It counts
     * 1 per player.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> restoreCommand() {
        return Commands.literal("restore")
                .then(Commands.argument("targets", EntityArgument.players())
                        .executes(context -> mutatePlayers(context,
                                player -> {
                                    PlayerLawStateSavedData.get(player.serverLevel()).restore(player);
                                    return 1;
                                },
                                "Restored chaos and overload")));
    }

    /**
     * The node id is a greedyString, so it swallows the rest of the input and must stay the last
     * argument. Validation runs before researchDefinition, so the lookup there receives an id that
     * was in the key set a moment earlier. The display name is built once for the message, while
     * grantResearchNodes runs per player and its returned Integer becomes that player's
     * contribution to the changed count.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> researchCommand() {
        return Commands.literal("research")
                .then(Commands.literal("unlock")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("node", StringArgumentType.greedyString())
                                        .suggests(TheorematurgyAdminCommands::suggestResearchNodes)
                                        .executes(context -> {
                                            // Throws INVALID_ID before mutatePlayers is reached,
                                            // so a bad id changes nobody.
                                            String nodeId = validatedId(context, "node", researchIds());
                                            ResearchNodeDefinition definition = researchDefinition(nodeId);
                                            return mutatePlayers(context,
                                                    player -> PlayerResearchSavedData.get(player.serverLevel())
                                                            .grantResearchNodes(player, List.of(nodeId)),
                                                    "Unlocked research " + TheorematurgyText.researchNodeName(definition).getString());
                                        }))))
                .then(Commands.literal("unlock_all")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> mutatePlayers(context,
                                        player -> PlayerResearchSavedData.get(player.serverLevel())
                                                .grantResearchNodes(player, researchIds()),
                                        "Unlocked all research nodes"))))
                .then(Commands.literal("reset")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> mutatePlayers(context,
                                        player -> {
                                            // Counts 1 per player regardless of how much progress
                                            // existed before the reset.
                                            PlayerResearchSavedData.get(player.serverLevel()).reset(player);
                                            return 1;
                                        },
                                        "Reset research progress"))));
    }

    /**
     * Four forms: unlock and revoke take one validated id, unlock_all grants every current id, and
     * clear wipes the direct unlocks. Grant and revoke results are summed as the change count,
     * while clear counts 1 per player. The revoke and clear messages speak of direct unlocks,
     * matching the directVerbalisms count shown by status.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> verbalismCommand() {
        return Commands.literal("verbalism")
                .then(Commands.literal("unlock")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("verbalism", StringArgumentType.greedyString())
                                        .suggests(TheorematurgyAdminCommands::suggestVerbalisms)
                                        .executes(context -> {
                                            // The id is validated against the same sorted list
                                            // that feeds suggestVerbalisms.
                                            String verbalismId = validatedId(context, "verbalism", verbalismIds());
                                            return mutatePlayers(context,
                                                    player -> PlayerResearchSavedData.get(player.serverLevel())
                                                            .grantVerbalisms(player, List.of(verbalismId)),
                                                    "Unlocked verbalism " + TheorematurgyText.verbalism(verbalismId).getString());
                                        }))))
                .then(Commands.literal("unlock_all")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> mutatePlayers(context,
                                        player -> PlayerResearchSavedData.get(player.serverLevel())
                                                .grantVerbalisms(player, verbalismIds()),
                                        "Unlocked all verbalisms"))))
                .then(Commands.literal("revoke")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("verbalism", StringArgumentType.greedyString())
                                        .suggests(TheorematurgyAdminCommands::suggestVerbalisms)
                                        .executes(context -> {
                                            // Revoke also validates against the defined ids, so an
                                            // id no longer in the definitions cannot be revoked
                                            // through this path.
                                            String verbalismId = validatedId(context, "verbalism", verbalismIds());
                                            return mutatePlayers(context,
                                                    player -> PlayerResearchSavedData.get(player.serverLevel())
                                                            .revokeVerbalisms(player, List.of(verbalismId)),
                                                    "Revoked direct verbalism " + TheorematurgyText.verbalism(verbalismId).getString());
                                        }))))
                .then(Commands.literal("clear")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> mutatePlayers(context,
                                        player -> {
                                            PlayerResearchSavedData.get(player.serverLevel()).clearVerbalisms(player);
                                            return 1;
                                        },
                                        "Cleared direct verbalism unlocks"))));
    }

    /**
     * Same four forms as verbalism, backed by the axiom grant, revoke and clear methods. For
     * display, TheorematurgyText.axiom receives the id together with TheorematurgyText.humanize of
     * that id.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> axiomCommand() {
        return Commands.literal("axiom")
                .then(Commands.literal("unlock")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("axiom", StringArgumentType.greedyString())
                                        .suggests(TheorematurgyAdminCommands::suggestAxioms)
                                        .executes(context -> {
                                            // Validation happens before the message string is
                                            // built, so humanize only ever receives a listed id.
                                            String axiomId = validatedId(context, "axiom", axiomIds());
                                            return mutatePlayers(context,
                                                    player -> PlayerResearchSavedData.get(player.serverLevel())
                                                            .grantAxioms(player, List.of(axiomId)),
                                                    "Unlocked axiom " + TheorematurgyText.axiom(axiomId, TheorematurgyText.humanize(axiomId)).getString());
                                        }))))
                .then(Commands.literal("unlock_all")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> mutatePlayers(context,
                                        player -> PlayerResearchSavedData.get(player.serverLevel())
                                                .grantAxioms(player, axiomIds()),
                                        "Unlocked all axioms"))))
                .then(Commands.literal("revoke")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("axiom", StringArgumentType.greedyString())
                                        .suggests(TheorematurgyAdminCommands::suggestAxioms)
                                        .executes(context -> {
                                            String axiomId = validatedId(context, "axiom", axiomIds());
                                            return mutatePlayers(context,
                                                    player -> PlayerResearchSavedData.get(player.serverLevel())
                                                            .revokeAxioms(player, List.of(axiomId)),
                                                    "Revoked direct axiom " + TheorematurgyText.axiom(axiomId, TheorematurgyText.humanize(axiomId)).getString());
                                        }))))
                .then(Commands.literal("clear")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> mutatePlayers(context,
                                        player -> {
                                            // Counts 1 per player, like the other clear forms.
                                            PlayerResearchSavedData.get(player.serverLevel()).clearAxioms(player);
                                            return 1;
                                        },
                                        "Cleared direct axiom unlocks"))));
    }

    /**
     * Looks up the cache definition once and passes its grantsResearch to unlockArchiveResearch
     * for each target. A player contributes the number of newly unlocked nodes only when the
     * result reports learnedAnything, otherwise 0. Decoding a cache whose research a player
     * already holds can therefore report "changed 0 entries".
     */
    private static ArgumentBuilder<CommandSourceStack, ?> archiveCommand() {
        return Commands.literal("archive")
                .then(Commands.literal("decode")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("cache", StringArgumentType.greedyString())
                                        .suggests(TheorematurgyAdminCommands::suggestArchiveCaches)
                                        .executes(context -> {
                                            String cacheId = validatedId(context, "cache", archiveCacheIds());
                                            ArchiveCacheDefinition cache = archiveCacheDefinition(cacheId);
                                            return mutatePlayers(context, player -> {
                                                PlayerResearchSavedData.ArchiveUnlockResult result =
                                                        PlayerResearchSavedData.get(player.serverLevel())
                                                                .unlockArchiveResearch(player, cache.grantsResearch());
                                                // If learnedAnything is false, the count is forced
                                                // to 0 even if unlockedNodes is not empty.
                                                return result.learnedAnything() ? result.unlockedNodes().size() : 0;
                                            },
                                                    "Decoded archive cache " + TheorematurgyText.archiveCacheName(cache).getString());
                                        }))));
    }

    /**
     * Shared executor for every mutating command. It reads the "targets" argument, which
     * EntityArgument.getPlayers rejects when no player matches. It applies the operation to each
     * player in turn, drops null results, and sums the rest. The summary is broadcast (sendSuccess
     * with true), so other operators and the server log see it. The sum is also the command's
     * result value. For example, two players returning 3 and 0 give "for 2 player(s); changed 3
     * entries" and a result of 3; exactly 1 switches the word to "entry".
     */
    private static int mutatePlayers(
            CommandContext<CommandSourceStack> context,
            Function<ServerPlayer, Integer> operation,
            String actionText) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(context, "targets");
        // The stream is consumed by sum, so every operation has run before the message is built.
        int changed = players.stream()
                .map(operation)
                .filter(Objects::nonNull)
                .mapToInt(Integer::intValue)
                .sum();
        // players.size() counts the targets, while changed counts what the operations reported, so
        // the two can differ.
        context.getSource().sendSuccess(
                () -> Component.literal(actionText + " for " + players.size()
                        + " player(s); changed " + changed + " entr" + (changed == 1 ? "y" : "ies") + "."),
                true);
        return changed;
    }

    /**
     * Exact, case-sensitive lookup of the typed string in the supplied list, which callers rebuild
     * on each call. An unknown value throws a CommandSyntaxException, which stops the command
     * before any mutation.
     */
    private static String validatedId(
            CommandContext<CommandSourceStack> context,
            String argument,
            List<String> ids) throws CommandSyntaxException {
        String value = StringArgumentType.getString(context, argument);
        if (!ids.contains(value)) {
            throw INVALID_ID.create(value);
        }
        return value;
    }

    /**
     * Offers every current verbalism id. SharedSuggestionProvider.suggest filters the candidates
     * against the text typed so far. The context parameter is not used.
     */
    private static CompletableFuture<Suggestions> suggestVerbalisms(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(verbalismIds(), builder);
    }

    /**
     * Same as suggestVerbalisms, over axiom ids.
     */
    private static CompletableFuture<Suggestions> suggestAxioms(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(axiomIds(), builder);
    }

    /**
     * Same pattern, over research node ids.
     */
    private static CompletableFuture<Suggestions> suggestResearchNodes(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(researchIds(), builder);
    }

    /**
     * Same pattern, over archive cache ids.
     */
    private static CompletableFuture<Suggestions> suggestArchiveCaches(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(archiveCacheIds(), builder);
    }

    /**
     * Read fresh from current() on every call with no caching, so validation and suggestions both
     * follow whatever definitions are current at that moment.
     */
    private static List<String> verbalismIds() {
        return sortedIds(TheorematurgyDefinitionManager.current().verbalisms().keySet().stream());
    }

    private static List<String> axiomIds() {
        return sortedIds(TheorematurgyDefinitionManager.current().axioms().keySet().stream());
    }

    private static List<String> researchIds() {
        return sortedIds(TheorematurgyDefinitionManager.current().researchNodes().keySet().stream());
    }

    private static List<String> archiveCacheIds() {
        return sortedIds(TheorematurgyDefinitionManager.current().archiveCaches().keySet().stream());
    }

    /**
     * Converts each ResourceLocation to its "namespace:path" string and sorts case-insensitively,
     * so "b:x" and "A:y" come out as "A:y", "b:x". The result of toList is unmodifiable.
     * Validation uses contains on these strings, so the typed id must match this exact string
     * form.
     */
    private static List<String> sortedIds(Stream<ResourceLocation> ids) {
        return ids
                .map(ResourceLocation::toString)
                .sorted(String::compareToIgnoreCase)
                .toList();
    }

    /**
     * Parses the already validated id back into a ResourceLocation. orElseThrow throws
     * NoSuchElementException if the cache is absent from the definitions current at that moment.
     */
    private static ArchiveCacheDefinition archiveCacheDefinition(String id) {
        return TheorematurgyDefinitionManager.current().archiveCache(ResourceLocation.parse(id)).orElseThrow();
    }

    /**
     * Same parse-and-lookup for research nodes; only called after validatedId has accepted the id.
     */
    private static ResearchNodeDefinition researchDefinition(String id) {
        return TheorematurgyDefinitionManager.current().researchNode(ResourceLocation.parse(id)).orElseThrow();
    }

}
