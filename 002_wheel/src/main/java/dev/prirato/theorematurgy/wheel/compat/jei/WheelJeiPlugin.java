/*
 * Connects the Wheel module to JEI by registering one station-work category, filling it with the
 * recipes from WheelStationRecipe.loadAll(), attaching translated information pages to groups of
 * items, and marking eight station items as catalysts. JEI calls these callbacks in a fixed order:
 * categories, then recipes, then catalysts. The category therefore exists before any recipe is
 * filed under its RECIPE_TYPE. The private stacks helper turns registry suppliers into default
 * ItemStacks, which is the form the info pages need. The plugin has no fields, so it shares no
 * state between callbacks.
 */
package dev.prirato.theorematurgy.wheel.compat.jei;

import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.wheel.Wheel;
import dev.prirato.theorematurgy.wheel.registry.WheelItems;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

@JeiPlugin
public final class WheelJeiPlugin implements IModPlugin {
    /**
     * JEI identifies the plugin by this id, so it has to stay unique among loaded plugins and
     * stable between runs.
     */
    @Override
    public ResourceLocation getPluginUid() {
        return Wheel.id("jei_plugin");
    }

    /**
     * The GUI helper comes from this registration because the category builds its background, icon
     * and slot drawables once, in its constructor.
     */
    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new WheelStationRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Every loaded recipe is filed under the same RECIPE_TYPE constant that the category
        // returns from getRecipeType, so JEI routes them to that category.
        registration.addRecipes(WheelStationRecipeCategory.RECIPE_TYPE, WheelStationRecipe.loadAll());

        // Each addItemStackInfo call shows its translation keys, in the given order, as one info
        // entry on every stack in its group. This first group lists items from the shared
        // TheorematurgyItems registry instead of WheelItems.
        registration.addItemStackInfo(
            stacks(
                TheorematurgyItems.CHAOS_METER,
                TheorematurgyItems.CHAOS_LECTERN,
                TheorematurgyItems.AXIOM_TABLET,
                TheorematurgyItems.AXIOM_WORKBENCH,
                TheorematurgyItems.RELIC_FORGE
            ),
            Component.translatable("jei.wheel.tom_bridge.info.1"),
            Component.translatable("jei.wheel.tom_bridge.info.2"),
            Component.translatable("jei.wheel.tom_bridge.info.3")
        );

        registration.addItemStackInfo(
            stacks(
                WheelItems.FORM_RACK,
                WheelItems.RING_LATTICE,
                WheelItems.CHARM_TOKEN,
                WheelItems.NECKLACE_CHASSIS,
                WheelItems.CIRCLET_BAND
            ),
            Component.translatable("jei.wheel.form_rack.info.1"),
            Component.translatable("jei.wheel.form_rack.info.2"),
            Component.translatable("jei.wheel.form_rack.info.3")
        );

        registration.addItemStackInfo(
            stacks(
                WheelItems.CORE_BRAZIER,
                WheelItems.CLAY_EMBER_CORE,
                WheelItems.BRONZE_SEAL_CORE,
                WheelItems.GLASS_LENS_CORE
            ),
            Component.translatable("jei.wheel.core_brazier.info.1"),
            Component.translatable("jei.wheel.core_brazier.info.2"),
            Component.translatable("jei.wheel.core_brazier.info.3")
        );

        registration.addItemStackInfo(
            stacks(
                WheelItems.PROOF_LATTICE,
                WheelItems.PROOFED_STEEL_FRAME
            ),
            Component.translatable("jei.wheel.proof_lattice.info.1"),
            Component.translatable("jei.wheel.proof_lattice.info.2")
        );

        registration.addItemStackInfo(
            stacks(
                WheelItems.ANNEALING_FRAME,
                WheelItems.ANNEALED_STEEL_FRAME
            ),
            Component.translatable("jei.wheel.annealing_frame.info.1"),
            Component.translatable("jei.wheel.annealing_frame.info.2")
        );

        registration.addItemStackInfo(
            stacks(
                WheelItems.LENS_INDEXER,
                WheelItems.SCRIBED_FILAMENT,
                WheelItems.INDEXED_LENS_CORE
            ),
            Component.translatable("jei.wheel.lens_indexer.info.1"),
            Component.translatable("jei.wheel.lens_indexer.info.2")
        );

        registration.addItemStackInfo(
            stacks(
                WheelItems.RESONANCE_STAND,
                WheelItems.HARMONIC_LATTICE,
                WheelItems.TUNED_RESONATOR_CORE
            ),
            Component.translatable("jei.wheel.resonance_stand.info.1"),
            Component.translatable("jei.wheel.resonance_stand.info.2")
        );

        registration.addItemStackInfo(
            stacks(
                WheelItems.POLARIZING_RACK,
                WheelItems.POLARIZED_LENS_CORE
            ),
            Component.translatable("jei.wheel.polarizing_rack.info.1"),
            Component.translatable("jei.wheel.polarizing_rack.info.2")
        );

        registration.addItemStackInfo(
            stacks(
                WheelItems.SKY_DIAL,
                WheelItems.ASTERISM_LATTICE,
                WheelItems.MEASURED_RESONATOR_CORE
            ),
            Component.translatable("jei.wheel.sky_dial.info.1"),
            Component.translatable("jei.wheel.sky_dial.info.2")
        );

