// Stand-in for Minecraft's DimensionDataStorage: a level's SavedData by name, stored as <name>.json in its data folder.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;
import standin.NbtJson;

public class DimensionDataStorage {
    /**
     * An empty lookup, so deserializers and save get no registries, unlike Minecraft, which passes
     * the level's registry access.
     */
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    private final Path dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) {
            return (T) cached;
        }
        Path file = file(name);
        T data = Files.isRegularFile(file)
                ? factory.deserializer().apply(NbtJson.read(file), REGISTRIES)
                : factory.constructor().get();
        cache.put(name, data);
        return data;
    }

    public synchronized void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                NbtJson.write(file(name), data.save(new CompoundTag(), REGISTRIES));
                data.setDirty(false);
            }
        });
    }

    private Path file(String name) {
        return dataFolder.resolve(name + ".json");
    }
}
