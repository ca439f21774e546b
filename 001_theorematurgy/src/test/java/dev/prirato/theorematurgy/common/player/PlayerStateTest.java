/*
 * Checks that PlayerLawState clamps focus and strain to 0..100 through spend, add, set and
 * restore, and that only spend moved castSequence, which stays at 1 afterwards.
 */
package dev.prirato.theorematurgy.common.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class PlayerStateTest {
    private static List<Object> values(PlayerLawState state) {
        return List.of(state.focus(), state.strain(), state.castSequence());
    }

    @Test
    void spendingAndEditsClampToTheGauges() {
        PlayerLawState state = PlayerLawState.fresh(0L);
        assertTrue(state.canAfford(100));
        // Spending 120 from full focus floors it at 0, and 130 strain caps it at 100.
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
