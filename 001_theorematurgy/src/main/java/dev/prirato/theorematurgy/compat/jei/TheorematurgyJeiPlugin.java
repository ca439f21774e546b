/*
 * Hooks a custom "verbalism" ingredient type, an axiom template recipe category and the mod's
 * screens into JEI. JEI calls each register method as a separate hook. The verbalism ingredient
 * type is registered with its shared helper and renderer. Later hooks refer to that same type for
 * search aliases and information pages. Item information pages, workstation catalysts, screen
 * click areas and a ghost-ingredient handler on the Axiom Workbench tie the mod's blocks and items
 * to those recipe types.
 */
package dev.prirato.theorematurgy.compat.jei;

import dev.prirato.theorematurgy.Theorematurgy;
import dev.prirato.theorematurgy.client.gui.AxiomWorkbenchScreen;
import dev.prirato.theorematurgy.client.gui.ChaosLecternScreen;
import dev.prirato.theorematurgy.client.gui.RelicForgeScreen;
import dev.prirato.theorematurgy.common.recipe.RelicAssemblyRecipe;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;

import java.util.LinkedHashSet;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public final class TheorematurgyJeiPlugin implements IModPlugin {
    /**
     * One helper and one renderer instance serve every verbalism ingredient, since they are passed
     * once for the whole list.
     */
    private static final JeiVerbalismIngredientHelper VERBALISM_HELPER = new JeiVerbalismIngredientHelper();
    private static final JeiVerbalismIngredientRenderer VERBALISM_RENDERER = new JeiVerbalismIngredientRenderer();

    @Override
    public ResourceLocation getPluginUid() {
        // The UID is namespaced under the mod's own id through Theorematurgy.id, so it cannot
        // clash with other plugins' UIDs.
        return Theorematurgy.id("jei_plugin");
    }

    @Override
    public void registerIngredients(final IModIngredientRegistration registration) {
        // JeiVerbalismIngredient.all() is fetched again in the alias and recipe hooks, so each
        // hook works on its own copy of the list.
        final var ingredients = JeiVerbalismIngredient.all();
        // Skip registration entirely if there is nothing to register.
        if (!ingredients.isEmpty()) {
            registration.register(JeiVerbalismIngredient.TYPE, ingredients, VERBALISM_HELPER, VERBALISM_RENDERER);
        }
    }

    @Override
    public void registerIngredientAliases(final IIngredientAliasRegistration registration) {
        for (final var ingredient : JeiVerbalismIngredient.all()) {
            // A LinkedHashSet drops repeated aliases while keeping insertion order; for example,
            // if an ingredient's id equals its category key, only one copy is kept.
            final var aliases = new LinkedHashSet<String>();
            aliases.add(ingredient.displayName());
            // Translated stage name, so searching by stage finds these ingredients.
            aliases.add(Component.translatable("screen.theorematurgy.axiom_stage." + ingredient.category()).getString());
            // Raw stage key as a stable alias.
            aliases.add(ingredient.category());
            aliases.add(ingredient.id());
            aliases.addAll(ingredient.tags());
            // Aliases are attached per ingredient through a one-element list, so each set only
            // matches its own ingredient in searches.
            registration.addAliases(JeiVerbalismIngredient.TYPE, List.of(ingredient), aliases);
        }
    }

    @Override
    public void registerCategories(final IRecipeCategoryRegistration registration) {
        // The category receives JEI's GUI helper from the registration, which it needs to build
        // its drawables.
        registration.addRecipeCategories(new AxiomTemplateRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerVanillaCategoryExtensions(final IVanillaCategoryExtensionRegistration registration) {
        // The extension lets RelicAssemblyRecipe instances appear inside the vanilla crafting
        // category instead of needing a category of their own.
        registration.getCraftingCategory().addExtension(RelicAssemblyRecipe.class, new RelicAssemblyCraftingExtension());
    }

    @Override
    public void registerRecipes(final IRecipeRegistration registration) {
        // Each relic item is turned into its default stack, so one shared information page is
        // attached to all relic items.
        final var relicOutputs = TheorematurgyItems.relicItems().stream()
            .map(item -> item.asItem().getDefaultInstance())
            .toList();

        // Register every axiom template recipe under the AxiomTemplateRecipeCategory recipe type.
        registration.addRecipes(AxiomTemplateRecipeCategory.RECIPE_TYPE, AxiomTemplateRecipe.loadAll());

        // Every verbalism ingredient gets the same two-line information page, found under JEI's
        // information recipe type.
        registration.addIngredientInfo(JeiVerbalismIngredient.all(), JeiVerbalismIngredient.TYPE,
            Component.translatable("jei.theorematurgy.verbalism.info.1"),
            Component.translatable("jei.theorematurgy.verbalism.info.2"));

        registration.addItemStackInfo(relicOutputs,
            Component.translatable("jei.theorematurgy.relic_assembly.info.1"),
            Component.translatable("jei.theorematurgy.relic_assembly.info.2"));

        // The Chaos Meter and the Chaos Lectern share one information page, so looking up either
        // item shows the same text.
        registration.addItemStackInfo(List.of(
                TheorematurgyItems.CHAOS_METER.get().getDefaultInstance(),
                TheorematurgyItems.CHAOS_LECTERN.get().getDefaultInstance()
            ),
            Component.translatable("jei.theorematurgy.chaos.info.1"),
            Component.translatable("jei.theorematurgy.chaos.info.2"));

        registration.addItemStackInfo(List.of(
                TheorematurgyItems.AXIOM_TABLET.get().getDefaultInstance(),
                TheorematurgyItems.AXIOM_WORKBENCH.get().getDefaultInstance()
            ),
            Component.translatable("jei.theorematurgy.axiom.info.1"),
            Component.translatable("jei.theorematurgy.axiom.info.2"),
            Component.translatable("jei.theorematurgy.axiom.info.3"),
            Component.translatable("jei.theorematurgy.axiom.info.4"));

        // A single stack uses the non-list overload of addItemStackInfo.
        registration.addItemStackInfo(TheorematurgyItems.ARCHIVE_CACHE.get().getDefaultInstance(),
            Component.translatable("jei.theorematurgy.archive.info.1"),
            Component.translatable("jei.theorematurgy.archive.info.2"));

        registration.addItemStackInfo(TheorematurgyItems.RELIC_FORGE.get().getDefaultInstance(),
            Component.translatable("jei.theorematurgy.relic_forge.info.1"),
            Component.translatable("jei.theorematurgy.relic_forge.info.2"));
    }

    /**
     * Catalysts show the given item as the workstation for each listed recipe type, and a single
     * call can cover several types.
     */
    @Override
    public void registerRecipeCatalysts(final IRecipeCatalystRegistration registration) {
        // Chaos Lectern
        registration.addRecipeCatalyst(TheorematurgyItems.CHAOS_LECTERN.get(), RecipeTypes.INFORMATION);
        // Axiom Workbench – catalyst for the information pages and the axiom template recipes
        registration.addRecipeCatalyst(TheorematurgyItems.AXIOM_WORKBENCH.get(),
            RecipeTypes.INFORMATION,
            AxiomTemplateRecipeCategory.RECIPE_TYPE);
        // Relic Forge – catalyst for crafting recipes and the information pages
        registration.addRecipeCatalyst(TheorematurgyItems.RELIC_FORGE.get(),
            RecipeTypes.CRAFTING,
            RecipeTypes.INFORMATION);
    }

    @Override
    public void registerGuiHandlers(final IGuiHandlerRegistration registration) {
        // The arguments are x, y, width and height relative to the screen's GUI area. This strip
        // spans x 8 to 240 and y 8 to 24, and clicking it opens JEI's information pages.
        registration.addRecipeClickArea(ChaosLecternScreen.class, 8, 8, 232, 16, RecipeTypes.INFORMATION);
        // The Axiom Workbench reuses the same top strip, so it lines up with the Chaos Lectern's
        // strip.
        registration.addRecipeClickArea(AxiomWorkbenchScreen.class, 8, 8, 232, 16, RecipeTypes.INFORMATION);
        // Second click area on the Axiom Workbench opens the axiom template recipes.
        registration.addRecipeClickArea(AxiomWorkbenchScreen.class, 8, 148, 232, 54,
            AxiomTemplateRecipeCategory.RECIPE_TYPE);
        // Clicking the Relic Forge strip opens crafting recipes and information pages together,
        // matching the forge's catalyst types.
        registration.addRecipeClickArea(RelicForgeScreen.class, 8, 8, 232, 16, RecipeTypes.CRAFTING, RecipeTypes.INFORMATION);
        // The ghost handler lets ingredients dragged from JEI be dropped onto targets in the Axiom
        // Workbench screen.
        registration.addGhostIngredientHandler(AxiomWorkbenchScreen.class, new AxiomWorkbenchGhostIngredientHandler());
    }
}
