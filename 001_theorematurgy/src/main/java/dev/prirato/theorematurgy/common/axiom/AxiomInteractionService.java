/*
 * Stateless helpers that link an axiom tablet stack to its axiom and to a relic stack. A tablet
 * lazily gets a reference string and then a cached blueprint, both stored as data components.
 * prepareFromTablet reads that blueprint and gathers the player's law state and research profile
 * from the server level. It also samples a chaos profile and compiles the axiom against all of
 * these. imprint then takes the resulting bundle and writes the compilation onto a relic only when
 * the compilation is valid.
 */
package dev.prirato.theorematurgy.common.axiom;

import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.common.chaos.ChaosProfileSampler;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.item.AxiomTabletItem;
import dev.prirato.theorematurgy.common.item.RelicItem;
import dev.prirato.theorematurgy.common.player.PlayerLawState;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;
import dev.prirato.theorematurgy.common.research.PlayerResearchSavedData;
import dev.prirato.theorematurgy.common.research.ResearchKnowledgeProfile;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class AxiomInteractionService {
    /**
     * Written into a tablet that has no reference yet, and also the getOrDefault fallback.
     */
    public static final String DEFAULT_AXIOM_REFERENCE = "theorematurgy:player/frost_hunt";

    private AxiomInteractionService() {
    }

    /**
     * Stores the default on first call, so the stack carries a reference from then on; later calls
     * just return the stored value.
     */
    public static String ensureAxiomReference(ItemStack stack) {
        if (!stack.has(TheorematurgyDataComponents.AXIOM_REFERENCE.get())) {
            stack.set(TheorematurgyDataComponents.AXIOM_REFERENCE.get(), DEFAULT_AXIOM_REFERENCE);
        }
        return stack.getOrDefault(TheorematurgyDataComponents.AXIOM_REFERENCE.get(), DEFAULT_AXIOM_REFERENCE);
    }

    /**
     * Built once from the current definition registry and cached on the stack, so later calls
     * return the cached copy even if definitions change. An unknown reference yields the fallback
     * blueprint instead of failing.
     */
    public static AxiomBlueprintData ensureBlueprint(ItemStack stack) {
        if (!stack.has(TheorematurgyDataComponents.AXIOM_BLUEPRINT.get())) {
            String axiomReference = ensureAxiomReference(stack);
            AxiomBlueprintData blueprint = TheorematurgyDefinitionManager.current().axiom(ResourceLocation.parse(axiomReference))
                .map(AxiomBlueprintData::fromDefinition)
                .orElseGet(AxiomBlueprintData::fallback);
            stack.set(TheorematurgyDataComponents.AXIOM_BLUEPRINT.get(), blueprint);
        }
        return stack.get(TheorematurgyDataComponents.AXIOM_BLUEPRINT.get());
    }

    public static void setBlueprint(ItemStack stack, AxiomBlueprintData blueprint) {
        stack.set(TheorematurgyDataComponents.AXIOM_BLUEPRINT.get(), blueprint);
    }

    public static void setAxiomReference(ItemStack stack, String axiomReference) {
        stack.set(TheorematurgyDataComponents.AXIOM_REFERENCE.get(), axiomReference);
    }

    /**
     * The main hand wins when both hands hold a tablet; callers get ItemStack.EMPTY, not null,
     * when neither does.
     */
    public static ItemStack findTabletStack(Player player) {
        if (player.getMainHandItem().getItem() instanceof AxiomTabletItem) {
            return player.getMainHandItem();
        }
        if (player.getOffhandItem().getItem() instanceof AxiomTabletItem) {
            return player.getOffhandItem();
        }
        return ItemStack.EMPTY;
    }

    public static Optional<PreparedAxiomCompilation> prepareFromTablet(ServerPlayer serverPlayer, ItemStack tablet, ItemStack relicContext) {
        AxiomBlueprintData blueprint = ensureBlueprint(tablet);
        // The id comes from the blueprint rather than the AXIOM_REFERENCE component, so a
        // blueprint set through setBlueprint decides which reference gets imprinted.
        String axiomReference = blueprint.axiomId();
        AxiomDefinition axiom = blueprint.toDefinition();

        PlayerLawState lawState = PlayerLawStateSavedData.get(serverPlayer.serverLevel()).stateFor(serverPlayer);
        ResearchKnowledgeProfile research = PlayerResearchSavedData.get(serverPlayer.serverLevel()).profileFor(serverPlayer);
        // Sampled at the player's block position and keyed to the law state's next cast sequence
        // preview.
        ChaosProfile chaosProfile = ChaosProfileSampler.sample(serverPlayer.serverLevel(), serverPlayer.blockPosition(), serverPlayer, lawState.nextCastSequencePreview());
        // A non-empty stack that is not a relic counts as no relic, giving capacity 0 and an empty
        // form.
        boolean hasRelic = !relicContext.isEmpty() && isRelicStack(relicContext);

        if (hasRelic) {
            // Runs before capacity and form are read below.
            RelicStackAccess.ensureInitialized(relicContext);
        }

        int relicCapacity = hasRelic ? RelicStackAccess.capacity(relicContext) : 0;
        Optional<String> relicForm = hasRelic
            ? Optional.of(relicContext.get(TheorematurgyDataComponents.RELIC_FORM.get()))
            : Optional.empty();

        CompiledAxiom compiled = AxiomCompiler.compile(
            axiom,
            new AxiomCompileContext(
                chaosProfile,
                relicCapacity,
                research.knowledgeTier(),
                relicForm,
                research.unlockedVerbalisms()
            )
        );

        // Always present, even for an invalid compilation; validity is checked later in imprint.
        return Optional.of(new PreparedAxiomCompilation(axiomReference, axiom, compiled, chaosProfile, lawState, research));
    }

    public static boolean isRelicStack(ItemStack stack) {
        // Either marker qualifies a stack: a relic form component or a RelicItem item.
        return !stack.isEmpty() && (stack.has(TheorematurgyDataComponents.RELIC_FORM.get()) || stack.getItem() instanceof RelicItem);
    }

    /**
     * Returns false and leaves the stack untouched for non-relics or invalid compilations;
     * otherwise returns RelicStackAccess.imprint's result.
     */
    public static boolean imprint(ItemStack relicStack, PreparedAxiomCompilation prepared, Player player) {
        if (!isRelicStack(relicStack) || !prepared.compiled().valid()) {
            return false;
        }
        RelicStackAccess.ensureInitialized(relicStack);
        return RelicStackAccess.imprint(relicStack, prepared.axiomReference(), prepared.axiom(), prepared.compiled(), player);
    }

    /**
     * Carries the compile inputs with the output, so imprint writes exactly the axiom and
     * compilation that prepareFromTablet produced.
     */
    public record PreparedAxiomCompilation(
        String axiomReference,
        AxiomDefinition axiom,
        CompiledAxiom compiled,
        ChaosProfile chaosProfile,
        PlayerLawState lawState,
        ResearchKnowledgeProfile researchProfile
    ) {
    }
}
