// Stand-in for Minecraft's RecipeType: the kind of station a recipe belongs to.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>() {
    };
}
