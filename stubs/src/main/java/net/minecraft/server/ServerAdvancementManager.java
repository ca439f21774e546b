// Stand-in for Minecraft's ServerAdvancementManager: loads data/<ns>/advancement/ (criteria and requirements only).
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerAdvancementManager extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerAdvancementManager.class);
    private static final Gson GSON = new Gson();

    private Map<ResourceLocation, Entry> advancements = Map.of();

    public AdvancementHolder get(ResourceLocation id) {
        Entry entry = advancements.get(id);
        return entry == null ? null : entry.holder();
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values().stream().map(Entry::holder).toList();
    }

    @Override
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(resourceManager, "advancement", GSON, files);
        return files;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, Entry> loaded = new LinkedHashMap<>();
        files.forEach((id, json) -> {
            try {
                loaded.put(id, parse(id, json.getAsJsonObject()));
            } catch (RuntimeException exception) {
                LOGGER.error("Skipped advancement {}: {}", id, exception.getMessage());
            }
        });
        advancements = loaded;
        LOGGER.info("Loaded {} advancements", loaded.size());
    }

    // The requirement groups of the advancement (criteria names; one of each group must be met).
    List<List<String>> requirements(AdvancementHolder holder) {
        Entry entry = advancements.get(holder.id());
        return entry == null ? List.of() : entry.requirements();
    }

    // The criteria of the advancement that are met by holding an item: name -> accepted item ids or #tags.
    Map<String, List<String>> inventoryCriteria(AdvancementHolder holder) {
        Entry entry = advancements.get(holder.id());
        return entry == null ? Map.of() : entry.inventoryCriteria();
    }

    private static Entry parse(ResourceLocation id, JsonObject json) {
        JsonObject criteria = json.getAsJsonObject("criteria");
        Map<String, List<String>> inventoryCriteria = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> criterion : criteria.entrySet()) {
            JsonObject body = criterion.getValue().getAsJsonObject();
            if (!"minecraft:inventory_changed".equals(body.get("trigger").getAsString())) {
                continue;
            }
            // Only the items field of each predicate is read, so counts, durability and components
            // are ignored. A criterion with no listed items is never met here, while in the game
            // an empty items list is met by any inventory change.
            List<String> accepted = new ArrayList<>();
            JsonObject conditions = body.getAsJsonObject("conditions");
            if (conditions != null && conditions.has("items")) {
                for (JsonElement predicate : conditions.getAsJsonArray("items")) {
                    JsonElement items = predicate.getAsJsonObject().get("items");
                    if (items == null) {
                        continue;
                    }
                    if (items.isJsonArray()) {
                        items.getAsJsonArray().forEach(item -> accepted.add(item.getAsString()));
                    } else {
                        accepted.add(items.getAsString());
                    }
                }
            }
            inventoryCriteria.put(criterion.getKey(), accepted);
        }
        // Requirement names are not checked against the criteria here; the game rejects an
        // advancement whose requirements name an unknown criterion or leave one out.
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement name : (JsonArray) group) {
                    names.add(name.getAsString());
                }
                requirements.add(names);
            }
        } else {
            criteria.keySet().forEach(name -> requirements.add(List.of(name)));
        }
        return new Entry(new AdvancementHolder(id), requirements, inventoryCriteria);
    }

    private record Entry(AdvancementHolder holder, List<List<String>> requirements, Map<String, List<String>> inventoryCriteria) {
    }
}
