/*
 * Exercises the three station blocks through real use on a placed block. The chaos lectern surveys
 * and opens its menu, and the axiom workbench compiles the held tablet and imprints an off-hand
 * relic. The relic forge inspects, retunes, reshapes and anneals relics, and refuses locked or
 * unknown parts. Each step goes through TestHost.useOn, whose chat lines are compared; the latest
 * insight payload from TheorematurgyInsightCache and the relic's data components show the rest.
 */
package dev.prirato.theorematurgy.common.block;

import static dev.prirato.theorematurgy.TestHost.ringRelic;
import static dev.prirato.theorematurgy.TestHost.stack;
import static dev.prirato.theorematurgy.TestHost.useOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.TestHost;
import dev.prirato.theorematurgy.common.menu.AxiomWorkbenchMenu;
import dev.prirato.theorematurgy.common.menu.ChaosLecternMenu;
import dev.prirato.theorematurgy.common.registry.TheorematurgyBlocks;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;
import dev.prirato.theorematurgy.common.relic.RelicState;
import dev.prirato.theorematurgy.network.TheorematurgyInsightCache;
import dev.prirato.theorematurgy.network.TheorematurgyInsightPayload;

import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(TestHost.class)
class StationBlocksTest {
    private Host host;
    private ServerPlayer player;

    /**
     * Runs after TestHost's beforeEach has booted the host, so the injected host is this test's
     * own.
     */
    @BeforeEach
    void start(Host host) {
        this.host = host;
        player = host.player();
    }

    /**
     * The insight payload last stored in the cache, read right after each use to see what the
     * block reported.
     */
    private static TheorematurgyInsightPayload insight() {
        return TheorematurgyInsightCache.current().payload();
    }

    /**
     * Form, substrate, inlay and core of the off-hand relic, in that order; the forge's messages
     * call the substrate the Frame.
     */
    private List<String> parts() {
        ItemStack relic = player.getOffhandItem();
        return List.of(relic.get(TheorematurgyDataComponents.RELIC_FORM.get()), relic.get(TheorematurgyDataComponents.RELIC_SUBSTRATE.get()),
                relic.get(TheorematurgyDataComponents.RELIC_INLAY.get()), relic.get(TheorematurgyDataComponents.RELIC_CORE.get()));
    }

    /**
     * The held stack is what the forge applies; the relic to change sits in the off hand.
     */
    private List<String> retune(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return useOn(player, TheorematurgyBlocks.RELIC_FORGE.get());
    }

    @Test
    void lecternSurveysAndOpensItsMenu() {
        // The survey reports through the insight payload, not chat, so no message is sent.
        assertEquals(List.of(), useOn(player, TheorematurgyBlocks.CHAOS_LECTERN.get()));
        // Focus 100 matches the full chaos a fresh player starts with.
        assertEquals(List.of("chaos_lectern", "Chaos Lectern Survey", 100), List.of(insight().source(), insight().title(), insight().focus()));
        assertTrue(insight().detailLines().getFirst().startsWith("Dominant aspect: "));
        assertEquals(TestHost.AT, assertInstanceOf(ChaosLecternMenu.class, player.containerMenu).blockPos());
    }

