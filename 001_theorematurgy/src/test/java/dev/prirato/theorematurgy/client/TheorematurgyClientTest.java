/*
 * Drives the client through full rendered frames. Using the chaos meter and the axiom tablet fills
 * the HUD overlay, and using each station block opens its screen. Clicks at fixed pixel positions
 * edit the held tablet's blueprint. A crafted ring relic is checked for per-layer tint colours, a
 * Curios renderer, particles while worn and its render call. Each test takes its Host from
 * TestHost, and text is read back from the last frame through texts().
 */
package dev.prirato.theorematurgy.client;

import static dev.prirato.theorematurgy.TestHost.openScreen;
import static dev.prirato.theorematurgy.TestHost.stack;
import static dev.prirato.theorematurgy.TestHost.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.TestHost;
import dev.prirato.theorematurgy.client.gui.AxiomWorkbenchScreen;
import dev.prirato.theorematurgy.client.gui.ChaosLecternScreen;
import dev.prirato.theorematurgy.client.gui.RelicForgeScreen;
import dev.prirato.theorematurgy.common.axiom.AxiomInteractionService;
import dev.prirato.theorematurgy.common.axiom.AxiomPresentation;
import dev.prirato.theorematurgy.common.registry.TheorematurgyBlocks;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.ClientHost;
import standin.CuriosSlots;
import standin.Host;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

@ExtendWith(TestHost.class)
class TheorematurgyClientTest {
    @Test
    void hudOverlayShowsTheReadingThenTheAxiomPreview(Host host) {
        use(host.player(), new ItemStack(TheorematurgyItems.CHAOS_METER.get()));
        List<String> reading = texts();
        // A fresh player starts at full chaos, so the reading shows 100/100.
        assertEquals(List.of("Chaos Reading", "Chaos 100/100 | Overload 0/100"), reading.subList(0, 2));
        assertTrue(reading.get(2).startsWith("Dominant aspect: "), reading.get(2));
        // Three header lines plus three aspects of two lines each: 3 + 3 × 2 = 9.
        assertEquals(3 + 3 * 2, reading.size(), "three aspects, each with its label and value");

        use(host.player(), new ItemStack(TheorematurgyItems.AXIOM_TABLET.get()));
        List<String> preview = texts();
        assertEquals(List.of("Axiom Preview", "Chaos 100/100 | Overload 0/100", "Frost Hunt", "Ready: enough chaos for use"),
                preview.subList(0, 4));
        // The four lines above plus a summary line, then two aspects of two lines each: 5 + 2 × 2
        // = 9.
        assertEquals(5 + 2 * 2, preview.size(), "the summary line, then two aspects");
    }

