// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a JSON-object codec for a record from its fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<JsonObject, DataResult<F>> decoder;
    private final Function<O, DataResult<JsonObject>> encoder;

    private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder,
                               Function<O, DataResult<JsonObject>> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        Codec<F> field = codec.codec();
        return new RecordCodecBuilder<>(object -> field.parse(JsonOps.INSTANCE, object),
                record -> field.encodeStart(JsonOps.INSTANCE, getter.apply(record)).map(JsonElement::getAsJsonObject));
    }

    /**
     * The codec built here reads and writes only Gson JSON objects; DataFixerUpper's record codecs
     * work over any DynamicOps format.
     */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return new Codec<>() {
            @Override
            public DataResult<O> parse(JsonOps ops, JsonElement input) {
                if (!(input instanceof JsonObject object)) {
                    return DataResult.error(() -> "Not a JSON object: " + input);
                }
                // A RuntimeException thrown while decoding becomes an error result here;
                // DataFixerUpper's record codec does not catch it, so it reaches the caller.
                try {
                    return record.decoder.apply(object);
                } catch (RuntimeException exception) {
                    return DataResult.error(() -> "Invalid record " + object + ": " + exception.getMessage());
                }
            }

            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, O input) {
                return input == null
                        ? DataResult.error(() -> "Cannot encode a null record")
                        : record.encoder.apply(input).map(object -> object);
            }
        };
    }

    private static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    private static <A, B, C> DataResult<C> both(DataResult<A> first, DataResult<B> second,
                                                BiFunction<A, B, C> combine) {
        if (first instanceof DataResult.Error<A> error && second instanceof DataResult.Error<B> other) {
            return DataResult.error(() -> error.message() + "; " + other.message());
        }
        return first.flatMap(a -> second.map(b -> combine.apply(a, b)));
    }

    private static JsonObject merge(JsonObject first, JsonObject second) {
        JsonObject merged = first.deepCopy();
        for (Map.Entry<String, JsonElement> entry : second.entrySet()) {
            merged.add(entry.getKey(), entry.getValue());
        }
        return merged;
    }

    public static final class Mu<O> implements K1 {
        private Mu() {
        }
    }

    public static final class Instance<O> implements Applicative<Mu<O>> {
        private Instance() {
        }

        /**
         * Only groups of 1 to 4, 6 to 8, 11, 12 and 16 fields exist here; DataFixerUpper's
         * Instance offers every size from 1 to 16.
         */
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<Mu<O>, T1, T2, T3> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                App<Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<Mu<O>, T1, T2, T3, T4> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                App<Mu<O>, T3> t3, App<Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<Mu<O>, T1, T2, T3, T4, T5, T6> group(App<Mu<O>, T1> t1,
                App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5, App<Mu<O>, T6> t6) {
            return new Products.P6<>(t1, t2, t3, t4, t5, t6);
        }

        public <T1, T2, T3, T4, T5, T6, T7> Products.P7<Mu<O>, T1, T2, T3, T4, T5, T6, T7> group(App<Mu<O>, T1> t1,
                App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5, App<Mu<O>, T6> t6,
                App<Mu<O>, T7> t7) {
            return new Products.P7<>(t1, t2, t3, t4, t5, t6, t7);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8> Products.P8<Mu<O>, T1, T2, T3, T4, T5, T6, T7,
                T8> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4,
                App<Mu<O>, T5> t5, App<Mu<O>, T6> t6, App<Mu<O>, T7> t7, App<Mu<O>, T8> t8) {
            return new Products.P8<>(t1, t2, t3, t4, t5, t6, t7, t8);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> Products.P11<Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9,
                T10, T11> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4,
                App<Mu<O>, T5> t5, App<Mu<O>, T6> t6, App<Mu<O>, T7> t7, App<Mu<O>, T8> t8, App<Mu<O>, T9> t9,
                App<Mu<O>, T10> t10, App<Mu<O>, T11> t11) {
            return new Products.P11<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> Products.P12<Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8,
                T9, T10, T11, T12> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4,
                App<Mu<O>, T5> t5, App<Mu<O>, T6> t6, App<Mu<O>, T7> t7, App<Mu<O>, T8> t8, App<Mu<O>, T9> t9,
                App<Mu<O>, T10> t10, App<Mu<O>, T11> t11, App<Mu<O>, T12> t12) {
            return new Products.P12<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> Products.P16<Mu<O>, T1, T2, T3,
                T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5, App<Mu<O>, T6> t6, App<Mu<O>, T7> t7,
                App<Mu<O>, T8> t8, App<Mu<O>, T9> t9, App<Mu<O>, T10> t10, App<Mu<O>, T11> t11, App<Mu<O>, T12> t12,
                App<Mu<O>, T13> t13, App<Mu<O>, T14> t14, App<Mu<O>, T15> t15, App<Mu<O>, T16> t16) {
            return new Products.P16<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16);
        }

        @Override
        public <T, R> App<Mu<O>, R> map(Function<? super T, ? extends R> function, App<Mu<O>, T> value) {
            RecordCodecBuilder<O, T> builder = unbox(value);
            return new RecordCodecBuilder<>(object -> builder.decoder.apply(object).map(function), builder.encoder);
        }

        @Override
        public <A, R> App<Mu<O>, R> ap(App<Mu<O>, Function<A, R>> function, App<Mu<O>, A> argument) {
            RecordCodecBuilder<O, Function<A, R>> head = unbox(function);
            RecordCodecBuilder<O, A> tail = unbox(argument);
            return new RecordCodecBuilder<>(
                    object -> both(head.decoder.apply(object), tail.decoder.apply(object), Function::apply),
                    record -> both(head.encoder.apply(record), tail.encoder.apply(record), RecordCodecBuilder::merge));
        }
    }
}
