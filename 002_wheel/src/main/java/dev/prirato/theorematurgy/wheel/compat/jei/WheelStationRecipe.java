/*
 * Builds a fixed catalogue of sixteen station recipes, each pairing a station item with a primary
 * input, a catalyst and an output, all stored as default single-item stacks. loadAll lists every
 * entry through the private factory of, which converts item references to stacks and takes the
 * station's translation key as the display name. Several recipes chain, such as the glass lens
 * core made at the core brazier becoming the primary input of the lens indexer core recipe. Only
 * the steel ingot catalyst is resolved by registry id, falling back to iron when that id is
 * absent.
 */
package dev.prirato.theorematurgy.wheel.compat.jei;

import dev.prirato.theorematurgy.wheel.registry.WheelItems;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Holds one recipe as ready-made stacks plus the station's description id, so consumers need no
 * further registry lookups.
 */
public record WheelStationRecipe(
    String id,
    ItemStack station,
    ItemStack primaryInput,
    ItemStack catalystInput,
    ItemStack output,
    String stationNameKey
) {
    /**
     * Resolves every WheelItems entry with get() at call time and returns a new immutable list on
     * each call, so the items must already be available when this runs.
     */
    public static List<WheelStationRecipe> loadAll() {
        return List.of(
            of("form_rack_ring", WheelItems.FORM_RACK.get(), WheelItems.FIRED_RELIC_BLANK.get(), Items.STRING, WheelItems.RING_LATTICE.get()),
            of("form_rack_charm", WheelItems.FORM_RACK.get(), WheelItems.FIRED_RELIC_BLANK.get(), Items.CHARCOAL, WheelItems.CHARM_TOKEN.get()),
            of("form_rack_necklace", WheelItems.FORM_RACK.get(), WheelItems.CAST_BRONZE_FRAME.get(), WheelItems.BRONZE_FILAMENT.get(), WheelItems.NECKLACE_CHASSIS.get()),
            of("form_rack_circlet", WheelItems.FORM_RACK.get(), WheelItems.WORKED_WROUGHT_FRAME.get(), WheelItems.WELDED_LATTICE.get(), WheelItems.CIRCLET_BAND.get()),
            of("core_brazier_ember", WheelItems.CORE_BRAZIER.get(), WheelItems.FIRED_RELIC_BLANK.get(), Items.CHARCOAL, WheelItems.CLAY_EMBER_CORE.get()),
            of("core_brazier_bronze", WheelItems.CORE_BRAZIER.get(), WheelItems.CAST_BRONZE_FRAME.get(), WheelItems.BRONZE_FILAMENT.get(), WheelItems.BRONZE_SEAL_CORE.get()),
            of("core_brazier_glass", WheelItems.CORE_BRAZIER.get(), WheelItems.BRONZE_FILAMENT.get(), Items.GLASS_PANE, WheelItems.GLASS_LENS_CORE.get()),
            of("proof_lattice", WheelItems.PROOF_LATTICE.get(), WheelItems.WORKED_WROUGHT_FRAME.get(), itemOrFallback("tfc:metal/ingot/steel", Items.IRON_INGOT), WheelItems.PROOFED_STEEL_FRAME.get()),
            of("annealing_frame", WheelItems.ANNEALING_FRAME.get(), WheelItems.PROOFED_STEEL_FRAME.get(), Items.CHARCOAL, WheelItems.ANNEALED_STEEL_FRAME.get()),
            of("lens_indexer_filament", WheelItems.LENS_INDEXER.get(), WheelItems.BRONZE_FILAMENT.get(), Items.QUARTZ, WheelItems.SCRIBED_FILAMENT.get()),
            of("lens_indexer_core", WheelItems.LENS_INDEXER.get(), WheelItems.GLASS_LENS_CORE.get(), Items.AMETHYST_SHARD, WheelItems.INDEXED_LENS_CORE.get()),
            of("resonance_stand_lattice", WheelItems.RESONANCE_STAND.get(), WheelItems.WELDED_LATTICE.get(), Items.AMETHYST_SHARD, WheelItems.HARMONIC_LATTICE.get()),
            of("resonance_stand_core", WheelItems.RESONANCE_STAND.get(), WheelItems.STEEL_RESONATOR_CORE.get(), WheelItems.INDEXED_LENS_CORE.get(), WheelItems.TUNED_RESONATOR_CORE.get()),
            of("polarizing_rack", WheelItems.POLARIZING_RACK.get(), WheelItems.INDEXED_LENS_CORE.get(), Items.GLOW_INK_SAC, WheelItems.POLARIZED_LENS_CORE.get()),
            of("sky_dial_lattice", WheelItems.SKY_DIAL.get(), WheelItems.HARMONIC_LATTICE.get(), Items.ENDER_EYE, WheelItems.ASTERISM_LATTICE.get()),
            of("sky_dial_core", WheelItems.SKY_DIAL.get(), WheelItems.TUNED_RESONATOR_CORE.get(), Items.CLOCK, WheelItems.MEASURED_RESONATOR_CORE.get())
        );
    }

    /**
     * Uses getDefaultInstance, so every stack has count one and no custom data, and uses the
     * station's description id as stationNameKey.
     */
    private static WheelStationRecipe of(String id, ItemLike station, ItemLike primaryInput, ItemLike catalystInput, ItemLike output) {
        return new WheelStationRecipe(
            id,
            station.asItem().getDefaultInstance(),
            primaryInput.asItem().getDefaultInstance(),
            catalystInput.asItem().getDefaultInstance(),
            output.asItem().getDefaultInstance(),
            station.asItem().getDescriptionId()
        );
    }

    // Looks up an item by id, using the fallback when the id is invalid or not registered.
    private static Item itemOrFallback(String id, Item fallback) {
        // tryParse returns null rather than throwing for a malformed id, which the check below
        // turns into the fallback.
        ResourceLocation resourceLocation = ResourceLocation.tryParse(id);
        if (resourceLocation == null) {
            return fallback;
        }
        // When "tfc:metal/ingot/steel" parses but no such item is registered, getOptional is empty
        // and the proof lattice recipe shows an iron ingot instead.
        return BuiltInRegistries.ITEM.getOptional(resourceLocation).orElse(fallback);
    }
}
