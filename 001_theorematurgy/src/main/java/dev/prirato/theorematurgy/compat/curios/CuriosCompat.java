/*
 * Links relic items to Curios slots in two ways. It decides whether a relic stack may be worn in a
 * given slot, and when a game event fires it casts the active imprinted axiom of each worn relic
 * that lists that event's trigger. bindingStatus classifies a stack from its imprints,
 * supportsSlot compares the form's slot type, and canEquip combines the two. Each public trigger
 * method funnels into triggerWornRelics, which filters the curios, prepares a cast (chaos sample,
 * compile, attunement, wearable discounts), charges focus and strain, and then executes it. Stack
 * reads go through RelicStackAccess after ensureInitialized.
 */
package dev.prirato.theorematurgy.compat.curios;

import dev.prirato.theorematurgy.common.axiom.AxiomCompileContext;
import dev.prirato.theorematurgy.common.axiom.AxiomCompiler;
import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.axiom.AxiomExecutor;
import dev.prirato.theorematurgy.common.axiom.CompiledAxiom;
import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.common.chaos.ChaosProfileSampler;
import dev.prirato.theorematurgy.common.item.RelicItem;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.relic.RelicLawAttunement;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;
import dev.prirato.theorematurgy.common.relic.RelicState;
import dev.prirato.theorematurgy.common.relic.RelicWearableProfile;
import dev.prirato.theorematurgy.common.research.PlayerResearchSavedData;

