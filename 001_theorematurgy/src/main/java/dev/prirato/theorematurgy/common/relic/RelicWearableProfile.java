/*
 * Carries four numeric bonuses for a worn relic and decodes them with a codec in which every field
 * is optional.
 */
package dev.prirato.theorematurgy.common.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record RelicWearableProfile(
        int focusDiscount,
        int strainDiscount,
        int cooldownRelief,
        float corruptionWard
) {
    /**
     * All-zero profile, equal to what the codec yields for an empty object, since each missing
     * field defaults to zero.
     */
    public static final RelicWearableProfile DEFAULT = new RelicWearableProfile(0, 0, 0, 0.0F);
    public static final Codec<RelicWearableProfile> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("focus_discount", 0).forGetter(RelicWearableProfile::focusDiscount),
            Codec.INT.optionalFieldOf("strain_discount", 0).forGetter(RelicWearableProfile::strainDiscount),
            Codec.INT.optionalFieldOf("cooldown_relief", 0).forGetter(RelicWearableProfile::cooldownRelief),
            Codec.FLOAT.optionalFieldOf("corruption_ward", 0.0F).forGetter(RelicWearableProfile::corruptionWard)
    ).apply(instance, RelicWearableProfile::new));
}
