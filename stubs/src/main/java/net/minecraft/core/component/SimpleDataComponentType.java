// Stand-in for the component type Minecraft's DataComponentType.Builder builds: its codec, named by its registry id.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

final class SimpleDataComponentType<T> implements DataComponentType<T> {
    private final Codec<T> codec;

    SimpleDataComponentType(Codec<T> codec) {
        this.codec = codec;
    }

    @Override
    public Codec<T> codec() {
        return this.codec;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
        return id == null ? "unregistered component" : id.toString();
    }
}
