// Stand-in for JEI's ITypedIngredient: an ingredient together with its type.
package mezz.jei.api.ingredients;

import java.util.Optional;

public interface ITypedIngredient<T> {
    IIngredientType<T> getType();

    T getIngredient();

    default <V> Optional<V> getIngredient(IIngredientType<V> ingredientType) {
        if (!this.getType().equals(ingredientType) || !ingredientType.getIngredientClass().isInstance(this.getIngredient())) {
            return Optional.empty();
        }
        return Optional.of(ingredientType.getIngredientClass().cast(this.getIngredient()));
    }
}
