// Stand-in for DataFixerUpper's MapCodec: one named entry of a JSON object, the building block of record codecs.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Codec<A> codec;

    MapCodec(Function<JsonObject, DataResult<A>> reader, Function<A, DataResult<JsonObject>> writer) {
        this.codec = new Codec<>() {
            @Override
            public DataResult<A> parse(JsonOps ops, JsonElement input) {
                return input instanceof JsonObject object
                        ? reader.apply(object)
                        : DataResult.error(() -> "Not a JSON object: " + input);
            }

            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, A input) {
                return writer.apply(input).map(object -> object);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    // Reads this entry from a whole JSON object, and writes a value as an object holding just this entry.
    public Codec<A> codec() {
        return codec;
    }
}
