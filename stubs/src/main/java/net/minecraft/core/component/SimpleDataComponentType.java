// Stand-in for the component type Minecraft's DataComponentType.Builder builds: its codec, used by the host to read and write stack components.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

final class SimpleDataComponentType<T> implements DataComponentType<T> {
    private final Codec<T> codec;

    SimpleDataComponentType(Codec<T> codec) {
        this.codec = codec;
    }

    @Override
    public Codec<T> codec() {
        return this.codec;
    }
}
