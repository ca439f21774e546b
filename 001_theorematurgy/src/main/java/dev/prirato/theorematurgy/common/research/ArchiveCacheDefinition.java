/*
 * Describes one archive cache entry loaded from data: its id, display name, description, a source
 * hint, a tier hint, and lists of research ids and tags. The codec defines which of these must
 * appear in the data.
 */
package dev.prirato.theorematurgy.common.research;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record ArchiveCacheDefinition(
        int schemaVersion,
        String id,
        String displayName,
        String description,
        String sourceHint,
        int tierHint,
        List<String> grantsResearch,
        List<String> tags
) {
    /**
     * id, display_name, description and source_hint are required. schema_version and tier_hint
     * default to 1 and both lists default to empty, so a minimal entry needs only those four
     * strings.
     */
    public static final Codec<ArchiveCacheDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("schema_version", 1).forGetter(ArchiveCacheDefinition::schemaVersion),
            Codec.STRING.fieldOf("id").forGetter(ArchiveCacheDefinition::id),
            Codec.STRING.fieldOf("display_name").forGetter(ArchiveCacheDefinition::displayName),
            Codec.STRING.fieldOf("description").forGetter(ArchiveCacheDefinition::description),
            Codec.STRING.fieldOf("source_hint").forGetter(ArchiveCacheDefinition::sourceHint),
            Codec.INT.optionalFieldOf("tier_hint", 1).forGetter(ArchiveCacheDefinition::tierHint),
            Codec.STRING.listOf().optionalFieldOf("grants_research", List.of()).forGetter(ArchiveCacheDefinition::grantsResearch),
            Codec.STRING.listOf().optionalFieldOf("tags", List.of()).forGetter(ArchiveCacheDefinition::tags)
    ).apply(instance, ArchiveCacheDefinition::new));
}
