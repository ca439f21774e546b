/*
 * Holds one player's focus and strain, both kept within 0 to 100, plus a cast count and the game
 * time of the last change. tick credits focus and decays strain by counting the fixed tick
 * boundaries crossed since that time. spend, the setters and restore all reset the time, so
 * recovery counts from the latest change. State round-trips through save and fromTag under fixed
 * keys.
 */
package dev.prirato.theorematurgy.common.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

public final class PlayerLawState {
    private int focus;
    private int strain;
    private long castSequence;
    private long lastUpdateGameTime;

    public PlayerLawState(int focus, int strain, long castSequence, long lastUpdateGameTime) {
        this.focus = focus;
        this.strain = strain;
        this.castSequence = castSequence;
        this.lastUpdateGameTime = lastUpdateGameTime;
    }

    public static PlayerLawState fresh(long gameTime) {
        // A new player starts with full focus, no strain and no casts.
        return new PlayerLawState(100, 0, 0L, gameTime);
    }

    public static PlayerLawState fromTag(CompoundTag tag) {
        // Absent keys read as 0, so an empty tag gives zero focus and zero strain rather than the
        // fresh defaults.
        return new PlayerLawState(tag.getInt("focus"), tag.getInt("strain"), tag.getLong("cast_sequence"), tag.getLong("last_update_game_time"));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("focus", this.focus);
        tag.putInt("strain", this.strain);
        tag.putLong("cast_sequence", this.castSequence);
        tag.putLong("last_update_game_time", this.lastUpdateGameTime);
        return tag;
    }

    public void tick(long gameTime, boolean inCombat) {
        long elapsed = Math.max(0L, gameTime - this.lastUpdateGameTime);
        // Also returns when the clock appears to run backwards, leaving the stored time unchanged.
        if (elapsed <= 0L) {
            return;
        }

        // Focus regenerates and strain decays over elapsed ticks, at half speed while in combat
        long focusSteps = gameTime / (inCombat ? 20L : 10L) - this.lastUpdateGameTime / (inCombat ? 20L : 10L);
        long strainSteps = gameTime / (inCombat ? 80L : 40L) - this.lastUpdateGameTime / (inCombat ? 80L : 40L);
        if (focusSteps > 0L) {
            this.focus = Mth.clamp(this.focus + (int) focusSteps, 0, 100);
        }
        if (strainSteps > 0L) {
            this.strain = Mth.clamp(this.strain - (int) strainSteps, 0, 100);
        }

        this.lastUpdateGameTime = gameTime;
    }

    public boolean canAfford(int focusCost) {
        // Only focus is checked, so strain never blocks a cast here.
        return this.focus >= focusCost;
    }

    public void spend(int focusCost, int strainCost, long gameTime) {
        this.focus = Mth.clamp(this.focus - focusCost, 0, 100);
        this.strain = Mth.clamp(this.strain + strainCost, 0, 100);
        // Each spend raises the cast count by exactly one, which is the value
        // nextCastSequencePreview returns beforehand.
        this.castSequence++;
        this.lastUpdateGameTime = gameTime;
    }

    public void setFocus(int focus, long gameTime) {
        this.focus = Mth.clamp(focus, 0, 100);
        this.lastUpdateGameTime = gameTime;
    }

    public void addFocus(int delta, long gameTime) {
        this.setFocus(this.focus + delta, gameTime);
    }

    public void setStrain(int strain, long gameTime) {
        this.strain = Mth.clamp(strain, 0, 100);
        this.lastUpdateGameTime = gameTime;
    }

    public void addStrain(int delta, long gameTime) {
        this.setStrain(this.strain + delta, gameTime);
    }

    public void restore(long gameTime) {
        this.focus = 100;
        this.strain = 0;
        this.lastUpdateGameTime = gameTime;
    }

    public int focus() {
        return this.focus;
    }

    public int strain() {
        return this.strain;
    }

    public long castSequence() {
        return this.castSequence;
    }

    public long nextCastSequencePreview() {
        return this.castSequence + 1L;
    }
}
