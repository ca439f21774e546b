// Stand-in for Minecraft's NoneFeatureConfiguration: the empty feature configuration, written as {}.
package net.minecraft.world.level.levelgen.feature.configurations;

import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    /**
     * Minecraft uses Codec.unit; here a string-to-string map decodes to INSTANCE and encodes as an
     * empty map.
     */
    public static final Codec<NoneFeatureConfiguration> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING)
            .comapFlatMap(ignored -> DataResult.success(INSTANCE), ignored -> Map.of());

    private NoneFeatureConfiguration() {
    }
}
