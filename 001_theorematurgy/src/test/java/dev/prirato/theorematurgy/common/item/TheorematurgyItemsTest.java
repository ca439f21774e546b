/*
 * Checks the chaos meter, axiom tablet, ring relic and archive cache as used by the host player,
 * comparing the chat lines each use returns. Research is granted through admin unlock commands,
 * and chaos and overload are read from the second line of the admin status output. Tooltips are
 * built with the client shift flag set and then reset, so the short and detailed views can both be
 * checked. The tablet tests chain preview, utterance, chaos shortfall and imprinting into a relic.
 * The relic and archive cache tests check casting, cycling the active imprint, decoding research,
 * consuming items and refusals.
 */
package dev.prirato.theorematurgy.common.item;

import static dev.prirato.theorematurgy.TestHost.run;
import static dev.prirato.theorematurgy.TestHost.spawnZombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.TestHost;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.relic.RelicImprint;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;
import dev.prirato.theorematurgy.common.relic.RelicState;
import dev.prirato.theorematurgy.network.TheorematurgyInsightCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.ClientHost;
import standin.Host;

@ExtendWith(TestHost.class)
class TheorematurgyItemsTest {
    /**
     * Unlocking these three nodes is enough for the Frost Hunt tablet to compile with no warnings.
     */
    private static final String[] FROST_HUNT_RESEARCH = {"perception/chaos_measurement", "utterance/contact_law", "utterance/frost_clause"};

    private Host host;
    private ServerPlayer player;

    @BeforeEach
    void start(Host host) {
        this.host = host;
        player = host.player();
    }

    private static ItemStack stack(String id) {
        return TestHost.stack("theorematurgy:" + id);
    }

    private List<String> use(ItemStack stack) {
        return TestHost.use(player, stack);
    }

    private void research(String... nodes) {
        for (String node : nodes) {
            host.runCommand("/tom admin research unlock @s theorematurgy:" + node);
        }
    }

    /** The item's tooltip lines, read with the client's shift key held down or not. */
    private static List<String> tooltip(ItemStack stack, boolean shift) {
        // Shift is reset to false afterwards so later tooltip reads and tests see the default.
        ClientHost.setShiftDown(shift);
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        ClientHost.setShiftDown(false);
        return lines.stream().map(Component::getString).toList();
    }

    private static boolean slowed(LivingEntity entity) {
        return entity.getActiveEffects().stream().anyMatch(effect -> effect.getEffect() == MobEffects.MOVEMENT_SLOWDOWN);
    }

    private String status() {
        // Index 1 is the line that starts with the chaos and overload values.
        return run(host, "/tom admin status @s").get(1);
    }

    @Test
    void chaosMeterReadsThePlaceAndSendsTheReadingToTheClient() {
        ItemStack meter = stack("chaos_meter");
        String plains = use(meter).getFirst();
        // A fresh player reads chaos 100 and overload 0, with volatility and coherence printed to
        // two decimals.
        assertTrue(plains.matches("Favors Light \\| volatility 0\\.\\d\\d \\| coherence 0\\.\\d\\d \\| knowledge 1 \\| chaos 100 \\| overload 0 \\| next .+"), plains);
        // Using the meter also stores the reading in the client insight cache, tagged with the
        // item as its source.
        assertEquals("chaos_meter", TheorematurgyInsightCache.current().payload().source());

        // Zero clear time, rain for 6000 ticks, and both raining and thundering set: a storm.
        player.serverLevel().setWeatherParameters(0, 6000, true, true);
        String storm = use(meter).getFirst();
        // Splitting on spaces puts the volatility value at index 4 ("Favors", "Light", "|",
        // "volatility", value); the storm must raise it by more than 0.2.
        assertTrue(Float.parseFloat(storm.split(" ")[4]) > Float.parseFloat(plains.split(" ")[4]) + 0.2F, storm);

        player.teleportTo(host.server().getLevel(Level.NETHER), player.position().x, player.position().y, player.position().z, 0.0F, 0.0F);
        assertTrue(use(meter).getFirst().startsWith("Favors Heat"));
        assertEquals(List.of("Use to read the chaos around you.", "Hold Shift for details."), tooltip(meter, false));
    }

    @Test
    void axiomTabletPreviewsUttersAndImprints() {
        ItemStack tablet = stack("axiom_tablet");
        List<String> fresh = use(tablet);
        assertEquals("Focus 14 | Strain 6 | Complexity 8 | Knowledge tier 1 | Stability 0.99", fresh.get(1));
        assertTrue(fresh.get(2).startsWith("Research has not unlocked verbalism theorematurgy:seek yet. | "), fresh.get(2));
        // Sneak-use utters instead of previewing, and it is refused for the same missing research.
        player.setShiftKeyDown(true);
        assertTrue(use(tablet).getFirst().startsWith("Cannot utter: Research has not unlocked"));

        research(FROST_HUNT_RESEARCH);
        player.setShiftKeyDown(false);
        assertEquals(2, use(tablet).size(), "compiles clean: description and costs, no warnings");

        LivingEntity zombie = spawnZombie(player, 3);
        player.setShiftKeyDown(true);
        assertTrue(use(tablet).getFirst().startsWith("Utterance resolved. Resolved on Zombie. Potency "));
        assertTrue(slowed(zombie));
        // Uttering costs the previewed Focus 14 from chaos (100 - 14 = 86) and adds Strain 6 as
        // overload.
        assertTrue(status().startsWith("Chaos 86/100 | Overload 6/100"));
        host.runCommand("/tom admin chaos set @s 2");
        // With chaos set to 2, the 14 focus leaves it 12 short, and nothing is uttered.
        assertEquals(List.of("Not enough chaos: need 14, have 2 (12 short)."), use(tablet));

        ItemStack relic = stack("ring_relic");
        // With a relic in the off hand, sneak-use imprints the axiom instead of uttering it.
        player.setItemInHand(InteractionHand.OFF_HAND, relic);
        assertEquals(List.of("Imprinted Frost Hunt into the relic."), use(tablet));
        assertEquals(List.of("theorematurgy:player/frost_hunt"), RelicStackAccess.imprintIds(relic));

        assertEquals(List.of("Axiom: Frost Hunt", "Use to preview the axiom. Sneak-use to utter it.", "Hold Shift for details."), tooltip(tablet, false));
        // The third detailed line shows the axiom's verbalism chain.
        assertEquals("Gaze -> Orb -> Freeze", tooltip(tablet, true).get(2));
    }

