// Stand-in for JEI's RecipeType: a recipe category's id and recipe class.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

/**
 * JEI also exposes the id through getUid; here only toString, equals and hashCode read it.
 */
public final class RecipeType<T> {
    private final ResourceLocation uid;
    private final Class<? extends T> recipeClass;

    private RecipeType(ResourceLocation uid, Class<? extends T> recipeClass) {
        this.uid = uid;
        this.recipeClass = recipeClass;
    }

    public static <T> RecipeType<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(ResourceLocation.fromNamespaceAndPath(namespace, path), recipeClass);
    }

    public Class<? extends T> getRecipeClass() {
        return this.recipeClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RecipeType<?> type && this.uid.equals(type.uid);
    }

    @Override
    public int hashCode() {
        return this.uid.hashCode();
    }

    @Override
    public String toString() {
        return this.uid.toString();
    }
}
