/*
 * Drives the axiom workbench menu through numeric button ids and checks how each click rewrites
 * the blueprint and reference components on the held tablet. The player unlocks all research by
 * command and opens the workbench by using the tablet on it. After every click the test reads both
 * components back from the main-hand stack. Each step starts from the tablet state the previous
 * one left, so the order of clicks matters.
 */
package dev.prirato.theorematurgy.common.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.TestHost;
import dev.prirato.theorematurgy.common.axiom.AxiomBlueprintData;
import dev.prirato.theorematurgy.common.registry.TheorematurgyBlocks;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(TestHost.class)
class AxiomWorkbenchMenuTest {
    @Test
    void buttonsRewriteTheTabletBlueprintAndReference(Host host) {
        ServerPlayer player = host.player();
        host.runCommand("/tom admin research unlock_all @s");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TheorematurgyItems.AXIOM_TABLET.get()));
        TestHost.useOn(player, TheorematurgyBlocks.AXIOM_WORKBENCH.get());
        AxiomWorkbenchMenu menu = (AxiomWorkbenchMenu) player.containerMenu;
        ItemStack tablet = player.getMainHandItem();

        // Stage n steps back with button 2n and forward with 2n + 1; origins by label: Attune, Crown, Echo, Gaze, Pulse, Witness.
        assertTrue(menu.clickMenuButton(player, 1));
        assertEquals("theorematurgy:pulse", blueprint(tablet).origin());
        // The first edit gives the tablet a draft axiom id under tablet/, and the reference
        // component points at that same id.
        String draft = blueprint(tablet).axiomId();
        assertTrue(draft.startsWith("theorematurgy:tablet/"));
        assertEquals(draft, tablet.get(TheorematurgyDataComponents.AXIOM_REFERENCE.get()));
        // Two presses of button 0 step stage 0 back twice in label order, Pulse to Gaze to Echo,
        // while the draft id stays unchanged.
        menu.clickMenuButton(player, 0);
        menu.clickMenuButton(player, 0);
        assertEquals(List.of("theorematurgy:echo", draft), List.of(blueprint(tablet).origin(), blueprint(tablet).axiomId()));

        // Direct selection: 10000 + stage x 256 + option (effects by label: Flare, Freeze, Mend, Scorch).
        assertEquals(11027, menu.buttonIdForStageSelection(4, "theorematurgy:scorch"));
        // Gaze is an origin, not an option of stage 4, so no id exists for it.
        assertEquals(-1, menu.buttonIdForStageSelection(4, "theorematurgy:gaze"));
        assertTrue(menu.clickMenuButton(player, 11027));
        assertEquals("theorematurgy:scorch", blueprint(tablet).effect());

        // Examples: 16 and 18 move through the library without touching the tablet, 17 copies the selected one onto it.
        assertTrue(menu.clickMenuButton(player, 18));
        assertEquals("theorematurgy:scorch", blueprint(tablet).effect());
        // Button 18 selected Frost Step, and 17 now replaces the reference, the display name and
        // the effect with the example's.
        menu.clickMenuButton(player, 17);
        assertEquals(List.of("theorematurgy:examples/frost_step", "Frost Step", "theorematurgy:freeze"),
                List.of(tablet.get(TheorematurgyDataComponents.AXIOM_REFERENCE.get()), menu.blueprintDisplayName(), blueprint(tablet).effect()));
        menu.clickMenuButton(player, 16);
        menu.clickMenuButton(player, 17);
        assertEquals("theorematurgy:player/frost_hunt", tablet.get(TheorematurgyDataComponents.AXIOM_REFERENCE.get()));
        assertTrue(menu.selectedExampleMatchesBlueprint());

        // 19 lies past the example buttons and is rejected; with an empty main hand, even a valid
        // stage button returns false.
        assertFalse(menu.clickMenuButton(player, 19));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertFalse(menu.clickMenuButton(player, 1));
    }

    private static AxiomBlueprintData blueprint(ItemStack tablet) {
        return tablet.get(TheorematurgyDataComponents.AXIOM_BLUEPRINT.get());
    }
}