    @Test
    void workbenchCompilesTheTabletAndImprintsTheOffhandRelic() {
        Block workbench = TheorematurgyBlocks.AXIOM_WORKBENCH.get();
        assertEquals(List.of(), useOn(player, workbench));
        // Without a tablet the menu still opens, but it has no blueprint.
        assertFalse(assertInstanceOf(AxiomWorkbenchMenu.class, player.containerMenu).hasBlueprint());

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TheorematurgyItems.AXIOM_TABLET.get()));
        assertTrue(useOn(player, workbench).getFirst().startsWith("Origin Gaze shapes a Orb carrier through Seek, applying Freeze."));
        TheorematurgyInsightPayload.AxiomPreview preview = insight().axiomPreview().orElseThrow();
        assertEquals(List.of("Workbench Compile", false), List.of(insight().title(), preview.valid()));
        // The fresh player has not researched freeze, so the preview is invalid.
        assertTrue(preview.warnings().contains("Research has not unlocked verbalism theorematurgy:freeze yet."));
        assertTrue(assertInstanceOf(AxiomWorkbenchMenu.class, player.containerMenu).hasBlueprint());

        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(TheorematurgyItems.RING_RELIC.get()));
        player.setShiftKeyDown(true);
        // Sneaking with a relic in the off hand turns the use into an imprint, which fails for the
        // same missing research until unlock_all.
        assertTrue(useOn(player, workbench).getFirst().startsWith("Imprint failed: Research has not unlocked verbalism"));
        host.runCommand("/tom admin research unlock_all @s");
        assertEquals(List.of("Imprinted Frost Hunt into the relic."), useOn(player, workbench));
        assertEquals(List.of("theorematurgy:player/frost_hunt"), RelicStackAccess.imprintIds(player.getOffhandItem()));
    }

    @Test
    void forgeInspectsRetunesAndLocks() {
        // With a relic in the main hand the forge inspects it and sends no chat; corruption 0.5
        // appears as 0.50 in the details.
        player.setItemInHand(InteractionHand.MAIN_HAND, ringRelic(0.5F, new RelicState("stable", 0, 0, false)));
        assertEquals(List.of(), useOn(player, TheorematurgyBlocks.RELIC_FORGE.get()));
        assertEquals("Relic Forge", insight().title());
        assertTrue(insight().detailLines().containsAll(List.of("Frame Bronze Frame | Inlay Iron Binding | Core Diamond Shard Focus",
                "Corruption 0.50 | Strain memory 0 | Overheat 0")));

        // The same stack is put in the off hand, so retune can replace the main hand with each
        // material.
        player.setItemInHand(InteractionHand.OFF_HAND, player.getMainHandItem());
        assertEquals(List.of("Reshaped the relic into a Necklace."), retune(stack("minecraft:chain")));
        assertEquals(TheorematurgyItems.NECKLACE_RELIC.get(), player.getOffhandItem().getItem());
        // The gold ingot needs tier 2 and the player has tier 1, so the forge locks and the frame
        // stays bronze.
        assertEquals(List.of("Gilded Frame needs Tier 2 - Formulation; you have Tier 1 - Perception.", "Unlock more research to use it."),
                retune(stack("minecraft:gold_ingot")));
        assertEquals("Relic Forge Locked", insight().title());
        assertEquals("theorematurgy:bronze_frame", parts().get(1));
    }

    @Test
    void annealCoolsCrackedAndDormantRelicsForChaos() {
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, ringRelic(0.8F, new RelicState("cracked", 30, 50, true)));
        // Sneak-use anneals for 8 chaos; default parts take 0.20 x (1 + stability 0.16 + ward 0.32 / 2) = 0.264 corruption, 22 strain.
        assertEquals(List.of("0.536", new RelicState("cracked", 8, 6, true)), anneal());
        // First anneal: 0.8 − 0.264 = 0.536, strain 30 − 22 = 8, overheat 50 down to 6. Second
        // anneal: 0.536 − 0.264 = 0.272, strain and overheat both reach 0, and the cracked relic
        // is stable again.
        assertEquals(List.of("0.272", new RelicState("stable", 0, 0, false)), anneal());
        player.setItemInHand(InteractionHand.MAIN_HAND, ringRelic(0.8F, new RelicState("dormant", 30, 50, false)));
        // A dormant relic cools by the same amounts but keeps its dormant state and flag.
        assertEquals(List.of("0.536", new RelicState("dormant", 8, 6, false)), anneal());
        // Three anneals at 8 chaos each: 100 − 3 × 8 = 76.
        assertEquals(76, insight().focus());

        host.runCommand("/tom admin chaos set @s 5");
        // With 5 chaos the anneal is refused, 8 − 5 = 3 short, and the relic reads the same as
        // before.
        assertEquals(List.of("Annealing needs 8 chaos, you have 5 (3 short)."), useOn(player, TheorematurgyBlocks.RELIC_FORGE.get()));
        assertEquals(List.of("0.536", new RelicState("dormant", 8, 6, false)), relicState());
    }

    /**
     * Uses the forge, expecting no chat, then reads the main-hand relic.
     */
    private List<Object> anneal() {
        assertEquals(List.of(), useOn(player, TheorematurgyBlocks.RELIC_FORGE.get()));
        return relicState();
    }

    private List<Object> relicState() {
        ItemStack relic = player.getMainHandItem();
        // Corruption is formatted to three places in Locale.ROOT, so the comparison does not
        // depend on the machine's decimal separator.
        return List.of(String.format(Locale.ROOT, "%.3f", relic.get(TheorematurgyDataComponents.RELIC_CORRUPTION.get())),
                relic.get(TheorematurgyDataComponents.RELIC_STATE.get()));
    }

    @Test
    void retuneResolvesCuratedItemsDynamicRolesAndUnknownItems() {
        host.runCommand("/tom admin research unlock_all @s");
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(TheorematurgyItems.RING_RELIC.get()));
        // After unlock_all, each curated item maps to one part: leather to the inlay, blaze powder
        // to the core, gold ingot to the frame.
        assertEquals(List.of("Retuned the Inlay to Leather Cord."), retune(stack("minecraft:leather")));
        assertEquals(List.of("Retuned the core to Blaze Heart."), retune(stack("minecraft:blaze_powder")));
        assertEquals(List.of("Retuned the Frame to Gilded Frame."), retune(stack("minecraft:gold_ingot")));
        assertEquals(List.of("theorematurgy:ring", "theorematurgy:gilded_frame", "theorematurgy:leather_cord", "theorematurgy:blaze_heart"), parts());

        // Silent Gear materials: the item's shape names the role, else the part types the material allows.
        retune(stack("silentgear:custom_ingot", "{\"id\":\"silentgear:crimson_steel\",\"parts\":[\"main\"]}"));
        retune(stack("silentgear:custom_gem", "{\"id\":\"silentgear:azure_crystal\",\"parts\":[\"setting\"]}"));
        retune(stack("silentgear:material", "{\"id\":\"silentgear:sinew\",\"parts\":[\"rod\"]}"));
        assertEquals(List.of("theorematurgy:ring", "theorematurgy:sg_substrate/silentgear/custom_ingot", "theorematurgy:sg_inlay/silentgear/material",
                "theorematurgy:sg_core/silentgear/custom_gem"), parts());
        // The same generic material item, with a material allowing only main, ends up as the core.
        retune(stack("silentgear:material", "{\"id\":\"silentgear:tin\",\"parts\":[\"main\"]}"));
        assertEquals("theorematurgy:sg_core/silentgear/material", parts().get(3));

        List<String> before = parts();
        // A material with no parts matches no role, so the forge explains this and sets the
        // Profile insight.
        assertEquals(List.of("No relic profile for silentgear:material.", "Use a template, a frame, an inlay or a core item."),
                retune(stack("silentgear:material", "{\"id\":\"silentgear:nothing\"}")));
        assertEquals("Relic Forge Profile", insight().title());
        // A plain iron ingot gets no chat at all here.
        assertEquals(List.of(), retune(stack("minecraft:iron_ingot")));
        // The held stack keeps its count of 1, and with the check below, both failed retunes leave
        // the parts as they were.
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(before, parts());
    }
}
