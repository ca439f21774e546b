// Machinery for the Codec stand-in: the JSON codecs behind Codec's constants, lists, fields and mapped codecs.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.function.Function;

final class JsonCodecs {
    private JsonCodecs() {
    }

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder, Function<A, DataResult<JsonElement>> encoder) {
        return new Simple<>(decoder, encoder);
    }

    static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return of(json -> {
            // Only JSON numbers decode here, whereas DataFixerUpper's JsonOps also reads a JSON
            // boolean as 1 or 0.
            if (json instanceof JsonPrimitive primitive && primitive.isNumber()) {
                try {
                    return DataResult.success(convert.apply(primitive.getAsNumber()));
                } catch (NumberFormatException exception) {
                    return DataResult.error(() -> "Not a number: " + json);
                }
            }
            return DataResult.error(() -> "Not a number: " + json);
        }, value -> DataResult.success(new JsonPrimitive(value)));
    }

    static Codec<Boolean> bool() {
        // Only JSON booleans decode here, whereas DataFixerUpper's JsonOps also reads a number as
        // true when its byte value is not zero.
        return of(json -> json instanceof JsonPrimitive primitive && primitive.isBoolean()
                        ? DataResult.success(primitive.getAsBoolean())
                        : DataResult.error(() -> "Not a boolean: " + json),
                value -> DataResult.success(new JsonPrimitive(value)));
    }

    static Codec<String> string() {
        // Only JSON strings decode here, whereas DataFixerUpper's JsonOps also reads a JSON number
        // as its text.
        return of(json -> json instanceof JsonPrimitive primitive && primitive.isString()
                        ? DataResult.success(primitive.getAsString())
                        : DataResult.error(() -> "Not a string: " + json),
                value -> DataResult.success(new JsonPrimitive(value)));
    }

    static <A> Codec<List<A>> list(Codec<A> element) {
        return of(json -> {
            if (!(json instanceof JsonArray array)) {
                return DataResult.error(() -> "Not a JSON array: " + json);
            }
            List<A> values = new ArrayList<>(array.size());
            StringJoiner errors = new StringJoiner("; ");
            for (int index = 0; index < array.size(); index++) {
                DataResult<A> value = element.parse(JsonOps.INSTANCE, array.get(index));
                if (value instanceof DataResult.Error<A> error) {
                    errors.add("[" + index + "] " + error.message());
                } else {
                    values.add(value.result().orElse(null));
                }
            }
            // Any failed element turns the whole list into an error with no partial list.
            // DataFixerUpper's list codec instead keeps the elements that did decode as a partial
            // result alongside the error.
            return errors.length() > 0
                    ? DataResult.error(errors::toString)
                    : DataResult.success(Collections.unmodifiableList(values));
        }, values -> {
            JsonArray array = new JsonArray();
            for (A value : values) {
                DataResult<JsonElement> encoded = element.encodeStart(JsonOps.INSTANCE, value);
                if (encoded instanceof DataResult.Error<JsonElement> error) {
                    return DataResult.error(error.messageSupplier());
                }
                encoded.result().ifPresent(array::add);
            }
            return DataResult.success(array);
        });
    }

    static <A> MapCodec<A> field(Codec<A> codec, String name) {
        return new MapCodec<>(object -> {
            JsonElement value = entry(object, name);
            return value == null
                    ? DataResult.error(() -> "No key " + name + " in " + object)
                    : decode(codec, name, value);
        }, value -> encode(codec, name, value));
    }

    static <A> MapCodec<Optional<A>> optionalField(Codec<A> codec, String name) {
        return new MapCodec<>(object -> {
            JsonElement value = entry(object, name);
            return value == null ? DataResult.success(Optional.empty()) : decode(codec, name, value).map(Optional::of);
        }, value -> value == null || value.isEmpty()
                ? DataResult.success(new JsonObject())
                : encode(codec, name, value.get()));
    }

    static <A> MapCodec<A> optionalField(Codec<A> codec, String name, A defaultValue) {
        return new MapCodec<>(object -> {
            JsonElement value = entry(object, name);
            return value == null ? DataResult.success(defaultValue) : decode(codec, name, value);
        }, value -> Objects.equals(value, defaultValue)
                ? DataResult.success(new JsonObject())
                : encode(codec, name, value));
    }

    private static JsonElement entry(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value;
    }

    private static <A> DataResult<A> decode(Codec<A> codec, String name, JsonElement value) {
        DataResult<A> result = codec.parse(JsonOps.INSTANCE, value);
        return result instanceof DataResult.Error<A> error
                ? DataResult.error(() -> name + ": " + error.message())
                : result;
    }

    private static <A> DataResult<JsonObject> encode(Codec<A> codec, String name, A value) {
        DataResult<JsonElement> result = codec.encodeStart(JsonOps.INSTANCE, value);
        if (result instanceof DataResult.Error<JsonElement> error) {
            return DataResult.error(() -> name + ": " + error.message());
        }
        return result.map(json -> {
            JsonObject object = new JsonObject();
            object.add(name, json);
            return object;
        });
    }

    private record Simple<A>(Function<JsonElement, DataResult<A>> decoder,
                             Function<A, DataResult<JsonElement>> encoder) implements Codec<A> {
        @Override
        public DataResult<A> parse(JsonOps ops, JsonElement input) {
            return input == null ? DataResult.error(() -> "No input to decode") : decoder.apply(input);
        }

        @Override
        public DataResult<JsonElement> encodeStart(JsonOps ops, A input) {
            return input == null ? DataResult.error(() -> "Cannot encode a null value") : encoder.apply(input);
        }
    }
}
