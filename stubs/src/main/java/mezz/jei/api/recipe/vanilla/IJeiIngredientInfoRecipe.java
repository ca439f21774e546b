// Stand-in for JEI's IJeiIngredientInfoRecipe: an information page about some ingredients.
package mezz.jei.api.recipe.vanilla;

public interface IJeiIngredientInfoRecipe {
}
