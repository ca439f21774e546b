/*
 * Keeps every player's law state in a single saved-data entry keyed by UUID, stored with the
 * overworld so all dimensions share one map. Each operation fetches or creates the state through
 * stateFor and applies the player's level game time. It then marks the data dirty so it gets
 * written, though tick does so only when focus or strain changed. On disk the states sit under a
 * "players" compound keyed by UUID strings.
 */
package dev.prirato.theorematurgy.common.player;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PlayerLawStateSavedData extends SavedData {
    private static final String DATA_NAME = "theorematurgy_player_law_state";
    private static final Factory<PlayerLawStateSavedData> FACTORY = new Factory<>(PlayerLawStateSavedData::new, PlayerLawStateSavedData::load);

    /**
     * Insertion-ordered, so entries are written in the order players were first seen.
     */
    private final Map<UUID, PlayerLawState> players = new LinkedHashMap<>();

    public static PlayerLawStateSavedData get(ServerLevel level) {
        // Whatever level is passed, storage comes from the overworld, so any dimension gets the
        // same instance.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    private static PlayerLawStateSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        PlayerLawStateSavedData data = new PlayerLawStateSavedData();
        CompoundTag playersTag = tag.getCompound("players");
        for (String key : playersTag.getAllKeys()) {
            // Every key must be a valid UUID string, since UUID.fromString throws on anything else
            // and loading fails.
            data.players.put(UUID.fromString(key), PlayerLawState.fromTag(playersTag.getCompound(key)));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag playersTag = new CompoundTag();
        for (Map.Entry<UUID, PlayerLawState> entry : this.players.entrySet()) {
            playersTag.put(entry.getKey().toString(), entry.getValue().save());
        }
        tag.put("players", playersTag);
        return tag;
    }

    public PlayerLawState stateFor(ServerPlayer player) {
        return this.players.computeIfAbsent(player.getUUID(), uuid -> {
            // A newly created entry must be persisted even if nothing else changes, so the
            // creation lambda marks the data dirty.
            this.setDirty();
            return PlayerLawState.fresh(player.serverLevel().getGameTime());
        });
    }

    public void tick(ServerPlayer player) {
        PlayerLawState state = this.stateFor(player);
        int previousFocus = state.focus();
        int previousStrain = state.strain();
        // A player counts as in combat while a mob is recorded as last attacker or the post-hit
        // invulnerability timer is running, which halves recovery speed.
        boolean inCombat = player.getLastHurtByMob() != null || player.invulnerableTime > 0;
        state.tick(player.serverLevel().getGameTime(), inCombat);
        if (previousFocus != state.focus() || previousStrain != state.strain()) {
            this.setDirty();
        }
    }

    public boolean spend(ServerPlayer player, int focusCost, int strainCost) {
        PlayerLawState state = this.stateFor(player);
        if (!state.canAfford(focusCost)) {
            // With too little focus, the state and the dirty flag stay untouched.
            return false;
        }
        state.spend(focusCost, strainCost, player.serverLevel().getGameTime());
        this.setDirty();
        return true;
    }

    public void setChaos(ServerPlayer player, int amount) {
        PlayerLawState state = this.stateFor(player);
        state.setFocus(amount, player.serverLevel().getGameTime());
        this.setDirty();
    }

    public void giveChaos(ServerPlayer player, int amount) {
        PlayerLawState state = this.stateFor(player);
        state.addFocus(amount, player.serverLevel().getGameTime());
        this.setDirty();
    }

    public void fillChaos(ServerPlayer player) {
        this.setChaos(player, 100);
    }

    public void setOverload(ServerPlayer player, int amount) {
        PlayerLawState state = this.stateFor(player);
        state.setStrain(amount, player.serverLevel().getGameTime());
        this.setDirty();
    }

    public void clearOverload(ServerPlayer player) {
        this.setOverload(player, 0);
    }

    public void restore(ServerPlayer player) {
        PlayerLawState state = this.stateFor(player);
        state.restore(player.serverLevel().getGameTime());
        this.setDirty();
    }
}
