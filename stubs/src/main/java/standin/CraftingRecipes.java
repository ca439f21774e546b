// Stand-in machinery for Minecraft's recipe loading: builds the recipe a simple crafting serializer stands for.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class CraftingRecipes {
    private static final Map<RecipeSerializer<?>, Function<CraftingBookCategory, ? extends CraftingRecipe>> FACTORIES = new ConcurrentHashMap<>();

    private CraftingRecipes() {
    }

    public static void bind(RecipeSerializer<?> serializer, Function<CraftingBookCategory, ? extends CraftingRecipe> factory) {
        FACTORIES.put(serializer, factory);
    }

    // The recipe a data file {"type": <serializer id>, "category": ...} describes, or null when the serializer is not a simple one.
    public static CraftingRecipe create(RecipeSerializer<?> serializer, CraftingBookCategory category) {
        Function<CraftingBookCategory, ? extends CraftingRecipe> factory = FACTORIES.get(serializer);
        return factory == null ? null : factory.apply(category);
    }
}
