// Stand-in for JEI's IIngredientHelper: names, ids and copies a mod's own ingredient type.
package mezz.jei.api.ingredients;

import java.util.stream.Stream;

import mezz.jei.api.ingredients.subtypes.UidContext;

import net.minecraft.resources.ResourceLocation;

/**
 * Every method is abstract here, whereas JEI gives several, such as getColors, defaults.
 */
public interface IIngredientHelper<V> {
    IIngredientType<V> getIngredientType();

    String getDisplayName(V ingredient);

    String getUniqueId(V ingredient, UidContext context);

    ResourceLocation getResourceLocation(V ingredient);

    V copyIngredient(V ingredient);

    String getErrorInfo(V ingredient);

    boolean isValidIngredient(V ingredient);

    Iterable<Integer> getColors(V ingredient);

    String getDisplayModId(V ingredient);

    Stream<ResourceLocation> getTagStream(V ingredient);
}
