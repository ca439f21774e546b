// Stand-in for JEI's IIngredientHelper: names, ids and copies a mod's own ingredient type.
package mezz.jei.api.ingredients;

import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.ingredients.subtypes.UidContext;

import net.minecraft.resources.ResourceLocation;

public interface IIngredientHelper<V> {
    IIngredientType<V> getIngredientType();

    String getDisplayName(V ingredient);

    String getUniqueId(V ingredient, UidContext context);

    ResourceLocation getResourceLocation(V ingredient);

    V copyIngredient(V ingredient);

    String getErrorInfo(V ingredient);

    default boolean isValidIngredient(V ingredient) {
        return true;
    }

    default Iterable<Integer> getColors(V ingredient) {
        return List.of();
    }

    default String getDisplayModId(V ingredient) {
        return this.getResourceLocation(ingredient).getNamespace();
    }

    default Stream<ResourceLocation> getTagStream(V ingredient) {
        return Stream.empty();
    }
}
