// Stand-in machinery: writes a CompoundTag as typed JSON text and reads it back (for SavedData files).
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
import java.nio.file.StandardCopyOption;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public final class NbtJson {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private NbtJson() {
    }

    public static String toJson(CompoundTag compound) {
        return GSON.toJson(compoundToJson(compound));
    }

    public static CompoundTag fromJson(String json) {
        return compoundFromJson(JsonParser.parseString(json).getAsJsonObject());
    }

    public static void write(Path file, CompoundTag compound) {
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(temp, toJson(compound), StandardCharsets.UTF_8);
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Reads a file written by {@link #write}, or gives null when there is none. */
    public static CompoundTag read(Path file) {
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            return fromJson(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static JsonObject compoundToJson(CompoundTag compound) {
        JsonObject object = new JsonObject();
        for (String key : compound.getAllKeys()) {
            object.add(key, tagToJson(compound.get(key)));
        }
        return object;
    }

    private static JsonObject tagToJson(Tag tag) {
        JsonObject typed = new JsonObject();
        if (tag instanceof CompoundTag compound) {
            typed.add("compound", compoundToJson(compound));
        } else if (tag instanceof ListTag list) {
            JsonArray array = new JsonArray();
            for (int index = 0; index < list.size(); index++) {
                array.add(tagToJson(list.get(index)));
            }
            typed.add("list", array);
        } else if (tag instanceof StringTag) {
            typed.addProperty("string", tag.getAsString());
        } else {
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

    private static CompoundTag compoundFromJson(JsonObject object) {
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
            case "compound" -> compound.put(key, compoundFromJson(value.getAsJsonObject()));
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
            case "byte" -> compound.putBoolean(key, value.getAsLong() != 0L);
            case "int" -> compound.putInt(key, value.getAsInt());
            case "long" -> compound.putLong(key, value.getAsLong());
            default -> throw new IllegalArgumentException("Unknown NBT type '" + entry.getKey() + "' for '" + key + "'");
        }
    }
}