        // An item listed in several groups gets one info entry from each call. FORM_RACK and
        // CORE_BRAZIER, for example, show both their own pages and this combined entry, which
        // holds three early keys and two kiln keys.
        registration.addItemStackInfo(
            stacks(
                WheelItems.FORM_RACK,
                WheelItems.CORE_BRAZIER,
                WheelItems.UNFIRED_RELIC_BLANK,
                WheelItems.FIRED_RELIC_BLANK,
                WheelItems.RING_LATTICE,
                WheelItems.CHARM_TOKEN,
                WheelItems.FIBER_BINDING,
                WheelItems.CLAY_EMBER_CORE,
                WheelItems.BRONZE_SEAL_CORE,
                WheelItems.NECKLACE_CHASSIS,
                WheelItems.CIRCLET_BAND
            ),
            Component.translatable("jei.wheel.early.info.1"),
            Component.translatable("jei.wheel.early.info.2"),
            Component.translatable("jei.wheel.early.info.3"),
            Component.translatable("jei.wheel.kiln.info.1"),
            Component.translatable("jei.wheel.kiln.info.2")
        );

        // FIBER_BINDING, CLAY_EMBER_CORE and BRONZE_SEAL_CORE also appear in the early group, so
        // they carry the structure pages as well.
        registration.addItemStackInfo(
            stacks(
                WheelItems.CAST_COPPER_FRAME,
                WheelItems.CAST_BRONZE_FRAME,
                WheelItems.WORKED_WROUGHT_FRAME,
                WheelItems.FIBER_BINDING,
                WheelItems.BRONZE_FILAMENT,
                WheelItems.WELDED_LATTICE,
                WheelItems.CLAY_EMBER_CORE,
                WheelItems.BRONZE_SEAL_CORE,
                WheelItems.GLASS_LENS_CORE,
                WheelItems.STEEL_RESONATOR_CORE
            ),
            Component.translatable("jei.wheel.structure.info.1"),
            Component.translatable("jei.wheel.structure.info.2")
        );

        registration.addItemStackInfo(
            stacks(
                WheelItems.PROOF_LATTICE,
                WheelItems.ANNEALING_FRAME,
                WheelItems.PROOFED_STEEL_FRAME,
                WheelItems.ANNEALED_STEEL_FRAME
            ),
            Component.translatable("jei.wheel.steel.info.1"),
            Component.translatable("jei.wheel.steel.info.2"),
            Component.translatable("jei.wheel.steel.info.3")
        );

        // Covers all four finishing stations and their products in one four-line entry; each
        // station also has its own two-line group above.
        registration.addItemStackInfo(
            stacks(
                WheelItems.LENS_INDEXER,
                WheelItems.RESONANCE_STAND,
                WheelItems.POLARIZING_RACK,
                WheelItems.SKY_DIAL,
                WheelItems.SCRIBED_FILAMENT,
                WheelItems.HARMONIC_LATTICE,
                WheelItems.ASTERISM_LATTICE,
                WheelItems.INDEXED_LENS_CORE,
                WheelItems.POLARIZED_LENS_CORE,
                WheelItems.TUNED_RESONATOR_CORE,
                WheelItems.MEASURED_RESONATOR_CORE
            ),
            Component.translatable("jei.wheel.finishing.info.1"),
            Component.translatable("jei.wheel.finishing.info.2"),
            Component.translatable("jei.wheel.finishing.info.3"),
            Component.translatable("jei.wheel.finishing.info.4")
        );
    }

    /**
     * Each station is registered for both INFORMATION and the station type, so looking up its uses
     * in JEI lists the info pages together with the station recipes. Each .get() resolves the
     * registry entry at this point.
     */
    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(WheelItems.FORM_RACK.get(), RecipeTypes.INFORMATION, WheelStationRecipeCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(WheelItems.CORE_BRAZIER.get(), RecipeTypes.INFORMATION, WheelStationRecipeCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(WheelItems.PROOF_LATTICE.get(), RecipeTypes.INFORMATION, WheelStationRecipeCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(WheelItems.ANNEALING_FRAME.get(), RecipeTypes.INFORMATION, WheelStationRecipeCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(WheelItems.LENS_INDEXER.get(), RecipeTypes.INFORMATION, WheelStationRecipeCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(WheelItems.RESONANCE_STAND.get(), RecipeTypes.INFORMATION, WheelStationRecipeCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(WheelItems.POLARIZING_RACK.get(), RecipeTypes.INFORMATION, WheelStationRecipeCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(WheelItems.SKY_DIAL.get(), RecipeTypes.INFORMATION, WheelStationRecipeCategory.RECIPE_TYPE);
    }

    @SafeVarargs
    private static List<ItemStack> stacks(Supplier<? extends ItemLike>... items) {
        // Each supplier is resolved only when this runs, converted to its Item and then to a
        // default stack. The result is an unmodifiable list in argument order, keeping any
        // duplicates; no arguments give an empty list.
        return Arrays.stream(items)
            .map(Supplier::get)
            .map(ItemLike::asItem)
            .map(Item::getDefaultInstance)
            .toList();
    }
}
