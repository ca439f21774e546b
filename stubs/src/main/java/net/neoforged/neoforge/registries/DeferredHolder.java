// Stand-in for NeoForge's DeferredHolder: a registry entry named now and looked up once it is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only a Supplier here; NeoForge's DeferredHolder is also a Holder of the registry's entries.
 */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private volatile T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (this.value == null) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(this.key.registry());
            if (registry == null || !registry.containsKey(this.key.location())) {
                throw new IllegalStateException("Registry entry not present: " + this.key.location());
            }
            this.value = (T) registry.get(this.key.location());
        }
        return this.value;
    }
}
