// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: a serializer whose recipes need only a category.
package net.minecraft.world.item.crafting;

import standin.CraftingRecipes;

public final class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        CraftingRecipes.bind(this, constructor::create);
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
