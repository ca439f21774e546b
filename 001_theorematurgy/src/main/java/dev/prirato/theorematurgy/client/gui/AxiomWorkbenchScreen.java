/*
 * Client screen for the axiom workbench; when the menu holds a blueprint it grows the window and
 * splits the reserved lower area into an example-library panel and an eight-stage editor, laid out
 * as two columns of four rows. init places the buttons and hover regions using the same layout
 * helpers that renderBg and renderLabels use, so the absolute widget coordinates and the
 * label-local text coordinates stay aligned. Every click, whether from a button or from
 * applyGhostSelection, goes through handleWorkbenchButton, which updates the local menu and then
 * sends the same id to the server. Tooltips and ghostTargetsFor both read the hover regions
 * recorded by the latest init.
 */
package dev.prirato.theorematurgy.client.gui;

import dev.prirato.theorematurgy.common.axiom.AxiomPresentation;
import dev.prirato.theorematurgy.common.axiom.VerbalismDefinition;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.menu.AxiomWorkbenchMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

public final class AxiomWorkbenchScreen extends TheorematurgyStationScreen<AxiomWorkbenchMenu> {
    /**
     * Holds the widgets added by the latest init; it is cleared at each init so it only ever
     * reflects the current layout.
     */
    private final List<Button> editorButtons = new ArrayList<>();
    /**
     * One region per stage in stage order, in absolute screen coordinates; empty when there is no
     * blueprint, which makes tooltips and ghost targets return nothing.
     */
    private final List<StageHoverRegion> stageHoverRegions = new ArrayList<>();

    public AxiomWorkbenchScreen(AxiomWorkbenchMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Starting size only; init recomputes both dimensions before calling super.init.
        this.imageWidth = 424;
        this.imageHeight = 328;
    }

    @Override
    protected int accentColor() {
        return 0xFF86EFAC;
    }

    @Override
    protected List<Component> workflowLines() {
        return List.of(
            Component.translatable("screen.theorematurgy.axiom_workbench.workflow_1"),
            Component.translatable("screen.theorematurgy.axiom_workbench.workflow_2"),
            Component.translatable("screen.theorematurgy.axiom_workbench.workflow_3")
        );
    }

    @Override
    protected List<Component> emptyStateLines() {
        return List.of(
            Component.translatable("screen.theorematurgy.axiom_workbench.empty_1"),
            Component.translatable("screen.theorematurgy.axiom_workbench.empty_2")
        );
    }

    @Override
    protected int reservedBottomHeight() {
        // Without a blueprint only a thin strip is kept below the base station content.
        if (!menu.hasBlueprint()) {
            return 22;
        }

        // The compact case clamps imageHeight - 94 into 164..196, e.g. imageHeight 250 gives 156,
        // raised to 164; a full 328-high window reserves 232.
        return compactLayout() ? Math.min(196, Math.max(164, this.imageHeight - 94)) : 232;
    }

