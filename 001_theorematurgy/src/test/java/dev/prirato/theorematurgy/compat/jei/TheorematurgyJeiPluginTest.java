package dev.prirato.theorematurgy.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.Theorematurgy;
import dev.prirato.theorematurgy.client.gui.AxiomWorkbenchScreen;
import dev.prirato.theorematurgy.common.axiom.AxiomInteractionService;
import dev.prirato.theorematurgy.common.registry.TheorematurgyBlocks;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler.Target;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.ingredients.subtypes.UidContext;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.BlockInteractions;
import standin.ClientHost;
import standin.Host;
import standin.JeiRuntime;

class TheorematurgyJeiPluginTest {
    private static final JeiVerbalismIngredientHelper HELPER = new JeiVerbalismIngredientHelper();

    @TempDir
    Path world;

    @Test
    void pluginRegistersIngredientsTemplatesAssemblyInfoCatalystsClickAreasAndGhostTargets() {
        Host host = Host.start(world, Theorematurgy.class);
        try {
            JeiRuntime jei = JeiRuntime.start(List.of(new TheorematurgyJeiPlugin()), new ArrayList<>(host.craftingRecipes()));
            assertEquals(List.of(), jei.errors());
            assertEquals(7, jei.calls().size(), jei.calls().toString());
            String report = jei.report();
            for (String line : List.of(
                    "Ingredient type JeiVerbalismIngredient: 45 ingredients",
                    "    aliases: On hit, Trigger, trigger, theorematurgy:on_hit, contact",
                    "Category theorematurgy:axiom_templates \"Axiom Templates\" 172x108 icon=theorematurgy:axiom_workbench, 4 recipes",
                    "    OUTPUT 148,46 on output slot 26x26: theorematurgy:axiom_tablet",
                    "  RelicAssemblyRecipe -> RelicAssemblyCraftingExtension",
                    "    recipe theorematurgy:relic_assembly 2x2",
                    "Information pages: 6",
                    "  theorematurgy:relic_forge -> minecraft:crafting, jei:information",
                    "  AxiomWorkbenchScreen 8,148 232x54 -> theorematurgy:axiom_templates",
                    "  AxiomWorkbenchScreen -> AxiomWorkbenchGhostIngredientHandler")) {
                assertTrue(report.contains(line + "\n"), line);
            }
        } finally {
            host.stop();
        }
    }

    @Test
    void helperNamesEachVerbalismByItsIdWithoutSubtypes() {
        Host host = Host.start(world, Theorematurgy.class);
        try {
            List<JeiVerbalismIngredient> all = JeiVerbalismIngredient.all();
            List<String> ids = all.stream().map(ingredient -> HELPER.getUniqueId(ingredient, UidContext.Ingredient)).toList();
            assertEquals(ids, all.stream().map(ingredient -> HELPER.getUniqueId(ingredient, UidContext.Recipe)).toList());
            assertEquals(all.size(), ids.stream().distinct().count());
            JeiVerbalismIngredient onHit = JeiVerbalismIngredient.resolve("theorematurgy:on_hit").orElseThrow();
            assertEquals(List.of("theorematurgy:on_hit", "On hit", "theorematurgy:on_hit", "Theorematurgy"), List.of(HELPER.getUniqueId(onHit, UidContext.Ingredient),
                    HELPER.getDisplayName(onHit), HELPER.getResourceLocation(onHit).toString(), HELPER.getDisplayModId(onHit)));
            assertTrue(JeiVerbalismIngredient.resolve("not an id").isEmpty());
        } finally {
            host.stop();
        }
        JeiVerbalismIngredient tagged = ingredient("theorematurgy:drift", List.of("slow drift", "Bad!"));
        assertEquals(List.of("theorematurgy:slow_drift"), HELPER.getTagStream(tagged).map(Object::toString).toList());
        assertTrue(HELPER.isValidIngredient(tagged));
        assertFalse(HELPER.isValidIngredient(ingredient(" ", List.of())));
        assertEquals("null verbalism", HELPER.getErrorInfo(null));
    }

    @Test
    void ghostTargetsAreTheStagesOfTheVerbalismsCategoryThatResearchOffers() {
        Host host = Host.start(world, Theorematurgy.class);
        try {
            ServerPlayer player = host.player();
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TheorematurgyItems.CHAOS_METER.get()));
            player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TheorematurgyItems.AXIOM_TABLET.get()));
            AxiomWorkbenchScreen screen = openWorkbench(player);
            AxiomWorkbenchGhostIngredientHandler handler = new AxiomWorkbenchGhostIngredientHandler();

            // At the default 960x540 window the origin stage sits at (330, 345), the carrier stage under it.
            Map<String, String> stageOf = Map.of("theorematurgy:pulse", "origin", "theorematurgy:thread", "carrier", "theorematurgy:throne", "none");
            stageOf.forEach((id, stage) -> {
                List<Target<JeiVerbalismIngredient>> targets = handler.getTargetsTyped(screen, typed(id), false);
                assertEquals(stage.equals("none") ? 0 : 1, targets.size(), id + " (throne is not researched yet)");
                targets.forEach(target -> assertTrue(target.getArea().contains(330, stage.equals("origin") ? 345 : 380), id + " " + target.getArea()));
            });
            IIngredientType<String> text = () -> String.class;
            assertEquals(List.of(), handler.getTargetsTyped(screen, new Typed<>(text, "theorematurgy:pulse"), false));

            handler.getTargetsTyped(screen, typed("theorematurgy:pulse"), false).getFirst().accept(null);
            assertEquals("theorematurgy:pulse", AxiomInteractionService.ensureBlueprint(player.getMainHandItem()).stageValue(0));

            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            assertEquals(List.of(), handler.getTargetsTyped(openWorkbench(player), typed("theorematurgy:pulse"), false), "no tablet, no stages");
        } finally {
            host.stop();
        }
    }

    private static ITypedIngredient<JeiVerbalismIngredient> typed(String id) {
        return new Typed<>(JeiVerbalismIngredient.TYPE, JeiVerbalismIngredient.resolve(id).orElseThrow());
    }

    private static JeiVerbalismIngredient ingredient(String id, List<String> tags) {
        return new JeiVerbalismIngredient(id, "Drift", "propagation", 1, tags, 1, 0, 1, List.of(), List.of(), List.of(), Map.of(), 0.9F, 0.1F);
    }

    private static AxiomWorkbenchScreen openWorkbench(ServerPlayer player) {
        ClientHost.closeScreen();
        BlockPos pos = new BlockPos(6, 64, 0);
        player.level().setBlock(pos, TheorematurgyBlocks.AXIOM_WORKBENCH.get().defaultBlockState(), 3);
        BlockState state = player.level().getBlockState(pos);
        BlockHitResult hit = new BlockHitResult(new Vec3(6.5, 65.0, 0.5), Direction.UP, pos, false);
        if (BlockInteractions.useItemOn(player.getMainHandItem(), state, player.level(), pos, player, InteractionHand.MAIN_HAND, hit)
                == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
            BlockInteractions.useWithoutItem(state, player.level(), pos, player, hit);
        }
        return (AxiomWorkbenchScreen) ClientHost.screen();
    }

    private record Typed<T>(IIngredientType<T> getType, T getIngredient) implements ITypedIngredient<T> {
    }
}
