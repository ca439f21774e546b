/*
 * Stores every player's research progress in one saved-data object kept on the overworld and
 * decides which research nodes become unlocked. Per-player PlayerResearchState objects live in a
 * UUID-keyed map that is written to and read from NBT under "players". Automatic unlocks happen in
 * refresh, which tick throttles by game time and other paths force. Archive unlocks and node
 * grants or revokes mutate the state, mark the data dirty, then force a refresh so dependent nodes
 * cascade. buildProfile folds unlocked node definitions and direct grants into a
 * ResearchKnowledgeProfile.
 */
package dev.prirato.theorematurgy.common.research;

import dev.prirato.theorematurgy.Theorematurgy;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionBundle;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PlayerResearchSavedData extends SavedData {
    private static final String DATA_NAME = "theorematurgy_player_research";
    /**
     * Minimum gap in game ticks between tick-driven evaluations. If the last evaluation ran at
     * tick 100, the next one runs at tick 140 or later.
     */
    private static final long REFRESH_INTERVAL_TICKS = 40L;
    private static final Factory<PlayerResearchSavedData> FACTORY = new Factory<>(PlayerResearchSavedData::new, PlayerResearchSavedData::load);

    /**
     * Insertion-ordered, so save writes players in the order they were loaded or first seen.
     */
    private final Map<UUID, PlayerResearchState> players = new LinkedHashMap<>();

    /**
     * Always resolves through the overworld, so levels in every dimension share one instance.
     * computeIfAbsent loads stored data through load or creates an empty instance.
     */
    public static PlayerResearchSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    /**
     * Each key must be a UUID string as written by save, since UUID.fromString throws
     * IllegalArgumentException otherwise.
     */
    private static PlayerResearchSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        PlayerResearchSavedData data = new PlayerResearchSavedData();
        CompoundTag playersTag = tag.getCompound("players");
        for (String key : playersTag.getAllKeys()) {
            data.players.put(UUID.fromString(key), PlayerResearchState.fromTag(playersTag.getCompound(key)));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag playersTag = new CompoundTag();
        for (Map.Entry<UUID, PlayerResearchState> entry : players.entrySet()) {
            playersTag.put(entry.getKey().toString(), entry.getValue().save());
        }
        tag.put("players", playersTag);
        return tag;
    }

    /**
     * Creates an empty state on first access and marks the data dirty only in that case, so the
     * new entry gets persisted.
     */
    public PlayerResearchState stateFor(ServerPlayer player) {
        return this.players.computeIfAbsent(player.getUUID(), uuid -> {
            setDirty();
            return new PlayerResearchState();
        });
    }

    /**
     * Throttled evaluation: refresh returns early unless REFRESH_INTERVAL_TICKS have passed since
     * the last one.
     */
    public void tick(ServerPlayer player) {
        refresh(player, false);
    }

    /**
     * Forces an evaluation first, so the profile includes any unlocks that are now possible.
     */
    public ResearchKnowledgeProfile profileFor(ServerPlayer player) {
        refresh(player, true);
        return buildProfile(TheorematurgyDefinitionManager.current(), stateFor(player));
    }

    private void refresh(ServerPlayer player, boolean force) {
        PlayerResearchState state = stateFor(player);
        long gameTime = player.serverLevel().getGameTime();
        // A fresh or reset state stores time 0, so at game time 30 the check sees 30 < 40 and
        // skips.
        if (!force && gameTime - state.lastEvaluationGameTime() < REFRESH_INTERVAL_TICKS) {
            return;
        }
        // Recorded before evaluating, so a pass that unlocks nothing still restarts the interval.
        state.setLastEvaluationGameTime(gameTime);

        TheorematurgyDefinitionBundle definitions = TheorematurgyDefinitionManager.current();
        List<ResearchNodeDefinition> nodes = new ArrayList<>(definitions.researchNodes().values());
        // Tier, then id, gives a stable order in which lower tiers are tried first within each
        // pass.
        nodes.sort(Comparator.comparingInt(ResearchNodeDefinition::tier).thenComparing(ResearchNodeDefinition::id));

        boolean changed = false;
        boolean progressed;
        // Repeats full passes until one unlocks nothing. If B requires A but sorts before it, pass
        // one unlocks A, pass two unlocks B, and pass three stops. The loop ends because every
        // repeating pass adds at least one node.
        do {
            progressed = false;
            for (ResearchNodeDefinition node : nodes) {
                // Only nodes flagged for automatic unlock are considered.
                if (!node.isAutomaticUnlock() || state.isUnlocked(node.id())) {
                    continue;
                }
                // unlock returns false for an id already present, so changed reflects only newly
                // added ids.
                if (canUnlock(player, state, node) && state.unlock(node.id())) {
                    Theorematurgy.LOGGER.info("Unlocked research node {} for {}", node.id(), player.getGameProfile().getName());
                    changed = true;
                    progressed = true;
                }
            }
        } while (progressed);

        if (changed) {
            setDirty();
        }
    }

    /**
     * Tries to unlock only the requested nodes that allow the archive_cache mode, then reports the
     * outcome against the state held on entry.
     */
    public ArchiveUnlockResult unlockArchiveResearch(ServerPlayer player, List<String> requestedNodeIds) {
        PlayerResearchState state = stateFor(player);
        // Snapshot taken before any change, so the report can tell new unlocks from known ones,
        // including nodes the follow-up refresh unlocks.
        Set<String> initialUnlocked = new LinkedHashSet<>(state.unlockedNodes());
        TheorematurgyDefinitionBundle definitions = TheorematurgyDefinitionManager.current();

        // Ids that fail to parse or name no loaded node are dropped here and reported later as
        // missing.
        List<ResearchNodeDefinition> requestedNodes = requestedNodeIds.stream()
                .map(ResourceLocation::tryParse)
                .map(id -> id == null ? null : definitions.researchNodes().get(id))
                .filter(Objects::nonNull)
                .sorted(Comparator.comparingInt(ResearchNodeDefinition::tier).thenComparing(ResearchNodeDefinition::id))
                .toList();

        boolean changed = false;
        boolean progressed;
        // Same fixed-point loop as refresh, so a requested node whose requested prerequisite sorts
        // after it is still unlocked in a later pass.
        do {
            progressed = false;
            for (ResearchNodeDefinition node : requestedNodes) {
                if (!node.matchesUnlockMode("archive_cache") || state.isUnlocked(node.id())) {
                    continue;
                }
                if (canUnlock(player, state, node) && state.unlock(node.id())) {
                    Theorematurgy.LOGGER.info("Decoded archive research node {} for {}", node.id(), player.getGameProfile().getName());
                    changed = true;
                    progressed = true;
                }
            }
        } while (progressed);

        // The forced refresh lets automatic nodes that depend on the decoded ones cascade.
        if (changed) {
            setDirty();
            refresh(player, true);
        }

        Set<String> nowUnlocked = new LinkedHashSet<>(state.unlockedNodes());
        // Draws on all definitions, not just requested ones, so automatic nodes unlocked by the
        // cascade are reported too.
        List<ResearchNodeDefinition> unlocked = definitions.researchNodes().values().stream()
                .filter(node -> nowUnlocked.contains(node.id()) && !initialUnlocked.contains(node.id()))
                .sorted(Comparator.comparingInt(ResearchNodeDefinition::tier).thenComparing(ResearchNodeDefinition::id))
                .toList();
        // A requested node counts as blocked when it is still locked, whether from its unlock
        // mode, a missing prerequisite or an unfinished advancement.
        List<ResearchNodeDefinition> blocked = requestedNodes.stream()
                .filter(node -> !nowUnlocked.contains(node.id()) && !initialUnlocked.contains(node.id()))
                .toList();
        List<ResearchNodeDefinition> alreadyKnown = requestedNodes.stream()
                .filter(node -> initialUnlocked.contains(node.id()))
                .toList();
        // Works on the raw strings, so bad or unknown ids are listed as given and duplicate inputs
        // stay duplicated.
        List<String> missing = requestedNodeIds.stream()
                .filter(nodeId -> {
                    ResourceLocation id = ResourceLocation.tryParse(nodeId);
                    return id == null || !definitions.researchNodes().containsKey(id);
                })
                .toList();
        // Built only from the unlocked nodes' own lists, deduplicated and sorted alphabetically,
        // so direct grants are not included.
        List<String> unlockedVerbalisms = unlocked.stream()
                .flatMap(node -> node.unlocksVerbalisms().stream())
                .distinct()
                .sorted()
                .toList();
        List<String> unlockedAxioms = unlocked.stream()
                .flatMap(node -> node.unlocksAxioms().stream())
                .distinct()
                .sorted()
                .toList();
        return new ArchiveUnlockResult(unlocked, blocked, alreadyKnown, missing, unlockedVerbalisms, unlockedAxioms);
    }

    /**
     * Adds raw ids without checking definitions, prerequisites or unlock mode. For input [a, a, b]
     * with a already unlocked, it returns 1.
     */
    public int grantResearchNodes(ServerPlayer player, List<String> nodeIds) {
        PlayerResearchState state = stateFor(player);
        int changed = 0;
        for (String nodeId : nodeIds) {
            if (state.unlock(nodeId)) {
                changed++;
            }
        }
        if (changed > 0) {
            setDirty();
            refresh(player, true);
        }
        return changed;
    }

    /**
     * Revoking does not cascade, so nodes that required a revoked one stay unlocked. The forced
     * refresh can re-unlock an automatic node whose conditions still hold, even though the count
     * includes it.
     */
    public int revokeResearchNodes(ServerPlayer player, List<String> nodeIds) {
        PlayerResearchState state = stateFor(player);
        int changed = 0;
        for (String nodeId : nodeIds) {
            if (state.revoke(nodeId)) {
                changed++;
            }
        }
        if (changed > 0) {
            setDirty();
            refresh(player, true);
        }
        return changed;
    }

    /**
     * Direct verbalisms don't affect node conditions, so no refresh follows, only setDirty.
     */
    public int grantVerbalisms(ServerPlayer player, List<String> verbalismIds) {
        PlayerResearchState state = stateFor(player);
        int changed = 0;
        for (String verbalismId : verbalismIds) {
            if (state.unlockVerbalism(verbalismId)) {
                changed++;
            }
        }
        if (changed > 0) {
            setDirty();
        }
        return changed;
    }

    public int revokeVerbalisms(ServerPlayer player, List<String> verbalismIds) {
        PlayerResearchState state = stateFor(player);
        int changed = 0;
        for (String verbalismId : verbalismIds) {
            if (state.revokeVerbalism(verbalismId)) {
                changed++;
            }
        }
        if (changed > 0) {
            setDirty();
        }
        return changed;
    }

    /**
     * Marks dirty only when there was something to clear.
     */
    public void clearVerbalisms(ServerPlayer player) {
        PlayerResearchState state = stateFor(player);
        if (!state.directVerbalisms().isEmpty()) {
            state.clearVerbalisms();
            setDirty();
        }
    }

    public int grantAxioms(ServerPlayer player, List<String> axiomIds) {
        PlayerResearchState state = stateFor(player);
        int changed = 0;
        for (String axiomId : axiomIds) {
            if (state.unlockAxiom(axiomId)) {
                changed++;
            }
        }
        if (changed > 0) {
            setDirty();
        }
        return changed;
    }

    public int revokeAxioms(ServerPlayer player, List<String> axiomIds) {
        PlayerResearchState state = stateFor(player);
        int changed = 0;
        for (String axiomId : axiomIds) {
            if (state.revokeAxiom(axiomId)) {
                changed++;
            }
        }
        if (changed > 0) {
            setDirty();
        }
        return changed;
    }

    public void clearAxioms(ServerPlayer player) {
        PlayerResearchState state = stateFor(player);
        if (!state.directAxioms().isEmpty()) {
            state.clearAxioms();
            setDirty();
        }
    }

    /**
     * The time is zeroed and a refresh forced, so automatic nodes with no prerequisites and no
     * required advancements are unlocked again at once.
     */
    public void reset(ServerPlayer player) {
        PlayerResearchState state = stateFor(player);
        state.reset();
        state.setLastEvaluationGameTime(0L);
        setDirty();
        refresh(player, true);
    }

    /**
     * Prerequisites are checked first, against local state only. A node with no required
     * advancements passes on those alone.
     */
    private static boolean canUnlock(ServerPlayer player, PlayerResearchState state, ResearchNodeDefinition node) {
        for (String prerequisite : node.prerequisites()) {
            if (!state.isUnlocked(prerequisite)) {
                return false;
            }
        }
        if (node.requiredAdvancements().isEmpty()) {
            return true;
        }

        ServerAdvancementManager advancementManager = player.serverLevel().getServer().getAdvancements();
        PlayerAdvancements playerAdvancements = player.getAdvancements();
        for (String advancementId : node.requiredAdvancements()) {
            // An unparsable id or an advancement not loaded on the server makes the node
            // unattainable rather than being skipped.
            ResourceLocation resourceLocation = ResourceLocation.tryParse(advancementId);
            if (resourceLocation == null) {
                return false;
            }
            AdvancementHolder advancement = advancementManager.get(resourceLocation);
            if (advancement == null || !playerAdvancements.getOrStartProgress(advancement).isDone()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the empty profile whenever no nodes are defined, even if the state holds direct
     * grants.
     */
    private static ResearchKnowledgeProfile buildProfile(TheorematurgyDefinitionBundle definitions, PlayerResearchState state) {
        if (definitions.researchNodes().isEmpty()) {
            return ResearchKnowledgeProfile.empty();
        }

        int knowledgeTier = 0;
        Set<String> unlockedVerbalisms = new LinkedHashSet<>();
        Set<String> unlockedAxioms = new LinkedHashSet<>();
        List<String> pendingNodes = new ArrayList<>();
        for (ResearchNodeDefinition node : definitions.researchNodes().values()) {
            if (state.isUnlocked(node.id())) {
                // Highest tier among unlocked defined nodes, so unlocked tiers 1 and 3 give 3.
                // Unlocked ids with no definition add nothing.
                knowledgeTier = Math.max(knowledgeTier, node.tier());
                unlockedVerbalisms.addAll(node.unlocksVerbalisms());
                unlockedAxioms.addAll(node.unlocksAxioms());
                continue;
            }

            // A locked node is pending once all its prerequisites are unlocked, regardless of
            // unlock mode or advancements. A node without prerequisites is pending whenever it is
            // locked.
            boolean prerequisitesMet = true;
            for (String prerequisite : node.prerequisites()) {
                if (!state.isUnlocked(prerequisite)) {
                    prerequisitesMet = false;
                    break;
                }
            }
            if (prerequisitesMet) {
                pendingNodes.add(node.id());
            }
        }
        // Direct grants are merged after node-derived ones.
        unlockedVerbalisms.addAll(state.directVerbalisms());
        unlockedAxioms.addAll(state.directAxioms());

        // Passes every unlocked id stored in the state, including ids with no current definition.
        return new ResearchKnowledgeProfile(knowledgeTier, state.unlockedNodes(), unlockedVerbalisms, unlockedAxioms, pendingNodes);
    }

    public record ArchiveUnlockResult(
            List<ResearchNodeDefinition> unlockedNodes,
            List<ResearchNodeDefinition> blockedNodes,
            List<ResearchNodeDefinition> alreadyKnownNodes,
            List<String> missingNodeIds,
            List<String> unlockedVerbalisms,
            List<String> unlockedAxioms
    ) {
        /**
         * True when the call unlocked at least one node, counting nodes unlocked only by the
         * refresh it triggered.
         */
        public boolean learnedAnything() {
            return !this.unlockedNodes.isEmpty();
        }
    }
}
