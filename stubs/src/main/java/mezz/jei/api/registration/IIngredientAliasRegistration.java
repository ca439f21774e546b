// Stand-in for JEI's IIngredientAliasRegistration: extra search words for ingredients.
package mezz.jei.api.registration;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientAliasRegistration {
    <I> void addAliases(IIngredientType<I> type, Collection<I> ingredients, Collection<String> aliases);
}
