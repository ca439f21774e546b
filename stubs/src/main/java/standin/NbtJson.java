// Stand-in machinery: JSON files, and a CompoundTag as typed JSON (for SavedData and the player file).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public final class NbtJson {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private NbtJson() {
    }

    public static void write(Path file, CompoundTag compound) {
        writeJson(file, toJson(compound));
    }

    public static CompoundTag read(Path file) {
        JsonObject json = readJson(file);
        return json == null ? null : fromJson(json);
    }

    static void writeJson(Path file, JsonElement json) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(json), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    // The JSON object in the file, or null when there is no file.
    static JsonObject readJson(Path file) {
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static JsonObject toJson(CompoundTag compound) {
        JsonObject object = new JsonObject();
        for (String key : compound.getAllKeys()) {
            object.add(key, tagToJson(compound.get(key)));
        }
        return object;
    }

    private static JsonObject tagToJson(Tag tag) {
        JsonObject typed = new JsonObject();
        if (tag instanceof CompoundTag compound) {
            typed.add("compound", toJson(compound));
        } else if (tag instanceof ListTag list) {
            JsonArray array = new JsonArray();
            for (int index = 0; index < list.size(); index++) {
                array.add(tagToJson(list.get(index)));
            }
            typed.add("list", array);
        } else if (tag instanceof StringTag) {
            typed.addProperty("string", tag.getAsString());
        } else {
            // Only byte, int and long numeric tags are handled; short, float, double and array
            // tags, which real NBT supports, throw here.
            typed.add(numberName(tag.getId()), new JsonPrimitive(Long.parseLong(tag.getAsString())));
        }
        return typed;
    }

    private static String numberName(byte id) {
        return switch (id) {
            case 1 -> "byte";
            case 3 -> "int";
            case 4 -> "long";
            default -> throw new IllegalArgumentException("Unsupported NBT tag type " + id);
        };
    }

    static CompoundTag fromJson(JsonObject object) {
        CompoundTag compound = new CompoundTag();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            readInto(compound, entry.getKey(), entry.getValue().getAsJsonObject());
        }
        return compound;
    }

    private static void readInto(CompoundTag compound, String key, JsonObject typed) {
        if (typed.size() != 1) {
            throw new IllegalArgumentException("Expected one typed value for '" + key + "', got " + typed);
        }
        Map.Entry<String, JsonElement> entry = typed.entrySet().iterator().next();
        JsonElement value = entry.getValue();
        switch (entry.getKey()) {
            case "compound" -> compound.put(key, fromJson(value.getAsJsonObject()));
            case "list" -> {
                ListTag list = new ListTag();
                for (JsonElement element : value.getAsJsonArray()) {
                    CompoundTag holder = new CompoundTag();
                    readInto(holder, "value", element.getAsJsonObject());
                    list.add(holder.get("value"));
                }
                compound.put(key, list);
            }
            case "string" -> compound.put(key, StringTag.valueOf(value.getAsString()));
            // A byte comes back as a boolean, so any non-zero byte reads as 1, where real NBT
            // keeps the byte's value.
            case "byte" -> compound.putBoolean(key, value.getAsLong() != 0L);
            case "int" -> compound.putInt(key, value.getAsInt());
            case "long" -> compound.putLong(key, value.getAsLong());
            default -> throw new IllegalArgumentException("Unknown NBT type '" + entry.getKey() + "' for '" + key + "'");
        }
    }
}
