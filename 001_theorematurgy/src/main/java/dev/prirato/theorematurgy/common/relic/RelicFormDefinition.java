/*
 * Describes a relic form loaded from data: its equipment slot type, base capacity, an instability
 * multiplier, a skin profile, a knowledge tier gate, wearable settings and built-in tags. The
 * codec requires id, translation_key, source_item and slot_type. For example, a definition giving
 * only those four decodes with schema version 1, capacity 1, modifier 1.0, skin "ring", tier 0,
 * the default wearable profile and no tags.
 */
package dev.prirato.theorematurgy.common.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record RelicFormDefinition(
		int schemaVersion,
		String id,
		String translationKey,
		String sourceItem,
		String slotType,
		int baseCapacity,
		float instabilityModifier,
		String skinProfile,
		int requiredKnowledgeTier,
		RelicWearableProfile wearableProfile,
		List<String> builtInTags
) {
	/**
	 * The neutral defaults, a capacity of 1 and a multiplier of 1.0, let a minimal form still hold
	 * something without scaling instability.
	 */
	public static final Codec<RelicFormDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.optionalFieldOf("schema_version", 1).forGetter(RelicFormDefinition::schemaVersion),
			Codec.STRING.fieldOf("id").forGetter(RelicFormDefinition::id),
			Codec.STRING.fieldOf("translation_key").forGetter(RelicFormDefinition::translationKey),
			Codec.STRING.fieldOf("source_item").forGetter(RelicFormDefinition::sourceItem),
			Codec.STRING.fieldOf("slot_type").forGetter(RelicFormDefinition::slotType),
			Codec.INT.optionalFieldOf("base_capacity", 1).forGetter(RelicFormDefinition::baseCapacity),
			Codec.FLOAT.optionalFieldOf("instability_modifier", 1.0F).forGetter(RelicFormDefinition::instabilityModifier),
			Codec.STRING.optionalFieldOf("skin_profile", "ring").forGetter(RelicFormDefinition::skinProfile),
			Codec.INT.optionalFieldOf("required_knowledge_tier", 0).forGetter(RelicFormDefinition::requiredKnowledgeTier),
			RelicWearableProfile.CODEC.optionalFieldOf("wearable_profile", RelicWearableProfile.DEFAULT).forGetter(RelicFormDefinition::wearableProfile),
			Codec.STRING.listOf().optionalFieldOf("built_in_tags", List.of()).forGetter(RelicFormDefinition::builtInTags)
	).apply(instance, RelicFormDefinition::new));
}
