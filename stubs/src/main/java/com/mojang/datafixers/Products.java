// Stand-in for DataFixerUpper's Products: the groups of fields that RecordCodecBuilder.Instance.group returns.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;
import com.mojang.datafixers.util.Function11;
import com.mojang.datafixers.util.Function12;
import com.mojang.datafixers.util.Function16;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * DataFixerUpper offers a group for every size from one to sixteen, each of which can grow with
 * and. This stub has only the sizes declared below and no and, so five, nine, ten, or thirteen to
 * fifteen fields cannot be grouped.
 */
public interface Products {
    record P1<F extends K1, T1>(App<F, T1> t1) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F> instance, Function<T1, R> function) {
            return applyAll(instance, values -> function.apply((T1) values[0]), t1);
        }
    }

    record P2<F extends K1, T1, T2>(App<F, T1> t1, App<F, T2> t2) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F> instance, BiFunction<T1, T2, R> function) {
            return applyAll(instance, values -> function.apply((T1) values[0], (T2) values[1]), t1, t2);
        }
    }

    record P3<F extends K1, T1, T2, T3>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F> instance, Function3<T1, T2, T3, R> function) {
            return applyAll(instance, values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2]), t1, t2,
                    t3);
        }
    }

    record P4<F extends K1, T1, T2, T3, T4>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F> instance, Function4<T1, T2, T3, T4, R> function) {
            return applyAll(instance, values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2],
                    (T4) values[3]), t1, t2, t3, t4);
        }
    }

    record P6<F extends K1, T1, T2, T3, T4, T5, T6>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4,
            App<F, T5> t5, App<F, T6> t6) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F> instance, Function6<T1, T2, T3, T4, T5, T6, R> function) {
            return applyAll(instance, values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2],
                    (T4) values[3], (T5) values[4], (T6) values[5]), t1, t2, t3, t4, t5, t6);
        }
    }

    record P7<F extends K1, T1, T2, T3, T4, T5, T6, T7>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4,
            App<F, T5> t5, App<F, T6> t6, App<F, T7> t7) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F> instance, Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
            return applyAll(instance, values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2],
                    (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6]), t1, t2, t3, t4, t5, t6, t7);
        }
    }

    record P8<F extends K1, T1, T2, T3, T4, T5, T6, T7, T8>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4,
            App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F> instance, Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
            return applyAll(instance, values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2],
                    (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7]), t1, t2, t3, t4,
                    t5, t6, t7, t8);
        }
    }

    record P11<F extends K1, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3,
            App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9, App<F, T10> t10,
            App<F, T11> t11) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F> instance, Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11,
                R> function) {
            return applyAll(instance, values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2],
                    (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7], (T9) values[8],
                    (T10) values[9], (T11) values[10]), t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11);
        }
    }

    record P12<F extends K1, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12>(App<F, T1> t1, App<F, T2> t2,
            App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9,
            App<F, T10> t10, App<F, T11> t11, App<F, T12> t12) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F> instance, Function12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11,
                T12, R> function) {
            return applyAll(instance, values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2],
                    (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7], (T9) values[8],
                    (T10) values[9], (T11) values[10], (T12) values[11]), t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11,
                    t12);
        }
    }

    record P16<F extends K1, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16>(App<F, T1> t1,
            App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8,
            App<F, T9> t9, App<F, T10> t10, App<F, T11> t11, App<F, T12> t12, App<F, T13> t13, App<F, T14> t14,
            App<F, T15> t15, App<F, T16> t16) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F> instance, Function16<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11,
                T12, T13, T14, T15, T16, R> function) {
            return applyAll(instance, values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2],
                    (T4) values[3], (T5) values[4], (T6) values[5], (T7) values[6], (T8) values[7], (T9) values[8],
                    (T10) values[9], (T11) values[10], (T12) values[11], (T13) values[12], (T14) values[13],
                    (T15) values[14], (T16) values[15]), t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14,
                    t15, t16);
        }
    }

    // Folds the fields into one list with map/ap, then hands the list to the n-ary function.
    @SafeVarargs
    private static <F extends K1, R> App<F, R> applyAll(Applicative<F> instance, Function<Object[], R> function,
                                                        App<F, ?>... fields) {
        // Only the instance's map and ap are called here, with one ap for each extra field.
        // DataFixerUpper's apply instead calls point and the matching apN method, so an
        // Applicative that overrides apN is bypassed.
        App<F, List<Object>> values = instance.map(value -> append(List.of(), value), fields[0]);
        for (int index = 1; index < fields.length; index++) {
            values = push(instance, values, fields[index]);
        }
        return instance.map(list -> function.apply(list.toArray()), values);
    }

    private static <F extends K1, T> App<F, List<Object>> push(Applicative<F> instance, App<F, List<Object>> values,
                                                               App<F, T> next) {
        App<F, Function<T, List<Object>>> appendNext =
                instance.<List<Object>, Function<T, List<Object>>>map(list -> value -> append(list, value), values);
        return instance.ap(appendNext, next);
    }

    private static List<Object> append(List<Object> list, Object value) {
        List<Object> copy = new ArrayList<>(list);
        copy.add(value);
        return copy;
    }
}
