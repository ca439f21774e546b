package dev.prirato.theorematurgy.common.chaos;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Chaos state: per-aspect weights plus volatility, pressure, coherence, corruption and a seed.
 *
 * @param aspects weight for each aspect id
 */
public record ChaosProfile(
    Map<String, Float> aspects,
    float volatility,
    float pressure,
    float coherence,
    float corruption,
    long seed
) {
    public static final Codec<ChaosProfile> CODEC = RecordCodecBuilder.create(instance ->
        instance.group(
            Codec.unboundedMap(Codec.STRING, Codec.FLOAT).fieldOf("aspects").forGetter(ChaosProfile::aspects),
            Codec.FLOAT.fieldOf("volatility").forGetter(ChaosProfile::volatility),
            Codec.FLOAT.fieldOf("pressure").forGetter(ChaosProfile::pressure),
            Codec.FLOAT.fieldOf("coherence").forGetter(ChaosProfile::coherence),
            Codec.FLOAT.fieldOf("corruption").forGetter(ChaosProfile::corruption),
            Codec.LONG.fieldOf("seed").forGetter(ChaosProfile::seed)
        ).apply(instance, ChaosProfile::new));

    public ChaosProfile {
        // Copies into an insertion-ordered, read-only map, so later changes to the caller's map
        // never reach the profile. A null map throws.
        aspects = Collections.unmodifiableMap(new LinkedHashMap<>(aspects));
    }

    /**
     * Returns a profile with no aspects and full coherence.
     */
    public static ChaosProfile empty(long seed) {
        return new ChaosProfile(Map.of(), 0.0f, 0.0f, 1.0f, 0.0f, seed);
    }

    /**
     * Returns the aspect id with the highest weight, if any.
     */
    public Optional<String> dominantAspect() {
        // Empty aspects give an empty Optional. On equal weights the earliest-inserted aspect
        // wins, since max keeps the first of equal elements.
        return aspects.entrySet().stream()
            .max(Map.Entry.comparingByValue())
            .map(Map.Entry::getKey);
    }
}
