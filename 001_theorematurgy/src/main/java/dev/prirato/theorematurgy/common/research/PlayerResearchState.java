/*
 * Holds one player's unlocked research node ids, directly granted verbalism and axiom ids, and the
 * game time of the last evaluation, with a round trip through NBT. The three id sets are
 * insertion-ordered and reject duplicates. Each add or remove returns whether the set changed, and
 * the saved-data methods count those results and decide from them whether to mark data dirty.
 */
package dev.prirato.theorematurgy.common.research;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public final class PlayerResearchState {
    private final Set<String> unlockedNodes = new LinkedHashSet<>();
    private final Set<String> directVerbalisms = new LinkedHashSet<>();
    private final Set<String> directAxioms = new LinkedHashSet<>();
    private long lastEvaluationGameTime;

    /**
     * Missing keys read as empty lists and time zero, so an empty compound yields a fresh state.
     * getList also returns an empty list when the stored list holds a non-string element type.
     */
    public static PlayerResearchState fromTag(CompoundTag tag) {
        PlayerResearchState state = new PlayerResearchState();
        ListTag unlocked = tag.getList("unlocked_nodes", Tag.TAG_STRING);
        for (int index = 0; index < unlocked.size(); index++) {
            state.unlockedNodes.add(unlocked.getString(index));
        }
        ListTag directVerbalisms = tag.getList("direct_verbalisms", Tag.TAG_STRING);
        for (int index = 0; index < directVerbalisms.size(); index++) {
            state.directVerbalisms.add(directVerbalisms.getString(index));
        }
        ListTag directAxioms = tag.getList("direct_axioms", Tag.TAG_STRING);
        for (int index = 0; index < directAxioms.size(); index++) {
            state.directAxioms.add(directAxioms.getString(index));
        }
        state.lastEvaluationGameTime = tag.getLong("last_evaluation_game_time");
        return state;
    }

    /**
     * Writes each set in insertion order under the same keys fromTag reads.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag unlocked = new ListTag();
        for (String nodeId : this.unlockedNodes) {
            unlocked.add(StringTag.valueOf(nodeId));
        }
        tag.put("unlocked_nodes", unlocked);
        ListTag verbalisms = new ListTag();
        for (String verbalismId : this.directVerbalisms) {
            verbalisms.add(StringTag.valueOf(verbalismId));
        }
        tag.put("direct_verbalisms", verbalisms);
        ListTag axioms = new ListTag();
        for (String axiomId : this.directAxioms) {
            axioms.add(StringTag.valueOf(axiomId));
        }
        tag.put("direct_axioms", axioms);
        tag.putLong("last_evaluation_game_time", this.lastEvaluationGameTime);
        return tag;
    }

    /**
     * Returns an immutable copy, so a caller's snapshot does not change with later unlocks. The
     * copy's iteration order is unspecified.
     */
    public Set<String> unlockedNodes() {
        return Set.copyOf(this.unlockedNodes);
    }

    public boolean isUnlocked(String nodeId) {
        return this.unlockedNodes.contains(nodeId);
    }

    public boolean unlock(String nodeId) {
        return this.unlockedNodes.add(nodeId);
    }

    public boolean revoke(String nodeId) {
        return this.unlockedNodes.remove(nodeId);
    }

    public Set<String> directVerbalisms() {
        return Set.copyOf(this.directVerbalisms);
    }

    public boolean unlockVerbalism(String verbalismId) {
        return this.directVerbalisms.add(verbalismId);
    }

    public boolean revokeVerbalism(String verbalismId) {
        return this.directVerbalisms.remove(verbalismId);
    }

    public void clearVerbalisms() {
        this.directVerbalisms.clear();
    }

    public Set<String> directAxioms() {
        return Set.copyOf(this.directAxioms);
    }

    public boolean unlockAxiom(String axiomId) {
        return this.directAxioms.add(axiomId);
    }

    public boolean revokeAxiom(String axiomId) {
        return this.directAxioms.remove(axiomId);
    }

    public void clearAxioms() {
        this.directAxioms.clear();
    }

    /**
     * Leaves lastEvaluationGameTime unchanged, so callers that need a prompt re-evaluation must
     * set it themselves.
     */
    public void reset() {
        this.unlockedNodes.clear();
        this.directVerbalisms.clear();
        this.directAxioms.clear();
    }

    public long lastEvaluationGameTime() {
        return this.lastEvaluationGameTime;
    }

    public void setLastEvaluationGameTime(long lastEvaluationGameTime) {
        this.lastEvaluationGameTime = lastEvaluationGameTime;
    }
}
