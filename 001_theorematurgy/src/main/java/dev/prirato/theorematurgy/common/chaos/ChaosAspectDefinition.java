/*
 * Holds one chaos aspect's metadata as an immutable record, together with a codec that builds the
 * record from named serialized fields and writes it back.
 */
package dev.prirato.theorematurgy.common.chaos;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Definition of a chaos aspect and its metadata. {@code schema_version} defaults to 1.
 */
public record ChaosAspectDefinition(
    int schemaVersion,
    String id,
    String translationKey,
    int tint,
    float baselineWeight,
    float volatilityBias
) {
    /**
     * The group order must match the record constructor's parameter order, because apply hands the
     * decoded values to ChaosAspectDefinition::new by position. Only id and translation_key are
     * required. For example, {"id":"a","translation_key":"k"} decodes with tint 0xFFFFFF and both
     * floats at 0.0.
     */
    public static final Codec<ChaosAspectDefinition> CODEC = RecordCodecBuilder.create(instance ->
        instance.group(
            Codec.INT.optionalFieldOf("schema_version", 1).forGetter(ChaosAspectDefinition::schemaVersion),
            Codec.STRING.fieldOf("id").forGetter(ChaosAspectDefinition::id),
            Codec.STRING.fieldOf("translation_key").forGetter(ChaosAspectDefinition::translationKey),
            Codec.INT.optionalFieldOf("tint", 0xFFFFFF).forGetter(ChaosAspectDefinition::tint),
            Codec.FLOAT.optionalFieldOf("baseline_weight", 0.0F).forGetter(ChaosAspectDefinition::baselineWeight),
            Codec.FLOAT.optionalFieldOf("volatility_bias", 0.0F).forGetter(ChaosAspectDefinition::volatilityBias)
        ).apply(instance, ChaosAspectDefinition::new));
}
