/*
 * Registers one creative inventory tab that lists every item from WheelItems, the eight block
 * items included, each once. The tab's icon and contents are given as callbacks, so the item
 * handles are read only when the game builds the tab, after item registration. register must be
 * attached to the mod event bus like the other registers.
 */
package dev.prirato.theorematurgy.wheel.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class WheelTabs {
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "wheel");

    /**
     * Registered as wheel:core with the title key itemGroup.wheel.core and placed after the
     * vanilla combat tab. The icon is a supplier, so the fired relic blank is read only when the
     * tab is drawn, after items exist.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CORE = TABS.register("core", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.wheel.core"))
            .withTabsBefore(CreativeModeTabs.COMBAT)
            .icon(() -> WheelItems.FIRED_RELIC_BLANK.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                // Runs whenever the tab contents are rebuilt. The order of accept calls is the
                // order shown in the tab. Vanilla throws if the same item is added twice, so each
                // item appears once.
                output.accept(WheelItems.UNFIRED_RELIC_BLANK.get());
                output.accept(WheelItems.FIRED_RELIC_BLANK.get());
                // Block items are interleaved with plain items rather than grouped apart; for
                // example, the form rack and core brazier follow the two relic blanks. Place a new
                // item's accept call where it should appear.
                output.accept(WheelItems.FORM_RACK.get());
                output.accept(WheelItems.CORE_BRAZIER.get());
                output.accept(WheelItems.RING_LATTICE.get());
                output.accept(WheelItems.CHARM_TOKEN.get());
                output.accept(WheelItems.CLAY_EMBER_CORE.get());
                output.accept(WheelItems.FIBER_BINDING.get());
                output.accept(WheelItems.CAST_COPPER_FRAME.get());
                output.accept(WheelItems.CAST_BRONZE_FRAME.get());
                output.accept(WheelItems.BRONZE_FILAMENT.get());
                output.accept(WheelItems.BRONZE_SEAL_CORE.get());
                output.accept(WheelItems.NECKLACE_CHASSIS.get());
                output.accept(WheelItems.WORKED_WROUGHT_FRAME.get());
                output.accept(WheelItems.WELDED_LATTICE.get());
                output.accept(WheelItems.CIRCLET_BAND.get());
                output.accept(WheelItems.GLASS_LENS_CORE.get());
                output.accept(WheelItems.PROOF_LATTICE.get());
                output.accept(WheelItems.ANNEALING_FRAME.get());
                output.accept(WheelItems.PROOFED_STEEL_FRAME.get());
                output.accept(WheelItems.ANNEALED_STEEL_FRAME.get());
                output.accept(WheelItems.LENS_INDEXER.get());
                output.accept(WheelItems.SCRIBED_FILAMENT.get());
                output.accept(WheelItems.INDEXED_LENS_CORE.get());
                output.accept(WheelItems.RESONANCE_STAND.get());
                output.accept(WheelItems.STEEL_RESONATOR_CORE.get());
                output.accept(WheelItems.HARMONIC_LATTICE.get());
                output.accept(WheelItems.TUNED_RESONATOR_CORE.get());
                output.accept(WheelItems.POLARIZING_RACK.get());
                output.accept(WheelItems.POLARIZED_LENS_CORE.get());
                output.accept(WheelItems.SKY_DIAL.get());
                output.accept(WheelItems.ASTERISM_LATTICE.get());
                output.accept(WheelItems.MEASURED_RESONATOR_CORE.get());
            })
            .build());

    private WheelTabs() {
    }

    public static void register(final IEventBus eventBus) {
        TABS.register(eventBus);
    }
}
