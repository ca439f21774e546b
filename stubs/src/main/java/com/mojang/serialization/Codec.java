// Stand-in for DataFixerUpper's Codec: decodes a value from JSON and encodes it back, problems as DataResult errors.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.mojang.serialization.codecs.UnboundedMapCodec;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Boolean> BOOL = JsonCodecs.bool();
    Codec<Integer> INT = JsonCodecs.number(Number::intValue);
    Codec<Long> LONG = JsonCodecs.number(Number::longValue);
    Codec<Float> FLOAT = JsonCodecs.number(Number::floatValue);
    Codec<Double> DOUBLE = JsonCodecs.number(Number::doubleValue);
    Codec<String> STRING = JsonCodecs.string();

    DataResult<A> parse(JsonOps ops, JsonElement input);

    DataResult<JsonElement> encodeStart(JsonOps ops, A input);

    static <K, V> UnboundedMapCodec<K, V> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new UnboundedMapCodec<>(keyCodec, elementCodec);
    }

    default Codec<List<A>> listOf() {
        return JsonCodecs.list(this);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        // The codec made here ignores the ops it is given and always uses JsonOps.INSTANCE; in
        // DataFixerUpper the ops passed in reach the wrapped codec.
        return JsonCodecs.of(
                json -> parse(JsonOps.INSTANCE, json).flatMap(value -> to.apply(value).map(decoded -> decoded)),
                value -> encodeStart(JsonOps.INSTANCE, from.apply(value)));
    }

    default MapCodec<A> fieldOf(String name) {
        return JsonCodecs.field(this, name);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return JsonCodecs.optionalField(this, name);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return JsonCodecs.optionalField(this, name, defaultValue);
    }
}
