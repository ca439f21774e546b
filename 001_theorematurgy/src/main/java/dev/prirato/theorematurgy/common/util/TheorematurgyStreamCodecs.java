/*
 * Provides StreamCodec instances over RegistryFriendlyByteBuf for strings, VarInts, longs, floats
 * and booleans, plus factories that build list, optional and map codecs from element codecs. Each
 * composite codec writes a header first (a VarInt count or a presence boolean) and then its
 * elements, and its decode reads the same sequence in the same order, so the inner codecs must
 * also read exactly what they write. Decoded lists and maps come back unmodifiable, while encode
 * accepts any list, optional or map.
 */
package dev.prirato.theorematurgy.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class TheorematurgyStreamCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING = new StreamCodec<>() {
        @Override
        public String decode(RegistryFriendlyByteBuf buffer) {
            return buffer.readUtf();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, String value) {
            buffer.writeUtf(value);
        }
    };

    /**
     * VarInt uses one to five bytes, so small non-negative counts are cheap: 5 takes one byte, 300
     * takes two, and any negative value takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(RegistryFriendlyByteBuf buffer) {
            return buffer.readVarInt();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Integer value) {
            // Unboxing means a null Integer throws NullPointerException here. The same holds for
            // the LONG, FLOAT and BOOLEAN encoders.
            buffer.writeVarInt(value);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, Long> LONG = new StreamCodec<>() {
        @Override
        public Long decode(RegistryFriendlyByteBuf buffer) {
            return buffer.readLong();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Long value) {
            buffer.writeLong(value);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, Float> FLOAT = new StreamCodec<>() {
        @Override
        public Float decode(RegistryFriendlyByteBuf buffer) {
            return buffer.readFloat();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Float value) {
            buffer.writeFloat(value);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOLEAN = new StreamCodec<>() {
        @Override
        public Boolean decode(RegistryFriendlyByteBuf buffer) {
            return buffer.readBoolean();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Boolean value) {
            buffer.writeBoolean(value);
        }
    };

    private TheorematurgyStreamCodecs() {
    }

    public static <T> StreamCodec<RegistryFriendlyByteBuf, List<T>> list(StreamCodec<RegistryFriendlyByteBuf, T> elementCodec) {
        return new StreamCodec<>() {
            @Override
            public List<T> decode(RegistryFriendlyByteBuf buffer) {
                // A negative or zero count skips the loop and yields an empty list. A count larger
                // than the data present makes a later element read fail.
                int size = buffer.readVarInt();
                List<T> values = new ArrayList<>();
                for (int index = 0; index < size; index++) {
                    values.add(elementCodec.decode(buffer));
                }
                // List.copyOf returns an unmodifiable list and throws NullPointerException if any
                // decoded element is null.
                return List.copyOf(values);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, List<T> value) {
                buffer.writeVarInt(value.size());
                for (T element : value) {
                    elementCodec.encode(buffer, element);
                }
            }
        };
    }

    public static <T> StreamCodec<RegistryFriendlyByteBuf, Optional<T>> optional(StreamCodec<RegistryFriendlyByteBuf, T> elementCodec) {
        return new StreamCodec<>() {
            @Override
            public Optional<T> decode(RegistryFriendlyByteBuf buffer) {
                // The presence boolean written by encode decides whether a payload follows. False
                // consumes nothing more from the buffer.
                if (!buffer.readBoolean()) {
                    return Optional.empty();
                }
                // Optional.of rejects null, so an element codec that decodes null makes this throw
                // rather than return empty.
                return Optional.of(elementCodec.decode(buffer));
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, Optional<T> value) {
                buffer.writeBoolean(value.isPresent());
                value.ifPresent(present -> elementCodec.encode(buffer, present));
            }
        };
    }

    public static <K, V> StreamCodec<RegistryFriendlyByteBuf, Map<K, V>> map(
            StreamCodec<RegistryFriendlyByteBuf, K> keyCodec,
            StreamCodec<RegistryFriendlyByteBuf, V> valueCodec) {
        return new StreamCodec<>() {
            @Override
            public Map<K, V> decode(RegistryFriendlyByteBuf buffer) {
                int size = buffer.readVarInt();
                // LinkedHashMap keeps entries in wire order. A repeated key overwrites the earlier
                // value, so three entries with two equal keys decode to a map of size two.
                Map<K, V> values = new LinkedHashMap<>();
                for (int index = 0; index < size; index++) {
                    // The key is decoded before the value, matching the key-then-value order that
                    // encode writes for each entry.
                    values.put(keyCodec.decode(buffer), valueCodec.decode(buffer));
                }
                return Collections.unmodifiableMap(values);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, Map<K, V> value) {
                buffer.writeVarInt(value.size());
                for (Map.Entry<K, V> entry : value.entrySet()) {
                    keyCodec.encode(buffer, entry.getKey());
                    valueCodec.encode(buffer, entry.getValue());
                }
            }
        };
    }
}
