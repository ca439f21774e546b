/*
 * Checks how per-player research unlocks. Automatic nodes open once their prerequisite nodes and
 * the advancements they wait on are in place, and archive decoding reports ids that match no node.
 * Each test reads the research saved data of the host player's level, and award grants one
 * criterion of a mod advancement through the server's advancement tracker.
 */
package dev.prirato.theorematurgy.common.research;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.prirato.theorematurgy.TestHost;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(TestHost.class)
class PlayerResearchSavedDataTest {
    private static final String T = "theorematurgy:";
    private static final String FIRST_CONTACT = T + "perception/first_contact";
    private static final String MEASUREMENT = T + "perception/chaos_measurement";
    private static final String CONTACT_LAW = T + "utterance/contact_law";
    private static final String FROST_CLAUSE = T + "utterance/frost_clause";
    private static final String ANNOTATIONS = T + "archive/dungeon_annotations";

    private Host host;
    private ServerPlayer player;
    private PlayerResearchSavedData research;

    @BeforeEach
    void start(Host host) {
        this.host = host;
        player = host.player();
        research = PlayerResearchSavedData.get(player.serverLevel());
    }

    private void award(String advancement, String criterion) {
        player.getAdvancements().award(host.server().getAdvancements().get(ResourceLocation.parse(T + advancement)), criterion);
    }

    private Set<String> unlocked() {
        return new TreeSet<>(research.profileFor(player).unlockedNodes());
    }

    @Test
    void automaticNodesWaitForPrerequisitesAndAdvancements() {
        // A new player starts with first contact alone.
        assertEquals(Set.of(FIRST_CONTACT), unlocked());
        award("progression/compile_axiom", "has_axiom_tablet");
        assertEquals(Set.of(FIRST_CONTACT), unlocked(), "contact law still lacks chaos measurement");
        // read_chaos unlocks chaos measurement, and contact law and frost clause unlock along with
        // it without another award.
        award("progression/read_chaos", "has_chaos_meter");
        assertEquals(Set.of(FIRST_CONTACT, MEASUREMENT, CONTACT_LAW, FROST_CLAUSE), unlocked());
    }

    @Test
    void archiveDecodingReportsTheIdsNoResearchNodeHas() {
        // Only the id that no node has comes back; the annotations id is not reported.
        assertEquals(List.of(T + "nowhere"), research.unlockArchiveResearch(player, List.of(ANNOTATIONS, T + "nowhere")).missingNodeIds());
    }
}
