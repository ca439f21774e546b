/*
 * Holds one relic material part as read from data files, mapping snake_case keys to record fields.
 * `RelicLawAttunement` reads its `tags` to weight aspects and pick themes for the substrate or
 * inlay slot.
 */
package dev.prirato.theorematurgy.common.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.prirato.theorematurgy.common.util.TheorematurgyCodecs;

import java.util.List;

public record RelicMaterialDefinition(
        int schemaVersion,
        String id,
        String translationKey,
        String partType,
        String sourceItem,
        int capacityBonus,
        float stabilityBonus,
        float corruptionResistance,
        int requiredKnowledgeTier,
        int tintColor,
        List<String> tags
) {
    /**
     * Only id, translation_key, part_type, source_item and tint_color are required. schema_version
     * defaults to 1, the numeric bonuses and the tier default to 0, and tags defaults to an empty
     * list. tint_color is read through `HEX_COLOR` into an int.
     */
    public static final Codec<RelicMaterialDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("schema_version", 1).forGetter(RelicMaterialDefinition::schemaVersion),
            Codec.STRING.fieldOf("id").forGetter(RelicMaterialDefinition::id),
            Codec.STRING.fieldOf("translation_key").forGetter(RelicMaterialDefinition::translationKey),
            Codec.STRING.fieldOf("part_type").forGetter(RelicMaterialDefinition::partType),
            Codec.STRING.fieldOf("source_item").forGetter(RelicMaterialDefinition::sourceItem),
            Codec.INT.optionalFieldOf("capacity_bonus", 0).forGetter(RelicMaterialDefinition::capacityBonus),
            Codec.FLOAT.optionalFieldOf("stability_bonus", 0.0F).forGetter(RelicMaterialDefinition::stabilityBonus),
            Codec.FLOAT.optionalFieldOf("corruption_resistance", 0.0F).forGetter(RelicMaterialDefinition::corruptionResistance),
            Codec.INT.optionalFieldOf("required_knowledge_tier", 0).forGetter(RelicMaterialDefinition::requiredKnowledgeTier),
            TheorematurgyCodecs.HEX_COLOR.fieldOf("tint_color").forGetter(RelicMaterialDefinition::tintColor),
            Codec.STRING.listOf().optionalFieldOf("tags", List.of()).forGetter(RelicMaterialDefinition::tags)
    ).apply(instance, RelicMaterialDefinition::new));
}
