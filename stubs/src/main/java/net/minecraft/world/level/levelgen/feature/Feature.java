// Stand-in for Minecraft's Feature: a registered world-generation piece placed at a spot.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    // Features are placed with their configuration object directly, so the codec is not kept.
    public Feature(Codec<FC> configCodec) {
    }

    public abstract boolean place(FeaturePlaceContext<FC> context);

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.FEATURE.getKey(this));
    }
}
