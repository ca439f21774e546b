/*
 * Holds the seven values that describe how a relic is drawn, six strings and one float, and maps
 * them to and from serialized data through a record codec.
 */
package dev.prirato.theorematurgy.common.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record RelicVisualKey(
        String form,
        String substrate,
        String inlay,
        String core,
        String state,
        String glowProfile,
        float corruptionLevel
) {
    /**
     * Every field is required, so decoding fails if any key is absent. Keys use snake case, such
     * as glow_profile and corruption_level, while the accessors stay camel case.
     */
    public static final Codec<RelicVisualKey> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("form").forGetter(RelicVisualKey::form),
            Codec.STRING.fieldOf("substrate").forGetter(RelicVisualKey::substrate),
            Codec.STRING.fieldOf("inlay").forGetter(RelicVisualKey::inlay),
            Codec.STRING.fieldOf("core").forGetter(RelicVisualKey::core),
            Codec.STRING.fieldOf("state").forGetter(RelicVisualKey::state),
            Codec.STRING.fieldOf("glow_profile").forGetter(RelicVisualKey::glowProfile),
            Codec.FLOAT.fieldOf("corruption_level").forGetter(RelicVisualKey::corruptionLevel)
    ).apply(instance, RelicVisualKey::new));
}
