/*
 * Gives every relic item stack a full set of relic data components and derives its capacity,
 * stability and look from them. Nearly every public method calls ensureInitialized first, so reads
 * see defaults instead of missing components. Changes go through imprint, registerCast, anneal,
 * coolDown and the part setters, each of which writes new immutable component values. Most of them
 * end with RelicSkinResolver.apply so the skin follows the new state. Part and form definitions
 * come from SilentGearCompat and the current TheorematurgyDefinitionManager, so the same stack can
 * give different results after data reloads.
 */
package dev.prirato.theorematurgy.common.relic;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.axiom.CompiledAxiom;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.item.RelicItem;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.compat.silentgear.SilentGearCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class RelicStackAccess {

    /**
     * Only static helpers; never instantiated.
     */
    private RelicStackAccess() {
    }

    /**
     * Idempotent: each component is written only when absent, except substrate, inlay and core,
     * which are also replaced when they hold their placeholder id. The order matters: the form
     * must be set before capacity reads formDefinition, and the imprint must exist before
     * syncActiveImprint checks the active id against it.
     */
    public static void ensureInitialized(final ItemStack stack) {
        if (!stack.has(TheorematurgyDataComponents.RELIC_FORM.get())) {
            stack.set(TheorematurgyDataComponents.RELIC_FORM.get(), defaultFormId(stack));
        }
        final String substrate = stack.getOrDefault(TheorematurgyDataComponents.RELIC_SUBSTRATE.get(), "");
        if (!stack.has(TheorematurgyDataComponents.RELIC_SUBSTRATE.get()) || "theorematurgy:blank_substrate".equals(substrate)) {
            stack.set(TheorematurgyDataComponents.RELIC_SUBSTRATE.get(), SilentGearCompat.defaultSubstrate());
        }
        final String inlay = stack.getOrDefault(TheorematurgyDataComponents.RELIC_INLAY.get(), "");
        if (!stack.has(TheorematurgyDataComponents.RELIC_INLAY.get()) || "theorematurgy:none".equals(inlay)) {
            stack.set(TheorematurgyDataComponents.RELIC_INLAY.get(), SilentGearCompat.defaultInlay());
        }
        final String core = stack.getOrDefault(TheorematurgyDataComponents.RELIC_CORE.get(), "");
        if (!stack.has(TheorematurgyDataComponents.RELIC_CORE.get()) || "theorematurgy:blank_core".equals(core)) {
            stack.set(TheorematurgyDataComponents.RELIC_CORE.get(), SilentGearCompat.defaultCore());
        }
        if (!stack.has(TheorematurgyDataComponents.RELIC_STATE.get())) {
            stack.set(TheorematurgyDataComponents.RELIC_STATE.get(), new RelicState("stable", 0, 0, false));
        }
        if (!stack.has(TheorematurgyDataComponents.RELIC_IMPRINT.get())) {
            stack.set(TheorematurgyDataComponents.RELIC_IMPRINT.get(), new RelicImprint(2, List.of(), List.of(), Map.of()));
        }
        syncActiveImprint(stack);
        if (!stack.has(TheorematurgyDataComponents.RELIC_CAPACITY.get())) {
            // Capacity is stored once from the form's base capacity, or 1 for an unknown form;
            // later form changes go through setForm, which rewrites it.
            stack.set(TheorematurgyDataComponents.RELIC_CAPACITY.get(), formDefinition(stack).map(RelicFormDefinition::baseCapacity).orElse(1));
        }
        if (!stack.has(TheorematurgyDataComponents.RELIC_CORRUPTION.get())) {
            stack.set(TheorematurgyDataComponents.RELIC_CORRUPTION.get(), 0.0F);
        }
        if (!stack.has(TheorematurgyDataComponents.RELIC_ATTUNEMENT.get())) {
            stack.set(TheorematurgyDataComponents.RELIC_ATTUNEMENT.get(), new RelicAttunement(true, Optional.empty()));
        }
        // Runs last so the skin sees the fully defaulted components.
        RelicSkinResolver.apply(stack);
    }

    /**
     * The stored capacity plus the material bonus, floored at 1. For example, a stored 3 with a
     * bonus of -5 gives 1, not -2.
     */
    public static int capacity(final ItemStack stack) {
        ensureInitialized(stack);
        final int baseCapacity = stack.getOrDefault(TheorematurgyDataComponents.RELIC_CAPACITY.get(), formDefinition(stack).map(RelicFormDefinition::baseCapacity).orElse(1));
        return Math.max(1, baseCapacity + SilentGearCompat.capacityBonus(substrate(stack), core(stack), inlay(stack)));
    }

    /**
     * The imprinted axiom ids in stored order; the list is the component's own, so callers copy it
     * before changing it.
     */
    public static List<String> imprintIds(final ItemStack stack) {
        ensureInitialized(stack);
        return stack.getOrDefault(TheorematurgyDataComponents.RELIC_IMPRINT.get(), new RelicImprint(2, List.of(), List.of(), Map.of())).axioms();
    }

    /**
     * Returns false only when a new id would exceed capacity. Re-imprinting an id already present
     * is always allowed, even when full, and refreshes its embedded JSON. On success the axiom
     * becomes active and the attunement is rebound to this player.
     */
    public static boolean imprint(final ItemStack stack, final String axiomId, final AxiomDefinition axiom, final CompiledAxiom compiled, final Player player) {
        ensureInitialized(stack);
        final RelicImprint imprint = stack.get(TheorematurgyDataComponents.RELIC_IMPRINT.get());
        final List<String> axioms = new ArrayList<>(imprint.axioms());
        if (!axioms.contains(axiomId) && axioms.size() >= capacity(stack)) {
            return false;
        }
        if (!axioms.contains(axiomId)) {
            axioms.add(axiomId);
        }
        final List<String> stabilizers = new ArrayList<>(imprint.stabilizers());
        // At most one manual-stabilization entry is ever added, triggered by the first warning
        // starting with "Missing".
        for (final String warning : compiled.warnings()) {
            if (warning.startsWith("Missing") && !stabilizers.contains("theorematurgy:manual_stabilization")) {
                stabilizers.add("theorematurgy:manual_stabilization");
                break;
            }
        }
        final Map<String, String> embeddedAxioms = new LinkedHashMap<>(imprint.embeddedAxioms());
        // If encoding fails, the id is still imprinted but without an embedded copy, so
        // resolveImprintedAxiom falls back to the definition manager.
        encodeAxiom(axiom).ifPresent(json -> embeddedAxioms.put(axiomId, json));
        // The schema version is never written below 2, and all three collections are stored as
        // immutable copies.
        stack.set(TheorematurgyDataComponents.RELIC_IMPRINT.get(), new RelicImprint(Math.max(2, imprint.schemaVersion()), List.copyOf(axioms), List.copyOf(stabilizers), Map.copyOf(embeddedAxioms)));
        stack.set(TheorematurgyDataComponents.RELIC_ACTIVE_IMPRINT.get(), axiomId);
        stack.set(TheorematurgyDataComponents.RELIC_ATTUNEMENT.get(), new RelicAttunement(false, Optional.of(player.getUUID().toString())));
        RelicSkinResolver.apply(stack);
        return true;
    }

    public static void registerCast(final ItemStack stack, final CompiledAxiom compiled) {
        registerCast(stack, compiled, null);
    }

    /**
     * A null attunement means neutral multipliers of 1. Corruption grows by dangerScore × 0.01 ×
     * form instability × (1 − resistance) × attunement multiplier, clamped to 0..1. Example:
     * danger 10, instability 1, resistance 0.2 adds 0.08.
     */
    public static void registerCast(final ItemStack stack, final CompiledAxiom compiled, final RelicLawAttunement.RelicAttunementMatch attunement) {
        ensureInitialized(stack);
        final float corruption = stack.getOrDefault(TheorematurgyDataComponents.RELIC_CORRUPTION.get(), 0.0F);
        final RelicState state = stack.getOrDefault(TheorematurgyDataComponents.RELIC_STATE.get(), new RelicState("stable", 0, 0, false));
        final float stabilityBonus = SilentGearCompat.stabilityBonus(substrate(stack), core(stack), inlay(stack));
        final float corruptionResistance = SilentGearCompat.corruptionResistance(substrate(stack), core(stack), inlay(stack));
        final float instabilityModifier = formDefinition(stack).map(RelicFormDefinition::instabilityModifier).orElse(1.0F);
        final float corruptionMultiplier = attunement == null ? 1.0F : attunement.corruptionMultiplier();
        final float strainMultiplier = attunement == null ? 1.0F : attunement.strainLoadMultiplier();
        final float newCorruption = Mth.clamp(corruption + (compiled.dangerScore() * 0.01F * instabilityModifier * (1.0F - corruptionResistance) * corruptionMultiplier), 0.0F, 1.0F);
        // Rounded half up and never negative; for example, strainCost 3 with multiplier 1.5 gives
        // 4.5, which rounds to 5.
        final int strainLoad = Math.max(0, Math.round(compiled.strainCost() * strainMultiplier));
        // Strain memory is capped at 200, while overheat ticks below grow by the same load without
        // an upper cap.
        final int newStrainMemory = Mth.clamp(state.strainMemory() + strainLoad, 0, 200);
        // Cracking is sticky here. With resistance 0.2 the corruption threshold is 0.84; with
        // stabilityBonus 0.5 a danger score must exceed 10.
        final boolean cracked = state.cracked()
                || newCorruption > 0.82F + corruptionResistance * 0.1F
                || compiled.dangerScore() > 8.0F + stabilityBonus * 4.0F;
        // Dormant needs corruption above 0.58 + 0.08 × resistance, for example 0.596 at resistance
        // 0.2.
        final String mode = cracked ? "cracked" : newCorruption > 0.58F + corruptionResistance * 0.08F ? "dormant" : "stable";
        stack.set(TheorematurgyDataComponents.RELIC_CORRUPTION.get(), newCorruption);
        stack.set(TheorematurgyDataComponents.RELIC_STATE.get(), new RelicState(mode, newStrainMemory, Math.max(0, state.overheatTicks() + strainLoad), cracked));
        RelicSkinResolver.apply(stack);
    }

    /**
     * Material stats amplify the repair. Example: reduction 0.2, stability 0.5, resistance 0.2
     * gives 0.2 × 1.6 = 0.32 removed.
     */
    public static void anneal(final ItemStack stack, final float corruptionReduction, final int strainRelief) {
        ensureInitialized(stack);
        final float corruption = stack.getOrDefault(TheorematurgyDataComponents.RELIC_CORRUPTION.get(), 0.0F);
        final RelicState state = stack.getOrDefault(TheorematurgyDataComponents.RELIC_STATE.get(), new RelicState("stable", 0, 0, false));
        final float stabilityBonus = SilentGearCompat.stabilityBonus(substrate(stack), core(stack), inlay(stack));
        final float corruptionResistance = SilentGearCompat.corruptionResistance(substrate(stack), core(stack), inlay(stack));
        final float effectiveReduction = corruptionReduction * (1.0F + stabilityBonus + corruptionResistance * 0.5F);
        // The capacity bonus counts twice toward strain relief, and overheat falls by double the
        // final relief.
        final int effectiveRelief = strainRelief + Math.round(SilentGearCompat.capacityBonus(substrate(stack), core(stack), inlay(stack)) * 2.0F);
        final float newCorruption = Mth.clamp(corruption - effectiveReduction, 0.0F, 1.0F);
        final int newStrainMemory = Math.max(0, state.strainMemory() - effectiveRelief);
        final int newOverheatTicks = Math.max(0, state.overheatTicks() - (effectiveRelief * 2));
        // Annealing can only clear a crack, never cause one: it clears once corruption reaches
        // 0.42 − 0.05 × resistance or below.
        final boolean cracked = state.cracked() && newCorruption > 0.42F - corruptionResistance * 0.05F;
        // The dormant threshold here is a flat 0.45, lower than in registerCast, so a relic at 0.5
        // corruption leaves annealing still dormant.
        final String mode = cracked ? "cracked" : newCorruption > 0.45F ? "dormant" : "stable";
        stack.set(TheorematurgyDataComponents.RELIC_CORRUPTION.get(), newCorruption);
        stack.set(TheorematurgyDataComponents.RELIC_STATE.get(), new RelicState(mode, newStrainMemory, newOverheatTicks, cracked));
        RelicSkinResolver.apply(stack);
    }

    /**
     * Touches only overheat ticks; mode, strain and cracking stay as they were, and the skin is
     * not reapplied. Zero or negative relief and already-cool relics are no-ops.
     */
    public static void coolDown(final ItemStack stack, final int overheatRelief) {
        ensureInitialized(stack);
        if (overheatRelief <= 0) {
            return;
        }
        final RelicState state = stack.getOrDefault(TheorematurgyDataComponents.RELIC_STATE.get(), new RelicState("stable", 0, 0, false));
        if (state.overheatTicks() <= 0) {
            return;
        }
        stack.set(
                TheorematurgyDataComponents.RELIC_STATE.get(),
                new RelicState(
                        state.mode(),
                        state.strainMemory(),
                        Math.max(0, state.overheatTicks() - overheatRelief),
                        state.cracked()
                )
        );
    }

    /**
     * The three part setters store the id as given without checking it against SilentGearCompat;
     * an unknown id just yields empty definitions later.
     */
    public static void setSubstrate(final ItemStack stack, final String id) {
        ensureInitialized(stack);
        stack.set(TheorematurgyDataComponents.RELIC_SUBSTRATE.get(), id);
        RelicSkinResolver.apply(stack);
    }

    public static void setInlay(final ItemStack stack, final String id) {
        ensureInitialized(stack);
        stack.set(TheorematurgyDataComponents.RELIC_INLAY.get(), id);
        RelicSkinResolver.apply(stack);
    }

    public static void setCore(final ItemStack stack, final String id) {
        ensureInitialized(stack);
        stack.set(TheorematurgyDataComponents.RELIC_CORE.get(), id);
        RelicSkinResolver.apply(stack);
    }

    /**
     * Resets the stored capacity to the new form's base, discarding any earlier value. If the form
     * id resolves to no definition, the old capacity stays.
     */
    public static void setForm(final ItemStack stack, final String id) {
        ensureInitialized(stack);
        stack.set(TheorematurgyDataComponents.RELIC_FORM.get(), id);
        formDefinition(stack).ifPresent(definition -> stack.set(TheorematurgyDataComponents.RELIC_CAPACITY.get(), definition.baseCapacity()));
        RelicSkinResolver.apply(stack);
    }

    /**
     * Callers must use the returned stack. It is the same instance when the item already matches
     * the form, otherwise a new stack of the form's relic item with the same count; either way the
     * form is then set on the result.
     */
    public static ItemStack transmuteToForm(final ItemStack stack, final String id) {
        ensureInitialized(stack);
        final ItemStack resolved;
        if (stack.is(TheorematurgyItems.relicForForm(id))) {
            resolved = stack;
        } else {
            resolved = stack.transmuteCopy(TheorematurgyItems.relicForForm(id), stack.getCount());
        }
        setForm(resolved, id);
        return resolved;
    }

    public static RelicVisualKey visualKey(final ItemStack stack) {
        ensureInitialized(stack);
        final RelicState state = stack.get(TheorematurgyDataComponents.RELIC_STATE.get());
        // "blazing" takes precedence when a core carries both tags; an unknown core gets
        // "default".
        final String glowProfile = coreDefinition(stack)
                .map(definition -> definition.tags().contains("blazing") ? "blazing" : definition.tags().contains("precision") ? "precision" : "default")
                .orElse("default");
        return new RelicVisualKey(
                stack.get(TheorematurgyDataComponents.RELIC_FORM.get()),
                stack.get(TheorematurgyDataComponents.RELIC_SUBSTRATE.get()),
                stack.get(TheorematurgyDataComponents.RELIC_INLAY.get()),
                stack.get(TheorematurgyDataComponents.RELIC_CORE.get()),
                state.mode(),
                glowProfile,
                stack.getOrDefault(TheorematurgyDataComponents.RELIC_CORRUPTION.get(), 0.0F)
        );
    }

    /**
     * Does not initialize the stack. A missing form falls back to the item's default form, and an
     * unparsable id gives empty rather than throwing.
     */
    public static Optional<RelicFormDefinition> formDefinition(final ItemStack stack) {
        final ResourceLocation id = ResourceLocation.tryParse(stack.getOrDefault(TheorematurgyDataComponents.RELIC_FORM.get(), defaultFormId(stack)));
        return id == null ? Optional.empty() : TheorematurgyDefinitionManager.current().relicForm(id);
    }

    /**
     * Like coreDefinition below, reads without initializing, falling back to the SilentGearCompat
     * default id when the component is absent.
     */
    public static Optional<RelicMaterialDefinition> substrateDefinition(final ItemStack stack) {
        return SilentGearCompat.material(stack.getOrDefault(TheorematurgyDataComponents.RELIC_SUBSTRATE.get(), SilentGearCompat.defaultSubstrate()));
    }

    public static Optional<RelicMaterialDefinition> inlayDefinition(final ItemStack stack) {
        return SilentGearCompat.material(stack.getOrDefault(TheorematurgyDataComponents.RELIC_INLAY.get(), SilentGearCompat.defaultInlay()));
    }

    public static Optional<RelicCoreDefinition> coreDefinition(final ItemStack stack) {
        return SilentGearCompat.core(stack.getOrDefault(TheorematurgyDataComponents.RELIC_CORE.get(), SilentGearCompat.defaultCore()));
    }

    /**
     * A blank stored id is reported as no active imprint.
     */
    public static Optional<String> activeImprintId(final ItemStack stack) {
        ensureInitialized(stack);
        final String active = stack.getOrDefault(TheorematurgyDataComponents.RELIC_ACTIVE_IMPRINT.get(), "");
        return active == null || active.isBlank() ? Optional.empty() : Optional.of(active);
    }

    /**
     * Wraps in both directions via floorMod. With 3 imprints and index 0, a step of −1 gives index
     * 2. If the active id is somehow absent from the list, cycling starts from index 0.
     */
    public static Optional<String> cycleActiveImprint(final ItemStack stack, final int step) {
        ensureInitialized(stack);
        final List<String> ids = imprintIds(stack);
        if (ids.isEmpty()) {
            stack.set(TheorematurgyDataComponents.RELIC_ACTIVE_IMPRINT.get(), "");
            return Optional.empty();
        }
        final String current = activeImprintId(stack).orElse(ids.getFirst());
        int currentIndex = ids.indexOf(current);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        final int nextIndex = Math.floorMod(currentIndex + step, ids.size());
        final String next = ids.get(nextIndex);
        stack.set(TheorematurgyDataComponents.RELIC_ACTIVE_IMPRINT.get(), next);
        return Optional.of(next);
    }

    /**
     * Ids that are not imprinted are ignored silently, so the active id always stays one of the
     * imprints.
     */
    public static void setActiveImprint(final ItemStack stack, final String axiomId) {
        ensureInitialized(stack);
        if (imprintIds(stack).contains(axiomId)) {
            stack.set(TheorematurgyDataComponents.RELIC_ACTIVE_IMPRINT.get(), axiomId);
        }
    }

    /**
     * The highest tier among form, substrate, inlay and core; any part without a definition counts
     * as 0.
     */
    public static int requiredKnowledgeTier(final ItemStack stack) {
        ensureInitialized(stack);
        final int formTier = formDefinition(stack).map(RelicFormDefinition::requiredKnowledgeTier).orElse(0);
        final int substrateTier = substrateDefinition(stack).map(RelicMaterialDefinition::requiredKnowledgeTier).orElse(0);
        final int inlayTier = inlayDefinition(stack).map(RelicMaterialDefinition::requiredKnowledgeTier).orElse(0);
        final int coreTier = coreDefinition(stack).map(RelicCoreDefinition::requiredKnowledgeTier).orElse(0);
        return Math.max(Math.max(formTier, substrateTier), Math.max(inlayTier, coreTier));
    }

    public static RelicWearableProfile wearableProfile(final ItemStack stack) {
        ensureInitialized(stack);
        return formDefinition(stack)
                .map(RelicFormDefinition::wearableProfile)
                .orElse(RelicWearableProfile.DEFAULT);
    }

    /**
     * The embedded JSON wins, so an imprinted relic keeps the axiom as it was when imprinted even
     * if the data definition changed or was removed. If the codec rejects the JSON, the registry
     * is tried next.
     */
    public static Optional<AxiomDefinition> resolveImprintedAxiom(final ItemStack stack, final String axiomId) {
        ensureInitialized(stack);
        final RelicImprint imprint = stack.get(TheorematurgyDataComponents.RELIC_IMPRINT.get());
        if (imprint != null && imprint.embeddedAxioms().containsKey(axiomId)) {
            final String raw = imprint.embeddedAxioms().get(axiomId);
            final AxiomDefinition decoded = AxiomDefinition.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(raw))
                    .result()
                    .orElse(null);
            if (decoded != null) {
                return Optional.of(decoded);
            }
        }
        final ResourceLocation resourceLocation = ResourceLocation.tryParse(axiomId);
        if (resourceLocation == null) {
            return Optional.empty();
        }
        return TheorematurgyDefinitionManager.current().axiom(resourceLocation);
    }

    /**
     * Falls back to a readable form of the id when neither source resolves the axiom.
     */
    public static String describeImprint(final ItemStack stack, final String axiomId) {
        return resolveImprintedAxiom(stack, axiomId)
                .map(AxiomDefinition::displayName)
                .orElseGet(() -> humanizeId(axiomId));
    }

    private static Optional<String> encodeAxiom(final AxiomDefinition axiom) {
        return AxiomDefinition.CODEC.encodeStart(JsonOps.INSTANCE, axiom)
                .result()
                .map(JsonElement::toString);
    }

    /**
     * Keeps the active imprint consistent: blank when there are no imprints, and otherwise one of
     * them, defaulting to the first. It writes blank only if the component already exists, so a
     * fresh stack gains no empty entry.
     */
    private static void syncActiveImprint(final ItemStack stack) {
        final RelicImprint imprint = stack.getOrDefault(
                TheorematurgyDataComponents.RELIC_IMPRINT.get(),
                new RelicImprint(2, List.of(), List.of(), Map.of())
        );
        final List<String> ids = imprint.axioms();
        if (ids.isEmpty()) {
            if (stack.has(TheorematurgyDataComponents.RELIC_ACTIVE_IMPRINT.get())) {
                stack.set(TheorematurgyDataComponents.RELIC_ACTIVE_IMPRINT.get(), "");
            }
            return;
        }
        final String active = stack.getOrDefault(TheorematurgyDataComponents.RELIC_ACTIVE_IMPRINT.get(), "");
        if (active == null || active.isBlank() || !ids.contains(active)) {
            stack.set(TheorematurgyDataComponents.RELIC_ACTIVE_IMPRINT.get(), ids.getFirst());
        }
    }

    /**
     * Non-relic items default to the ring form.
     */
    public static String defaultFormId(final ItemStack stack) {
        if (stack.getItem() instanceof RelicItem relicItem) {
            return relicItem.defaultFormId();
        }
        return "theorematurgy:ring";
    }

    /**
     * Takes the part after the last slash, or else after the first colon, and turns underscores
     * into spaces. For example, "theorematurgy:spells/fire_bolt" becomes "Fire bolt". An empty
     * remainder such as "mod:" returns the id unchanged.
     */
    private static String humanizeId(final String id) {
        final int slashIndex = id.lastIndexOf('/');
        final int colonIndex = id.indexOf(':');
        final String raw = slashIndex >= 0 ? id.substring(slashIndex + 1) : (colonIndex >= 0 ? id.substring(colonIndex + 1) : id);
        final String normalized = raw.replace('_', ' ');
        return normalized.isEmpty() ? id : Character.toUpperCase(normalized.charAt(0)) + normalized.substring(1);
    }

    /**
     * Raw component reads with no fallback; every caller runs ensureInitialized first, so the
     * values are present.
     */
    private static String substrate(final ItemStack stack) {
        return stack.get(TheorematurgyDataComponents.RELIC_SUBSTRATE.get());
    }

    private static String inlay(final ItemStack stack) {
        return stack.get(TheorematurgyDataComponents.RELIC_INLAY.get());
    }

    private static String core(final ItemStack stack) {
        return stack.get(TheorematurgyDataComponents.RELIC_CORE.get());
    }
}
