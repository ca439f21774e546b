// Stand-in for Minecraft's SimpleJsonResourceReloadListener: reads every JSON file of a data directory.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private static final String EXTENSION = ".json";

    // Puts data/<ns>/<directory>/<path>.json into output as <ns>:<path>.
    public static void scanDirectory(ResourceManager resourceManager, String directory, Gson gson, Map<ResourceLocation, JsonElement> output) {
        String prefix = directory + "/";
        resourceManager.listResources(directory, id -> id.getPath().endsWith(EXTENSION)).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(prefix.length(), path.length() - EXTENSION.length()));
            try (Reader reader = resource.openAsReader()) {
                // Gson's own fromJson reads leniently, so files the game's strict parser rejects,
                // such as ones with comments or unquoted names, load here.
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) {
                    LOGGER.error("Data file {} ({}) holds no JSON", id, file);
                } else if (output.putIfAbsent(id, json) != null) {
                    throw new IllegalStateException("Two data files share the id " + id);
                }
            } catch (IOException | JsonParseException exception) {
                LOGGER.error("Data file {} ({}) is not valid JSON", id, file, exception);
            }
        });
    }
}
