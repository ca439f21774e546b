package dev.prirato.theorematurgy.common.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.common.research.PlayerResearchState;

import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.junit.jupiter.api.Test;

class PlayerStateTest {
    private static List<Object> values(PlayerLawState state) {
        return List.of(state.focus(), state.strain(), state.castSequence());
    }

    @Test
    void researchStateSurvivesNbt() {
        PlayerResearchState state = new PlayerResearchState();
        assertTrue(state.unlock("t:a"));
        assertFalse(state.unlock("t:a"));
        state.unlock("t:b");
        state.unlockVerbalism("t:gaze");
        state.unlockAxiom("t:hunt");
        state.setLastEvaluationGameTime(4321L);

        CompoundTag tag = state.save();
        assertEquals("t:b", tag.getList("unlocked_nodes", Tag.TAG_STRING).getString(1));
        PlayerResearchState loaded = PlayerResearchState.fromTag(tag);
        assertEquals(List.of(Set.of("t:a", "t:b"), Set.of("t:gaze"), Set.of("t:hunt"), 4321L), List.of(loaded.unlockedNodes(),
                loaded.directVerbalisms(), loaded.directAxioms(), loaded.lastEvaluationGameTime()));

        loaded.reset();
        assertEquals(List.of(Set.of(), Set.of(), Set.of()), List.of(loaded.unlockedNodes(), loaded.directVerbalisms(), loaded.directAxioms()));
    }

    @Test
    void lawStateSurvivesNbtAndKeepsItsClock() {
        PlayerLawState state = PlayerLawState.fresh(1000L);
        state.spend(30, 15, 1000L);
        PlayerLawState loaded = PlayerLawState.fromTag(state.save());
        assertEquals(List.of(70, 15, 1L), values(loaded));
        loaded.tick(1040L, false);
        assertEquals(List.of(74, 14, 1L), values(loaded));
        assertEquals(List.of(0, 0, 0L), values(PlayerLawState.fromTag(new CompoundTag())));
    }

    @Test
    void focusRegeneratesAndStrainDecaysAtHalfSpeedInCombat() {
        PlayerLawState state = new PlayerLawState(10, 50, 0L, 0L);
        state.tick(400L, false);
        assertEquals(List.of(50, 40, 0L), values(state));
        state.tick(800L, true);
        assertEquals(List.of(70, 35, 0L), values(state));
        state.tick(700L, false);
        assertEquals(List.of(70, 35, 0L), values(state));
        state.tick(830L, false);
        assertEquals(List.of(73, 35, 0L), values(state));
        state.tick(10_000L, false);
        assertEquals(List.of(100, 0, 0L), values(state));
    }

    @Test
    void spendingAndEditsClampToTheGauges() {
        PlayerLawState state = PlayerLawState.fresh(0L);
        assertTrue(state.canAfford(100));
        state.spend(120, 130, 0L);
        assertEquals(List.of(0, 100, 1L), values(state));
        assertFalse(state.canAfford(1));
        state.addFocus(250, 0L);
        state.addStrain(-300, 0L);
        assertEquals(List.of(100, 0, 1L), values(state));
        state.setFocus(-5, 0L);
        state.setStrain(120, 0L);
        assertEquals(List.of(0, 100, 1L), values(state));
        state.restore(0L);
        assertEquals(List.of(100, 0, 1L), values(state));
    }
}
