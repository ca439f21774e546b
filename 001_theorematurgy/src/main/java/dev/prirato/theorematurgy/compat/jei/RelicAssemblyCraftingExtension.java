/*
 * Supplies JEI with a 2x2 crafting layout for relic assembly: template, substrate, inlay and core
 * inputs, plus preview relic outputs. setRecipe never reads the recipe holder. Every
 * RelicAssemblyRecipe shows the same LayoutCache, which is built from the current definition
 * bundle and rebuilt only when that bundle instance changes. Each candidate list starts from the
 * source items of the definitions. It then gains every registered item that SilentGearCompat
 * accepts for that role under any relic form, and falls back to SilentGear defaults if it stays
 * empty. Cached stacks are copied each time they are handed out, so callers never hold the cached
 * instances.
 */
package dev.prirato.theorematurgy.compat.jei;

import com.mojang.datafixers.util.Pair;

import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionBundle;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.recipe.RelicAssemblyRecipe;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.common.relic.RelicCoreDefinition;
import dev.prirato.theorematurgy.common.relic.RelicFormDefinition;
import dev.prirato.theorematurgy.common.relic.RelicMaterialDefinition;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;
import dev.prirato.theorematurgy.compat.silentgear.SilentGearCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RelicAssemblyCraftingExtension implements ICraftingCategoryExtension<RelicAssemblyRecipe> {

    /**
     * Used only when no relic form has a source item that resolves to a registered item.
     */
    private static final ResourceLocation DEFAULT_TEMPLATE_ID = ResourceLocation.parse("silentgear:ring_template");

    /**
     * The cached layout is valid only while the bundle matches by reference identity, so a new
     * bundle instance invalidates it even if its contents are equal.
     */
    private static volatile TheorematurgyDefinitionBundle cachedBundle;
    private static volatile LayoutCache cachedLayout;

    @Override
    public void setRecipe(
        RecipeHolder<RelicAssemblyRecipe> recipeHolder,
        IRecipeLayoutBuilder builder,
        ICraftingGridHelper craftingGridHelper,
        IFocusGroup focuses
    ) {
        // Inputs are named in the order template, substrate, inlay, core. The index switch below
        // relies on that order to attach the matching hint to each of the four grid slots.
        LayoutCache layout = layout();
        List<Pair<String, List<ItemStack>>> namedInputs = List.of(
            Pair.of("template", copyStacks(layout.templates())),
            Pair.of("substrate", copyStacks(layout.substrates())),
            Pair.of("inlay", copyStacks(layout.inlays())),
            Pair.of("core", copyStacks(layout.cores()))
        );
        List<IRecipeSlotBuilder> slots = craftingGridHelper.createAndSetNamedInputs(builder, namedInputs, 2, 2);
        // Every slot gets the standard background; an index past 3 gets no hint.
        for (int index = 0; index < slots.size(); index++) {
            slots.get(index).setStandardSlotBackground();
            switch (index) {
                case 0 -> slots.get(index).addRichTooltipCallback((recipeSlotView, tooltip) -> appendHint(tooltip, "jei.theorematurgy.relic_assembly.slot.template"));
                case 1 -> slots.get(index).addRichTooltipCallback((recipeSlotView, tooltip) -> appendHint(tooltip, "jei.theorematurgy.relic_assembly.slot.substrate"));
                case 2 -> slots.get(index).addRichTooltipCallback((recipeSlotView, tooltip) -> appendHint(tooltip, "jei.theorematurgy.relic_assembly.slot.inlay"));
                case 3 -> slots.get(index).addRichTooltipCallback((recipeSlotView, tooltip) -> appendHint(tooltip, "jei.theorematurgy.relic_assembly.slot.core"));
                default -> {
                }
            }
        }
        // All preview relics share one output slot, one per form.
        craftingGridHelper.createAndSetOutputs(builder, copyStacks(layout.outputs()))
            .setOutputSlotBackground()
            .addRichTooltipCallback((recipeSlotView, tooltip) -> appendHint(tooltip, "jei.theorematurgy.relic_assembly.slot.output"));
    }

    /**
     * Width and height of 2 match the 2x2 grid passed to createAndSetNamedInputs.
     */
    @Override
    public int getWidth(RecipeHolder<RelicAssemblyRecipe> recipeHolder) {
        return 2;
    }

    @Override
    public int getHeight(RecipeHolder<RelicAssemblyRecipe> recipeHolder) {
        return 2;
    }

    /**
     * Returns fresh copies of the cached outputs, so callers may modify them freely.
     */
    public static List<ItemStack> previewOutputs() {
        return copyStacks(layout().outputs());
    }

    // Reuses the cached layout until the definition bundle instance changes.
    private static LayoutCache layout() {
        TheorematurgyDefinitionBundle bundle = TheorematurgyDefinitionManager.current();
        LayoutCache cache = cachedLayout;
        // On a miss the layout is rebuilt for the bundle read above; the bundle field is written
        // before the layout field.
        if (cache != null && cachedBundle == bundle) {
            return cache;
        }
        LayoutCache computed = buildLayout(bundle);
        cachedBundle = bundle;
        cachedLayout = computed;
        return computed;
    }

    private static LayoutCache buildLayout(TheorematurgyDefinitionBundle bundle) {
        // Forms are sorted by id so that templates and outputs follow a stable order.
        List<RelicFormDefinition> forms = bundle.relicForms().values().stream()
            .sorted(Comparator.comparing(RelicFormDefinition::id))
            .toList();
        List<String> formIds = forms.stream().map(RelicFormDefinition::id).toList();

        List<ItemStack> templates = newStackList();
        // Source items that don't parse or aren't registered are skipped without error.
        forms.stream()
            .map(RelicFormDefinition::sourceItem)
            .map(RelicAssemblyCraftingExtension::stackForItemId)
            .flatMap(Optional::stream)
            .forEach(stack -> templates.add(stack.copy()));
        if (templates.isEmpty()) {
            stackForResource(DEFAULT_TEMPLATE_ID).ifPresent(templates::add);
        }

        // Definitions whose partType is "substrate" come first; registry items accepted as
        // substrates are appended after them.
        List<ItemStack> substrates = roleStacks(bundle.relicMaterials().values(), "substrate");
        appendDynamicMaterials(substrates, formIds, "substrate");

        List<ItemStack> inlays = roleStacks(bundle.relicMaterials().values(), "inlay");
        appendDynamicMaterials(inlays, formIds, "inlay");

        List<ItemStack> cores = coreStacks(bundle.relicCores().values());
        appendDynamicCores(cores, formIds);

        // One preview relic per form; with no forms, a single "theorematurgy:ring" preview stands
        // in.
        List<ItemStack> outputs = forms.stream()
            .map(RelicAssemblyCraftingExtension::buildPreviewOutput)
            .toList();
        if (outputs.isEmpty()) {
            outputs = List.of(buildPreviewOutput("theorematurgy:ring"));
        }

        // The fallback stacks are computed eagerly even when unused. A list stays empty only if
        // both it and its fallback are empty.
        return new LayoutCache(
            List.copyOf(templates),
            List.copyOf(defaultIfEmpty(substrates, fallbackMaterialStack(SilentGearCompat.defaultSubstrate()))),
            List.copyOf(defaultIfEmpty(inlays, fallbackMaterialStack(SilentGearCompat.defaultInlay()))),
            List.copyOf(defaultIfEmpty(cores, fallbackCoreStack(SilentGearCompat.defaultCore()))),
            List.copyOf(outputs)
        );
    }

    /**
     * partType must equal the role exactly; other parts are skipped.
     */
    private static List<ItemStack> roleStacks(Iterable<RelicMaterialDefinition> definitions, String role) {
        List<ItemStack> stacks = newStackList();
        for (RelicMaterialDefinition definition : definitions) {
            if (!definition.partType().equals(role)) {
                continue;
            }
            stackForItemId(definition.sourceItem()).ifPresent(stack -> stacks.add(stack.copy()));
        }
        return stacks;
    }

    private static List<ItemStack> coreStacks(Iterable<RelicCoreDefinition> definitions) {
        List<ItemStack> stacks = newStackList();
        for (RelicCoreDefinition definition : definitions) {
            stackForItemId(definition.sourceItem()).ifPresent(stack -> stacks.add(stack.copy()));
        }
        return stacks;
    }

    /**
     * Seeds an ordered map with the existing stacks keyed by item id, then scans the whole item
     * registry. putIfAbsent keeps the first stack per item, so [A, B, A] becomes [A, B] followed
     * by new matches in registry order. The target list is rewritten in place.
     */
    private static void appendDynamicMaterials(List<ItemStack> target, List<String> formIds, String role) {
        Map<ResourceLocation, ItemStack> seen = indexByItem(target);
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = item.getDefaultInstance();
            if (stack.isEmpty() || !supportsMaterial(stack, formIds, role)) {
                continue;
            }
            seen.putIfAbsent(BuiltInRegistries.ITEM.getKey(item), stack.copy());
        }
        target.clear();
        target.addAll(seen.values());
    }

    private static void appendDynamicCores(List<ItemStack> target, List<String> formIds) {
        Map<ResourceLocation, ItemStack> seen = indexByItem(target);
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = item.getDefaultInstance();
            if (stack.isEmpty() || !supportsCore(stack, formIds)) {
                continue;
            }
            seen.putIfAbsent(BuiltInRegistries.ITEM.getKey(item), stack.copy());
        }
        target.clear();
        target.addAll(seen.values());
    }

    /**
     * With no forms, only "theorematurgy:ring" is checked; otherwise one accepting form is enough.
     */
    private static boolean supportsMaterial(ItemStack stack, List<String> formIds, String role) {
        if (formIds.isEmpty()) {
            return SilentGearCompat.materialFromStack(stack, role, "theorematurgy:ring").isPresent();
        }
        for (String formId : formIds) {
            if (SilentGearCompat.materialFromStack(stack, role, formId).isPresent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same rule as supportsMaterial, but asks SilentGearCompat about cores.
     */
    private static boolean supportsCore(ItemStack stack, List<String> formIds) {
        if (formIds.isEmpty()) {
            return SilentGearCompat.coreFromStack(stack, "theorematurgy:ring").isPresent();
        }
        for (String formId : formIds) {
            if (SilentGearCompat.coreFromStack(stack, formId).isPresent()) {
                return true;
            }
        }
        return false;
    }

    private static List<ItemStack> newStackList() {
        return new ArrayList<>();
    }

    /**
     * The key is the item registry id, so stacks of the same item collapse to the first one.
     */
    private static Map<ResourceLocation, ItemStack> indexByItem(List<ItemStack> stacks) {
        Map<ResourceLocation, ItemStack> indexed = new LinkedHashMap<>();
        for (ItemStack stack : stacks) {
            indexed.putIfAbsent(BuiltInRegistries.ITEM.getKey(stack.getItem()), stack.copy());
        }
        return indexed;
    }

    /**
     * Returns the list itself when it is non-empty, or else a one-element list of the fallback, or
     * an empty list.
     */
    private static List<ItemStack> defaultIfEmpty(List<ItemStack> stacks, Optional<ItemStack> fallback) {
        if (!stacks.isEmpty()) {
            return stacks;
        }
        return fallback.map(List::of).orElse(List.of());
    }

    private static Optional<ItemStack> fallbackMaterialStack(String definitionId) {
        return SilentGearCompat.material(definitionId)
            .flatMap(definition -> stackForItemId(definition.sourceItem()))
            .map(ItemStack::copy);
    }

    private static Optional<ItemStack> fallbackCoreStack(String definitionId) {
        return SilentGearCompat.core(definitionId)
            .flatMap(definition -> stackForItemId(definition.sourceItem()))
            .map(ItemStack::copy);
    }

    private static Optional<ItemStack> stackForItemId(String itemId) {
        ResourceLocation parsed = ResourceLocation.tryParse(itemId);
        return parsed == null ? Optional.empty() : stackForResource(parsed);
    }

    /**
     * Unknown ids yield empty rather than creating a stack.
     */
    private static Optional<ItemStack> stackForResource(ResourceLocation itemId) {
        if (!BuiltInRegistries.ITEM.containsKey(itemId)) {
            return Optional.empty();
        }
        return Optional.of(new ItemStack(BuiltInRegistries.ITEM.get(itemId)));
    }

    private static ItemStack buildPreviewOutput(RelicFormDefinition form) {
        return buildPreviewOutput(form.id());
    }

    /**
     * The item comes from relicForForm(formId). The stack is initialized before the setters write
     * the form and the default substrate, inlay and core.
     */
    private static ItemStack buildPreviewOutput(String formId) {
        ItemStack output = new ItemStack(TheorematurgyItems.relicForForm(formId));
        RelicStackAccess.ensureInitialized(output);
        RelicStackAccess.setForm(output, formId);
        RelicStackAccess.setSubstrate(output, SilentGearCompat.defaultSubstrate());
        RelicStackAccess.setInlay(output, SilentGearCompat.defaultInlay());
        RelicStackAccess.setCore(output, SilentGearCompat.defaultCore());
        return output;
    }

    /**
     * Stream.toList gives an unmodifiable list of fresh copies.
     */
    private static List<ItemStack> copyStacks(List<ItemStack> stacks) {
        return stacks.stream().map(ItemStack::copy).toList();
    }

    private static void appendHint(ITooltipBuilder tooltip, String translationKey) {
        tooltip.add(Component.translatable(translationKey).withStyle(ChatFormatting.GRAY));
    }

    /**
     * Holds one list per grid role plus the outputs, each frozen with List.copyOf in buildLayout.
     */
    private record LayoutCache(
        List<ItemStack> templates,
        List<ItemStack> substrates,
        List<ItemStack> inlays,
        List<ItemStack> cores,
        List<ItemStack> outputs
    ) {
    }
}
