// Stand-in for Minecraft's RecipeType: the kind of station a recipe belongs to.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = named("minecraft:crafting");

    private static <T extends Recipe<?>> RecipeType<T> named(String id) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id;
            }
        };
    }
}
