/*
 * Edits the axiom blueprint held on the player's tablet at a workbench, offering eight stages with
 * allowed values filtered by the player's research, plus a browsable list of example axioms. The
 * block-position constructor builds the blueprint, per-stage options and examples from the tablet
 * and research profile. writeClientData serialises the same data, and the buffer constructor reads
 * it back in the same order. Both sides route button ids through shared helpers: handleLocalButton
 * changes only the local copy, while clickMenuButton re-reads the tablet, applies the change and
 * writes the result back. Ids 0-15 step stages, 16-18 drive examples, and ids from 10000 pick a
 * stage value directly.
 */
package dev.prirato.theorematurgy.common.menu;

import dev.prirato.theorematurgy.common.axiom.AxiomBlueprintData;
import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.axiom.AxiomInteractionService;
import dev.prirato.theorematurgy.common.axiom.AxiomPresentation;
import dev.prirato.theorematurgy.common.axiom.VerbalismDefinition;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.registry.TheorematurgyBlocks;
import dev.prirato.theorematurgy.common.registry.TheorematurgyMenus;
import dev.prirato.theorematurgy.common.research.PlayerResearchSavedData;
import dev.prirato.theorematurgy.common.research.ResearchKnowledgeProfile;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;
import dev.prirato.theorematurgy.common.util.TheorematurgyStreamCodecs;
import dev.prirato.theorematurgy.network.TheorematurgyInsights;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class AxiomWorkbenchMenu extends TheorematurgyStationMenu {
    /**
     * Stage indices 0 to 7 map to origin, carrier, propagation, trigger, effect, dissolution,
     * modifier and stabilizer, in that order, in stageNameKey, stageCategory and buildOptions
     * alike; the cycle buttons use two ids per stage, hence 0-15.
     */
    private static final int STAGE_COUNT = 8;
    // Direct selection button ids are BASE + stageIndex * STRIDE + optionIndex.
    private static final int STAGE_DIRECT_SELECTION_BASE = 10_000;
    /**
     * Example: stage 2, option 5 gives 10000 + 2 * 256 + 5 = 10517, and selectStageValue splits
     * 517 back into 517 / 256 = 2 and 517 % 256 = 5.
     */
    private static final int STAGE_DIRECT_SELECTION_STRIDE = 256;
    /**
     * This id is always accepted as an example by isExampleAxiom, alongside any id whose path
     * starts with "examples/".
     */
    private static final ResourceLocation DEFAULT_EXAMPLE_ID = ResourceLocation.parse("theorematurgy:player/frost_hunt");
    /**
     * Fields go on the wire as blueprint, tier as a var-int, summary, then structure lines; decode
     * must read them in exactly this order.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, ExampleEntry> EXAMPLE_ENTRY_STREAM_CODEC = new StreamCodec<>() {
        private final StreamCodec<RegistryFriendlyByteBuf, List<String>> stringListCodec = TheorematurgyStreamCodecs.list(TheorematurgyStreamCodecs.STRING);

        @Override
        public ExampleEntry decode(RegistryFriendlyByteBuf buffer) {
            return new ExampleEntry(
                    AxiomBlueprintData.STREAM_CODEC.decode(buffer),
                    TheorematurgyStreamCodecs.VAR_INT.decode(buffer),
                    TheorematurgyStreamCodecs.STRING.decode(buffer),
                    stringListCodec.decode(buffer)
            );
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ExampleEntry value) {
            AxiomBlueprintData.STREAM_CODEC.encode(buffer, value.blueprint());
            TheorematurgyStreamCodecs.VAR_INT.encode(buffer, value.tier());
            TheorematurgyStreamCodecs.STRING.encode(buffer, value.summary());
            stringListCodec.encode(buffer, value.structureLines());
        }
    };

    /**
     * These ids sit just above the stage cycle range 0-15 and well below the direct selection
     * range, so the button dispatchers can test them independently.
     */
    public static final int EXAMPLE_PREVIOUS_BUTTON = 16;
    public static final int EXAMPLE_APPLY_BUTTON = 17;
    public static final int EXAMPLE_NEXT_BUTTON = 18;

    /**
     * Null when the player has no tablet; every stage option list is then empty and
     * clickMenuButton rejects all buttons. Edits replace this reference via withStage rather than
     * changing it in place.
     */
    private AxiomBlueprintData blueprint;
    /**
     * One list per stage index, fixed when the menu opens; options are not rebuilt when the
     * blueprint changes, so a value outside them is treated as index 0 by cycle.
     */
    private final List<List<String>> stageOptions;
    private final List<ExampleEntry> exampleEntries;
    /**
     * -1 when there are no examples; otherwise brought into range through normalizeExampleIndex
     * whenever it is read or synced.
     */
    private int selectedExampleIndex;

    /**
     * Reads the buffer in the order writeClientData wrote it: block position, blueprint flag,
     * then, only when the flag is true, blueprint, eight option lists, examples and the selected
     * index.
     */
    public AxiomWorkbenchMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(
                TheorematurgyMenus.AXIOM_WORKBENCH.get(),
                containerId,
                inventory,
                buffer.readBlockPos(),
                TheorematurgyBlocks.AXIOM_WORKBENCH.get(),
                List.of("axiom_workbench", "axiom_tablet")
        );
        boolean hasBlueprint = TheorematurgyStreamCodecs.BOOLEAN.decode(buffer);
        this.blueprint = hasBlueprint ? AxiomBlueprintData.STREAM_CODEC.decode(buffer) : null;
        this.stageOptions = readOptions(buffer, hasBlueprint);
        // Each read helper consumes nothing when hasBlueprint is false, matching the early return
        // in writeClientData.
        this.exampleEntries = readExamples(buffer, hasBlueprint);
        this.selectedExampleIndex = readSelectedExampleIndex(buffer, hasBlueprint, this.exampleEntries);
    }

    public AxiomWorkbenchMenu(int containerId, Inventory inventory, BlockPos blockPos) {
        super(
                TheorematurgyMenus.AXIOM_WORKBENCH.get(),
                containerId,
                inventory,
                blockPos,
                TheorematurgyBlocks.AXIOM_WORKBENCH.get(),
                List.of("axiom_workbench", "axiom_tablet")
        );
        ItemStack tablet = AxiomInteractionService.findTabletStack(inventory.player);
        this.blueprint = tablet.isEmpty() ? null : AxiomInteractionService.ensureBlueprint(tablet);
        // Saved research exists only for a ServerPlayer; any other player gets an empty profile,
        // which still allows tier-0 verbalisms because an empty unlocked set means no restriction.
        ResearchKnowledgeProfile researchProfile = inventory.player instanceof ServerPlayer serverPlayer
                ? PlayerResearchSavedData.get(serverPlayer.serverLevel()).profileFor(serverPlayer)
                : ResearchKnowledgeProfile.empty();
        this.stageOptions = buildOptions(this.blueprint, researchProfile);
        this.exampleEntries = buildExamples(researchProfile);
        this.selectedExampleIndex = initialExampleIndex(this.blueprint, this.exampleEntries);
    }

    /**
     * Recomputes options and examples with the same static helpers the server constructor uses, so
     * the client's copy agrees with the server menu without sharing an instance.
     */
    public static void writeClientData(RegistryFriendlyByteBuf buffer, ServerPlayer player, BlockPos blockPos) {
        buffer.writeBlockPos(blockPos);
        ItemStack tablet = AxiomInteractionService.findTabletStack(player);
        boolean hasBlueprint = !tablet.isEmpty();
        TheorematurgyStreamCodecs.BOOLEAN.encode(buffer, hasBlueprint);
        // With no tablet, only the block position and the false flag are written, and the reader
        // skips every later field.
        if (!hasBlueprint) {
            return;
        }
        AxiomBlueprintData blueprint = AxiomInteractionService.ensureBlueprint(tablet);
        AxiomBlueprintData.STREAM_CODEC.encode(buffer, blueprint);
        ResearchKnowledgeProfile researchProfile = PlayerResearchSavedData.get(player.serverLevel()).profileFor(player);
        // Exactly eight lists are written with no count in front; readOptions loops STAGE_COUNT
        // times to match.
        for (List<String> options : buildOptions(blueprint, researchProfile)) {
            TheorematurgyStreamCodecs.list(TheorematurgyStreamCodecs.STRING).encode(buffer, options);
        }
        List<ExampleEntry> exampleEntries = buildExamples(researchProfile);
        TheorematurgyStreamCodecs.list(EXAMPLE_ENTRY_STREAM_CODEC).encode(buffer, exampleEntries);
        TheorematurgyStreamCodecs.VAR_INT.encode(buffer, initialExampleIndex(blueprint, exampleEntries));
    }

    public boolean hasBlueprint() {
        return this.blueprint != null;
    }

    public boolean hasExamples() {
        return !this.exampleEntries.isEmpty();
    }

    /**
     * Mirrors clickMenuButton on the local copy without touching the tablet. It does not check
     * hasBlueprint itself, since cycle and selectStageValue return early on a null blueprint and
     * cycleExample copes with an empty list.
     */
    public void handleLocalButton(int buttonId) {
        if (isStageSelectionButton(buttonId)) {
            selectStageValue(buttonId);
            return;
        }
        if (buttonId >= 0 && buttonId < 16) {
            cycle(buttonId);
            return;
        }
        if (buttonId == EXAMPLE_PREVIOUS_BUTTON) {
            cycleExample(-1);
            return;
        }
        if (buttonId == EXAMPLE_NEXT_BUTTON) {
            cycleExample(1);
            return;
        }
        if (buttonId == EXAMPLE_APPLY_BUTTON) {
            applyCurrentExample();
        }
    }

    /**
     * Any index outside 0-7 falls back to the origin key rather than failing.
     */
    public String stageNameKey(int stageIndex) {
        return switch (stageIndex) {
            case 0 -> "screen.theorematurgy.axiom_stage.origin";
            case 1 -> "screen.theorematurgy.axiom_stage.carrier";
            case 2 -> "screen.theorematurgy.axiom_stage.propagation";
            case 3 -> "screen.theorematurgy.axiom_stage.trigger";
            case 4 -> "screen.theorematurgy.axiom_stage.effect";
            case 5 -> "screen.theorematurgy.axiom_stage.dissolution";
            case 6 -> "screen.theorematurgy.axiom_stage.modifier";
            case 7 -> "screen.theorematurgy.axiom_stage.stabilizer";
            default -> "screen.theorematurgy.axiom_stage.origin";
        };
    }

    public String stageCategory(int stageIndex) {
        return switch (stageIndex) {
            case 0 -> "origin";
            case 1 -> "carrier";
            case 2 -> "propagation";
            case 3 -> "trigger";
            case 4 -> "effect";
            case 5 -> "dissolution";
            case 6 -> "modifier";
            case 7 -> "stabilizer";
            default -> "origin";
        };
    }

    /**
     * Returns -1 for a stage outside 0-7, a null value or a value not among that stage's options;
     * otherwise encodes the id that selectStageValue decodes.
     */
    public int buttonIdForStageSelection(int stageIndex, String value) {
        if (stageIndex < 0 || stageIndex >= STAGE_COUNT || value == null) {
            return -1;
        }
        List<String> options = this.stageOptions.get(stageIndex);
        int optionIndex = options.indexOf(value);
        if (optionIndex < 0) {
            return -1;
        }
        return STAGE_DIRECT_SELECTION_BASE + stageIndex * STAGE_DIRECT_SELECTION_STRIDE + optionIndex;
    }

    /**
     * A blank stage value, such as a cleared optional stage, yields an empty label instead of a
     * presentation label.
     */
    public String stageValueLabel(int stageIndex) {
        if (this.blueprint == null) {
            return "";
        }
        String value = this.blueprint.stageValue(stageIndex);
        return value.isBlank() ? "" : AxiomPresentation.label(value);
    }

    public String stageValueId(int stageIndex) {
        return this.blueprint == null ? "" : this.blueprint.stageValue(stageIndex);
    }

    public String blueprintDisplayName() {
        return this.blueprint == null
                ? ""
                : TheorematurgyText.axiom(this.blueprint.axiomId(), this.blueprint.resolvedDisplayName()).getString();
    }

    public int exampleCount() {
        return this.exampleEntries.size();
    }

    /**
     * One-based for display, so the first of three examples shows as 1; 0 when the list is empty.
     */
    public int examplePosition() {
        return hasExamples() ? this.selectedExampleIndex + 1 : 0;
    }

    public int exampleTier() {
        return currentExample().map(ExampleEntry::tier).orElse(0);
    }

    public String exampleDisplayName() {
        return currentExample()
                .map(entry -> TheorematurgyText.axiom(entry.blueprint().axiomId(), entry.blueprint().resolvedDisplayName()).getString())
                .orElse("");
    }

    public String exampleSummary() {
        return currentExample()
                .map(entry -> exampleSummary(entry.blueprint().toDefinition()))
                .orElse("");
    }

    public List<String> exampleStructureLines() {
        return currentExample()
                .map(entry -> AxiomPresentation.structureLines(entry.blueprint().toDefinition()))
                .orElse(List.of());
    }

    public boolean selectedExampleMatchesBlueprint() {
        return currentExample()
                .map(entry -> entry.blueprint().matchesStructure(this.blueprint))
                .orElse(false);
    }

    /**
     * Example navigation changes only the selection and returns true without touching the tablet.
     * Every other button first re-reads the blueprint from the tablet, so edits start from what is
     * stored there rather than the menu's copy. Unknown ids return false.
     */
    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        if (!hasBlueprint()) {
            return false;
        }
        if (buttonId == EXAMPLE_PREVIOUS_BUTTON) {
            cycleExample(-1);
            return true;
        }
        if (buttonId == EXAMPLE_NEXT_BUTTON) {
            cycleExample(1);
            return true;
        }
        ItemStack tablet = AxiomInteractionService.findTabletStack(player);
        if (tablet.isEmpty()) {
            return false;
        }
        this.blueprint = AxiomInteractionService.ensureBlueprint(tablet);
        if (buttonId == EXAMPLE_APPLY_BUTTON) {
            applyCurrentExample();
            return persistBlueprint(player, tablet);
        }
        // Aligns the selected example with the freshly read blueprint before the stage change, so
        // the selection stays consistent even when the change turns out to be a no-op.
        syncSelectedExampleToBlueprint();
        if (isStageSelectionButton(buttonId)) {
            selectStageValue(buttonId);
            return persistBlueprint(player, tablet);
        }
        if (buttonId >= 0 && buttonId < 16) {
            cycle(buttonId);
            return persistBlueprint(player, tablet);
        }
        return false;
    }

    /**
     * Writes the blueprint and its axiom reference to the tablet and broadcasts both the inventory
     * menu and the open menu so the changed stack reaches the client. For a server player it also
     * sends a workbench preview if prepareFromTablet, given the offhand item, yields a prepared
     * axiom. It returns true whether or not a preview was sent.
     */
    private boolean persistBlueprint(Player player, ItemStack tablet) {
        if (this.blueprint == null) {
            return false;
        }
        AxiomInteractionService.setBlueprint(tablet, this.blueprint);
        AxiomInteractionService.setAxiomReference(tablet, this.blueprint.axiomId());
        player.getInventory().setChanged();
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.inventoryMenu.broadcastChanges();
            serverPlayer.containerMenu.broadcastChanges();
            AxiomInteractionService.prepareFromTablet(serverPlayer, tablet, serverPlayer.getOffhandItem())
                    .ifPresent(prepared -> TheorematurgyInsights.sendAxiomPreview(
                            serverPlayer,
                            "axiom_workbench",
                            TheorematurgyText.resolve("overlay.theorematurgy.axiom_workbench.editor", "Workbench Editor"),
                            prepared.axiom(),
                            prepared.compiled(),
                            prepared.chaosProfile(),
                            prepared.lawState(),
                            prepared.researchProfile()
                    ));
        }
        return true;
    }

    // Buttons 0-15 step a stage: even ids go backward, odd ids go forward.
    private void cycle(int buttonId) {
        if (this.blueprint == null) {
            return;
        }
        // Example: id 5 gives stage 2 moving forward, and id 4 gives stage 2 moving backward.
        int stageIndex = buttonId / 2;
        int direction = buttonId % 2 == 0 ? -1 : 1;
        List<String> options = this.stageOptions.get(stageIndex);
        if (options.isEmpty()) {
            return;
        }
        String current = this.blueprint.stageValue(stageIndex);
        int currentIndex = options.indexOf(current);
        // A value missing from the options counts as index 0, so forward lands on option 1 and
        // backward lands on the last option.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        // floorMod wraps both ways: backward from index 0 with three options gives (0 - 1)
        // floorMod 3 = 2.
        int nextIndex = Math.floorMod(currentIndex + direction, options.size());
        String nextValue = options.get(nextIndex);
        // With a single option equal to the current value the step changes nothing, so the
        // blueprint and the example selection are left as they are.
        if (nextValue.equals(current)) {
            return;
        }

        // The edited blueprint passes through asDraftIfCanonical before it is stored, and the
        // example selection is then re-matched against it.
        this.blueprint = this.blueprint.withStage(stageIndex, nextValue).asDraftIfCanonical();
        syncSelectedExampleToBlueprint();
    }

    private void selectStageValue(int buttonId) {
        if (this.blueprint == null) {
            return;
        }
        // Example: id 10517 gives offset 517, stage 2 and option 5; ids with an out-of-range stage
        // or option are ignored.
        int offset = buttonId - STAGE_DIRECT_SELECTION_BASE;
        if (offset < 0) {
            return;
        }
        int stageIndex = offset / STAGE_DIRECT_SELECTION_STRIDE;
        int optionIndex = offset % STAGE_DIRECT_SELECTION_STRIDE;
        if (stageIndex < 0 || stageIndex >= STAGE_COUNT) {
            return;
        }

        List<String> options = this.stageOptions.get(stageIndex);
        if (optionIndex < 0 || optionIndex >= options.size()) {
            return;
        }

        String nextValue = options.get(optionIndex);
        // Picking the value already in place is a no-op, so the blueprint is not replaced and the
        // selection is not re-synced.
        if (nextValue.equals(this.blueprint.stageValue(stageIndex))) {
            return;
        }
        this.blueprint = this.blueprint.withStage(stageIndex, nextValue).asDraftIfCanonical();
        syncSelectedExampleToBlueprint();
    }

    /**
     * Wraps in both directions, so moving back from the first of four examples selects the fourth;
     * with no examples the index is reset to -1.
     */
    private void cycleExample(int direction) {
        if (!hasExamples()) {
            this.selectedExampleIndex = -1;
            return;
        }
        this.selectedExampleIndex = Math.floorMod(this.selectedExampleIndex + direction, this.exampleEntries.size());
    }

    private void applyCurrentExample() {
        ExampleEntry exampleEntry = currentExample().orElse(null);
        if (exampleEntry == null) {
            return;
        }
        // The whole blueprint is replaced by the example's, including stages whose values may not
        // appear in the current option lists.
        this.blueprint = exampleEntry.blueprint();
        this.selectedExampleIndex = normalizeExampleIndex(this.selectedExampleIndex, this.exampleEntries.size());
    }

    /**
     * Prefers the first example whose structure matches the blueprint; failing that, it keeps the
     * current selection wrapped into range, and it uses -1 only when there are no examples.
     */
    private void syncSelectedExampleToBlueprint() {
        int matchingIndex = matchingExampleIndex(this.blueprint, this.exampleEntries);
        if (matchingIndex >= 0) {
            this.selectedExampleIndex = matchingIndex;
            return;
        }
        if (!this.exampleEntries.isEmpty()) {
            this.selectedExampleIndex = normalizeExampleIndex(this.selectedExampleIndex, this.exampleEntries.size());
            return;
        }
        this.selectedExampleIndex = -1;
    }

    private Optional<ExampleEntry> currentExample() {
        if (!hasExamples()) {
            return Optional.empty();
        }
        // Normalising here guards against a stale or negative index, so the get call cannot go out
        // of bounds.
        return Optional.of(this.exampleEntries.get(normalizeExampleIndex(this.selectedExampleIndex, this.exampleEntries.size())));
    }

    private static List<List<String>> readOptions(RegistryFriendlyByteBuf buffer, boolean hasBlueprint) {
        if (!hasBlueprint) {
            // Eight empty lists keep stageOptions.get(stageIndex) valid for every stage index even
            // without a blueprint.
            return Collections.nCopies(STAGE_COUNT, List.of());
        }
        List<List<String>> options = new ArrayList<>(STAGE_COUNT);
        for (int index = 0; index < STAGE_COUNT; index++) {
            options.add(TheorematurgyStreamCodecs.list(TheorematurgyStreamCodecs.STRING).decode(buffer));
        }
        return List.copyOf(options);
    }

    private static List<ExampleEntry> readExamples(RegistryFriendlyByteBuf buffer, boolean hasBlueprint) {
        return hasBlueprint ? TheorematurgyStreamCodecs.list(EXAMPLE_ENTRY_STREAM_CODEC).decode(buffer) : List.of();
    }

    private static int readSelectedExampleIndex(RegistryFriendlyByteBuf buffer, boolean hasBlueprint, List<ExampleEntry> exampleEntries) {
        if (!hasBlueprint || exampleEntries.isEmpty()) {
            return -1;
        }
        // The sent index is wrapped into range with floorMod, so a value outside the list still
        // selects a valid entry.
        return normalizeExampleIndex(TheorematurgyStreamCodecs.VAR_INT.decode(buffer), exampleEntries.size());
    }

    /**
     * Propagation, trigger, modifier and stabilizer are passed as optional and gain a leading
     * empty option; the list order must match the stage indices used by cycle and
     * selectStageValue.
     */
    private static List<List<String>> buildOptions(AxiomBlueprintData blueprint, ResearchKnowledgeProfile researchProfile) {
        if (blueprint == null) {
            return Collections.nCopies(STAGE_COUNT, List.of());
        }
        return List.of(
                categoryOptions("origin", false, blueprint.origin(), researchProfile),
                categoryOptions("carrier", false, blueprint.carrier(), researchProfile),
                categoryOptions("propagation", true, blueprint.propagation(), researchProfile),
                categoryOptions("trigger", true, blueprint.trigger(), researchProfile),
                categoryOptions("effect", false, blueprint.effect(), researchProfile),
                categoryOptions("dissolution", false, blueprint.dissolution(), researchProfile),
                categoryOptions("modifier", true, blueprint.modifier(), researchProfile),
                categoryOptions("stabilizer", true, blueprint.stabilizer(), researchProfile)
        );
    }

    /**
     * Keeps only example ids that the research profile allows, then sorts explicitly unlocked
     * axioms first, then by ascending tier, then by display name. Each entry precomputes tier,
     * summary and structure lines so they travel to the client through the entry codec.
     */
    private static List<ExampleEntry> buildExamples(ResearchKnowledgeProfile researchProfile) {
        return TheorematurgyDefinitionManager.current().axioms().values().stream()
                .filter(definition -> isExampleAxiom(ResourceLocation.tryParse(definition.id())))
                .filter(definition -> researchAllows(definition, researchProfile))
                .sorted(Comparator
                        .comparing((AxiomDefinition definition) -> researchProfile.unlockedAxioms().contains(definition.id()) ? 0 : 1)
                        .thenComparingInt(AxiomWorkbenchMenu::axiomTier)
                        .thenComparing(AxiomDefinition::displayName))
                .map(definition -> new ExampleEntry(
                        AxiomBlueprintData.fromDefinition(definition),
                        axiomTier(definition),
                        exampleSummary(definition),
                        AxiomPresentation.structureLines(definition)
                ))
                .toList();
    }

    /**
     * An explicitly unlocked axiom always passes. Otherwise its tier must not exceed the knowledge
     * tier, and, when the profile has any unlocked verbalisms, every component id of the axiom
     * must be among them; an empty unlocked set imposes no verbalism restriction.
     */
    private static boolean researchAllows(AxiomDefinition definition, ResearchKnowledgeProfile researchProfile) {
        if (researchProfile.unlockedAxioms().contains(definition.id())) {
            return true;
        }
        if (axiomTier(definition) > researchProfile.knowledgeTier()) {
            return false;
        }
        if (researchProfile.unlockedVerbalisms().isEmpty()) {
            return true;
        }
        return collectIds(definition).stream().allMatch(researchProfile.unlockedVerbalisms()::contains);
    }

    private static boolean isExampleAxiom(ResourceLocation id) {
        return id != null && (id.equals(DEFAULT_EXAMPLE_ID) || id.getPath().startsWith("examples/"));
    }

    /**
     * Uses the label of the first trigger, or the "manual" text when the axiom has no trigger, and
     * fills the "Tier %s | %s | %s" pattern with tier, trigger and concise flow.
     */
    private static String exampleSummary(AxiomDefinition definition) {
        String trigger = definition.trigger().isEmpty()
                ? TheorematurgyText.resolve("presentation.theorematurgy.axiom.manual", "manual")
                : AxiomPresentation.label(definition.trigger().getFirst());
        return TheorematurgyText.resolve(
                "screen.theorematurgy.axiom_workbench.example_summary",
                "Tier %s | %s | %s",
                axiomTier(definition),
                trigger,
                AxiomPresentation.conciseFlow(definition)
        );
    }

    /**
     * The highest tier among the axiom's components that parse and resolve to a known verbalism;
     * unparsable or unknown ids are skipped. Example: component tiers 1 and 3 give 3, and no
     * resolvable components give 0.
     */
    private static int axiomTier(AxiomDefinition definition) {
        return collectIds(definition).stream()
                .map(ResourceLocation::tryParse)
                .filter(Objects::nonNull)
                .map(TheorematurgyDefinitionManager.current()::verbalism)
                .flatMap(Optional::stream)
                .mapToInt(VerbalismDefinition::tier)
                .max()
                .orElse(0);
    }

    /**
     * Gathers single-valued and list-valued stages into one flat list, used both for the tier and
     * for the research check.
     */
    private static List<String> collectIds(AxiomDefinition definition) {
        List<String> ids = new ArrayList<>();
        ids.add(definition.origin());
        ids.add(definition.carrier());
        ids.addAll(definition.propagation());
        ids.addAll(definition.trigger());
        ids.addAll(definition.effect());
        ids.add(definition.dissolution());
        ids.addAll(definition.modifiers());
        ids.addAll(definition.stabilizers());
        return ids;
    }

    /**
     * Keeps verbalisms of the given category at or below the knowledge tier and, when the unlocked
     * set is non-empty, only those unlocked, sorted by presentation label.
     */
    private static List<String> categoryOptions(String category, boolean optional, String currentValue, ResearchKnowledgeProfile researchProfile) {
        List<String> values = TheorematurgyDefinitionManager.current().verbalisms().values().stream()
                .filter(definition -> definition.category().equals(category))
                .filter(definition -> definition.tier() <= researchProfile.knowledgeTier())
                .filter(definition -> researchProfile.unlockedVerbalisms().isEmpty() || researchProfile.unlockedVerbalisms().contains(definition.id()))
                .map(VerbalismDefinition::id)
                .sorted(Comparator.comparing(AxiomPresentation::label))
                .collect(Collectors.toCollection(ArrayList::new));
        // The empty option at index 0 lets cycling or direct selection clear an optional stage.
        if (optional) {
            values.add(0, "");
        }
        // The current value is appended when it is missing, so cycle finds its index. Example:
        // options [a, b] with current c become [a, b, c], and for an optional stage ["", a, b, c].
        if (!currentValue.isBlank() && !values.contains(currentValue)) {
            values.add(currentValue);
        }
        return List.copyOf(values);
    }

    /**
     * Starts on the example matching the blueprint, otherwise the first one, and -1 only when
     * there are none.
     */
    private static int initialExampleIndex(AxiomBlueprintData blueprint, List<ExampleEntry> exampleEntries) {
        if (exampleEntries.isEmpty()) {
            return -1;
        }
        int matchingIndex = matchingExampleIndex(blueprint, exampleEntries);
        return matchingIndex >= 0 ? matchingIndex : 0;
    }

    /**
     * The first structural match wins when several examples match; a null blueprint never matches.
     */
    private static int matchingExampleIndex(AxiomBlueprintData blueprint, List<ExampleEntry> exampleEntries) {
        if (blueprint == null) {
            return -1;
        }
        for (int index = 0; index < exampleEntries.size(); index++) {
            if (exampleEntries.get(index).blueprint().matchesStructure(blueprint)) {
                return index;
            }
        }
        return -1;
    }

    private static int normalizeExampleIndex(int selectedExampleIndex, int size) {
        // floorMod keeps negatives in range: -1 with size 4 gives 3, and any non-positive size
        // gives -1.
        return size <= 0 ? -1 : Math.floorMod(selectedExampleIndex, size);
    }

    private static boolean isStageSelectionButton(int buttonId) {
        // Accepts ids from 10000 up to, but not including, 10000 + 8 * 256 = 12048.
        return buttonId >= STAGE_DIRECT_SELECTION_BASE && buttonId < STAGE_DIRECT_SELECTION_BASE + (STAGE_COUNT * STAGE_DIRECT_SELECTION_STRIDE);
    }

    public record ExampleEntry(AxiomBlueprintData blueprint, int tier, String summary, List<String> structureLines) {
        public ExampleEntry {
            // List.copyOf stores an unmodifiable copy of the structure lines and throws on a null
            // list or null elements.
            structureLines = List.copyOf(structureLines);
        }
    }
}
