// Stand-in for Minecraft's MappedRegistry: the ordered id <-> value table behind every registry.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        // Registration works at any time here. Minecraft's registry throws once it is frozen.
        if (this.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + this.key.location());
        }
        if (this.byValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + this.key.location() + ": " + id);
        }
        @SuppressWarnings("unchecked")
        Holder.Reference<T> reference = new Holder.Reference<>(ResourceKey.create((ResourceKey<Registry<T>>) this.key, id), value);
        this.byId.put(id, reference);
        this.byValue.put(value, id);
        return reference;
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return this.byId.containsKey(id);
    }

    @Override
    public synchronized T get(ResourceLocation id) {
        Holder.Reference<T> reference = this.byId.get(id);
        return reference == null ? null : reference.value();
    }

    @Override
    public synchronized ResourceLocation getKey(T value) {
        return this.byValue.get(value);
    }

    @Override
    public Optional<T> getOptional(ResourceLocation id) {
        Holder.Reference<T> reference;
        synchronized (this) {
            reference = this.byId.get(id);
        }
        return reference == null ? Optional.empty() : Optional.of(reference.value());
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return this.byId.values().stream().map(Holder.Reference::value).toList().iterator();
    }
}
