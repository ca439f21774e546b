/*
 * Tells JEI how to identify, name, validate, colour and tag verbalism ingredients, reading each
 * value straight from the ingredient's own accessors with no lookup or caching in this class.
 */
package dev.prirato.theorematurgy.compat.jei;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;

import net.minecraft.resources.ResourceLocation;

public final class JeiVerbalismIngredientHelper implements IIngredientHelper<JeiVerbalismIngredient> {

    @Override
    public IIngredientType<JeiVerbalismIngredient> getIngredientType() {
        return JeiVerbalismIngredient.TYPE;
    }

    @Override
    public String getDisplayName(JeiVerbalismIngredient ingredient) {
        return ingredient.displayName();
    }

    @Override
    public String getUniqueId(JeiVerbalismIngredient ingredient, UidContext context) {
        // The context is ignored, so every UID context yields the same key: the ingredient's id.
        return ingredient.id();
    }

    @Override
    public ResourceLocation getResourceLocation(JeiVerbalismIngredient ingredient) {
        return ingredient.resourceLocation();
    }

    @Override
    public JeiVerbalismIngredient copyIngredient(JeiVerbalismIngredient ingredient) {
        return ingredient;
    }

    @Override
    public boolean isValidIngredient(JeiVerbalismIngredient ingredient) {
        // Rejects null ingredients and ids that are null, empty or only whitespace; the other
        // methods here, except getErrorInfo, call accessors without such checks.
        return ingredient != null && ingredient.id() != null && !ingredient.id().isBlank();
    }

    @Override
    public Iterable<Integer> getColors(JeiVerbalismIngredient ingredient) {
        return List.of(ingredient.accentColor());
    }

    @Override
    public String getDisplayModId(JeiVerbalismIngredient ingredient) {
        return "Theorematurgy";
    }

    @Override
    public Stream<ResourceLocation> getTagStream(JeiVerbalismIngredient ingredient) {
        // Each tag becomes a theorematurgy-namespaced location with spaces turned into
        // underscores, so "fire ward" gives theorematurgy:fire_ward; tryParse returns null for
        // paths a resource location rejects, such as ones with uppercase letters, and those tags
        // are dropped rather than throwing.
        return ingredient.tags().stream()
            .map(tag -> ResourceLocation.tryParse("theorematurgy:" + tag.replace(' ', '_')))
            .filter(Objects::nonNull);
    }

    @Override
    public String getErrorInfo(JeiVerbalismIngredient ingredient) {
        // Tolerates null, giving a fixed message instead of an id.
        return ingredient == null ? "null verbalism" : ingredient.id();
    }
}
