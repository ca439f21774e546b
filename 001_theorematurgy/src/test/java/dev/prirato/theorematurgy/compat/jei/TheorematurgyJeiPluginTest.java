/*
 * Boots the mod through TestHost and checks what its JEI plugin hands to a JeiRuntime and how the
 * axiom workbench's ghost-ingredient handler behaves. The first test starts the runtime with only
 * TheorematurgyJeiPlugin over the host's crafting recipes and looks for fixed lines in the
 * runtime's text report. The second opens an axiom workbench screen for a player holding an axiom
 * tablet and checks which verbalism drops find a stage target. It then accepts one drop and reads
 * it back from the tablet's blueprint. Each test gets its Host from TestHost as a parameter.
 */
package dev.prirato.theorematurgy.compat.jei;

import static dev.prirato.theorematurgy.TestHost.openScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.TestHost;
import dev.prirato.theorematurgy.client.gui.AxiomWorkbenchScreen;
import dev.prirato.theorematurgy.common.axiom.AxiomInteractionService;
import dev.prirato.theorematurgy.common.registry.TheorematurgyBlocks;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler.Target;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;
import standin.JeiRuntime;

class TheorematurgyJeiPluginTest {
    @Test
    @ExtendWith(TestHost.class)
    void pluginRegistersIngredientsTemplatesAssemblyInfoCatalystsClickAreasAndGhostTargets(Host host) {
        // The runtime gets its own mutable ArrayList holding the host's crafting recipes.
        JeiRuntime jei = JeiRuntime.start(List.of(new TheorematurgyJeiPlugin()), new ArrayList<>(host.craftingRecipes()));
        assertEquals(List.of(), jei.errors());
        // Exactly seven recorded plugin calls; the call list is the failure message, so a mismatch
        // shows which calls were made.
        assertEquals(7, jei.calls().size(), jei.calls().toString());
        String report = jei.report();
        for (String line : List.of(
                "Ingredient type JeiVerbalismIngredient: 45 ingredients",
                "  theorematurgy:on_hit \"On hit\" [Theorematurgy] valid=true id=theorematurgy:on_hit colors=[-495247] tags=[theorematurgy:contact] copy=true size=16x16 font=true",
                "    aliases: On hit, Trigger, trigger, theorematurgy:on_hit, contact",
                "Category theorematurgy:axiom_templates \"Axiom Templates\" 172x108 icon=theorematurgy:axiom_workbench, 4 recipes",
                "    OUTPUT 148,46 on output slot 26x26: theorematurgy:axiom_tablet",
                "  RelicAssemblyRecipe -> RelicAssemblyCraftingExtension",
                "    recipe theorematurgy:relic_assembly 2x2",
                "Information pages: 6",
                "  theorematurgy:relic_forge -> minecraft:crafting, jei:information",
                "  AxiomWorkbenchScreen 8,148 232x54 -> theorematurgy:axiom_templates",
                "  AxiomWorkbenchScreen -> AxiomWorkbenchGhostIngredientHandler")) {
            // Each expected line must appear whole: the appended newline keeps a line from
            // matching only as the start of a longer one.
            assertTrue(report.contains(line + "\n"), line);
        }
    }

    @Test
    @ExtendWith(TestHost.class)
    void ghostTargetsAreTheStagesOfTheVerbalismsCategoryThatResearchOffers(Host host) {
        ServerPlayer player = host.player();
        // The player uses a chaos meter before taking the tablet; after that, pulse and thread
        // find targets and throne does not.
        TestHost.use(player, new ItemStack(TheorematurgyItems.CHAOS_METER.get()));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TheorematurgyItems.AXIOM_TABLET.get()));
        AxiomWorkbenchScreen screen = openWorkbench(player);
        AxiomWorkbenchGhostIngredientHandler handler = new AxiomWorkbenchGhostIngredientHandler();

        // At the default 960x540 window the origin stage sits at (330, 309), the carrier stage under it.
        Map<String, String> stageOf = Map.of("theorematurgy:pulse", "origin", "theorematurgy:thread", "carrier", "theorematurgy:throne", "none");
        // Throne must get no target; pulse and thread must each get exactly one, whose area
        // contains (330, 309) for the origin stage or (330, 344) for the carrier stage below it.
        stageOf.forEach((id, stage) -> {
            List<Target<JeiVerbalismIngredient>> targets = handler.getTargetsTyped(screen, typed(id), false);
            assertEquals(stage.equals("none") ? 0 : 1, targets.size(), id + " (throne is not researched yet)");
            targets.forEach(target -> assertTrue(target.getArea().contains(330, stage.equals("origin") ? 309 : 344), id + " " + target.getArea()));
        });
        IIngredientType<String> text = () -> String.class;
        // An ingredient whose type is not the verbalism type gets no targets, even when its value
        // is a verbalism id.
        assertEquals(List.of(), handler.getTargetsTyped(screen, new Typed<>(text, "theorematurgy:pulse"), false));

        // Accepting the pulse target writes its id into stage 0 of the held tablet's blueprint;
        // the accepted value passed here is null.
        handler.getTargetsTyped(screen, typed("theorematurgy:pulse"), false).getFirst().accept(null);
        assertEquals("theorematurgy:pulse", AxiomInteractionService.ensureBlueprint(player.getMainHandItem()).stageValue(0));

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With an empty main hand, the reopened workbench offers pulse no target at all.
        assertEquals(List.of(), handler.getTargetsTyped(openWorkbench(player), typed("theorematurgy:pulse"), false), "no tablet, no stages");
    }

    /**
     * Wraps a resolved verbalism id as a typed ingredient; orElseThrow fails the test if the id
     * does not resolve.
     */
    private static ITypedIngredient<JeiVerbalismIngredient> typed(String id) {
        return new Typed<>(JeiVerbalismIngredient.TYPE, JeiVerbalismIngredient.resolve(id).orElseThrow());
    }

    private static AxiomWorkbenchScreen openWorkbench(ServerPlayer player) {
        return (AxiomWorkbenchScreen) openScreen(player, TheorematurgyBlocks.AXIOM_WORKBENCH.get());
    }

    /**
     * The record's component names match ITypedIngredient's getType and getIngredient, so its
     * accessors implement the interface without a body.
     */
    private record Typed<T>(IIngredientType<T> getType, T getIngredient) implements ITypedIngredient<T> {
    }
}