import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public final class CuriosCompat {
    public static final String MOD_ID = "curios";
    public static final String ON_BLOCK = "theorematurgy:on_block";
    public static final String ON_CONSUME = "theorematurgy:on_consume";
    public static final String ON_HIT = "theorematurgy:on_hit";
    public static final String ON_KILL = "theorematurgy:on_kill";
    public static final String ON_LIGHTNING = "theorematurgy:on_lightning";
    public static final String ON_LOW_HEALTH = "theorematurgy:on_low_health";
    public static final String ON_NIGHTFALL = "theorematurgy:on_nightfall";
    public static final String ON_STEP = "theorematurgy:on_step";
    /**
     * Trigger ids a worn relic can answer. bindingStatus marks a stack READY only if its axiom
     * lists at least one of these. An axiom whose triggers are all outside this set is
     * INCOMPATIBLE, so a new trigger constant also has to be added here.
     */
    private static final Set<String> WORN_TRIGGER_IDS = Set.of(ON_BLOCK, ON_CONSUME, ON_HIT, ON_KILL, ON_LIGHTNING, ON_LOW_HEALTH, ON_NIGHTFALL, ON_STEP);

    private CuriosCompat() {
    }

    /**
     * Classifies the stack in three steps. With no imprints it is BLANK with both optionals empty.
     * Otherwise the active imprint, or the first imprint if none is active, is resolved. If that
     * fails, the result is INCOMPATIBLE carrying only the imprint id. If it succeeds, the result
     * is READY when some trigger is in WORN_TRIGGER_IDS, else INCOMPATIBLE. Example: triggers
     * [on_hit] give READY, while an empty trigger list gives INCOMPATIBLE.
     */
    public static BindingStatus bindingStatus(ItemStack stack) {
        RelicStackAccess.ensureInitialized(stack);
        if (RelicStackAccess.imprintIds(stack).isEmpty()) {
            return new BindingStatus(BindingMode.BLANK, Optional.empty(), Optional.empty());
        }
        // The empty check above guarantees imprintIds has an element for getFirst.
        String activeImprint = RelicStackAccess.activeImprintId(stack)
            .orElseGet(() -> RelicStackAccess.imprintIds(stack).getFirst());
        Optional<AxiomDefinition> axiom = RelicStackAccess.resolveImprintedAxiom(stack, activeImprint);
        if (axiom.isEmpty()) {
            return new BindingStatus(BindingMode.INCOMPATIBLE, Optional.of(activeImprint), Optional.empty());
        }
        boolean wearableTrigger = axiom.get().trigger().stream().anyMatch(WORN_TRIGGER_IDS::contains);
        return new BindingStatus(wearableTrigger ? BindingMode.READY : BindingMode.INCOMPATIBLE, Optional.of(activeImprint), axiom);
    }

    /**
     * True only when the stack has a form definition whose slotType equals the Curios identifier
     * exactly. A stack with no form gives false.
     */
    public static boolean supportsSlot(ItemStack stack, String slotIdentifier) {
        RelicStackAccess.ensureInitialized(stack);
        return RelicStackAccess.formDefinition(stack)
            .map(definition -> definition.slotType().equals(slotIdentifier))
            .orElse(false);
    }

    /**
     * Only INCOMPATIBLE is refused, so a BLANK relic may be equipped in its slot. It just never
     * fires, because triggerWornRelics requires READY.
     */
    public static boolean canEquip(ItemStack stack, String slotIdentifier) {
        return supportsSlot(stack, slotIdentifier) && bindingStatus(stack).mode() != BindingMode.INCOMPATIBLE;
    }

    /**
     * Empty when the stack has no form definition.
     */
    public static Optional<String> slotIdentifier(ItemStack stack) {
        RelicStackAccess.ensureInitialized(stack);
        return RelicStackAccess.formDefinition(stack).map(definition -> definition.slotType());
    }

    public static void triggerContactRelics(ServerPlayer player, LivingEntity target) {
        // ofNullable turns a null target into an empty Optional, which sends the cast down the
        // executeWorn path instead of executeBound.
        triggerWornRelics(player, ON_HIT, Optional.ofNullable(target));
    }

    public static void triggerDefensiveRelics(ServerPlayer player, LivingEntity attacker) {
        triggerWornRelics(player, ON_BLOCK, Optional.ofNullable(attacker));
    }

    public static void triggerKillRelics(ServerPlayer player) {
        triggerWornRelics(player, ON_KILL, Optional.empty());
    }

    public static void triggerLightningRelics(ServerPlayer player) {
        triggerWornRelics(player, ON_LIGHTNING, Optional.empty());
    }

    public static void triggerLowHealthRelics(ServerPlayer player) {
        triggerWornRelics(player, ON_LOW_HEALTH, Optional.empty());
    }

    public static void triggerNightfallRelics(ServerPlayer player) {
        triggerWornRelics(player, ON_NIGHTFALL, Optional.empty());
    }

    public static void triggerStepRelics(ServerPlayer player) {
        triggerWornRelics(player, ON_STEP, Optional.empty());
    }

    public static void triggerConsumeRelics(ServerPlayer player) {
        triggerWornRelics(player, ON_CONSUME, Optional.empty());
    }

    /**
     * Nothing happens if the player has no Curios inventory. Each relic is checked in order:
     * cosmetic slot, slot mismatch, not READY or trigger not listed, overheated, invalid compile,
     * and finally the spend. A relic that fails any check is skipped, and later relics still get
     * their own turn. Spend comes after every other check, so earlier skips never charge the
     * player.
     */
    private static void triggerWornRelics(ServerPlayer player, String triggerId, Optional<LivingEntity> forcedTarget) {
        CuriosApi.getCuriosInventory(player).ifPresent(inventory -> {
            for (SlotResult slotResult : inventory.findCurios(itemStack -> itemStack.getItem() instanceof RelicItem)) {
                // Relics in cosmetic slots are display-only and never fire.
                if (slotResult.slotContext().cosmetic()) {
                    continue;
                }
                ItemStack relicStack = slotResult.stack();
                // Rechecks the slot at trigger time, so a relic in a slot other than its form's
                // slot type does not fire.
                if (!supportsSlot(relicStack, slotResult.slotContext().identifier())) {
                    continue;
                }
                BindingStatus status = bindingStatus(relicStack);
                AxiomDefinition activeAxiom = status.activeAxiom().orElse(null);
                if (status.mode() != BindingMode.READY || activeAxiom == null || !activeAxiom.trigger().contains(triggerId)) {
                    continue;
                }
                // A stack without the RELIC_STATE component is treated as a stable state with zero
                // overheat ticks, so it is not blocked.
                RelicState relicState = relicStack.getOrDefault(TheorematurgyDataComponents.RELIC_STATE.get(), new RelicState("stable", 0, 0, false));
                if (relicState.overheatTicks() > 0) {
                    continue;
                }
                PreparedCurioCast prepared = prepareCurioCast(player, relicStack, activeAxiom);
                if (prepared == null || !prepared.compiled().valid()) {
                    continue;
                }
                // The costs are read after attunement and wearable discounts, so the player is
                // charged the reduced amounts.
                if (!PlayerLawStateSavedData.get(player.serverLevel()).spend(player, prepared.compiled().focusCost(), prepared.compiled().strainCost())) {
                    continue;
                }
                // With a target, the cast is bound to that entity. Without one, executeWorn
                // receives the trigger id instead.
                if (forcedTarget.isPresent()) {
                    AxiomExecutor.executeBound(player, relicStack, prepared.axiom(), prepared.compiled(), prepared.profile(), forcedTarget.get());
                } else {
                    AxiomExecutor.executeWorn(player, relicStack, prepared.axiom(), prepared.compiled(), prepared.profile(), triggerId);
                }
            }
        });
    }

    /**
     * The chaos profile is sampled at the player's block position using the law state's previewed
     * next cast sequence. The axiom is then compiled with the relic's capacity, the research tier,
     * the relic form and the unlocked verbalisms. Attunement is applied before the wearable
     * discounts, so the discounts work on the attuned costs. A null axiom yields null.
     */
    private static PreparedCurioCast prepareCurioCast(ServerPlayer player, ItemStack relicStack, AxiomDefinition axiom) {
        if (axiom == null) {
            return null;
        }
        var lawState = PlayerLawStateSavedData.get(player.serverLevel()).stateFor(player);
        var researchProfile = PlayerResearchSavedData.get(player.serverLevel()).profileFor(player);
        var profile = ChaosProfileSampler.sample(player.serverLevel(), player.blockPosition(), player, lawState.nextCastSequencePreview());
        var compiled = AxiomCompiler.compile(axiom, new AxiomCompileContext(
            profile,
            RelicStackAccess.capacity(relicStack),
            researchProfile.knowledgeTier(),
            Optional.of(relicStack.get(TheorematurgyDataComponents.RELIC_FORM.get())),
            researchProfile.unlockedVerbalisms()
        ));
        compiled = RelicLawAttunement.apply(compiled, RelicLawAttunement.evaluate(relicStack, axiom, compiled));
        compiled = applyWearableProfile(compiled, RelicStackAccess.wearableProfile(relicStack));
        return new PreparedCurioCast(axiom, compiled, profile);
    }

    /**
     * DEFAULT returns the same compiled instance unchanged. Otherwise the costs are reduced and
     * floored at zero, and danger drops 0.2 per strain-discount point and 2.0 per corruption-ward
     * point. Example: focus 10 with discount 3 gives 7. Strain 4 with discount 6 gives 0. Danger
     * 5.0 with strainDiscount 6 and ward 1 gives 5.0 − 1.2 − 2.0 = 1.8. All other fields are
     * copied through.
     */
    private static CompiledAxiom applyWearableProfile(CompiledAxiom compiled, RelicWearableProfile profile) {
        if (profile.equals(RelicWearableProfile.DEFAULT)) {
            return compiled;
        }
        int focusCost = Math.max(0, compiled.focusCost() - profile.focusDiscount());
        int strainCost = Math.max(0, compiled.strainCost() - profile.strainDiscount());
        float dangerScore = Math.max(0.0F, compiled.dangerScore() - profile.strainDiscount() * 0.2F - profile.corruptionWard() * 2.0F);
        return new CompiledAxiom(
            compiled.valid(),
            compiled.complexityScore(),
            focusCost,
            strainCost,
            compiled.stabilityScore(),
            compiled.resonanceVector(),
            dangerScore,
            compiled.tags(),
            compiled.warnings(),
            compiled.readableDescription(),
            compiled.executablePlan()
        );
    }

    public enum BindingMode {
        BLANK,
        READY,
        INCOMPATIBLE
    }

    private record PreparedCurioCast(AxiomDefinition axiom, CompiledAxiom compiled, ChaosProfile profile) {
    }

    /**
     * activeImprintId is empty only for BLANK, and activeAxiom is present only when the imprint
     * resolved to an axiom.
     */
    public record BindingStatus(BindingMode mode, Optional<String> activeImprintId, Optional<AxiomDefinition> activeAxiom) {
    }
}
