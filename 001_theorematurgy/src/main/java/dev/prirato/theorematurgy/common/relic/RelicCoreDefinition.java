/*
 * Describes a relic core loaded from data, with bonuses to capacity, stability and corruption
 * resistance, a knowledge tier gate, two colours and free-form tags. The codec requires five
 * fields: id, translation_key, source_item, tint_color and glow_color. Decoding fails if any of
 * them is missing. Every other field falls back to a default: schema version 1, zero bonuses, tier
 * 0 and an empty tag list.
 */
package dev.prirato.theorematurgy.common.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.prirato.theorematurgy.common.util.TheorematurgyCodecs;

import java.util.List;

public record RelicCoreDefinition(
		int schemaVersion,
		String id,
		String translationKey,
		String sourceItem,
		int capacityBonus,
		float stabilityBonus,
		float corruptionResistance,
		int requiredKnowledgeTier,
		int tintColor,
		int glowColor,
		List<String> tags
) {
	/**
	 * The getters are listed in record component order because apply passes the decoded values
	 * straight to the canonical constructor; reordering either side would put values into the
	 * wrong components or stop the code compiling.
	 */
	public static final Codec<RelicCoreDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.optionalFieldOf("schema_version", 1).forGetter(RelicCoreDefinition::schemaVersion),
			Codec.STRING.fieldOf("id").forGetter(RelicCoreDefinition::id),
			Codec.STRING.fieldOf("translation_key").forGetter(RelicCoreDefinition::translationKey),
			Codec.STRING.fieldOf("source_item").forGetter(RelicCoreDefinition::sourceItem),
			Codec.INT.optionalFieldOf("capacity_bonus", 0).forGetter(RelicCoreDefinition::capacityBonus),
			Codec.FLOAT.optionalFieldOf("stability_bonus", 0.0F).forGetter(RelicCoreDefinition::stabilityBonus),
			Codec.FLOAT.optionalFieldOf("corruption_resistance", 0.0F).forGetter(RelicCoreDefinition::corruptionResistance),
			Codec.INT.optionalFieldOf("required_knowledge_tier", 0).forGetter(RelicCoreDefinition::requiredKnowledgeTier),
			TheorematurgyCodecs.HEX_COLOR.fieldOf("tint_color").forGetter(RelicCoreDefinition::tintColor),
			TheorematurgyCodecs.HEX_COLOR.fieldOf("glow_color").forGetter(RelicCoreDefinition::glowColor),
			Codec.STRING.listOf().optionalFieldOf("tags", List.of()).forGetter(RelicCoreDefinition::tags)
	).apply(instance, RelicCoreDefinition::new));
}
