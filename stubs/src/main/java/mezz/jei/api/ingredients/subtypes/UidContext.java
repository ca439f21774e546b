// Stand-in for JEI's UidContext: whether an ingredient id is wanted for an ingredient or a recipe.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient
}
