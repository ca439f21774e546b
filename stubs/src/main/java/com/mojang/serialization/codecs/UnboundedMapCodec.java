// Stand-in for DataFixerUpper's UnboundedMapCodec: a map as a JSON object, keys in the key codec's string form.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public record UnboundedMapCodec<K, V>(Codec<K> keyCodec, Codec<V> elementCodec) implements Codec<Map<K, V>> {
    @Override
    public DataResult<Map<K, V>> parse(JsonOps ops, JsonElement input) {
        if (!(input instanceof JsonObject object)) {
            return DataResult.error(() -> "Not a JSON object: " + input);
        }
        Map<K, V> map = new LinkedHashMap<>();
        StringJoiner errors = new StringJoiner("; ");
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            DataResult<K> key = keyCodec.parse(ops, new JsonPrimitive(entry.getKey()));
            DataResult<V> value = elementCodec.parse(ops, entry.getValue());
            if (key instanceof DataResult.Error<K> error) {
                errors.add("key " + entry.getKey() + ": " + error.message());
            } else if (value instanceof DataResult.Error<V> error) {
                errors.add(entry.getKey() + ": " + error.message());
            } else {
                map.put(key.result().orElse(null), value.result().orElse(null));
            }
        }
        // On any bad entry this stub returns an error with no map; DataFixerUpper's map codec
        // keeps the entries that did decode as a partial result.
        return errors.length() > 0
                ? DataResult.error(errors::toString)
                : DataResult.success(Collections.unmodifiableMap(map));
    }

    @Override
    public DataResult<JsonElement> encodeStart(JsonOps ops, Map<K, V> input) {
        if (input == null) {
            return DataResult.error(() -> "Cannot encode a null map");
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<K, V> entry : input.entrySet()) {
            DataResult<JsonElement> key = keyCodec.encodeStart(ops, entry.getKey());
            DataResult<JsonElement> value = elementCodec.encodeStart(ops, entry.getValue());
            if (key instanceof DataResult.Error<JsonElement> error) {
                return DataResult.error(error.messageSupplier());
            }
            if (value instanceof DataResult.Error<JsonElement> error) {
                return DataResult.error(() -> entry.getKey() + ": " + error.message());
            }
            JsonElement keyJson = key.result().orElse(null);
            if (!(keyJson instanceof JsonPrimitive primitive) || !primitive.isString()) {
                return DataResult.error(() -> "Map key is not a string: " + keyJson);
            }
            object.add(primitive.getAsString(), value.result().orElse(null));
        }
        return DataResult.success(object);
    }
}
