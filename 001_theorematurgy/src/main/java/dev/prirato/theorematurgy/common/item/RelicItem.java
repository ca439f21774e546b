/*
 * Implements a relic item that is both a held casting tool and a Curios wearable. On the server,
 * using it resolves the active imprinted axiom and samples a chaos profile for the player's
 * position. It then compiles the axiom with the relic's capacity, form and the player's research,
 * and adjusts the result by the relic's law attunement. The result is previewed to the player; a
 * plain use also checks validity, spends focus and strain, and executes, while a sneak-use only
 * cycles and previews. While worn, each server-side curio tick cools the stack. Tooltips show a
 * short summary, or detailed sections with Shift, including a wheel section when a mod with id
 * "wheel" is loaded.
 */
package dev.prirato.theorematurgy.common.item;

import dev.prirato.theorematurgy.common.axiom.AxiomCompileContext;
import dev.prirato.theorematurgy.common.axiom.AxiomCompiler;
import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.axiom.AxiomExecutor;
import dev.prirato.theorematurgy.common.axiom.CompiledAxiom;
import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.common.chaos.ChaosProfileSampler;
import dev.prirato.theorematurgy.common.player.PlayerLawState;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.progression.TheorematurgyProgression;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.relic.RelicLawAttunement;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Stateless beyond its default form id; all per-relic data (form, materials, imprints, corruption,
 * state) lives in data components on the ItemStack and is read through RelicStackAccess on each
 * call.
 */
public final class RelicItem extends Item implements ICurioItem {
    /**
     * Prefix for the relic's translation keys; only stateLabel builds keys from it, the other keys
     * in this class are written out in full.
     */
    private static final String TOOLTIP_ROOT = "tooltip.theorematurgy.relic.";
    /**
     * Form id this relic item was registered with; it is only stored and returned here, and
     * nothing in this class reads it.
     */
    private final String defaultFormId;

    /**
     * The default form id is kept as given, without any check.
     */
    public RelicItem(String defaultFormId, Properties properties) {
        super(properties);
        this.defaultFormId = defaultFormId;
    }

    /**
     * Game hook run after a stack's components are loaded, so a stack read from storage gets the
     * same initialization that use and the tooltips also ask for.
     */
    @Override
    public void verifyComponentsAfterLoad(ItemStack stack) {
        RelicStackAccess.ensureInitialized(stack);
    }

    /**
     * Exposes the registered default form id to other code.
     */
    public String defaultFormId() {
        return this.defaultFormId;
    }