    @Override
    protected void init() {
        int viewportInset = 12;
        // Keeps a 12-pixel margin against the window, but the floors of 236 and 208 let the panel
        // exceed a very small window rather than collapse.
        int viewportMaxWidth = Math.max(236, this.width - viewportInset);
        int viewportMaxHeight = Math.max(208, this.height - viewportInset);
        // Sizes must be set before super.init, because the vanilla container screen derives
        // leftPos and topPos from imageWidth and imageHeight there.
        this.imageWidth = menu.hasBlueprint() ? Math.min(424, viewportMaxWidth) : Math.min(272, viewportMaxWidth);
        this.imageHeight = menu.hasBlueprint() ? Math.min(328, viewportMaxHeight) : Math.min(232, viewportMaxHeight);
        super.init();
        // init runs again on every resize, so without clearing, the hover regions would pile up
        // and ghost targets would be duplicated.
        this.editorButtons.clear();
        this.stageHoverRegions.clear();
        if (!menu.hasBlueprint()) {
            return;
        }

        // Button ids 16-18 drive the example library; 0-15 are the per-stage previous/next pairs.
        int exampleTop = examplePanelTop();
        this.editorButtons.add(addRenderableWidget(Button.builder(Component.literal("<"), button -> handleWorkbenchButton(AxiomWorkbenchMenu.EXAMPLE_PREVIOUS_BUTTON))
            .bounds(leftPos + 12, exampleTop + 18, 16, 16)
            .build()));
        // Centres the apply button: its left edge is half its width before the horizontal middle
        // of the panel.
        this.editorButtons.add(addRenderableWidget(Button.builder(Component.translatable("screen.theorematurgy.axiom_workbench.example_apply"), button -> handleWorkbenchButton(AxiomWorkbenchMenu.EXAMPLE_APPLY_BUTTON))
            .bounds(leftPos + imageWidth / 2 - exampleButtonWidth() / 2, exampleTop + 18, exampleButtonWidth(), 16)
            .build()));
        this.editorButtons.add(addRenderableWidget(Button.builder(Component.literal(">"), button -> handleWorkbenchButton(AxiomWorkbenchMenu.EXAMPLE_NEXT_BUTTON))
            .bounds(leftPos + imageWidth - 28, exampleTop + 18, 16, 16)
            .build()));

        int[] columnX = stageColumnX();
        int columnWidth = stageColumnWidth();
        int rowTop = editorPanelTop() + 20;
        // Stages 0-3 fill the left column top to bottom and 4-7 the right; e.g. stage 5 lands in
        // column 1, row 1, with button ids 10 and 11.
        for (int stageIndex = 0; stageIndex < 8; stageIndex++) {
            int column = stageIndex / 4;
            int row = stageIndex % 4;
            int buttonTop = rowTop + row * stageRowHeight();
            int leftButtonX = columnX[column];
            int previousId = stageIndex * 2;
            int nextId = previousId + 1;
            this.editorButtons.add(addRenderableWidget(Button.builder(Component.literal("<"), button -> handleWorkbenchButton(previousId))
                .bounds(leftButtonX, buttonTop, 14, 16)
                .build()));
            this.editorButtons.add(addRenderableWidget(Button.builder(Component.literal(">"), button -> handleWorkbenchButton(nextId))
                .bounds(leftButtonX + columnWidth - 14, buttonTop, 14, 16)
                .build()));
            // The region covers the text between the two arrow buttons, leaving 18 pixels on each
            // side (the 14-pixel button plus a 4-pixel gap) so hovering a button does not also
            // show the stage tooltip.
            this.stageHoverRegions.add(new StageHoverRegion(stageIndex, leftButtonX + 18, buttonTop - 1, columnWidth - 36, stageRowHeight() - 2));
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Tooltips are drawn after the base render so they sit above widgets and slots.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        if (!menu.hasBlueprint()) {
            return;
        }

        // A hovered stage takes priority, and the example panel is only checked when no stage
        // region matches.
        List<Component> tooltip = hoveredStageTooltip(mouseX, mouseY)
            .orElseGet(() -> hoveredExampleTooltip(mouseX, mouseY).orElse(List.of()));
        if (!tooltip.isEmpty()) {
            guiGraphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        super.renderBg(guiGraphics, partialTick, mouseX, mouseY);
        if (!menu.hasBlueprint()) {
            return;
        }

        int exampleTop = examplePanelTop();
        int editorTop = editorPanelTop();
        // 8 pixels above the panel's bottom edge; with imageHeight 328 the four 32-pixel rows
        // starting 20 below the editor top end exactly here.
        int panelBottom = topPos + imageHeight - 8;
        guiGraphics.fill(leftPos + 8, exampleTop, leftPos + imageWidth - 8, exampleTop + examplePanelHeight(), 0x22172115);
        guiGraphics.fill(leftPos + 8, exampleTop + examplePanelHeight(), leftPos + imageWidth - 8, exampleTop + examplePanelHeight() + 1, 0x22354754);
        guiGraphics.fill(leftPos + 8, editorTop, leftPos + imageWidth - 8, panelBottom, 0x22111D18);
        // Draws a divider inside the 14-pixel gap between the two stage columns.
        int separatorX = leftPos + 12 + stageColumnWidth() + 6;
        guiGraphics.fill(separatorX, editorTop + 18, separatorX + 1, panelBottom - 2, 0x22354754);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderLabels(guiGraphics, mouseX, mouseY);
        if (!menu.hasBlueprint()) {
            return;
        }

        // Label coordinates are relative to leftPos/topPos, so these match examplePanelTop and
        // editorPanelTop minus topPos, plus 8 pixels.
        int exampleTop = this.imageHeight - reservedBottomHeight() + 14;
        int editorTop = this.imageHeight - reservedBottomHeight() + examplePanelHeight() + 20;

        guiGraphics.drawString(this.font, Component.translatable("screen.theorematurgy.axiom_workbench.example_library"), 10, exampleTop, 0xFFFDE68A, false);
        // Right-aligned by subtracting the measured text width from the right margin.
        Component counter = Component.translatable("screen.theorematurgy.axiom_workbench.example_counter", menu.examplePosition(), menu.exampleCount());
        guiGraphics.drawString(this.font, counter, this.imageWidth - 10 - this.font.width(counter), exampleTop, 0xFF94A3B8, false);
        // Starts after the "<" button and is shortened so it stays clear of the ">" button on the
        // right.
        guiGraphics.drawString(this.font, shorten(menu.exampleDisplayName(), this.imageWidth - 94), 36, exampleTop + 19, 0xFFF8FAFC, false);
        guiGraphics.drawString(
            this.font,
            Component.translatable(menu.selectedExampleMatchesBlueprint() ? "screen.theorematurgy.axiom_workbench.example_synced" : "screen.theorematurgy.axiom_workbench.example_draft", menu.exampleTier()),
            10,
            exampleTop + 37,
            menu.selectedExampleMatchesBlueprint() ? 0xFF86EFAC : 0xFFFDE68A,
            false
        );
        // Summary gets two wrapped lines in compact layout and three otherwise; extra text is
        // marked with an ellipsis.
        drawWrappedText(guiGraphics, Component.literal(menu.exampleSummary()), 10, exampleTop + 47, 0xFFD1D5DB, imageWidth - 20, compactLayout() ? 2 : 3);

        guiGraphics.drawString(this.font, Component.translatable("screen.theorematurgy.axiom_workbench.editor"), 10, editorTop, 0xFF86EFAC, false);
        // Starts at x 106 with width imageWidth - 118, so the name ends 12 pixels from the right
        // edge.
        guiGraphics.drawString(this.font, shorten(menu.blueprintDisplayName(), this.imageWidth - 118), 106, editorTop, 0xFFE5E7EB, false);

        int[] columnX = localStageColumnX();
        int textInset = 18;
        int textWidth = stageColumnWidth() - 36;
        for (int stageIndex = 0; stageIndex < 8; stageIndex++) {
            int column = stageIndex / 4;
            int row = stageIndex % 4;
            int textLeft = columnX[column] + textInset;
            // Text sits 8 pixels below the top of the matching arrow buttons, which start at the
            // same row offset in absolute coordinates.
            int textTop = editorTop + 20 + row * stageRowHeight();
            String title = Component.translatable(menu.stageNameKey(stageIndex)).getString();
            String valueLabel = menu.stageValueLabel(stageIndex);
            // An empty selection is shown as the translated "none" label instead of a blank row.
            if (valueLabel.isBlank()) {
                valueLabel = Component.translatable("screen.theorematurgy.axiom_stage.none").getString();
            }
            guiGraphics.drawString(this.font, shorten(title, textWidth), textLeft, textTop, 0xFF99F6E4, false);
            drawWrappedText(guiGraphics, Component.literal(valueLabel), textLeft, textTop + 10, 0xFFD1D5DB, textWidth, compactLayout() ? 1 : 2);
        }
    }

    /**
     * Applies the id locally first so the screen reflects the change at once, then sends it
     * through the vanilla container-button packet for the server-side menu.
     */
    private void handleWorkbenchButton(int buttonId) {
        menu.handleLocalButton(buttonId);
        // gameMode is null when no level is loaded; then only the local menu changes.
        if (Minecraft.getInstance().gameMode != null) {
            Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        }
    }

    /**
     * Returns the stage areas that accept the given entry, each with the button id that selects it
     * there, only for stages whose category equals the given one.
     */
    public List<GhostStageTarget> ghostTargetsFor(String category, String id) {
        if (!menu.hasBlueprint()) {
            return List.of();
        }

        List<GhostStageTarget> targets = new ArrayList<>();
        for (StageHoverRegion region : stageHoverRegions) {
            if (!menu.stageCategory(region.stageIndex()).equals(category)) {
                continue;
            }

            int buttonId = menu.buttonIdForStageSelection(region.stageIndex(), id);
            // A negative id means this stage cannot take that entry, so it gets no target.
            if (buttonId < 0) {
                continue;
            }

            targets.add(new GhostStageTarget(new Rect2i(region.x(), region.y(), region.width(), region.height()), buttonId));
        }
        // Returned as an unmodifiable copy so callers cannot alter the list.
        return List.copyOf(targets);
    }

    /**
     * Routes through the same path as a click, so the local menu and the server both see the
     * selection.
     */
    public void applyGhostSelection(int buttonId) {
        handleWorkbenchButton(buttonId);
    }

    private Optional<List<Component>> hoveredStageTooltip(int mouseX, int mouseY) {
        // The regions do not overlap, so at most one can match.
        for (StageHoverRegion region : stageHoverRegions) {
            if (region.contains(mouseX, mouseY)) {
                return Optional.of(buildStageTooltip(region.stageIndex()));
            }
        }

        return Optional.empty();
    }

    private Optional<List<Component>> hoveredExampleTooltip(int mouseX, int mouseY) {
        // Uses the same rectangle that renderBg fills for the example panel, including the area
        // under its buttons.
        if (!contains(mouseX, mouseY, leftPos + 8, examplePanelTop(), imageWidth - 16, examplePanelHeight())) {
            return Optional.empty();
        }
        List<Component> tooltip = new ArrayList<>();
        tooltip.add(Component.literal(menu.exampleDisplayName()).withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.literal(menu.exampleSummary()).withStyle(ChatFormatting.AQUA));
        // Only the first five structure lines are shown to keep the tooltip short.
        for (String line : menu.exampleStructureLines().stream().limit(5).toList()) {
            tooltip.add(Component.literal(line).withStyle(ChatFormatting.GRAY));
        }
        tooltip.add(Component.translatable(menu.selectedExampleMatchesBlueprint() ? "screen.theorematurgy.axiom_workbench.example_tooltip_synced" : "screen.theorematurgy.axiom_workbench.example_tooltip_apply").withStyle(menu.selectedExampleMatchesBlueprint() ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
        return Optional.of(tooltip);
    }

    /**
     * Builds one of three tooltips: an empty optional stage, an id that cannot be parsed or is not
     * among the loaded definitions, or a full description of the definition.
     */
    private List<Component> buildStageTooltip(int stageIndex) {
        Component title = Component.translatable(menu.stageNameKey(stageIndex));
        String id = menu.stageValueId(stageIndex);
        if (id.isBlank()) {
            return List.of(
                title.copy().withStyle(ChatFormatting.GOLD),
                Component.translatable("screen.theorematurgy.axiom_workbench.tooltip_optional_empty").withStyle(ChatFormatting.GRAY)
            );
        }

        ResourceLocation location = ResourceLocation.tryParse(id);
        // tryParse returns null for malformed ids, which falls through to the missing tooltip
        // instead of throwing.
        VerbalismDefinition definition = location == null ? null : TheorematurgyDefinitionManager.current().verbalism(location).orElse(null);
        if (definition == null) {
            return List.of(
                Component.literal(title.getString() + ": " + AxiomPresentation.label(id)).withStyle(ChatFormatting.GOLD),
                Component.translatable("screen.theorematurgy.axiom_workbench.tooltip_missing").withStyle(ChatFormatting.RED)
            );
        }

        List<Component> tooltip = new ArrayList<>();
        tooltip.add(Component.literal(title.getString() + ": " + AxiomPresentation.label(definition.id())).withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable(
            "screen.theorematurgy.axiom_workbench.tooltip_costs",
            definition.tier(),
            definition.cost().focus(),
            definition.cost().strain(),
            definition.cost().complexity()
        ).withStyle(ChatFormatting.GRAY));
        // Tag, requirement, support, forbid and parameter lines are added only when their lists or
        // maps are non-empty; costs and stability lines are always present.
        if (!definition.tags().isEmpty()) {
            tooltip.add(Component.translatable("screen.theorematurgy.axiom_workbench.tooltip_tags", joinText(definition.tags())).withStyle(ChatFormatting.DARK_AQUA));
        }
        if (!definition.compatibility().requires().isEmpty()) {
            tooltip.add(Component.translatable("screen.theorematurgy.axiom_workbench.tooltip_requires", joinLabels(definition.compatibility().requires())).withStyle(ChatFormatting.YELLOW));
        }
        if (!definition.compatibility().supports().isEmpty()) {
            tooltip.add(Component.translatable("screen.theorematurgy.axiom_workbench.tooltip_supports", joinLabels(definition.compatibility().supports())).withStyle(ChatFormatting.GREEN));
        }
        if (!definition.compatibility().forbids().isEmpty()) {
            tooltip.add(Component.translatable("screen.theorematurgy.axiom_workbench.tooltip_forbids", joinLabels(definition.compatibility().forbids())).withStyle(ChatFormatting.RED));
        }
        if (!definition.parameters().isEmpty()) {
            tooltip.add(Component.translatable("screen.theorematurgy.axiom_workbench.tooltip_parameters", joinParameters(definition.parameters())).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        tooltip.add(Component.translatable(
            "screen.theorematurgy.axiom_workbench.tooltip_stability",
            formatDecimal(definition.stability().base()),
            formatSigned(definition.stability().volatilitySensitivity())
        ).withStyle(ChatFormatting.DARK_GRAY));
        return tooltip;
    }

    /**
     * Example panel starts 6 pixels below the reserved area's top; with imageHeight 328 and 232
     * reserved that is topPos + 102.
     */
    private int examplePanelTop() {
        return topPos + imageHeight - reservedBottomHeight() + 6;
    }

    private int editorPanelTop() {
        // Continuing that case: 102 + 64 + 6 puts the editor at topPos + 172.
        return examplePanelTop() + examplePanelHeight() + 6;
    }

    private int examplePanelHeight() {
        // Compact layout trims the example panel by 8 pixels.
        return compactLayout() ? 56 : 64;
    }

    private int[] stageColumnX() {
        int left = leftPos + 12;
        // The right column starts 14 pixels after the left one ends; with imageWidth 424 the
        // columns span 12..205 and 219..412.
        int right = left + stageColumnWidth() + 14;
        return new int[] {left, right};
    }

    private int[] localStageColumnX() {
        // Same offsets as stageColumnX but without leftPos, for use in renderLabels.
        return new int[] {12, 12 + stageColumnWidth() + 14};
    }

    private int stageColumnWidth() {
        // 38 is the two 12-pixel outer margins plus the 14-pixel gap, e.g. (424 - 38) / 2 = 193.
        return (imageWidth - 38) / 2;
    }

    private int stageRowHeight() {
        return compactLayout() ? 28 : 32;
    }

    private int exampleButtonWidth() {
        return compactLayout() ? 72 : 84;
    }

    private boolean compactLayout() {
        // Compact layout only applies when the window is too short for the full 328-pixel height.
        return this.imageHeight <= 288;
    }

    private void drawWrappedText(GuiGraphics guiGraphics, Component text, int x, int y, int color, int width, int maxLines) {
        // Lines are stacked 10 pixels apart.
        List<FormattedCharSequence> lines = this.font.split(text, width);
        int linesToRender = Math.min(maxLines, lines.size());
        for (int index = 0; index < linesToRender; index++) {
            guiGraphics.drawString(this.font, lines.get(index), x, y + index * 10, color, false);
        }
        // When text was cut off, a grey "..." is drawn over the right end of the last shown line;
        // nothing is drawn when maxLines is zero.
        if (lines.size() > maxLines && linesToRender > 0) {
            guiGraphics.drawString(this.font, "...", x + Math.max(0, width - this.font.width("...")), y + (linesToRender - 1) * 10, 0xFF94A3B8, false);
        }
    }

    private String shorten(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) {
            return text;
        }
        // Cuts to the width left after reserving room for "...", so the result never exceeds
        // maxWidth.
        return this.font.plainSubstrByWidth(text, maxWidth - this.font.width("...")) + "...";
    }

    private static boolean contains(int mouseX, int mouseY, int x, int y, int width, int height) {
        // Half-open bounds, the same rule StageHoverRegion.contains uses.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static String joinText(List<String> values) {
        // Underscores become spaces, as in humanize, so tag ids read as words.
        return values.stream().map(value -> value.replace('_', ' ')).collect(Collectors.joining(", "));
    }

    private static String joinLabels(List<String> ids) {
        return ids.stream().map(AxiomPresentation::label).collect(Collectors.joining(", "));
    }

    /**
     * Renders each entry as name and two-decimal value, e.g. "max_range" 4.5 becomes "max range
     * 4.50"; order follows the map's iteration order.
     */
    private static String joinParameters(Map<String, Double> parameters) {
        return parameters.entrySet().stream()
            .map(entry -> humanize(entry.getKey()) + " " + formatDecimal(entry.getValue()))
            .collect(Collectors.joining(", "));
    }

    private static String humanize(String value) {
        return value.replace('_', ' ');
    }

    private static String formatDecimal(double value) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the player's locale.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String formatSigned(float value) {
        // The plus flag always shows a sign, e.g. 0.5 becomes "+0.50" and -0.25 becomes "-0.25".
        return String.format(Locale.ROOT, "%+.2f", value);
    }

    /**
     * Coordinates are absolute screen positions, matching the mouse coordinates passed to render.
     */
    private record StageHoverRegion(int stageIndex, int x, int y, int width, int height) {
        private boolean contains(int mouseX, int mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

    /**
     * area is in absolute screen coordinates; buttonId is the value to pass to
     * applyGhostSelection.
     */
    public record GhostStageTarget(Rect2i area, int buttonId) {
    }
}
