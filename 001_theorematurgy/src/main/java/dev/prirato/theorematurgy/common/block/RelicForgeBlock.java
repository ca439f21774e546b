/*
 * Handles server-side use of the relic forge block: an empty hand opens the forge menu, and an
 * item either retunes a relic held in the other hand, anneals a held relic for a focus cost when
 * sneaking, or just inspects it. Retuning tries three kinds of target in a fixed order: a form,
 * then a core, then a substrate or inlay material, all looked up through the Silent Gear compat
 * layer. Each target must first pass a research knowledge-tier check. Every handled path sends
 * chat feedback and an inspection payload built from the relic's data components and a sampled
 * chaos profile, then opens the menu tied to this block position.
 */
package dev.prirato.theorematurgy.common.block;

import dev.prirato.theorematurgy.common.axiom.AxiomInteractionService;
import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.common.chaos.ChaosProfileSampler;
import dev.prirato.theorematurgy.common.menu.RelicForgeMenu;
import dev.prirato.theorematurgy.common.player.PlayerLawState;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.progression.TheorematurgyProgression;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.relic.RelicCoreDefinition;
import dev.prirato.theorematurgy.common.relic.RelicFormDefinition;
import dev.prirato.theorematurgy.common.relic.RelicLawAttunement;
import dev.prirato.theorematurgy.common.relic.RelicMaterialDefinition;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;
import dev.prirato.theorematurgy.common.relic.RelicState;
import dev.prirato.theorematurgy.common.relic.RelicWearableProfile;
import dev.prirato.theorematurgy.common.research.PlayerResearchSavedData;
import dev.prirato.theorematurgy.common.research.ResearchKnowledgeProfile;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;
import dev.prirato.theorematurgy.compat.curios.CuriosCompat;
import dev.prirato.theorematurgy.compat.silentgear.SilentGearCompat;
import dev.prirato.theorematurgy.network.TheorematurgyInsights;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class RelicForgeBlock extends Block {
    /**
     * Focus points taken by a sneaking anneal; also used to work out the shortfall shown when the
     * player cannot pay.
     */
    private static final int ANNEAL_FOCUS_COST = 8;

    public RelicForgeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Only the server opens the menu. sidedSuccess returns SUCCESS on the client and CONSUME on
     * the server, so the client still counts the click as handled.
     */
    @Override
    protected InteractionResult useWithoutItem(
            final BlockState state,
            final Level level,
            final BlockPos pos,
            final Player player,
            final BlockHitResult hitResult
    ) {
        if (player instanceof ServerPlayer serverPlayer) {
            openMenu(serverPlayer, pos);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected ItemInteractionResult useItemOn(
            final ItemStack stack,
            final BlockState state,
            final Level level,
            final BlockPos pos,
            final Player player,
            final InteractionHand hand,
            final BlockHitResult hitResult
    ) {
        if (player instanceof ServerPlayer serverPlayer) {
            // Retuning pairs a tuning item in the hand being used with a relic in the opposite
            // hand, so the other hand is derived here whichever hand triggered the use.
            InteractionHand otherHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            ItemStack otherHandStack = player.getItemInHand(otherHand);
            // Retuning is tried only when the used item is not a relic and the other hand holds
            // one. If tryRetuneRelic returns false, control falls through, and because the stack
            // is not a relic the next check passes to the default block interaction.
            if (!AxiomInteractionService.isRelicStack(stack) && AxiomInteractionService.isRelicStack(otherHandStack)
                    && tryRetuneRelic(serverPlayer, stack, otherHandStack, otherHand, pos)) {
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            if (!AxiomInteractionService.isRelicStack(stack)) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            // Component defaults are filled in before the anneal or inspection reads them.
            RelicStackAccess.ensureInitialized(stack);
            if (player.isSecondaryUseActive()) {
                PlayerLawStateSavedData stateData = PlayerLawStateSavedData.get(serverPlayer.serverLevel());
                // Focus is read before spending so the message reports the amount the player had.
                // For example, with 5 focus the message shows cost 8, available 5, short 3; the
                // Math.max clamp keeps the shortfall from going negative.
                int availableChaos = stateData.stateFor(serverPlayer).focus();
                // spend returns false when the cost cannot be paid. Its second amount is 0 here.
                if (!stateData.spend(serverPlayer, ANNEAL_FOCUS_COST, 0)) {
                    serverPlayer.sendSystemMessage(Component.translatable(
                            "message.theorematurgy.relic_forge.not_enough_chaos",
                            ANNEAL_FOCUS_COST,
                            availableChaos,
                            Math.max(0, ANNEAL_FOCUS_COST - availableChaos)
                    ));
                    // A failed anneal still shows the inspection and opens the menu, but returns
                    // FAIL.
                    sendInspection(serverPlayer, pos, stack, TheorematurgyText.resolve("screen.theorematurgy.relic_forge.title", "Relic Forge"));
                    openMenu(serverPlayer, pos);
                    return ItemInteractionResult.FAIL;
                }
                // Changes the held stack in place, so the inspection sent next already shows the
                // annealed state.
                RelicStackAccess.anneal(stack, 0.20F, 18);
                sendInspection(serverPlayer, pos, stack, TheorematurgyText.resolve("screen.theorematurgy.relic_forge.anneal", "Relic Forge Anneal"));
                openMenu(serverPlayer, pos);
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            sendInspection(serverPlayer, pos, stack, TheorematurgyText.resolve("screen.theorematurgy.relic_forge.title", "Relic Forge"));
            openMenu(serverPlayer, pos);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // On the client nothing is changed; the server side above makes every decision.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    private static boolean tryRetuneRelic(
            final ServerPlayer player,
            final ItemStack tuningStack,
            ItemStack relicStack,
            final InteractionHand relicHand,
            final BlockPos pos
    ) {
        // The registry key string of the tuning item drives the curated form, core and material
        // lookups and the "silentgear:" prefix test below.
        String itemId = BuiltInRegistries.ITEM.getKey(tuningStack.getItem()).toString();
        RelicStackAccess.ensureInitialized(relicStack);
        ResearchKnowledgeProfile researchProfile = PlayerResearchSavedData.get(player.serverLevel()).profileFor(player);
        // The relic's current form is read after initialization and passed to core and material
        // inference, which may depend on it.
        String currentFormId = relicStack.get(TheorematurgyDataComponents.RELIC_FORM.get());
        RelicFormDefinition form = SilentGearCompat.formBySourceItem(itemId).orElse(null);
        if (form != null) {
            if (!guardKnowledgeTier(player, pos, relicStack, SilentGearCompat.labelString(form.id()), form.requiredKnowledgeTier(), researchProfile)) {
                // A locked target still counts as handled, so true is returned and the caller does
                // not pass the interaction on.
                return true;
            }
            // transmuteToForm returns a stack that is put back into the relic's hand, unlike the
            // in-place setters below. The parameter is reassigned so the inspection describes the
            // new stack.
            relicStack = RelicStackAccess.transmuteToForm(relicStack, form.id());
            player.setItemInHand(relicHand, relicStack);
            // The tuning item is used up only after the knowledge gate has passed.
            consumeTuningItem(player, tuningStack);
            player.sendSystemMessage(Component.translatable(
                    "message.theorematurgy.relic_forge.reshaped",
                    Component.literal(SilentGearCompat.labelString(form.id()))
            ));
            sendInspection(player, pos, relicStack, TheorematurgyText.resolve("screen.theorematurgy.relic_forge.shaping", "Relic Forge Shaping"));
            openMenu(player, pos);
            return true;
        }
        SilentGearCompat.RetuneRole preferredRole = SilentGearCompat.preferredRetuneRole(tuningStack);
        // A curated core matched by item id wins. Otherwise a core is inferred from the stack only
        // when the preferred role is CORE or UNKNOWN. A SUBSTRATE or INLAY role yields empty here,
        // so the item goes on to material resolution.
        RelicCoreDefinition core = SilentGearCompat.coreBySourceItem(itemId)
                .or(() -> preferredRole != SilentGearCompat.RetuneRole.CORE && preferredRole != SilentGearCompat.RetuneRole.UNKNOWN
                        ? Optional.empty()
                        : SilentGearCompat.coreFromStack(tuningStack, currentFormId))
                .orElse(null);
        if (core != null) {
            if (!guardKnowledgeTier(player, pos, relicStack, SilentGearCompat.labelString(core.id()), core.requiredKnowledgeTier(), researchProfile)) {
                return true;
            }
            // setCore writes into the held relic stack directly, so no setItemInHand is needed.
            RelicStackAccess.setCore(relicStack, core.id());
            consumeTuningItem(player, tuningStack);
            player.sendSystemMessage(Component.translatable(
                    "message.theorematurgy.relic_forge.retuned_core",
                    Component.literal(SilentGearCompat.labelString(core.id()))
            ));
            sendInspection(player, pos, relicStack, TheorematurgyText.resolve("screen.theorematurgy.relic_forge.tuning", "Relic Forge Tuning"));
            openMenu(player, pos);
            return true;
        }
        RelicMaterialDefinition material = resolveDynamicMaterial(tuningStack, currentFormId, preferredRole);
        if (material == null) {
            // An unresolved item still counts as handled when its id has the "silentgear:"
            // namespace or the compat layer calls it a material stack. The player then gets a
            // missing-profile diagnostic. Any other unresolved item returns false so normal block
            // use goes ahead.
            if (itemId.startsWith("silentgear:") || SilentGearCompat.isMaterialStack(tuningStack)) {
                player.sendSystemMessage(Component.translatable(
                        "message.theorematurgy.relic_forge.missing_profile",
                        Component.literal(itemId)
                ));
                player.sendSystemMessage(Component.translatable(
                        "message.theorematurgy.relic_forge.missing_profile_hint"
                ));
                sendInspection(
                        player,
                        pos,
                        relicStack,
                        TheorematurgyText.resolve("screen.theorematurgy.relic_forge.profile", "Relic Forge Profile"),
                        List.of(
                                TheorematurgyText.resolve("screen.theorematurgy.relic_forge.profile_missing_1", "No theorematurgic tuning role could be resolved for %s.", itemId),
                                TheorematurgyText.resolve("screen.theorematurgy.relic_forge.profile_missing_2", "Use a template, an explicit SG part shape, or a clearer frame/inlay/core item.")
                        )
                );
                openMenu(player, pos);
                return true;
            }
            return false;
        }
        if (!guardKnowledgeTier(player, pos, relicStack, SilentGearCompat.labelString(material.id()), material.requiredKnowledgeTier(), researchProfile)) {
            return true;
        }
        // A partType of exactly "substrate" sets the substrate; every other part type is written
        // as the inlay.
        if (material.partType().equals("substrate")) {
            RelicStackAccess.setSubstrate(relicStack, material.id());
        } else {
            RelicStackAccess.setInlay(relicStack, material.id());
        }
        consumeTuningItem(player, tuningStack);
        player.sendSystemMessage(Component.translatable(
                "message.theorematurgy.relic_forge.retuned_part",
                partLabel(material.partType()),
                Component.literal(SilentGearCompat.labelString(material.id()))
        ));
        sendInspection(player, pos, relicStack, TheorematurgyText.resolve("screen.theorematurgy.relic_forge.tuning", "Relic Forge Tuning"));
        openMenu(player, pos);
        return true;
    }

    /**
     * A curated material by item id always wins. A CORE role gives null, since cores were handled
     * before this point. INLAY and SUBSTRATE roles probe only their own slot. Any other role
     * probes both slots: if exactly one matches, that one is used; if both match, substrate is
     * preferred; if neither matches, the result is null.
     */
    private static RelicMaterialDefinition resolveDynamicMaterial(
            final ItemStack tuningStack,
            final String currentFormId,
            final SilentGearCompat.RetuneRole preferredRole
    ) {
        Optional<RelicMaterialDefinition> curated = SilentGearCompat.materialBySourceItem(
                BuiltInRegistries.ITEM.getKey(tuningStack.getItem()).toString()
        );
        if (curated.isPresent()) {
            return curated.get();
        }
        // The preferred role is one of the compat layer's RetuneRole values; only CORE, INLAY and
        // SUBSTRATE get their own branch here.
        if (preferredRole == SilentGearCompat.RetuneRole.CORE) {
            return null;
        }
        if (preferredRole == SilentGearCompat.RetuneRole.INLAY) {
            return SilentGearCompat.materialFromStack(tuningStack, "inlay", currentFormId).orElse(null);
        }
        if (preferredRole == SilentGearCompat.RetuneRole.SUBSTRATE) {
            return SilentGearCompat.materialFromStack(tuningStack, "substrate", currentFormId).orElse(null);
        }
        Optional<RelicMaterialDefinition> substrate = SilentGearCompat.materialFromStack(tuningStack, "substrate", currentFormId);
        Optional<RelicMaterialDefinition> inlay = SilentGearCompat.materialFromStack(tuningStack, "inlay", currentFormId);
        if (substrate.isPresent() && inlay.isEmpty()) {
            return substrate.get();
        }
        if (inlay.isPresent() && substrate.isEmpty()) {
            return inlay.get();
        }
        // Here both probes are present or both are empty, so this picks the substrate or returns
        // null.
        return substrate.orElse(inlay.orElse(null));
    }

    private static boolean guardKnowledgeTier(
            final ServerPlayer player,
            final BlockPos pos,
            final ItemStack relicStack,
            final String targetLabel,
            final int requiredKnowledgeTier,
            final ResearchKnowledgeProfile researchProfile
    ) {
        // Passes when the player's tier meets or exceeds the requirement. For example, tier 2
        // against a requirement of 3 is refused, and tier 3 passes.
        if (researchProfile.knowledgeTier() >= requiredKnowledgeTier) {
            return true;
        }
        // Both tiers are turned into display labels so the chat message and the inspection lines
        // show names rather than raw numbers.
        String requiredLabel = TheorematurgyProgression.tierLabel(requiredKnowledgeTier);
        String currentLabel = TheorematurgyProgression.tierLabel(researchProfile.knowledgeTier());
        player.sendSystemMessage(Component.translatable(
                "message.theorematurgy.relic_forge.locked",
                Component.literal(targetLabel),
                Component.literal(requiredLabel),
                Component.literal(currentLabel)
        ));
        player.sendSystemMessage(Component.translatable("message.theorematurgy.relic_forge.locked_hint"));
        // The inspection gets two preface lines explaining the lock ahead of the usual relic
        // summary. The menu is opened and false returned so the caller stops without changing the
        // relic.
        sendInspection(
                player,
                pos,
                relicStack,
                TheorematurgyText.resolve("screen.theorematurgy.relic_forge.locked", "Relic Forge Locked"),
                List.of(
                        TheorematurgyText.resolve("screen.theorematurgy.relic_forge.locked_1", "Locked: %s needs %s.", targetLabel, requiredLabel),
                        TheorematurgyText.resolve("screen.theorematurgy.relic_forge.locked_2", "Current knowledge: %s.", currentLabel)
                )
        );
        openMenu(player, pos);
        return false;
    }

    private static void consumeTuningItem(final ServerPlayer player, final ItemStack tuningStack) {
        // Players with instabuild (creative mode) keep their tuning item. Otherwise one item is
        // removed from the stack in hand, which becomes empty at count zero.
        if (!player.getAbilities().instabuild) {
            tuningStack.shrink(1);
        }
    }

    private static void sendInspection(
            final ServerPlayer player,
            final BlockPos pos,
            final ItemStack stack,
            final String title
    ) {
        // The same as the full overload with no preface lines.
        sendInspection(player, pos, stack, title, List.of());
    }

    private static void sendInspection(
            final ServerPlayer player,
            final BlockPos pos,
            final ItemStack stack,
            final String title,
            final List<String> prefaceLines
    ) {
        // The law state and research profile are fetched fresh on each call, so focus just spent
        // or a relic just annealed is reflected in the payload.
        PlayerLawState lawState = PlayerLawStateSavedData.get(player.serverLevel()).stateFor(player);
        ResearchKnowledgeProfile researchProfile = PlayerResearchSavedData.get(player.serverLevel()).profileFor(player);
        // The chaos profile is sampled at the forge position, using the next cast sequence value
        // taken from the law state.
        ChaosProfile profile = ChaosProfileSampler.sample(player.serverLevel(), pos, player, lawState.nextCastSequencePreview());
        TheorematurgyInsights.sendForgeInspection(player, profile, lawState, researchProfile, title, buildRelicLines(stack, prefaceLines));
    }

    private static List<String> buildRelicLines(final ItemStack stack, final List<String> prefaceLines) {
        // Each component is read with a fallback so that a stack lacking data still renders: state
        // "stable" with zero counters and not cracked, no corruption, and compat default parts.
        RelicState relicState = stack.getOrDefault(
                TheorematurgyDataComponents.RELIC_STATE.get(),
                new RelicState("stable", 0, 0, false)
        );
        float corruption = stack.getOrDefault(TheorematurgyDataComponents.RELIC_CORRUPTION.get(), 0.0F);
        String form = stack.getOrDefault(TheorematurgyDataComponents.RELIC_FORM.get(), RelicStackAccess.defaultFormId(stack));
        String substrate = stack.getOrDefault(TheorematurgyDataComponents.RELIC_SUBSTRATE.get(), SilentGearCompat.defaultSubstrate());
        String inlay = stack.getOrDefault(TheorematurgyDataComponents.RELIC_INLAY.get(), SilentGearCompat.defaultInlay());
        String core = stack.getOrDefault(TheorematurgyDataComponents.RELIC_CORE.get(), SilentGearCompat.defaultCore());
        // The combined resistance is a fraction turned into a whole percent. For example, 0.375
        // becomes 37.5, which Math.round makes 38.
        int wardPercent = Math.round(SilentGearCompat.corruptionResistance(substrate, core, inlay) * 100.0F);
        // Shows the active imprint's description, or the "None loaded" text when no imprint is
        // active.
        String activeImprint = RelicStackAccess.activeImprintId(stack)
                .map(id -> RelicStackAccess.describeImprint(stack, id))
                .orElse(TheorematurgyText.resolve("message.theorematurgy.common.none_loaded", "None loaded"));
        RelicWearableProfile wearableProfile = RelicStackAccess.wearableProfile(stack);
        // When the core definition has both tags, "blazing" takes priority over "precision". A
        // stack with no core definition also gets Default.
        String visualSignature = RelicStackAccess.coreDefinition(stack)
                .map(definition -> definition.tags().contains("blazing")
                        ? TheorematurgyText.resolve("screen.theorematurgy.relic_forge.visual.blazing", "Blazing")
                        : definition.tags().contains("precision")
                        ? TheorematurgyText.resolve("screen.theorematurgy.relic_forge.visual.precision", "Precision")
                        : TheorematurgyText.resolve("screen.theorematurgy.relic_forge.visual.default", "Default"))
                .orElse(TheorematurgyText.resolve("screen.theorematurgy.relic_forge.visual.default", "Default"));
        // The switch expression has no default branch, so it must cover every mode constant;
        // adding a mode without a case here stops the code compiling.
        String curioMode = switch (CuriosCompat.bindingStatus(stack).mode()) {
            case BLANK -> TheorematurgyText.resolve("screen.theorematurgy.relic_forge.curio.blank", "Wearable mode is available, but no active imprint is armed yet.");
            case READY -> TheorematurgyText.resolve("screen.theorematurgy.relic_forge.curio.ready", "Wearable mode is ready. The active imprint responds to its trigger while worn.");
            case INCOMPATIBLE -> TheorematurgyText.resolve("screen.theorematurgy.relic_forge.curio.blocked", "Wearable mode is blocked. The active imprint has no wearable trigger.");
        };
        RelicLawAttunement.RelicAttunementProfile attunementProfile = RelicLawAttunement.profile(stack);
        // Preface lines come first, followed by nine summary lines in a fixed order.
        List<String> lines = new ArrayList<>(prefaceLines);
        lines.add(TheorematurgyText.resolve("screen.theorematurgy.relic_forge.inspect.active", "Active imprint %s | Loaded %s/%s", activeImprint, RelicStackAccess.imprintIds(stack).size(), RelicStackAccess.capacity(stack)));
        lines.add(TheorematurgyText.resolve("screen.theorematurgy.relic_forge.inspect.form", "Form %s | Current tuning %s", SilentGearCompat.labelString(form), TheorematurgyProgression.tierLabel(RelicStackAccess.requiredKnowledgeTier(stack))));
        lines.add(curioMode);
        lines.add(TheorematurgyText.resolve("screen.theorematurgy.relic_forge.inspect.visual", "Visual signature %s | State %s", visualSignature, humanizeState(relicState.mode())));
        // A doubled %% prints a literal percent sign; the ward fraction is rounded to a whole
        // percent as in wardPercent.
        lines.add(TheorematurgyText.resolve("screen.theorematurgy.relic_forge.inspect.wearable", "Wearable tuning focus -%s | strain -%s | cooldown +%s | ward +%s%%", wearableProfile.focusDiscount(), wearableProfile.strainDiscount(), wearableProfile.cooldownRelief(), Math.round(wearableProfile.corruptionWard() * 100.0F)));
        lines.add(TheorematurgyText.resolve("screen.theorematurgy.relic_forge.inspect.materials", "Frame %s | Inlay %s | Core %s", SilentGearCompat.labelString(substrate), SilentGearCompat.labelString(inlay), SilentGearCompat.labelString(core)));
        lines.add(TheorematurgyText.resolve("screen.theorematurgy.relic_forge.inspect.attunement", "Attunement %s | %s", RelicLawAttunement.aspectPairLabel(attunementProfile), RelicLawAttunement.themeSummary(attunementProfile)));
        // Corruption is formatted with Locale.ROOT so the decimal separator is always a dot and
        // there are always two places, for example 0.4 shown as "0.40".
        lines.add(TheorematurgyText.resolve("screen.theorematurgy.relic_forge.inspect.corruption", "Corruption %s | Strain memory %s | Overheat %s", String.format(Locale.ROOT, "%.2f", corruption), relicState.strainMemory(), relicState.overheatTicks()));
        // The translation key and its fallback text are both chosen by the cracked flag, and
        // wardPercent fills the single %s in either one.
        lines.add(TheorematurgyText.resolve(
                relicState.cracked() ? "screen.theorematurgy.relic_forge.inspect.integrity_damaged" : "screen.theorematurgy.relic_forge.inspect.integrity_ready",
                relicState.cracked() ? "Ward %s%% | Integrity compromised; anneal or rebuild before high danger casts." : "Ward %s%% | Integrity stable. Ready for the next tuned cast.",
                wardPercent
        ));
        // Returns an unmodifiable copy, so callers cannot change the payload lines.
        return List.copyOf(lines);
    }

    private static String humanizeState(final String state) {
        // Any state other than "dormant" or "cracked" gets the Stable label, including unknown
        // strings.
        return switch (state) {
            case "dormant" -> TheorematurgyText.resolve("tooltip.theorematurgy.relic.state_label.dormant", "Dormant");
            case "cracked" -> TheorematurgyText.resolve("tooltip.theorematurgy.relic.state_label.cracked", "Cracked");
            default -> TheorematurgyText.resolve("tooltip.theorematurgy.relic.state_label.stable", "Stable");
        };
    }

    private static Component partLabel(final String partType) {
        // The translation key is built from the part type, for example "substrate" gives
        // "message.theorematurgy.relic_forge.part.substrate".
        return Component.translatable("message.theorematurgy.relic_forge.part." + partType);
    }

    private static void openMenu(final ServerPlayer player, final BlockPos pos) {
        // The menu factory captures the forge position, and the same position is written into the
        // open-menu buffer so the client-side menu can be built for the same block.
        player.openMenu(new SimpleMenuProvider(
                (containerId, inventory, menuPlayer) -> new RelicForgeMenu(containerId, inventory, pos),
                Component.translatable("block.theorematurgy.relic_forge")
        ), buffer -> buffer.writeBlockPos(pos));
    }
}
