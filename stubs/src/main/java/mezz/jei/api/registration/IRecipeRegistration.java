// Stand-in for JEI's IRecipeRegistration: registers recipes and information pages.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);

    <T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> ingredientType, Component... descriptionComponents);

    void addItemStackInfo(List<ItemStack> itemStacks, Component... descriptionComponents);

    void addItemStackInfo(ItemStack itemStack, Component... descriptionComponents);
}
