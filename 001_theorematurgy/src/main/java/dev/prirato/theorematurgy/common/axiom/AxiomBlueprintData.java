/*
 * Holds a single-slot axiom blueprint, with one string per stage plus an id, a display name and a
 * schema version. It converts to and from the list-based AxiomDefinition and serializes through a
 * persistent Codec and a network StreamCodec. Every construction trims the text components and
 * turns null into empty. The factory and copy methods then pass results through
 * normalized(AxiomBlueprintData), which fills a blank id and blank required stages with defaults.
 * Stages are addressed by index through withStage and stageValue, which share one mapping.
 */
package dev.prirato.theorematurgy.common.axiom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.prirato.theorematurgy.common.util.TheorematurgyStreamCodecs;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record AxiomBlueprintData(
        int schemaVersion,
        String axiomId,
        String displayName,
        String origin,
        String carrier,
        String propagation,
        String trigger,
        String effect,
        String dissolution,
        String modifier,
        String stabilizer
) {
    /**
     * In the persistent form, axiom_id, origin, carrier, effect and dissolution must be present,
     * schema_version defaults to 1 and the other text fields default to empty. Decoding runs only
     * the compact constructor, so values are trimmed but blank required stages are not filled with
     * defaults here.
     */
    public static final Codec<AxiomBlueprintData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("schema_version", 1).forGetter(AxiomBlueprintData::schemaVersion),
            Codec.STRING.fieldOf("axiom_id").forGetter(AxiomBlueprintData::axiomId),
            Codec.STRING.optionalFieldOf("display_name", "").forGetter(AxiomBlueprintData::displayName),
            Codec.STRING.fieldOf("origin").forGetter(AxiomBlueprintData::origin),
            Codec.STRING.fieldOf("carrier").forGetter(AxiomBlueprintData::carrier),
            Codec.STRING.optionalFieldOf("propagation", "").forGetter(AxiomBlueprintData::propagation),
            Codec.STRING.optionalFieldOf("trigger", "").forGetter(AxiomBlueprintData::trigger),
            Codec.STRING.fieldOf("effect").forGetter(AxiomBlueprintData::effect),
            Codec.STRING.fieldOf("dissolution").forGetter(AxiomBlueprintData::dissolution),
            Codec.STRING.optionalFieldOf("modifier", "").forGetter(AxiomBlueprintData::modifier),
            Codec.STRING.optionalFieldOf("stabilizer", "").forGetter(AxiomBlueprintData::stabilizer)
    ).apply(instance, AxiomBlueprintData::new));
    /**
     * Writes the schema version as a var-int, then the ten strings in record component order.
     * Decode reads them back by position, so both methods must keep the same order or values shift
     * into the wrong components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AxiomBlueprintData> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public AxiomBlueprintData decode(RegistryFriendlyByteBuf buffer) {
            return new AxiomBlueprintData(
                    TheorematurgyStreamCodecs.VAR_INT.decode(buffer),
                    TheorematurgyStreamCodecs.STRING.decode(buffer),
                    TheorematurgyStreamCodecs.STRING.decode(buffer),
                    TheorematurgyStreamCodecs.STRING.decode(buffer),
                    TheorematurgyStreamCodecs.STRING.decode(buffer),
                    TheorematurgyStreamCodecs.STRING.decode(buffer),
                    TheorematurgyStreamCodecs.STRING.decode(buffer),
                    TheorematurgyStreamCodecs.STRING.decode(buffer),
                    TheorematurgyStreamCodecs.STRING.decode(buffer),
                    TheorematurgyStreamCodecs.STRING.decode(buffer),
                    TheorematurgyStreamCodecs.STRING.decode(buffer)
            );
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, AxiomBlueprintData value) {
            TheorematurgyStreamCodecs.VAR_INT.encode(buffer, value.schemaVersion());
            TheorematurgyStreamCodecs.STRING.encode(buffer, value.axiomId());
            TheorematurgyStreamCodecs.STRING.encode(buffer, value.displayName());
            TheorematurgyStreamCodecs.STRING.encode(buffer, value.origin());
            TheorematurgyStreamCodecs.STRING.encode(buffer, value.carrier());
            TheorematurgyStreamCodecs.STRING.encode(buffer, value.propagation());
            TheorematurgyStreamCodecs.STRING.encode(buffer, value.trigger());
            TheorematurgyStreamCodecs.STRING.encode(buffer, value.effect());
            TheorematurgyStreamCodecs.STRING.encode(buffer, value.dissolution());
            TheorematurgyStreamCodecs.STRING.encode(buffer, value.modifier());
            TheorematurgyStreamCodecs.STRING.encode(buffer, value.stabilizer());
        }
    };

    /**
     * Trims every text component except axiomId and maps null to empty, so equals and isBlank
     * checks elsewhere compare canonical strings.
     */
    public AxiomBlueprintData {
        displayName = normalized(displayName);
        origin = normalized(origin);
        carrier = normalized(carrier);
        propagation = normalized(propagation);
        trigger = normalized(trigger);
        effect = normalized(effect);
        dissolution = normalized(dissolution);
        modifier = normalized(modifier);
        stabilizer = normalized(stabilizer);
    }

    /**
     * Keeps only the first entry of each list-valued stage, or empty when the list is empty. An
     * empty effect list becomes theorematurgy:freeze, and the schema version is reset to 1.
     */
    public static AxiomBlueprintData fromDefinition(AxiomDefinition definition) {
        return normalized(new AxiomBlueprintData(
                1,
                definition.id(),
                definition.displayName(),
                definition.origin(),
                definition.carrier(),
                firstOrBlank(definition.propagation()),
                firstOrBlank(definition.trigger()),
                definition.effect().isEmpty() ? "theorematurgy:freeze" : definition.effect().getFirst(),
                definition.dissolution(),
                firstOrBlank(definition.modifiers()),
                firstOrBlank(definition.stabilizers())
        ));
    }

    /**
     * Uses a freshly generated tablet id, so each call yields a different axiomId. Modifier is
     * left blank.
     */
    public static AxiomBlueprintData fallback() {
        return normalized(new AxiomBlueprintData(
                1,
                generatedId(),
                "Frost Hunt",
                "theorematurgy:gaze",
                "theorematurgy:orb",
                "theorematurgy:seek",
                "theorematurgy:on_hit",
                "theorematurgy:freeze",
                "theorematurgy:burst",
                "",
                "theorematurgy:lattice"
        ));
    }

    /**
     * Each blank optional stage becomes an empty list and any other becomes a one-element list.
     * Effect always becomes a one-element list, and a blank name is replaced by
     * resolvedDisplayName.
     */
    public AxiomDefinition toDefinition() {
        return new AxiomDefinition(
                schemaVersion,
                axiomId,
                resolvedDisplayName(),
                origin,
                carrier,
                optionalList(propagation),
                optionalList(trigger),
                List.of(effect),
                dissolution,
                optionalList(modifier),
                optionalList(stabilizer)
        );
    }

    /**
     * An id under the theorematurgy:tablet/ prefix, which generatedId produces, is returned
     * unchanged. Any other id is replaced with a generated one and the name is cleared, so
     * resolvedDisplayName later derives it. Stage values carry over.
     */
    public AxiomBlueprintData asDraftIfCanonical() {
        if (axiomId.startsWith("theorematurgy:tablet/")) {
            return this;
        }
        return normalized(new AxiomBlueprintData(
                schemaVersion,
                generatedId(),
                "",
                origin,
                carrier,
                propagation,
                trigger,
                effect,
                dissolution,
                modifier,
                stabilizer
        ));
    }

    /**
     * Compares only the eight stage values and ignores schemaVersion, axiomId and displayName, so
     * a copy from asDraftIfCanonical still matches its source. Null never matches.
     */
    public boolean matchesStructure(AxiomBlueprintData other) {
        return other != null
                && origin.equals(other.origin())
                && carrier.equals(other.carrier())
                && propagation.equals(other.propagation())
                && trigger.equals(other.trigger())
                && effect.equals(other.effect())
                && dissolution.equals(other.dissolution())
                && modifier.equals(other.modifier())
                && stabilizer.equals(other.stabilizer());
    }

    /**
     * The index mapping is 0 origin, 1 carrier, 2 propagation, 3 trigger, 4 effect, 5 dissolution,
     * 6 modifier, 7 stabilizer, the same as stageValue. The result is re-normalized, so
     * withStage(1, "") gives carrier theorematurgy:orb. An index outside 0 to 7 returns this
     * unchanged.
     */
    public AxiomBlueprintData withStage(int stageIndex, String value) {
        return switch (stageIndex) {
            case 0 -> normalized(new AxiomBlueprintData(schemaVersion, axiomId, displayName, value, carrier, propagation, trigger, effect, dissolution, modifier, stabilizer));
            case 1 -> normalized(new AxiomBlueprintData(schemaVersion, axiomId, displayName, origin, value, propagation, trigger, effect, dissolution, modifier, stabilizer));
            case 2 -> normalized(new AxiomBlueprintData(schemaVersion, axiomId, displayName, origin, carrier, value, trigger, effect, dissolution, modifier, stabilizer));
            case 3 -> normalized(new AxiomBlueprintData(schemaVersion, axiomId, displayName, origin, carrier, propagation, value, effect, dissolution, modifier, stabilizer));
            case 4 -> normalized(new AxiomBlueprintData(schemaVersion, axiomId, displayName, origin, carrier, propagation, trigger, value, dissolution, modifier, stabilizer));
            case 5 -> normalized(new AxiomBlueprintData(schemaVersion, axiomId, displayName, origin, carrier, propagation, trigger, effect, value, modifier, stabilizer));
            case 6 -> normalized(new AxiomBlueprintData(schemaVersion, axiomId, displayName, origin, carrier, propagation, trigger, effect, dissolution, value, stabilizer));
            case 7 -> normalized(new AxiomBlueprintData(schemaVersion, axiomId, displayName, origin, carrier, propagation, trigger, effect, dissolution, modifier, value));
            default -> this;
        };
    }

    /**
     * Uses the withStage mapping, and an out-of-range index gives an empty string.
     */
    public String stageValue(int stageIndex) {
        return switch (stageIndex) {
            case 0 -> origin;
            case 1 -> carrier;
            case 2 -> propagation;
            case 3 -> trigger;
            case 4 -> effect;
            case 5 -> dissolution;
            case 6 -> modifier;
            case 7 -> stabilizer;
            default -> "";
        };
    }

    /**
     * A blank name falls back to the effect label, a space and the carrier label.
     */
    public String resolvedDisplayName() {
        return displayName.isBlank() ? buildDisplayName(effect, carrier) : displayName;
    }

    /**
     * Defaults are filled only for the id and the required stages: origin gaze, carrier orb,
     * effect freeze and dissolution burst. The name, propagation, trigger, modifier and stabilizer
     * may stay blank.
     */
    private static AxiomBlueprintData normalized(AxiomBlueprintData value) {
        return new AxiomBlueprintData(
                value.schemaVersion,
                value.axiomId.isBlank() ? generatedId() : value.axiomId,
                value.displayName,
                value.origin.isBlank() ? "theorematurgy:gaze" : value.origin,
                value.carrier.isBlank() ? "theorematurgy:orb" : value.carrier,
                value.propagation,
                value.trigger,
                value.effect.isBlank() ? "theorematurgy:freeze" : value.effect,
                value.dissolution.isBlank() ? "theorematurgy:burst" : value.dissolution,
                value.modifier,
                value.stabilizer
        );
    }

    private static String buildDisplayName(String effectId, String carrierId) {
        return AxiomPresentation.label(effectId) + " " + AxiomPresentation.label(carrierId);
    }

    /**
     * The prefix is followed by the random UUID's 32 hex digits, with its four dashes removed.
     */
    private static String generatedId() {
        return "theorematurgy:tablet/" + UUID.randomUUID().toString().replace("-", "");
    }

    private static String firstOrBlank(List<String> values) {
        return values.isEmpty() ? "" : values.getFirst();
    }

    /**
     * A blank value maps to an empty list, so toDefinition never emits an empty-string entry.
     */
    private static List<String> optionalList(String value) {
        return value.isBlank() ? List.of() : List.of(value);
    }

    private static String normalized(String value) {
        return value == null ? "" : value.trim();
    }
}
