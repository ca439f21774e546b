// Stand-in machinery for Minecraft's tag loading: data/<ns>/tags/{item,block}/ into the TagTable, nested tags resolved.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads item and block tag files, flattens nested #tag entries depth-first into one ordered set
 * per tag, and binds each set in TagTable.
 */
final class TagLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagLoader.class);
    private static final Gson GSON = new Gson();

    private TagLoader() {
    }

    static void load(ResourceManager resources) {
        load(resources, "tags/item", Registries.ITEM);
        load(resources, "tags/block", Registries.BLOCK);
    }

    private static void load(ResourceManager resources, String directory, ResourceKey<? extends Registry<?>> registry) {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(resources, directory, GSON, files);
        for (ResourceLocation tag : files.keySet()) {
            Set<ResourceLocation> members = new LinkedHashSet<>();
            collect(tag, files, members, new HashSet<>());
            TagTable.bind(registry, tag, members);
        }
        LOGGER.info("Loaded {} {} tags", files.size(), directory.substring(directory.indexOf('/') + 1));
    }

    private static void collect(ResourceLocation tag, Map<ResourceLocation, JsonElement> files, Set<ResourceLocation> members, Set<ResourceLocation> visiting) {
        JsonElement file = files.get(tag);
        if (file == null || !visiting.add(tag)) {
            return;
        }
        for (JsonElement value : file.getAsJsonObject().getAsJsonArray("values")) {
            String entry = value.isJsonObject() ? ((JsonObject) value).get("id").getAsString() : value.getAsString();
            if (entry.startsWith("#")) {
                ResourceLocation nested = ResourceLocation.tryParse(entry.substring(1));
                // Unlike vanilla Minecraft, which drops a tag that has a missing required
                // reference, this stub skips a missing nested tag with a warning and still binds
                // the outer tag.
                if (nested == null || !files.containsKey(nested)) {
                    LOGGER.warn("Tag {} names missing tag {}", tag, entry);
                } else {
                    collect(nested, files, members, visiting);
                }
            } else {
                ResourceLocation id = ResourceLocation.tryParse(entry);
                if (id == null) {
                    LOGGER.warn("Tag {} names invalid id {}", tag, entry);
                } else {
                    members.add(id);
                }
            }
        }
        visiting.remove(tag);
    }
}
