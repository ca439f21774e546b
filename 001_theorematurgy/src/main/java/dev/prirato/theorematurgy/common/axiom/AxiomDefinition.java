/*
 * Holds one axiom as an immutable record and provides a DataFixerUpper codec to decode it from
 * serialized data and encode it back. Decoding fails without id, display_name, origin, carrier,
 * effect or dissolution, while version defaults to 1 and the other lists default to empty.
 */
package dev.prirato.theorematurgy.common.axiom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * Component order must match the codec's field order, because apply passes decoded values
 * positionally to this constructor.
 */
public record AxiomDefinition(
        int version,
        String id,
        String displayName,
        String origin,
        String carrier,
        List<String> propagation,
        List<String> trigger,
        List<String> effect,
        String dissolution,
        List<String> modifiers,
        List<String> stabilizers
) {
    /**
     * A missing "trigger" key decodes as an empty list, but a missing "effect" key makes decoding
     * fail. The "display_name" key fills displayName.
     */
    public static final Codec<AxiomDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("version", 1).forGetter(AxiomDefinition::version),
            Codec.STRING.fieldOf("id").forGetter(AxiomDefinition::id),
            Codec.STRING.fieldOf("display_name").forGetter(AxiomDefinition::displayName),
            Codec.STRING.fieldOf("origin").forGetter(AxiomDefinition::origin),
            Codec.STRING.fieldOf("carrier").forGetter(AxiomDefinition::carrier),
            Codec.STRING.listOf().optionalFieldOf("propagation", List.of()).forGetter(AxiomDefinition::propagation),
            Codec.STRING.listOf().optionalFieldOf("trigger", List.of()).forGetter(AxiomDefinition::trigger),
            Codec.STRING.listOf().fieldOf("effect").forGetter(AxiomDefinition::effect),
            Codec.STRING.fieldOf("dissolution").forGetter(AxiomDefinition::dissolution),
            Codec.STRING.listOf().optionalFieldOf("modifiers", List.of()).forGetter(AxiomDefinition::modifiers),
            Codec.STRING.listOf().optionalFieldOf("stabilizers", List.of()).forGetter(AxiomDefinition::stabilizers)
    ).apply(instance, AxiomDefinition::new));
}
