// Stand-in for JEI's RecipeTypes: the built-in crafting and information recipe types.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiIngredientInfoRecipe;

import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * JEI also defines smelting and other types, but only two exist here.
 */
public final class RecipeTypes {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            RecipeType.create("minecraft", "crafting", (Class) RecipeHolder.class);
    public static final RecipeType<IJeiIngredientInfoRecipe> INFORMATION =
            RecipeType.create("jei", "information", IJeiIngredientInfoRecipe.class);

    private RecipeTypes() {
    }
}
