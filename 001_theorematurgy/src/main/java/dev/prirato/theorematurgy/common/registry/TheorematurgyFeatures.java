/*
 * Registers six world generation features under the theorematurgy namespace. Each is built with
 * the empty NoneFeatureConfiguration codec, so none of them reads settings from its configured
 * feature. The suppliers construct each feature when the feature registry event runs, which
 * happens only once register has attached the deferred register to the mod event bus. Configured
 * features defined in data can then refer to them by ids such as theorematurgy:minor_ruin.
 */
package dev.prirato.theorematurgy.common.registry;

import dev.prirato.theorematurgy.common.worldgen.feature.ArchiveChamberFeature;
import dev.prirato.theorematurgy.common.worldgen.feature.CorruptedSanctumFeature;
import dev.prirato.theorematurgy.common.worldgen.feature.GlassObservatoryFeature;
import dev.prirato.theorematurgy.common.worldgen.feature.MinorRuinFeature;
import dev.prirato.theorematurgy.common.worldgen.feature.ResonanceSiteFeature;
import dev.prirato.theorematurgy.common.worldgen.feature.WatcherCairnFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TheorematurgyFeatures {
    private static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE, "theorematurgy");

    /**
     * The registered name becomes the feature's id. Data that places this feature refers to
     * theorematurgy:minor_ruin, so renaming it breaks those references.
     */
    public static final DeferredHolder<Feature<?>, Feature<NoneFeatureConfiguration>> MINOR_RUIN =
            FEATURES.register("minor_ruin", () -> new MinorRuinFeature(NoneFeatureConfiguration.CODEC));
    public static final DeferredHolder<Feature<?>, Feature<NoneFeatureConfiguration>> ARCHIVE_CHAMBER =
            FEATURES.register("archive_chamber", () -> new ArchiveChamberFeature(NoneFeatureConfiguration.CODEC));
    public static final DeferredHolder<Feature<?>, Feature<NoneFeatureConfiguration>> CORRUPTED_SANCTUM =
            FEATURES.register("corrupted_sanctum", () -> new CorruptedSanctumFeature(NoneFeatureConfiguration.CODEC));
    public static final DeferredHolder<Feature<?>, Feature<NoneFeatureConfiguration>> RESONANCE_SITE =
            FEATURES.register("resonance_site", () -> new ResonanceSiteFeature(NoneFeatureConfiguration.CODEC));
    public static final DeferredHolder<Feature<?>, Feature<NoneFeatureConfiguration>> WATCHER_CAIRN =
            FEATURES.register("watcher_cairn", () -> new WatcherCairnFeature(NoneFeatureConfiguration.CODEC));
    public static final DeferredHolder<Feature<?>, Feature<NoneFeatureConfiguration>> GLASS_OBSERVATORY =
            FEATURES.register("glass_observatory", () -> new GlassObservatoryFeature(NoneFeatureConfiguration.CODEC));

    private TheorematurgyFeatures() {
    }

    /**
     * Must be called once during mod construction, before the feature registry event fires.
     */
    public static void register(IEventBus eventBus) {
        FEATURES.register(eventBus);
    }
}
