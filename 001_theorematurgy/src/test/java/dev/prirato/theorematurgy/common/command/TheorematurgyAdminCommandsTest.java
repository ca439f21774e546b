/*
 * Checks the /tom and /tomadmin command trees by running command strings through TestHost.run and
 * comparing the chat lines they produce. The admin status output is searched by its leading word,
 * so each test can see how chaos, overload, research counts and direct unlocks changed after a
 * command. Result messages are read from the last line and report how many entries a command
 * changed, which lets the tests tell a refused or empty action from a real one. It also covers
 * help text, unknown ids, the operator-level gate and tab completion of loaded ids.
 */
package dev.prirato.theorematurgy.common.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import dev.prirato.theorematurgy.TestHost;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(TestHost.class)
class TheorematurgyAdminCommandsTest {
    /**
     * The trailing space lets subcommand text be appended directly.
     */
    private static final String ADMIN = "/tom admin ";

    private Host host;

    @BeforeEach
    void start(Host host) {
        this.host = host;
    }

    private List<String> run(String command) {
        return TestHost.run(host, command);
    }

    private String last(String command) {
        List<String> lines = run(command);
        // The result message is the last line; an empty output throws instead of returning null.
        return lines.getLast();
    }

    /** The status line starting with the given word. */
    private String status(String start) {
        // orElseThrow fails the test if no status line starts with the word.
        return run(ADMIN + "status @s").stream().filter(line -> line.startsWith(start)).findFirst().orElseThrow();
    }

    @Test
    void rootAndHelpPointToTheAdminCommands() {
        List<String> root = run("/tom");
        assertEquals(List.of("Theorematurgy commands", "Admin commands live under /tom admin ...", "Short aliases: /tom and /tomadmin",
                "Examples: /tom admin status @s | /tom admin verbalism unlock_all @s"), root);
        assertEquals(root, run("/tom help"));
        assertEquals("/tomadmin archive decode <targets> <cache_id>", last("/tomadmin help"));
    }

    @Test
    void chaosAndOverloadAreSetWithinRangeAndRestored() {
        assertEquals("Set chaos to 40 for 1 player(s); changed 1 entry.", last(ADMIN + "chaos set @s 40"));
        // 101 is above the 100 maximum shown in the status line.
        run(ADMIN + "chaos set @s 101"); // refused: chaos stays 40
        // 40 - 15 leaves chaos at 25, as the status check below expects.
        assertEquals("Adjusted chaos by -15 for 1 player(s); changed 1 entry.", last(ADMIN + "chaos give @s -15"));
        assertEquals("Set overload to 30 for 1 player(s); changed 1 entry.", last(ADMIN + "overload set @s 30"));
        assertTrue(status("Chaos").startsWith("Chaos 25/100 | Overload 30/100"));
        // Restoring returns chaos to its 100 maximum and overload to 0.
        assertEquals("Restored chaos and overload for 1 player(s); changed 1 entry.", last(ADMIN + "restore @s"));
        assertTrue(status("Chaos").startsWith("Chaos 100/100 | Overload 0/100"));
    }

    @Test
    void researchUnlockUnlockAllAndReset() {
        assertEquals("Unlocked research Chaos Measurement for 1 player(s); changed 1 entry.",
                last(ADMIN + "research unlock @s theorematurgy:perception/chaos_measurement"));
        // The player starts with 1 node and 4 verbalisms (as after the reset below), so one unlock
        // gives 2 nodes and 8 verbalisms.
        assertEquals("Research nodes 2 | Verbalisms 8 | Axioms 0 | Pending 1", status("Research"));
        // 12 nodes in all minus the 2 already held gives the 10 changed entries.
        assertEquals("Unlocked all research nodes for 1 player(s); changed 10 entries.", last(ADMIN + "research unlock_all @s"));
        assertTrue(status("Research").startsWith("Research nodes 12 |"));
        assertEquals("Reset research progress for 1 player(s); changed 1 entry.", last(ADMIN + "research reset @s"));
        assertEquals("Research nodes 1 | Verbalisms 4 | Axioms 0 | Pending 1", status("Research"));
    }

    @Test
    void directVerbalismAndAxiomUnlocks() {
        assertEquals("Unlocked all verbalisms for 1 player(s); changed 45 entries.", last(ADMIN + "verbalism unlock_all @s"));
        assertEquals("Revoked direct verbalism Flare for 1 player(s); changed 1 entry.", last(ADMIN + "verbalism revoke @s theorematurgy:flare"));
        assertEquals("Unlocked axiom Frost hunt for 1 player(s); changed 1 entry.", last(ADMIN + "axiom unlock @s theorematurgy:player/frost_hunt"));
        // 45 unlocked minus the revoked Flare leaves 44.
        assertEquals("Direct admin unlocks: verbalisms 44 | axioms 1", status("Direct"));
        run(ADMIN + "verbalism clear @s");
        run(ADMIN + "axiom clear @s");
        assertEquals("Direct admin unlocks: verbalisms 0 | axioms 0", status("Direct"));
    }

    @Test
    void archiveDecodeNeedsTheCachePrerequisites() {
        String decode = ADMIN + "archive decode @s theorematurgy:dungeon_annotation";
        // Without the cache's prerequisite research nothing is learned, yet the command still
        // reports the decode with 0 changed entries.
        assertEquals("Decoded archive cache Dungeon Annotation for 1 player(s); changed 0 entries.", last(decode));
        run(ADMIN + "research unlock @s theorematurgy:utterance/contact_law");
        assertEquals("Decoded archive cache Dungeon Annotation for 1 player(s); changed 1 entry.", last(decode));
        // 1 starting node, plus contact_law, plus the node the cache grants, makes 3.
        assertTrue(status("Research").startsWith("Research nodes 3 |"));
    }

    @Test
    void unknownIdsAreRefused() {
        // The refusal is the first output line, and the status check shows nothing was recorded.
        assertEquals("Unknown Theorematurgy id: theorematurgy:nothing", run(ADMIN + "verbalism unlock @s theorematurgy:nothing").getFirst());
        assertEquals("Direct admin unlocks: verbalisms 0 | axioms 0", status("Direct"));
    }

    @Test
    void adminCommandsNeedOperatorLevelTwo() {
        host.player().setPermissionLevel(0);
        // Without permission, /tom ends its help with this notice instead of the admin lines.
        assertEquals("Admin actions require cheats or operator level 2.", last("/tom"));
        assertEquals(List.of("You need cheats or operator level 2 to use /tomadmin."), run("/tomadmin"));
        run(ADMIN + "chaos set @s 5");
        // The level is raised again before the status check because status is itself an admin
        // command.
        host.player().setPermissionLevel(2);
        assertTrue(status("Chaos").startsWith("Chaos 100/100"), "the refused command changed nothing");
    }

    @Test
    void suggestionsOfferTheLoadedIds() {
        CommandDispatcher<CommandSourceStack> dispatcher = host.commands().getDispatcher();
        CommandSourceStack source = host.player().createCommandSourceStack();
        // Brigadier parses command text without the leading slash.
        String typed = "tom admin research unlock @s theorematurgy:archive/";
        List<String> offered = dispatcher.getCompletionSuggestions(typed, source).join().getList().stream()
                .map(Suggestion::getText).toList();
        // Only ids under the typed archive/ prefix are offered, in this order.
        assertEquals(List.of("theorematurgy:archive/dungeon_annotations", "theorematurgy:archive/library_index",
                "theorematurgy:archive/mineshaft_surveys", "theorematurgy:archive/resonance_ledger"), offered);
    }
}
