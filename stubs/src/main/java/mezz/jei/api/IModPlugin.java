// Stand-in for JEI's IModPlugin: a mod's JEI entry point, called phase by phase by the runtime.
package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;

import net.minecraft.resources.ResourceLocation;

/**
 * JEI's interface has more phases, such as subtype registration and runtime callbacks, which this
 * stub does not declare.
 */
public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerIngredients(IModIngredientRegistration registration) {
    }

    default void registerIngredientAliases(IIngredientAliasRegistration registration) {
    }

    default void registerCategories(IRecipeCategoryRegistration registration) {
    }

    default void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {
    }

    default void registerRecipes(IRecipeRegistration registration) {
    }

    default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
    }

    default void registerGuiHandlers(IGuiHandlerRegistration registration) {
    }
}