    /**
     * Curios calls this while the relic sits in a curio slot; cooling is skipped for non-player
     * wearers and on the client.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (slotContext.entity() instanceof ServerPlayer) {
            // Cooling per tick is one more than the wearable profile's relief, so a profile with
            // cooldownRelief 2 cools the stack by 3 each call, and a relief of 0 still cools by 1.
            int overheatRelief = 1 + RelicStackAccess.wearableProfile(stack).cooldownRelief();
            RelicStackAccess.coolDown(stack, overheatRelief);
        }
    }

    /**
     * Slot validity is decided by CuriosCompat from the stack and the slot identifier, so which
     * forms fit which slots is defined there.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return CuriosCompat.canEquip(stack, slotContext.identifier());
    }

    /**
     * Returning false keeps a right-click from auto-equipping into a curio slot, so use() is
     * reached and casts instead.
     */
    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return false;
    }

    /**
     * Returns a fresh two-line list (slot line and short binding status) instead of adding to the
     * incoming tooltips list.
     */
    @Override
    public List<Component> getSlotsTooltip(List<Component> tooltips, Item.TooltipContext context, ItemStack stack) {
        // Initialization comes first so the form and binding lookups below read a populated stack.
        RelicStackAccess.ensureInitialized(stack);
        CuriosCompat.BindingStatus status = CuriosCompat.bindingStatus(stack);
        MutableComponent slotLine = Component.translatable(
                        "tooltip.theorematurgy.relic.curio_slot",
                        SilentGearCompat.label(stack.get(TheorematurgyDataComponents.RELIC_FORM.get()))
                );
        MutableComponent statusLine = shortCurioModeLine(status);
        // Status line turns red only for an INCOMPATIBLE binding; BLANK and READY share gray.
        return List.of(
                slotLine.withStyle(ChatFormatting.DARK_AQUA),
                statusLine.withStyle(status.mode() == CuriosCompat.BindingMode.INCOMPATIBLE ? ChatFormatting.RED : ChatFormatting.GRAY)
        );
    }

    /**
     * On the client this returns success at once with no effect; all checks, messages, spending
     * and execution happen only for a ServerPlayer.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        if (player instanceof ServerPlayer serverPlayer) {
            RelicStackAccess.ensureInitialized(stack);
            // An empty imprint list stops here, which also guarantees the getFirst fallbacks in
            // this method and in prepareLoadedAxiom have an element.
            if (RelicStackAccess.imprintIds(stack).isEmpty()) {
                serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.relic.empty").withStyle(ChatFormatting.RED));
                return InteractionResultHolder.fail(stack);
            }

            // Sneak-use cycles to the next imprint and only previews it
            if (player.isSecondaryUseActive()) {
                // The cycle happens before preparation, so the preview below already describes the
                // newly active imprint.
                RelicStackAccess.cycleActiveImprint(stack, 1);
            }

            // A null result means the active (or first) imprint id could not be resolved to an
            // axiom definition.
            PreparedRelicCast prepared = prepareLoadedAxiom(serverPlayer, stack);
            if (prepared == null) {
                // Uses the same fallback as prepareLoadedAxiom so the message names the id that
                // failed to resolve.
                String activeId = RelicStackAccess.activeImprintId(stack).orElse(RelicStackAccess.imprintIds(stack).getFirst());
                serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.relic.missing_axiom", Component.literal(activeId)).withStyle(ChatFormatting.RED));
                return InteractionResultHolder.fail(stack);
            }

            // Sneak-use path: previews the active imprint and reports its position, but never
            // checks validity, spends chaos or executes.
            if (player.isSecondaryUseActive()) {
                TheorematurgyInsights.sendAxiomPreview(
                        serverPlayer,
                        "relic_cast",
                        TheorematurgyText.resolve("overlay.theorematurgy.relic.active", "Active Imprint"),
                        prepared.axiom(),
                        prepared.compiled(),
                        prepared.profile(),
                        prepared.state(),
                        prepared.researchProfile()
                );
                // indexOf gives a zero-based position, so +1 turns it into a slot number; if the
                // id is not in the list indexOf returns -1, giving 0, and max clamps it to 1.
                // Example: ids [a, b, c] with b active reports slot 2 of 3.
                int slot = Math.max(1, RelicStackAccess.imprintIds(stack).indexOf(prepared.axiomId()) + 1);
                serverPlayer.sendSystemMessage(Component.translatable(
                        "message.theorematurgy.relic.active",
                        TheorematurgyText.axiom(prepared.axiom()),
                        slot,
                        RelicStackAccess.imprintIds(stack).size()
                ).withStyle(ChatFormatting.GOLD));
                return InteractionResultHolder.success(stack);
            }

            // The cast preview is sent before the validity and cost checks, so the player sees the
            // overlay even when the cast is then refused.
            TheorematurgyInsights.sendAxiomPreview(
                    serverPlayer,
                    "relic_cast",
                    TheorematurgyText.resolve("overlay.theorematurgy.relic.cast", "Relic Cast"),
                    prepared.axiom(),
                    prepared.compiled(),
                    prepared.profile(),
                    prepared.state(),
                    prepared.researchProfile()
            );

            // An invalid compile is refused before spending, so nothing is deducted for a
            // destabilized axiom; its warnings are joined with "; " into one message.
            if (!prepared.compiled().valid()) {
                serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.relic.destabilized", Component.literal(String.join("; ", prepared.compiled().warnings()))).withStyle(ChatFormatting.RED));
                return InteractionResultHolder.fail(stack);
            }

            PlayerLawStateSavedData stateData = PlayerLawStateSavedData.get(serverPlayer.serverLevel());
            // spend is given both focus and strain costs; on false nothing further runs and the
            // axiom is not executed.
            if (!stateData.spend(serverPlayer, prepared.compiled().focusCost(), prepared.compiled().strainCost())) {
                // Focus comes from the state snapshot taken in prepareLoadedAxiom, before the
                // spend attempt. Example: cost 12 with 5 focus reports a shortfall of 7; the max
                // clamps the shortfall to 0 when focus already covers the cost.
                int availableChaos = prepared.state().focus();
                int neededChaos = prepared.compiled().focusCost();
                serverPlayer.sendSystemMessage(Component.translatable(
                        "message.theorematurgy.relic.not_enough_chaos",
                        neededChaos,
                        availableChaos,
                        Math.max(0, neededChaos - availableChaos)
                ).withStyle(ChatFormatting.RED));
                return InteractionResultHolder.fail(stack);
            }

            // Execution runs only after a successful spend and uses the same compiled axiom and
            // chaos profile that were previewed; its returned text is sent to the player.
            String result = AxiomExecutor.execute(serverPlayer, stack, prepared.axiom(), prepared.compiled(), prepared.profile());
            serverPlayer.sendSystemMessage(Component.literal(result).withStyle(ChatFormatting.LIGHT_PURPLE));
            return InteractionResultHolder.success(stack);
        }
        // Reached on the logical client, where success is returned with no further work.
        return InteractionResultHolder.success(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        RelicStackAccess.ensureInitialized(stack);
        // The relic state is read without a null check, so the stack must carry RELIC_STATE by the
        // time it is used below.
        RelicState state = stack.get(TheorematurgyDataComponents.RELIC_STATE.get());
        // A missing corruption component reads as 0.0.
        float corruption = stack.getOrDefault(TheorematurgyDataComponents.RELIC_CORRUPTION.get(), 0.0F);
        String substrate = stack.get(TheorematurgyDataComponents.RELIC_SUBSTRATE.get());
        String inlay = stack.get(TheorematurgyDataComponents.RELIC_INLAY.get());
        String core = stack.get(TheorematurgyDataComponents.RELIC_CORE.get());
        // Stability bonus and ward come from the three material ids together; the ward fraction is
        // shown as a rounded percent, so 0.125 becomes 13.
        float stabilityBonus = SilentGearCompat.stabilityBonus(substrate, core, inlay);
        int wardPercent = Math.round(SilentGearCompat.corruptionResistance(substrate, core, inlay) * 100.0F);
        List<String> imprintIds = RelicStackAccess.imprintIds(stack);
        CuriosCompat.BindingStatus curioStatus = CuriosCompat.bindingStatus(stack);
        // Computed before the Shift check even though only the detailed view uses it.
        Optional<WheelTooltipData> wheelTooltip = wheelTooltipData(stack, stabilityBonus);

        tooltipComponents.add(Component.translatable(
                "tooltip.theorematurgy.relic.form",
                SilentGearCompat.label(stack.get(TheorematurgyDataComponents.RELIC_FORM.get()))
        ).withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable(
                "tooltip.theorematurgy.relic.imprints",
                imprintIds.size(),
                RelicStackAccess.capacity(stack)
        ).withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(activeImprintLine(stack).withStyle(ChatFormatting.GOLD));
        tooltipComponents.add(shortCurioModeLine(curioStatus).withStyle(curioStatus.mode() == CuriosCompat.BindingMode.INCOMPATIBLE ? ChatFormatting.RED : ChatFormatting.DARK_AQUA));

        // Without Shift the tooltip stops after form, imprint count, active imprint and binding
        // mode, plus two hint lines.
        if (!Screen.hasShiftDown()) {
            tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.summary_hint").withStyle(ChatFormatting.DARK_GRAY));
            tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.quick_use").withStyle(ChatFormatting.GRAY));
            return;
        }

        tooltipComponents.add(section("tooltip.theorematurgy.relic.section_status"));
        tooltipComponents.add(Component.translatable(
                "tooltip.theorematurgy.relic.curio_slot",
                SilentGearCompat.label(stack.get(TheorematurgyDataComponents.RELIC_FORM.get()))
        ).withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(longCurioModeLine(curioStatus).withStyle(curioStatus.mode() == CuriosCompat.BindingMode.INCOMPATIBLE ? ChatFormatting.RED : ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable(
                "tooltip.theorematurgy.relic.requirement",
                TheorematurgyProgression.tierLabel(RelicStackAccess.requiredKnowledgeTier(stack))
        ).withStyle(ChatFormatting.GRAY));
        // Corruption is formatted with Locale.ROOT so it keeps two decimals and a dot separator
        // whatever the client locale, e.g. 0.5 shows as 0.50.
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.state", stateLabel(state.mode()), String.format(Locale.ROOT, "%.2f", corruption)).withStyle(ChatFormatting.DARK_GRAY));

        tooltipComponents.add(section("tooltip.theorematurgy.relic.section_tuning"));
        tooltipComponents.add(Component.translatable(
                "tooltip.theorematurgy.relic.materials",
                SilentGearCompat.label(substrate),
                SilentGearCompat.label(inlay),
                SilentGearCompat.label(core)
        ).withStyle(ChatFormatting.GRAY));
        // Shows capacity, the stability bonus at two decimals and the ward percent computed above.
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.tuning", RelicStackAccess.capacity(stack), String.format(Locale.ROOT, "%.2f", stabilityBonus), wardPercent).withStyle(ChatFormatting.DARK_AQUA));
        tooltipComponents.add(wearableLine(stack).withStyle(ChatFormatting.BLUE));

        // The wheel section is added only when wheelTooltipData found wheel parts; its warning
        // line appears only for a mixed build.
        wheelTooltip.ifPresent(data -> {
            tooltipComponents.add(section("tooltip.theorematurgy.relic.section_wheel"));
            tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.wheel_stage", data.stage()).withStyle(ChatFormatting.GRAY));
            tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.wheel_thermal", data.thermalGrade()).withStyle(ChatFormatting.GRAY));
            tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.wheel_quality", data.assemblyQuality()).withStyle(ChatFormatting.DARK_AQUA));
            tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.wheel_family", data.materialFamily()).withStyle(ChatFormatting.GRAY));
            data.compatWarning().ifPresent(warning -> tooltipComponents.add(
                    Component.translatable("tooltip.theorematurgy.relic.wheel_warning", warning).withStyle(ChatFormatting.DARK_RED)
            ));
        });

        // The attunement signature and themes come from the stack alone, while the fit line below
        // also needs a resolved active axiom.
        RelicLawAttunement.RelicAttunementProfile attunementProfile = RelicLawAttunement.profile(stack);
        tooltipComponents.add(section("tooltip.theorematurgy.relic.section_attunement"));
        tooltipComponents.add(Component.translatable(
                "tooltip.theorematurgy.relic.attunement_signature",
                RelicLawAttunement.aspectPairLabel(attunementProfile)
        ).withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltipComponents.add(Component.translatable(
                "tooltip.theorematurgy.relic.attunement_themes",
                RelicLawAttunement.themeSummary(attunementProfile)
        ).withStyle(ChatFormatting.GRAY));
        // The fit line is skipped when no imprint is active or the active id does not resolve to
        // an axiom.
        RelicStackAccess.activeImprintId(stack)
                .flatMap(activeId -> RelicStackAccess.resolveImprintedAxiom(stack, activeId))
                .map(axiom -> RelicLawAttunement.evaluate(stack, axiom))
                .ifPresent(match -> tooltipComponents.add(
                        Component.translatable("tooltip.theorematurgy.relic.attunement_fit", RelicLawAttunement.fitSummary(match))
                                .withStyle(switch (match.harmonyKey()) {
                                    case "harmonic" -> ChatFormatting.GREEN;
                                    case "aligned" -> ChatFormatting.AQUA;
                                    case "mixed" -> ChatFormatting.YELLOW;
                                    // Any harmony key other than the three named ones is shown in
                                    // red.
                                    default -> ChatFormatting.RED;
                                })
                ));

        tooltipComponents.add(section("tooltip.theorematurgy.relic.section_imprints"));
        if (imprintIds.isEmpty()) {
            tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.loaded_none").withStyle(ChatFormatting.DARK_GRAY));
        } else {
            String activeId = RelicStackAccess.activeImprintId(stack).orElse("");
            // At most four imprints are listed, in stored order; the active one is marked with "*"
            // and gold, the others with "-".
            List<String> previewIds = imprintIds.stream().limit(4).toList();
            for (String imprintId : previewIds) {
                boolean active = imprintId.equals(activeId);
                tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.loaded_entry", RelicStackAccess.describeImprint(stack, imprintId), active ? "*" : "-")
                        .withStyle(active ? ChatFormatting.GOLD : ChatFormatting.DARK_GRAY));
            }
            // Counts the unlisted imprints, e.g. six imprints give four lines and a "2 more" line.
            if (imprintIds.size() > previewIds.size()) {
                tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.loaded_more", imprintIds.size() - previewIds.size()).withStyle(ChatFormatting.DARK_GRAY));
            }
        }

        // Five fixed control lines are added as the last section; only the first is gray.
        tooltipComponents.add(section("tooltip.theorematurgy.relic.section_controls"));
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.1").withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.2").withStyle(ChatFormatting.DARK_GRAY));
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.3").withStyle(ChatFormatting.DARK_GRAY));
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.4").withStyle(ChatFormatting.DARK_GRAY));
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.relic.5").withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Lists focus and strain discounts and cooldown relief as stored, and the corruption ward as a
     * rounded percent.
     */
    private static MutableComponent wearableLine(ItemStack stack) {
        RelicWearableProfile wearableProfile = RelicStackAccess.wearableProfile(stack);
        return Component.translatable(
                "tooltip.theorematurgy.relic.wearable",
                wearableProfile.focusDiscount(),
                wearableProfile.strainDiscount(),
                wearableProfile.cooldownRelief(),
                Math.round(wearableProfile.corruptionWard() * 100.0F)
        );
    }

    /**
     * Falls back to the "none" line when no imprint id is active.
     */
    private static MutableComponent activeImprintLine(ItemStack stack) {
        return RelicStackAccess.activeImprintId(stack)
                .map(activeId -> Component.translatable("tooltip.theorematurgy.relic.active", RelicStackAccess.describeImprint(stack, activeId)))
                .orElseGet(() -> Component.translatable("tooltip.theorematurgy.relic.active_none"));
    }

    /**
     * Short binding text for summary and slot tooltips; the switch covers all three binding modes,
     * so each status maps to exactly one key.
     */
    private static MutableComponent shortCurioModeLine(CuriosCompat.BindingStatus status) {
        return switch (status.mode()) {
            case BLANK -> Component.translatable("tooltip.theorematurgy.relic.curio_blank_short");
            case READY -> Component.translatable("tooltip.theorematurgy.relic.curio_ready_short");
            case INCOMPATIBLE -> Component.translatable("tooltip.theorematurgy.relic.curio_blocked_short");
        };
    }

    /**
     * Long form of the same three-way mapping, used only in the Shift view.
     */
    private static MutableComponent longCurioModeLine(CuriosCompat.BindingStatus status) {
        return switch (status.mode()) {
            case BLANK -> Component.translatable("tooltip.theorematurgy.relic.curio_blank");
            case READY -> Component.translatable("tooltip.theorematurgy.relic.curio_ready");
            case INCOMPATIBLE -> Component.translatable("tooltip.theorematurgy.relic.curio_blocked");
        };
    }

    /**
     * The state mode string is appended to the key unchanged, so every mode value needs its own
     * "state_label." translation.
     */
    private static Component stateLabel(String state) {
        return Component.translatable(TOOLTIP_ROOT + "state_label." + state);
    }

    /**
     * Section headers share one yellow style so they stand out from detail lines.
     */
    private static MutableComponent section(String key) {
        return Component.translatable(key).withStyle(ChatFormatting.YELLOW);
    }

    /**
     * Returns empty unless the "wheel" mod is loaded and the relic carries a wheel part id or a
     * wheel-style tag.
     */
    private static Optional<WheelTooltipData> wheelTooltipData(ItemStack stack, float stabilityBonus) {
        if (!ModList.get().isLoaded("wheel")) {
            return Optional.empty();
        }

        // Missing components read as empty strings, so the prefix checks below never see null from
        // these reads.
        String formId = stack.getOrDefault(TheorematurgyDataComponents.RELIC_FORM.get(), "");
        String substrateId = stack.getOrDefault(TheorematurgyDataComponents.RELIC_SUBSTRATE.get(), "");
        String inlayId = stack.getOrDefault(TheorematurgyDataComponents.RELIC_INLAY.get(), "");
        String coreId = stack.getOrDefault(TheorematurgyDataComponents.RELIC_CORE.get(), "");
        List<String> tags = new ArrayList<>();
        // Tags gather from the form's built-in tags and the substrate, inlay and core tags;
        // duplicates are kept, and absent definitions add nothing.
        RelicStackAccess.formDefinition(stack).ifPresent(definition -> tags.addAll(definition.builtInTags()));
        RelicStackAccess.substrateDefinition(stack).ifPresent(definition -> tags.addAll(definition.tags()));
        RelicStackAccess.inlayDefinition(stack).ifPresent(definition -> tags.addAll(definition.tags()));
        RelicStackAccess.coreDefinition(stack).ifPresent(definition -> tags.addAll(definition.tags()));
        // A part counts as wheel when its id has the "wheel:" namespace.
        boolean hasWheelIds = isWheelId(formId) || isWheelId(substrateId) || isWheelId(inlayId) || isWheelId(coreId);
        // Tags can mark a wheel build on their own, even when no part id is in that namespace.
        boolean hasWheelTags = tags.stream().anyMatch(tag -> tag.startsWith("wheel:") || tag.startsWith("family:") || tag.startsWith("quality:"));
        if (!hasWheelIds && !hasWheelTags) {
            return Optional.empty();
        }

        // Warn when wheel parts are combined with base theorematurgy parts
        boolean hasBaseIds = isBaseId(formId) || isBaseId(substrateId) || isBaseId(inlayId) || isBaseId(coreId);
        // The mixed warning needs both a wheel-namespaced id and a "theorematurgy:" id; wheel tags
        // alone never trigger it.
        return Optional.of(new WheelTooltipData(
                wheelStage(tags),
                wheelThermalGrade(tags),
                wheelAssemblyQuality(tags, stabilityBonus),
                wheelMaterialFamily(tags),
                hasWheelIds && hasBaseIds ? Optional.of(Component.translatable("tooltip.theorematurgy.relic.wheel_warning.mixed")) : Optional.empty()
        ));
    }

    /**
     * Checks run from the highest stage down and the first match wins, so tags holding both
     * wheel:cast and wheel:glass report glass precision; with no stage tag the stage is clay.
     */
    private static Component wheelStage(List<String> tags) {
        if (tags.contains("wheel:steel_proof")) return Component.translatable("tooltip.theorematurgy.relic.wheel_stage.steel_proof");
        if (tags.contains("wheel:glass")) return Component.translatable("tooltip.theorematurgy.relic.wheel_stage.glass_precision");
        if (tags.contains("wheel:welded")) return Component.translatable("tooltip.theorematurgy.relic.wheel_stage.welded");
        if (tags.contains("wheel:forged")) return Component.translatable("tooltip.theorematurgy.relic.wheel_stage.forged");
        if (tags.contains("wheel:cast")) return Component.translatable("tooltip.theorematurgy.relic.wheel_stage.cast");
        return Component.translatable("tooltip.theorematurgy.relic.wheel_stage.clay");
    }

    /**
     * First match wins in the listed order; with none of the four tags the grade is unmarked.
     */
    private static Component wheelThermalGrade(List<String> tags) {
        if (tags.contains("wheel:annealed")) return Component.translatable("tooltip.theorematurgy.relic.wheel_thermal.annealed");
        if (tags.contains("wheel:heatproof")) return Component.translatable("tooltip.theorematurgy.relic.wheel_thermal.heatproof");
        if (tags.contains("wheel:kiln_fired")) return Component.translatable("tooltip.theorematurgy.relic.wheel_thermal.kiln_fired");
        if (tags.contains("wheel:heat_sensitive")) return Component.translatable("tooltip.theorematurgy.relic.wheel_thermal.heat_sensitive");
        return Component.translatable("tooltip.theorematurgy.relic.wheel_thermal.unmarked");
    }

    /**
     * Explicit quality tags win over the numeric bonus; quality:severe is checked first, so it
     * overrides even a fragile tag.
     */
    private static Component wheelAssemblyQuality(List<String> tags, float stabilityBonus) {
        if (tags.contains("quality:severe")) return Component.translatable("tooltip.theorematurgy.relic.wheel_quality.steel_proved");
        if (tags.contains("quality:precise")) return Component.translatable("tooltip.theorematurgy.relic.wheel_quality.precision_tuned");
        // A bonus at or below 0.04 reads as fragile even without the tag.
        if (tags.contains("quality:fragile") || stabilityBonus <= 0.04F) return Component.translatable("tooltip.theorematurgy.relic.wheel_quality.fragile");
        // With no quality tag, 0.16 or more reads as sound and anything between, e.g. 0.10, reads
        // as serviceable.
        if (stabilityBonus >= 0.16F) return Component.translatable("tooltip.theorematurgy.relic.wheel_quality.sound");
        return Component.translatable("tooltip.theorematurgy.relic.wheel_quality.serviceable");
    }

    private static Component wheelMaterialFamily(List<String> tags) {
        // The insertion-ordered set drops repeated family names while keeping first-seen order,
        // e.g. family:a, family:b, family:a gives two names.
        Set<String> families = new LinkedHashSet<>();
        for (String tag : tags) {
            if (tag.startsWith("family:")) {
                families.add(humanizeToken(tag.substring("family:".length())));
            }
        }
        if (families.isEmpty()) {
            return Component.translatable("tooltip.theorematurgy.relic.wheel_family.mixed");
        }
        // At most three family names are shown, joined with " / ".
        return Component.literal(String.join(" / ", families.stream().limit(3).toList()));
    }

    /**
     * Null-tolerant namespace check on a part id.
     */
    private static boolean isWheelId(String id) {
        return id != null && id.startsWith("wheel:");
    }

    /**
     * Null-tolerant check for the mod's own namespace, used only to detect mixed builds.
     */
    private static boolean isBaseId(String id) {
        return id != null && id.startsWith("theorematurgy:");
    }

    /**
     * A bare "family:" tag with nothing after it yields the localized unknown label instead of an
     * empty name.
     */
    private static String humanizeToken(String raw) {
        if (raw == null || raw.isBlank()) {
            return TheorematurgyText.resolve("message.theorematurgy.common.unknown", "Unknown");
        }
        return TheorematurgyText.humanize(raw);
    }

    /**
     * Precondition: the stack holds at least one imprint, since the fallback takes the first id;
     * use() returns earlier when the list is empty.
     */
    private static PreparedRelicCast prepareLoadedAxiom(ServerPlayer serverPlayer, ItemStack stack) {
        String axiomId = RelicStackAccess.activeImprintId(stack).orElseGet(() -> RelicStackAccess.imprintIds(stack).getFirst());
        AxiomDefinition axiom = RelicStackAccess.resolveImprintedAxiom(stack, axiomId).orElse(null);
        // Returns null rather than an empty Optional; use() checks for it and reports the missing
        // axiom.
        if (axiom == null) {
            return null;
        }

        // The law state is a snapshot taken before any spending, and use() reads focus from it
        // when a spend fails.
        PlayerLawState state = PlayerLawStateSavedData.get(serverPlayer.serverLevel()).stateFor(serverPlayer);
        ResearchKnowledgeProfile researchProfile = PlayerResearchSavedData.get(serverPlayer.serverLevel()).profileFor(serverPlayer);
        // Samples with the preview of the next cast sequence, so the profile reflects the cast
        // about to happen without advancing the sequence here.
        ChaosProfile profile = ChaosProfileSampler.sample(
                serverPlayer.serverLevel(),
                serverPlayer.blockPosition(),
                serverPlayer,
                state.nextCastSequencePreview()
        );
        // Compiles with the relic's capacity, the player's knowledge tier and unlocked verbalisms,
        // and the form; Optional.of rejects null, so the stack must carry a form component.
        CompiledAxiom compiled = AxiomCompiler.compile(
                axiom,
                new AxiomCompileContext(
                        profile,
                        RelicStackAccess.capacity(stack),
                        researchProfile.knowledgeTier(),
                        Optional.of(stack.get(TheorematurgyDataComponents.RELIC_FORM.get())),
                        researchProfile.unlockedVerbalisms()
                )
        );
        // Attunement is evaluated against the compiled axiom and then applied to it, so the costs
        // and validity checked in use() already include the attunement.
        compiled = RelicLawAttunement.apply(compiled, RelicLawAttunement.evaluate(stack, axiom, compiled));
        return new PreparedRelicCast(axiomId, axiom, compiled, profile, state, researchProfile);
    }

    /**
     * Bundles one preparation so the preview, validity check, spend and execution in use() all see
     * the same sampled profile and compile.
     */
    private record PreparedRelicCast(
            String axiomId,
            AxiomDefinition axiom,
            CompiledAxiom compiled,
            ChaosProfile profile,
            PlayerLawState state,
            ResearchKnowledgeProfile researchProfile
    ) {
    }

    /**
     * Localized lines for the wheel section; compatWarning is present only for builds that mix
     * wheel and base part ids.
     */
    private record WheelTooltipData(
            Component stage,
            Component thermalGrade,
            Component assemblyQuality,
            Component materialFamily,
            Optional<Component> compatWarning
    ) {
    }
}
