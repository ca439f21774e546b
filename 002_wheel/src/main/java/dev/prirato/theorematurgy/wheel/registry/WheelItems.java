/*
 * Registers the module's items under the wheel namespace: twenty-five plain items, each built with
 * two tooltip keys derived from its name, and eight block items, one for each block in
 * WheelBlocks, carrying keys listed explicitly. Every public field is a deferred handle, and the
 * items are created only after register has attached the register to the mod event bus and item
 * registration runs. WheelTabs later reads these handles to fill the creative tab.
 */
package dev.prirato.theorematurgy.wheel.registry;

import dev.prirato.theorematurgy.wheel.item.WheelGuideBlockItem;
import dev.prirato.theorematurgy.wheel.item.WheelGuideItem;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class WheelItems {
    /**
     * Declared before the fields so it is already set when their initializers call the helper
     * methods. Moving it lower would hand them a null register.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("wheel");

    /**
     * Each name becomes both the item id, here wheel:unfired_relic_blank, and the middle of its
     * tooltip keys. The deferred register rejects a repeated name.
     */
    public static final DeferredItem<Item> UNFIRED_RELIC_BLANK = register("unfired_relic_blank");
    public static final DeferredItem<Item> FIRED_RELIC_BLANK = register("fired_relic_blank");
    public static final DeferredItem<Item> RING_LATTICE = register("ring_lattice");
    public static final DeferredItem<Item> CHARM_TOKEN = register("charm_token");
    public static final DeferredItem<Item> NECKLACE_CHASSIS = register("necklace_chassis");
    public static final DeferredItem<Item> CIRCLET_BAND = register("circlet_band");
    public static final DeferredItem<Item> CAST_COPPER_FRAME = register("cast_copper_frame");
    public static final DeferredItem<Item> CAST_BRONZE_FRAME = register("cast_bronze_frame");
    public static final DeferredItem<Item> WORKED_WROUGHT_FRAME = register("worked_wrought_frame");
    public static final DeferredItem<Item> PROOFED_STEEL_FRAME = register("proofed_steel_frame");
    public static final DeferredItem<Item> ANNEALED_STEEL_FRAME = register("annealed_steel_frame");
    public static final DeferredItem<Item> FIBER_BINDING = register("fiber_binding");
    public static final DeferredItem<Item> BRONZE_FILAMENT = register("bronze_filament");
    public static final DeferredItem<Item> SCRIBED_FILAMENT = register("scribed_filament");
    public static final DeferredItem<Item> WELDED_LATTICE = register("welded_lattice");
    public static final DeferredItem<Item> HARMONIC_LATTICE = register("harmonic_lattice");
    public static final DeferredItem<Item> ASTERISM_LATTICE = register("asterism_lattice");
    public static final DeferredItem<Item> CLAY_EMBER_CORE = register("clay_ember_core");
    public static final DeferredItem<Item> BRONZE_SEAL_CORE = register("bronze_seal_core");
    public static final DeferredItem<Item> GLASS_LENS_CORE = register("glass_lens_core");
    public static final DeferredItem<Item> INDEXED_LENS_CORE = register("indexed_lens_core");
    public static final DeferredItem<Item> POLARIZED_LENS_CORE = register("polarized_lens_core");
    public static final DeferredItem<Item> STEEL_RESONATOR_CORE = register("steel_resonator_core");
    public static final DeferredItem<Item> TUNED_RESONATOR_CORE = register("tuned_resonator_core");
    public static final DeferredItem<Item> MEASURED_RESONATOR_CORE = register("measured_resonator_core");
    /**
     * Reusing the block's name gives the item the same id as the block, wheel:form_rack. The two
     * live in different registries, so they do not clash. Referencing WheelBlocks.FORM_RACK here
     * loads WheelBlocks, but only its handle is passed, not the block.
     */
    public static final DeferredItem<Item> FORM_RACK = registerBlock(
            "form_rack",
            WheelBlocks.FORM_RACK,
            "tooltip.wheel.form_rack.1",
            "tooltip.wheel.form_rack.2");
    public static final DeferredItem<Item> CORE_BRAZIER = registerBlock(
            "core_brazier",
            WheelBlocks.CORE_BRAZIER,
            "tooltip.wheel.core_brazier.1",
            "tooltip.wheel.core_brazier.2");
    public static final DeferredItem<Item> PROOF_LATTICE = registerBlock(
            "proof_lattice",
            WheelBlocks.PROOF_LATTICE,
            "tooltip.wheel.proof_lattice.1",
            "tooltip.wheel.proof_lattice.2");
    public static final DeferredItem<Item> ANNEALING_FRAME = registerBlock(
            "annealing_frame",
            WheelBlocks.ANNEALING_FRAME,
            "tooltip.wheel.annealing_frame.1",
            "tooltip.wheel.annealing_frame.2");
    public static final DeferredItem<Item> LENS_INDEXER = registerBlock(
            "lens_indexer",
            WheelBlocks.LENS_INDEXER,
            "tooltip.wheel.lens_indexer.1",
            "tooltip.wheel.lens_indexer.2");
    public static final DeferredItem<Item> RESONANCE_STAND = registerBlock(
            "resonance_stand",
            WheelBlocks.RESONANCE_STAND,
            "tooltip.wheel.resonance_stand.1",
            "tooltip.wheel.resonance_stand.2");
    public static final DeferredItem<Item> POLARIZING_RACK = registerBlock(
            "polarizing_rack",
            WheelBlocks.POLARIZING_RACK,
            "tooltip.wheel.polarizing_rack.1",
            "tooltip.wheel.polarizing_rack.2");
    public static final DeferredItem<Item> SKY_DIAL = registerBlock(
            "sky_dial",
            WheelBlocks.SKY_DIAL,
            "tooltip.wheel.sky_dial.1",
            "tooltip.wheel.sky_dial.2");

    private WheelItems() {
    }

    /**
     * Must be called on the mod event bus alongside WheelBlocks.register. Without it, every handle
     * here stays empty and get() fails.
     */
    public static void register(final IEventBus eventBus) {
        ITEMS.register(eventBus);
    }

    /**
     * Builds both tooltip keys from the name, so every plain item shows exactly two lines. For
     * example, fiber_binding gives tooltip.wheel.fiber_binding.1 and
     * tooltip.wheel.fiber_binding.2. The supplier runs at registration, not here.
     */
    private static DeferredItem<Item> register(final String name) {
        return ITEMS.register(name, () -> new WheelGuideItem(
                new Item.Properties(),
                "tooltip.wheel." + name + ".1",
                "tooltip.wheel." + name + ".2"));
    }

    /**
     * Unlike register, this takes the keys verbatim, so a block item may list any number of them.
     * block.get() sits inside the supplier so that the block is fetched when the item is built
     * during registration. Calling it while the class loads would fail because the block handle is
     * still empty.
     */
    private static DeferredItem<Item> registerBlock(
            final String name,
            final Supplier<? extends Block> block,
            final String... tooltipKeys) {
        return ITEMS.register(name, () -> new WheelGuideBlockItem(block.get(), new Item.Properties(), tooltipKeys));
    }
}