    @Test
    void stationScreensShowTheirStateAndTheWorkbenchEditsTheTablet(Host host) {
        ServerPlayer player = host.player();
        use(player, new ItemStack(TheorematurgyItems.CHAOS_METER.get()));
        // With the main hand empty the workbench has no tablet to read, which its screen reports
        // below.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertInstanceOf(ChaosLecternScreen.class, openScreen(player, TheorematurgyBlocks.CHAOS_LECTERN.get()));
        assertTrue(texts().contains("Snapshot"), "the lectern's survey");
        assertInstanceOf(RelicForgeScreen.class, openScreen(player, TheorematurgyBlocks.RELIC_FORGE.get()));
        assertTrue(texts().contains("- Use a relic on the forge to inspect it."), "the forge's workflow");
        assertInstanceOf(AxiomWorkbenchScreen.class, openScreen(player, TheorematurgyBlocks.AXIOM_WORKBENCH.get()));
        assertTrue(texts().contains("- No axiom tablet in hand."), "the workbench without a tablet");

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TheorematurgyItems.AXIOM_TABLET.get()));
        openScreen(player, TheorematurgyBlocks.AXIOM_WORKBENCH.get());
        ItemStack tablet = player.getMainHandItem();
        // At the default 960x540 window: the origin stage's ">" arrow, then the example library's ">" and "Apply".
        assertTrue(ClientHost.click(466, 309));
        // The click is judged by the blueprint stored on the held stack: stage 0 must have moved
        // off the default gaze, and the screen must show the new label.
        String origin = AxiomInteractionService.ensureBlueprint(tablet).stageValue(0);
        assertTrue(!origin.equals("theorematurgy:gaze") && texts().contains(AxiomPresentation.label(origin)), origin);
        // Hovering the origin stage row and then rendering a frame is what puts the tooltip into
        // the frame's output.
        ClientHost.moveMouse(330, 309);
        ClientHost.renderFrame();
        assertTrue(ClientHost.lastFrame().stream().anyMatch(line -> line.startsWith("tooltip ")), "the origin stage's tooltip");
        assertTrue(ClientHost.click(672, 234) && ClientHost.click(480, 234));
        // Applying the library example sets stage 3, the trigger, to on_step.
        assertEquals("theorematurgy:on_step", AxiomInteractionService.ensureBlueprint(tablet).stageValue(3), "Frost Step's trigger");
        // The fourth stage row (the trigger's ">" arrow) stands inside the panel, which ends at y 426.
        assertTrue(ClientHost.click(466, 405));
        // This only proves that the click on the fourth row changed the trigger stage.
        assertNotEquals("theorematurgy:on_step", AxiomInteractionService.ensureBlueprint(tablet).stageValue(3));
    }

    @Test
    void relicsTakeTheirSkinTintsAndShowWhenWorn(Host host) {
        ServerPlayer player = host.player();
        // A 2×2 crafting grid of gold nugget, copper ingot, leather and blaze powder yields the
        // ring these checks use.
        ItemStack ring = host.craft(2, 2, Stream.of("gold_nugget", "copper_ingot", "leather", "blaze_powder")
                .map(id -> stack("minecraft:" + id)).toList());
        // Bronze frame, leather cord and blaze heart, as their shipped tint colours give them.
        assertEquals(List.of(0xFFFFFFFF, 0xB4834C, 0x8B5A2B, 0xE8782A),
                List.of(0, 1, 2, 3).stream().map(index -> ClientHost.itemColors().getColor(ring, index)).toList());
        // Every relic item needs a registered Curios renderer for the worn checks that follow.
        TheorematurgyItems.relicItems().forEach(item -> assertTrue(CuriosRendererRegistry.getRenderer(item.asItem()).isPresent(), item.toString()));

        assertEquals(CuriosSlots.Outcome.EQUIPPED, CuriosSlots.equip(player, "ring", ring));
        // Forty ticks give the worn relic time to emit particles.
        host.tick(40);
        // A glint counts only if it is an enchant particle within half a block of the point one
        // block above the player's position.
        assertTrue(host.levelState(Level.OVERWORLD).particles().stream().anyMatch(particle -> particle.options().toString().equals("minecraft:enchant")
                && Math.abs(particle.y() - player.position().y - 1.0) < 0.5), "a blank relic's glints at the wearer's side");
        List<String> drawn = ClientHost.renderCurios(player, 0.0F);
        // The first drawn line is the ring slot's curio header; the second is the item's render
        // call, whose tints carry a zero alpha byte in front of the same RGB values checked above.
        assertEquals("curio ring#0 1 theorematurgy:ring_relic", drawn.getFirst());
        assertTrue(drawn.get(1).startsWith("  render theorematurgy:ring_relic context=FIXED") && drawn.get(1).contains("tints=00B4834C,008B5A2B,00E8782A"),
                drawn.get(1));
    }

    /** The texts one frame draws (GUI layers, then the open screen), in drawing order. */
    private static List<String> texts() {
        // A fresh frame is rendered so the texts reflect the current state.
        ClientHost.renderFrame();
        // Keeps only text commands and drops "text " plus the one field after it: "text X Chaos
        // Reading" becomes "Chaos Reading". If no second space follows, indexOf gives -1 and the
        // whole line is kept.
        return ClientHost.lastFrame().stream().filter(line -> line.startsWith("text ")).map(line -> line.substring(line.indexOf(' ', 5) + 1)).toList();
    }
}
