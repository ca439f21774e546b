// Stand-in machinery: the en_us translations of every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.packs.resources.Resource;
import standin.ClasspathResources;

final class LangFiles {
    private static Map<String, String> entries;

    private LangFiles() {
    }

    static synchronized String get(String key) {
        if (entries == null) {
            entries = new HashMap<>();
            for (Resource file : ClasspathResources.clientAssets().listResources("lang", id -> id.getPath().equals("lang/en_us.json")).values()) {
                try (Reader reader = file.openAsReader()) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        // A key in several lang files keeps the first text; the game lets a later
                        // pack override it.
                        entries.putIfAbsent(entry.getKey(), entry.getValue().getAsString());
                    }
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
        }
        return entries.get(key);
    }
}
