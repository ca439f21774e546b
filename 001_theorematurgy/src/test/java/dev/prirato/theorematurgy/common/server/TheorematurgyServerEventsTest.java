/*
 * Runs server ticks and logins and checks how they change player state. Focus regenerates and
 * strain drains with time, more slowly in combat. Carrying a chaos meter unlocks research, and the
 * manual with its guidance comes once per world. progress packs focus, strain and the chaos
 * measurement unlock into one list, so each stage is a single comparison.
 */
package dev.prirato.theorematurgy.common.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.prirato.theorematurgy.TestHost;
import dev.prirato.theorematurgy.common.player.PlayerLawState;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.common.research.PlayerResearchSavedData;
import dev.prirato.theorematurgy.compat.patchouli.PatchouliCompat;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;
import standin.Messages;

@ExtendWith(TestHost.class)
class TheorematurgyServerEventsTest {
    private static final String MEASUREMENT = "theorematurgy:perception/chaos_measurement";

    private static List<Object> progress(ServerPlayer player) {
        PlayerLawState state = PlayerLawStateSavedData.get(player.serverLevel()).stateFor(player);
        return List.of(state.focus(), state.strain(),
                PlayerResearchSavedData.get(player.serverLevel()).profileFor(player).unlockedNodes().contains(MEASUREMENT));
    }

    @Test
    void chaosOverloadAndResearchMoveWithTime(Host host) {
        ServerPlayer player = host.player();
        PlayerLawStateSavedData law = PlayerLawStateSavedData.get(player.serverLevel());
        // setChaos and setOverload write the values that progress reads back as focus and strain.
        law.setChaos(player, 10);
        law.setOverload(player, 50);
        host.tick(80);
        // Over 80 quiet ticks, focus climbs from 10 to 18 and strain falls from 50 to 48.
        assertEquals(List.of(18, 48, false), progress(player));

        // A zombie as last attacker puts the player in combat.
        player.setLastHurtByMob(TestHost.zombieAt(player, 0, 0));
        host.tick(80);
        assertEquals(List.of(22, 47, false), progress(player), "half speed in combat");

        // Of the next 40 ticks, the first 20 fall inside the 100-tick combat window: focus gains 1
        // there and 2 after, so 22 becomes 25, and strain loses 1. Holding the meter through these
        // ticks unlocks chaos measurement.
        player.getInventory().add(new ItemStack(TheorematurgyItems.CHAOS_METER.get()));
        host.tick(40);
        assertEquals(List.of(25, 46, true), progress(player), "combat ends 100 ticks after the hit; the meter earns read_chaos");
    }

    @Test
    void theManualIsHandedOutOnceWithGuidance(Host host) {
        // The first login hands out the manual and posts these three messages.
        assertEquals(List.of("You received Theorematurgy Manual.", "Start with a chaos meter, then an axiom tablet, then a relic.",
                "Use the chaos meter to read the law around you."), Messages.drain());
        assertEquals(1, manuals(host.player()));
        host.stop();

        // Restarting on the same world directory posts nothing and adds no second manual, so the
        // handout is recorded with the world.
        Host again = TestHost.start(host.worldDir());
        try {
            assertEquals(List.of(), Messages.drain());
            assertEquals(1, manuals(again.player()));
        } finally {
            again.stop();
        }
    }

    private static long manuals(ServerPlayer player) {
        ItemStack manual = PatchouliCompat.manualStack();
        // An empty manual stack would be air, and every empty inventory slot would then be
        // counted.
        assertFalse(manual.isEmpty());
        return player.getInventory().items.stream().filter(stack -> stack.is(manual.getItem())).count();
    }
}