    @Test
    void aFullRelicTakesNoOtherImprint() {
        research(FROST_HUNT_RESEARCH);
        // Three imprint ids fill the ring relic, whose tooltip elsewhere reports capacity 3.
        List<String> full = List.of("theorematurgy:examples/field_mend", "theorematurgy:examples/a", "theorematurgy:examples/b");
        ItemStack relic = stack("ring_relic");
        relic.set(TheorematurgyDataComponents.RELIC_IMPRINT.get(), new RelicImprint(2, full, List.of(), Map.of()));
        player.setItemInHand(InteractionHand.OFF_HAND, relic);
        player.setShiftKeyDown(true);
        assertEquals(List.of("The relic has no room for another imprint."), use(stack("axiom_tablet")));
        // The refused imprint leaves the stored ids unchanged.
        assertEquals(full, RelicStackAccess.imprintIds(relic));
    }

    @Test
    void relicCastsItsActiveImprintAndSneakUseCycles() {
        ItemStack relic = stack("ring_relic");
        assertEquals(List.of("This relic holds no imprint."), use(relic));
        research(FROST_HUNT_RESEARCH);
        research("archive/dungeon_annotations");
        relic.set(TheorematurgyDataComponents.RELIC_IMPRINT.get(), new RelicImprint(
                2, List.of("theorematurgy:player/frost_hunt", "theorematurgy:examples/field_mend"), List.of(), Map.of()));

        LivingEntity zombie = spawnZombie(player, 3);
        // A plain use casts the imprint listed first, Frost Hunt, which slows the zombie.
        assertTrue(use(relic).getFirst().matches("Resolved on Zombie\\. Relic resonance .+ Attunement Mixed \\| power x1\\.00 \\| corruption x1\\.00\\."));
        assertTrue(slowed(zombie));
        // The relic cast costs the same 14 chaos and 6 overload as uttering from the tablet.
        assertTrue(status().startsWith("Chaos 86/100 | Overload 6/100"));
        assertTrue(relic.get(TheorematurgyDataComponents.RELIC_CORRUPTION.get()) > 0.0F);
        assertEquals(new RelicState("stable", 6, 6, false), relic.get(TheorematurgyDataComponents.RELIC_STATE.get()));

        player.setShiftKeyDown(true);
        // Sneak-use moves the active imprint to the second one instead of casting.
        assertEquals(List.of("Active imprint: Field Mend (2/2)"), use(relic));
        // subList(1, 3) skips the first tooltip line and reads the imprint count and the active
        // name.
        assertEquals(List.of("Imprints: 2/3", "Active: Field Mend"), tooltip(relic, false).subList(1, 3));
        List<String> details = tooltip(relic, true);
        for (String section : List.of("Status", "Tuning", "Attunement", "Imprints", "Controls")) {
            assertTrue(details.contains(section), section);
        }
        assertTrue(details.contains("Fit: Strained | power x0.84 | corruption x1.24"), details.toString());
    }

    @Test
    void archiveCacheDecodesItsResearchOnceAndRefusesOtherwise() {
        ItemStack blank = stack("archive_cache");
        // A cache with no profile component cannot be decoded.
        assertEquals(List.of("This archive cache is unreadable."), use(blank));
        ItemStack cache = stack("archive_cache");
        // A count of 2 shows that a successful decode consumes exactly one item.
        cache.setCount(2);
        cache.set(TheorematurgyDataComponents.ARCHIVE_CACHE_PROFILE.get(), "theorematurgy:dungeon_annotation");
        assertEquals("Archive Cache: Dungeon Annotation", cache.getHoverName().getString());
        // The profile is set, but decoding is refused until its prerequisite research is held.
        assertEquals(List.of("You cannot read this yet: Dungeon Annotations needs earlier research."), use(cache));

        research("perception/chaos_measurement", "utterance/contact_law");
        assertEquals(List.of("Decoded Dungeon Annotation.", "Learned: Dungeon Annotations", "New verbalisms: Flare, Mend"), use(cache));
        assertEquals(1, cache.getCount());
        // The remaining copy is refused because all of its research is already known.
        assertEquals(List.of("You already know everything in this cache."), use(cache));

        research("utterance/frost_clause");
        // In instant-build mode the single survey stays at count 1 after decoding instead of being
        // consumed.
        player.getAbilities().instabuild = true;
        ItemStack survey = stack("archive_cache");
        survey.set(TheorematurgyDataComponents.ARCHIVE_CACHE_PROFILE.get(), "theorematurgy:mineshaft_survey");
        assertEquals("Learned: Mineshaft Surveys", use(survey).get(1));
        assertEquals(1, survey.getCount());
        // The detailed tooltip ends with the research the cache grants.
        assertEquals("- Mineshaft Surveys", tooltip(survey, true).getLast());
    }
}
