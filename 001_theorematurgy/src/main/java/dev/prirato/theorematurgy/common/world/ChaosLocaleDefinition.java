/*
 * Holds one data-driven chaos locale entry: where it applies (biomes, dimensions, a Y range, sky,
 * night and weather conditions), how aspects are weighted, four float biases and free-form tags.
 * Instances come from CODEC, where only "id" is required. Any other missing key falls back to a
 * default: schema version 1, empty lists and map, false flags, zero biases and a Y range spanning
 * the whole int range.
 */
package dev.prirato.theorematurgy.common.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record ChaosLocaleDefinition(
        int schemaVersion,
        String id,
        List<String> biomes,
        List<String> dimensions,
        int minY,
        int maxY,
        boolean requiresSky,
        boolean nightOnly,
        boolean requiresRaining,
        boolean requiresThundering,
        Map<String, Float> aspectWeights,
        float volatilityBias,
        float pressureBias,
        float coherenceBias,
        float corruptionBias,
        List<String> tags
) {
    /**
     * Keys are snake_case versions of the component names; input without "id" fails to decode, and
     * mistyped values fail the whole record.
     */
    public static final Codec<ChaosLocaleDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("schema_version", 1).forGetter(ChaosLocaleDefinition::schemaVersion),
            Codec.STRING.fieldOf("id").forGetter(ChaosLocaleDefinition::id),
            Codec.STRING.listOf().optionalFieldOf("biomes", List.of()).forGetter(ChaosLocaleDefinition::biomes),
            Codec.STRING.listOf().optionalFieldOf("dimensions", List.of()).forGetter(ChaosLocaleDefinition::dimensions),
            Codec.INT.optionalFieldOf("min_y", Integer.MIN_VALUE).forGetter(ChaosLocaleDefinition::minY),
            Codec.INT.optionalFieldOf("max_y", Integer.MAX_VALUE).forGetter(ChaosLocaleDefinition::maxY),
            Codec.BOOL.optionalFieldOf("requires_sky", false).forGetter(ChaosLocaleDefinition::requiresSky),
            Codec.BOOL.optionalFieldOf("night_only", false).forGetter(ChaosLocaleDefinition::nightOnly),
            Codec.BOOL.optionalFieldOf("requires_raining", false).forGetter(ChaosLocaleDefinition::requiresRaining),
            Codec.BOOL.optionalFieldOf("requires_thundering", false).forGetter(ChaosLocaleDefinition::requiresThundering),
            Codec.unboundedMap(Codec.STRING, Codec.FLOAT).optionalFieldOf("aspect_weights", Map.of()).forGetter(ChaosLocaleDefinition::aspectWeights),
            Codec.FLOAT.optionalFieldOf("volatility_bias", 0.0F).forGetter(ChaosLocaleDefinition::volatilityBias),
            Codec.FLOAT.optionalFieldOf("pressure_bias", 0.0F).forGetter(ChaosLocaleDefinition::pressureBias),
            Codec.FLOAT.optionalFieldOf("coherence_bias", 0.0F).forGetter(ChaosLocaleDefinition::coherenceBias),
            Codec.FLOAT.optionalFieldOf("corruption_bias", 0.0F).forGetter(ChaosLocaleDefinition::corruptionBias),
            Codec.STRING.listOf().optionalFieldOf("tags", List.of()).forGetter(ChaosLocaleDefinition::tags)
    ).apply(instance, ChaosLocaleDefinition::new));

    /**
     * This runs for codec-built and hand-built instances alike, storing an unmodifiable copy so
     * later edits to the caller's map do not reach the record; a null map, key or value throws
     * NullPointerException here.
     */
    public ChaosLocaleDefinition {
        aspectWeights = Map.copyOf(new LinkedHashMap<>(aspectWeights));
    }
}
