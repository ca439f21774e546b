/*
 * Holds one research node as read from data, with a Codec that maps snake_case keys to the record
 * components. Decoding requires id, display name, description, category and tier. The schema
 * version, the five string lists and the unlock mode are optional and default to 1, empty lists
 * and "automatic". Two shorter constructors apply the same defaults for code that builds nodes
 * directly, and two predicates test the unlock mode.
 */
package dev.prirato.theorematurgy.common.research;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record ResearchNodeDefinition(
        int schemaVersion,
        String id,
        String displayName,
        String description,
        String category,
        int tier,
        List<String> prerequisites,
        List<String> requiredAdvancements,
        List<String> unlocksVerbalisms,
        List<String> unlocksAxioms,
        List<String> tags,
        String unlockMode
) {
    /**
     * The order of fields in group must match the canonical constructor's parameter order, because
     * apply passes the decoded values to ResearchNodeDefinition::new by position. If a required
     * key such as "tier" is missing, decoding fails with an error instead of taking a default.
     */
    public static final Codec<ResearchNodeDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("schema_version", 1).forGetter(ResearchNodeDefinition::schemaVersion),
            Codec.STRING.fieldOf("id").forGetter(ResearchNodeDefinition::id),
            Codec.STRING.fieldOf("display_name").forGetter(ResearchNodeDefinition::displayName),
            Codec.STRING.fieldOf("description").forGetter(ResearchNodeDefinition::description),
            Codec.STRING.fieldOf("category").forGetter(ResearchNodeDefinition::category),
            Codec.INT.fieldOf("tier").forGetter(ResearchNodeDefinition::tier),
            Codec.STRING.listOf().optionalFieldOf("prerequisites", List.of()).forGetter(ResearchNodeDefinition::prerequisites),
            Codec.STRING.listOf().optionalFieldOf("required_advancements", List.of()).forGetter(ResearchNodeDefinition::requiredAdvancements),
            Codec.STRING.listOf().optionalFieldOf("unlocks_verbalisms", List.of()).forGetter(ResearchNodeDefinition::unlocksVerbalisms),
            Codec.STRING.listOf().optionalFieldOf("unlocks_axioms", List.of()).forGetter(ResearchNodeDefinition::unlocksAxioms),
            Codec.STRING.listOf().optionalFieldOf("tags", List.of()).forGetter(ResearchNodeDefinition::tags),
            Codec.STRING.optionalFieldOf("unlock_mode", "automatic").forGetter(ResearchNodeDefinition::unlockMode)
    ).apply(instance, ResearchNodeDefinition::new));

    /**
     * The axiom list is left empty and the unlock mode is set to "automatic". A node built this
     * way always answers true to isAutomaticUnlock.
     */
    public ResearchNodeDefinition(
            int schemaVersion,
            String id,
            String displayName,
            String description,
            String category,
            int tier,
            List<String> prerequisites,
            List<String> requiredAdvancements,
            List<String> unlocksVerbalisms,
            List<String> tags
    ) {
        this(schemaVersion, id, displayName, description, category, tier, prerequisites, requiredAdvancements, unlocksVerbalisms, List.of(), tags, "automatic");
    }

    /**
     * Takes an explicit axiom list, so only the unlock mode is defaulted, to "automatic".
     */
    public ResearchNodeDefinition(
            int schemaVersion,
            String id,
            String displayName,
            String description,
            String category,
            int tier,
            List<String> prerequisites,
            List<String> requiredAdvancements,
            List<String> unlocksVerbalisms,
            List<String> unlocksAxioms,
            List<String> tags
    ) {
        this(schemaVersion, id, displayName, description, category, tier, prerequisites, requiredAdvancements, unlocksVerbalisms, unlocksAxioms, tags, "automatic");
    }

    /**
     * The literal is on the left of equals, so a null unlockMode gives false here instead of
     * throwing.
     */
    public boolean isAutomaticUnlock() {
        return "automatic".equals(this.unlockMode);
    }

    /**
     * Calls equals on unlockMode itself. A null mode, which can only come in through a constructor
     * because the codec supplies a default, throws NullPointerException, while a null argument
     * just gives false. The match is case-sensitive, so "Automatic" does not match "automatic".
     */
    public boolean matchesUnlockMode(String mode) {
        return this.unlockMode.equals(mode);
    }
}
