/*
 * Registers the serializer for RelicAssemblyRecipe. SimpleCraftingRecipeSerializer builds the
 * recipe from only its crafting book category, so a recipe file of type
 * theorematurgy:relic_assembly carries no ingredients or result, and all matching happens in code.
 * register must be given the mod event bus.
 */
package dev.prirato.theorematurgy.common.registry;

import dev.prirato.theorematurgy.common.recipe.RelicAssemblyRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TheorematurgyRecipes {
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "theorematurgy");

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<RelicAssemblyRecipe>> RELIC_ASSEMBLY =
            RECIPE_SERIALIZERS.register("relic_assembly",
                    () -> new SimpleCraftingRecipeSerializer<>(RelicAssemblyRecipe::new));

    private TheorematurgyRecipes() {
    }

    public static void register(IEventBus eventBus) {
        RECIPE_SERIALIZERS.register(eventBus);
    }
}
