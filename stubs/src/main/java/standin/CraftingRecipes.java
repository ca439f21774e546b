// Stand-in machinery for Minecraft's recipe loading: builds the recipe a simple crafting serializer stands for.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CraftingRecipes {
    private static final Logger LOGGER = LoggerFactory.getLogger(CraftingRecipes.class);
    private static final Gson GSON = new Gson();
    private static final Map<RecipeSerializer<?>, Function<CraftingBookCategory, ? extends CraftingRecipe>> FACTORIES = new ConcurrentHashMap<>();

    private CraftingRecipes() {
    }

    public static void bind(RecipeSerializer<?> serializer, Function<CraftingBookCategory, ? extends CraftingRecipe> factory) {
        FACTORIES.put(serializer, factory);
    }

    // The crafting recipes under data/<ns>/recipe/ whose type is a simple crafting serializer; others are skipped with a warning.
    static List<RecipeHolder<CraftingRecipe>> load(ResourceManager resources) {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(resources, "recipe", GSON, files);
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();
        files.forEach((id, json) -> {
            JsonObject file = json.getAsJsonObject();
            ResourceLocation type = ResourceLocation.tryParse(file.has("type") ? file.get("type").getAsString() : "");
            Function<CraftingBookCategory, ? extends CraftingRecipe> factory = type == null ? null
                    : BuiltInRegistries.RECIPE_SERIALIZER.getOptional(type).map(FACTORIES::get).orElse(null);
            // Upper-casing lets "Building" or "BUILDING" through as well, whereas Minecraft's
            // category codec accepts only the lower-case names such as "building"; a missing
            // category gives MISC, as Minecraft's simple crafting recipes default to.
            String category = (file.has("category") ? file.get("category").getAsString() : "misc").toUpperCase(Locale.ROOT);
            if (factory == null || Arrays.stream(CraftingBookCategory.values()).noneMatch(known -> known.name().equals(category))) {
                LOGGER.warn("Skipping recipe {}: type {} is not a simple crafting recipe here", id, type);
            } else {
                recipes.add(new RecipeHolder<>(id, factory.apply(CraftingBookCategory.valueOf(category))));
            }
        });
        LOGGER.info("Loaded {} recipes", recipes.size());
        return List.copyOf(recipes);
    }
}
