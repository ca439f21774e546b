/*
 * Lets a player preview an axiom, utter it, or imprint it into a relic. Every use and every
 * tooltip first makes sure the stack holds an axiom reference and a blueprint component. On the
 * server, prepareFromTablet then builds one prepared bundle from the tablet and the offhand stack:
 * the axiom, its compiled form, a chaos profile, the law state and the research profile. That
 * bundle is always sent as a preview insight. Sneaking and the offhand stack then choose the
 * branch: imprint into a relic held in the offhand, utter after spending focus and strain from the
 * player's law state, or print the compile details to chat.
 */
package dev.prirato.theorematurgy.common.item;

import dev.prirato.theorematurgy.common.axiom.AxiomBlueprintData;
import dev.prirato.theorematurgy.common.axiom.AxiomExecutor;
import dev.prirato.theorematurgy.common.axiom.AxiomInteractionService;
import dev.prirato.theorematurgy.common.axiom.AxiomPresentation;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;
import dev.prirato.theorematurgy.network.TheorematurgyInsights;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class AxiomTabletItem extends Item {
    public AxiomTabletItem(Properties properties) {
        super(properties);
    }

    /**
     * Runs before the stack's components are read in both use and the tooltip. The tooltip
     * dereferences AXIOM_BLUEPRINT right after this call without a null check, so it depends on
     * ensureBlueprint having set that component.
     */
    public void verifyComponentsAfterLoad(ItemStack stack) {
        AxiomInteractionService.ensureAxiomReference(stack);
        AxiomInteractionService.ensureBlueprint(stack);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        if (player instanceof ServerPlayer serverPlayer) {
            verifyComponentsAfterLoad(stack);
            ItemStack offhand = serverPlayer.getOffhandItem();
            // A relic in the offhand is initialised before prepareFromTablet receives that stack.
            if (!offhand.isEmpty() && AxiomInteractionService.isRelicStack(offhand)) {
                RelicStackAccess.ensureInitialized(offhand);
            }

            AxiomInteractionService.PreparedAxiomCompilation prepared = AxiomInteractionService.prepareFromTablet(serverPlayer, stack, offhand).orElse(null);
            if (prepared == null) {
                // The fallback id is shown only when the reference component is absent; otherwise
                // the stored reference is echoed so the player sees which axiom failed to prepare.
                String axiomReference = stack.getOrDefault(TheorematurgyDataComponents.AXIOM_REFERENCE.get(), "theorematurgy:player/frost_hunt");
                serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.axiom_tablet.missing_axiom", Component.literal(axiomReference))
                        .withStyle(ChatFormatting.RED));
                return InteractionResultHolder.fail(stack);
            }

            // Mirrors the branch choice below and only picks the overlay title. Sneaking with an
            // empty or non-relic offhand means utterance; sneaking with a relic means imprint but
            // still gets the preview title.
            boolean utteranceAttempt = player.isSecondaryUseActive()
                    && (offhand.isEmpty() || !AxiomInteractionService.isRelicStack(offhand));
            // The preview is sent before any branch runs, so it appears even when compilation is
            // invalid, the imprint fails or the spend is refused.
            TheorematurgyInsights.sendAxiomPreview(
                    serverPlayer,
                    "axiom_tablet",
                    TheorematurgyText.resolve(
                            utteranceAttempt
                                    ? "overlay.theorematurgy.axiom_utterance.title"
                                    : "overlay.theorematurgy.axiom_preview.title",
                            utteranceAttempt ? "Axiom Utterance" : "Axiom Preview"
                    ),
                    prepared.axiom(),
                    prepared.compiled(),
                    prepared.chaosProfile(),
                    prepared.lawState(),
                    prepared.researchProfile()
            );

            if (player.isSecondaryUseActive()) {
                if (!offhand.isEmpty() && AxiomInteractionService.isRelicStack(offhand)) {
                    // An invalid compilation is never imprinted; its warnings are joined with "; "
                    // into one message.
                    if (!prepared.compiled().valid()) {
                        serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.axiom_tablet.cannot_imprint", Component.literal(String.join("; ", prepared.compiled().warnings())))
                                .withStyle(ChatFormatting.RED));
                    } else if (AxiomInteractionService.imprint(offhand, prepared, player)) {
                        // imprint returned true, so the relic accepted the compiled axiom.
                        serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.axiom_tablet.imprinted", TheorematurgyText.axiom(prepared.axiom()))
                                .withStyle(ChatFormatting.GOLD));
                    } else {
                        // imprint returned false on a valid compilation, which is reported as a
                        // lack of capacity.
                        serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.axiom_tablet.no_capacity")
                                .withStyle(ChatFormatting.RED));
                    }
                } else {
                    // Utterance path. An invalid compilation stops here before any focus or strain
                    // is spent.
                    if (!prepared.compiled().valid()) {
                        serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.axiom_tablet.cannot_utter", Component.literal(String.join("; ", prepared.compiled().warnings())))
                                .withStyle(ChatFormatting.RED));
                    } else if (!PlayerLawStateSavedData.get(serverPlayer.serverLevel()).spend(
                            serverPlayer,
                            prepared.compiled().focusCost(),
                            prepared.compiled().strainCost()
                    )) {
                        // Both figures come from the law state snapshot taken in prepare, not from
                        // the state that spend consulted. With a cost of 12 and focus 5 the
                        // shortfall is 7. Math.max keeps it at 0 when the snapshot focus already
                        // covers the cost but spend still refused.
                        int availableChaos = prepared.lawState().focus();
                        int neededChaos = prepared.compiled().focusCost();
                        serverPlayer.sendSystemMessage(Component.translatable(
                                        "message.theorematurgy.axiom_tablet.not_enough_chaos",
                                        neededChaos,
                                        availableChaos,
                                        Math.max(0, neededChaos - availableChaos)
                                )
                                .withStyle(ChatFormatting.RED));
                    } else {
                        // Runs only after spend succeeded, so the costs are already deducted; the
                        // returned text is shown as-is.
                        String result = AxiomExecutor.executeUtterance(serverPlayer, prepared.axiom(), prepared.compiled(), prepared.chaosProfile());
                        serverPlayer.sendSystemMessage(Component.literal(result).withStyle(ChatFormatting.LIGHT_PURPLE));
                    }
                }
            } else {
                // Plain use inspects only: the description is green for a valid compilation and
                // red otherwise.
                ChatFormatting style = prepared.compiled().valid() ? ChatFormatting.GREEN : ChatFormatting.RED;
                serverPlayer.sendSystemMessage(Component.literal(prepared.compiled().readableDescription()).withStyle(style));
                // Locale.ROOT keeps the decimal point a dot whatever the player's locale, so a
                // stability of 0.8 prints as "0.80".
                serverPlayer.sendSystemMessage(Component.translatable(
                                "message.theorematurgy.axiom_tablet.compile_stats",
                                prepared.compiled().focusCost(),
                                prepared.compiled().strainCost(),
                                prepared.compiled().complexityScore(),
                                prepared.researchProfile().knowledgeTier(),
                                String.format(Locale.ROOT, "%.2f", prepared.compiled().stabilityScore())
                        )
                        .withStyle(ChatFormatting.AQUA));
                if (!prepared.compiled().warnings().isEmpty()) {
                    serverPlayer.sendSystemMessage(Component.literal(String.join(" | ", prepared.compiled().warnings())).withStyle(ChatFormatting.YELLOW));
                }
            }
            // Success is returned on the server whatever branch ran, including refused spends and
            // failed imprints.
            return InteractionResultHolder.success(stack);
        }
        return InteractionResultHolder.success(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        verifyComponentsAfterLoad(stack);
        AxiomBlueprintData blueprint = stack.get(TheorematurgyDataComponents.AXIOM_BLUEPRINT.get());
        tooltipComponents.add(Component.translatable(
                        "tooltip.theorematurgy.axiom_tablet.linked",
                        blueprint.resolvedDisplayName()
                )
                .withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.axiom_tablet.1")
                .withStyle(ChatFormatting.GRAY));
        if (!Screen.hasShiftDown()) {
            tooltipComponents.add(Component.translatable("tooltip.theorematurgy.common.shift_hint").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        // One line shows the blueprint's three parts in order: origin, carrier, effect.
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.axiom_tablet.flow", AxiomPresentation.label(blueprint.origin()), AxiomPresentation.label(blueprint.carrier()), AxiomPresentation.label(blueprint.effect()))
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.axiom_tablet.2")
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.axiom_tablet.3")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
