/*
 * Abstract base screen for station menus: draws a dark panel, then in renderLabels shows the block
 * coordinates followed by either a snapshot from the client-side insight cache or an "awaiting"
 * view made of subclass-supplied bullet lines. The snapshot view is used only when the cached
 * snapshot is under 30 seconds old and the menu accepts its source. Layout threads a running y
 * through helper methods that each draw and return the next free y, and drawing stops once y
 * passes a maxY above the reserved bottom strip that holds the footer. Subclasses supply the
 * accent colour and both line lists, and may override the layout metrics.
 */
package dev.prirato.theorematurgy.client.gui;

import dev.prirato.theorematurgy.common.menu.TheorematurgyStationMenu;
import dev.prirato.theorematurgy.network.TheorematurgyInsightCache;
import dev.prirato.theorematurgy.network.TheorematurgyInsightPayload;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public abstract class TheorematurgyStationScreen<T extends TheorematurgyStationMenu> extends AbstractContainerScreen<T> {
    /**
     * A snapshot older than this (30 s) counts as absent, so the screen falls back to the awaiting
     * view until fresh data arrives.
     */
    private static final long FRESH_TTL_MILLIS = 30_000L;

    protected TheorematurgyStationScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Panel size in GUI pixels; contentWidth derives from imageWidth, giving 272 - 24 = 248
        // with these values.
        this.imageWidth = 272;
        this.imageHeight = 252;
        // Moves the inventory label out of view.
        this.inventoryLabelY = 10_000;
    }

    @Override
    protected void init() {
        super.init();
        // Set after super.init so the title shares the x of the content column (12 by default).
        this.titleLabelX = this.contentX();
        this.titleLabelY = 9;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Background fills use screen coordinates offset by leftPos/topPos, unlike renderLabels,
        // which draws relative to the panel; the fills are a translucent body, a 3px accent
        // stripe, a rule under the title and a rule at the top of the bottom strip (252 - 22 =
        // 230).
        guiGraphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + this.imageHeight, 0xDE111827);
        guiGraphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + 3, this.accentColor());
        guiGraphics.fill(this.leftPos + 8, this.topPos + 28, this.leftPos + this.imageWidth - 8, this.topPos + 29, 0x22455A64);
        guiGraphics.fill(
            this.leftPos + 8,
            this.topPos + this.imageHeight - this.reservedBottomHeight(),
            this.leftPos + this.imageWidth - 8,
            this.topPos + this.imageHeight - this.reservedBottomHeight() + 1,
            0x22354754
        );
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        Font font = this.font;
        int y = 18;
        // With default metrics maxY is 252 - 22 - 8 = 222; wrapped text past it is not drawn.
        int maxY = this.imageHeight - this.reservedBottomHeight() - 8;
        guiGraphics.drawString(font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF8FAFC, false);
        y = this.drawWrappedComponent(guiGraphics, font, Component.translatable(
            "screen.theorematurgy.station.coords",
            this.menu.blockPos().getX(),
            this.menu.blockPos().getY(),
            this.menu.blockPos().getZ()
        ), this.contentX(), y, 0xFF94A3B8, this.contentWidth(), maxY, 1);

        TheorematurgyInsightCache.Snapshot snapshot = TheorematurgyInsightCache.current();
        // A missing or stale snapshot yields null, which routes to the awaiting branch below.
        TheorematurgyInsightPayload payload = snapshot != null && snapshot.isFresh(System.currentTimeMillis(), FRESH_TTL_MILLIS)
            ? snapshot.payload()
            : null;

        // The cache holds a single shared snapshot, so acceptsInsightSource stops a station from
        // showing a payload that came from another source.
        if (payload != null && this.menu.acceptsInsightSource(payload.source())) {
            y += 4;
            y = this.drawSectionHeader(guiGraphics, font, Component.translatable("screen.theorematurgy.station.snapshot"), y, 0xFF99F6E4);
            y = this.drawWrappedComponent(guiGraphics, font, Component.translatable(
                "screen.theorematurgy.station.progression",
                payload.progressionLabel()
            ), this.contentX(), y, 0xFF99F6E4, this.contentWidth(), maxY, 1);
            y = this.drawWrappedComponent(guiGraphics, font, Component.translatable(
                "screen.theorematurgy.station.resources",
                payload.focus(),
                payload.strain(),
                payload.knowledgeTier()
            ), this.contentX(), y, 0xFFD1D5DB, this.contentWidth(), maxY, 1);
            y = this.drawWrappedComponent(guiGraphics, font, profileLine(payload), this.contentX(), y, 0xFFCBD5E1, this.contentWidth(), maxY, 1);

            // When an axiom preview exists, only one detail line is drawn so the preview block has
            // room.
            int detailLineLimit = payload.axiomPreview().isPresent() ? 1 : 2;
            for (String line : payload.detailLines().stream().limit(detailLineLimit).toList()) {
                y = this.drawWrappedComponent(guiGraphics, font, Component.literal(line), this.contentX(), y, 0xFFE2E8F0, this.contentWidth(), maxY, 2);
            }
            // The margins (16 here, 28 and 36 below) check that a header (12px) plus some 10px
            // lines still fit before a section is started at all.
            if (!payload.pendingResearch().isEmpty() && y < maxY - 16) {
                y += 4;
                y = this.drawSectionHeader(guiGraphics, font, Component.translatable("screen.theorematurgy.station.pending"), y, 0xFFFDE68A);
                for (String pending : payload.pendingResearch().stream().limit(1).toList()) {
                    y = this.drawWrappedComponent(guiGraphics, font, Component.translatable(
                        "screen.theorematurgy.station.pending_item",
                        shortNode(pending)
                    ), this.contentX(), y, 0xFFFDE68A, this.contentWidth(), maxY, 1);
                }
            }

            if (payload.axiomPreview().isPresent() && y < maxY - 28) {
                var preview = payload.axiomPreview().orElseThrow();
                y += 4;
                // Structure lines need a header plus two lines; otherwise the block is skipped and
                // the preview header follows directly.
                if (!preview.structureLines().isEmpty() && y < maxY - 36) {
                    y = this.drawSectionHeader(guiGraphics, font, Component.translatable("screen.theorematurgy.station.structure"), y, 0xFFA7F3D0);
                    for (String structureLine : preview.structureLines().stream().limit(2).toList()) {
                        y = this.drawWrappedComponent(guiGraphics, font, Component.literal(structureLine), this.contentX(), y, 0xFFA7F3D0, this.contentWidth(), maxY, 1);
                    }
                    if (y < maxY - 16) {
                        y += 2;
                    }
                }
                // Header and state line are green for a valid preview and red otherwise.
                y = this.drawSectionHeader(guiGraphics, font, Component.translatable("screen.theorematurgy.station.preview"), y, preview.valid() ? 0xFF86EFAC : 0xFFFCA5A5);
                y = this.drawWrappedComponent(guiGraphics, font, Component.translatable(
                    preview.valid() ? "screen.theorematurgy.station.preview_state.stable" : "screen.theorematurgy.station.preview_state.unstable",
                    preview.displayName()
                ), this.contentX(), y, preview.valid() ? 0xFF86EFAC : 0xFFFCA5A5, this.contentWidth(), maxY, 1);
                y = this.drawWrappedComponent(guiGraphics, font, Component.translatable(
                    "screen.theorematurgy.station.preview_costs",
                    preview.focusCost(),
                    preview.strainCost(),
                    preview.complexity(),
                    fmt(preview.danger()),
                    fmt(preview.stability())
                ), this.contentX(), y, 0xFFD1D5DB, this.contentWidth(), maxY, 1);
                y = this.drawWrappedComponent(guiGraphics, font, Component.literal(preview.summary()), this.contentX(), y, 0xFFE5E7EB, this.contentWidth(), maxY, 1);
                // Only the first warning is shown, prefixed with "! ".
                if (!preview.warnings().isEmpty()) {
                    y = this.drawWrappedComponent(
                        guiGraphics,
                        font,
                        Component.literal("! " + preview.warnings().getFirst()),
                        this.contentX(),
                        y,
                        0xFFFDA4AF,
                        this.contentWidth(),
                        maxY,
                        1
                    );
                }
            }

            // The footer sits at a fixed spot inside the reserved strip (252 - 22 + 6 = 236),
            // whatever y has reached; the return skips the awaiting branch.
            guiGraphics.drawString(font, Component.translatable("screen.theorematurgy.station.footer"), this.contentX(), this.imageHeight - this.reservedBottomHeight() + 6, 0xFF64748B, false);
            return;
        }

        // Fallback view: the workflow list gets a budget of four rendered lines and the
        // empty-state list three, with wrapped lines counting against it.
        y += 4;
        y = this.drawSectionHeader(guiGraphics, font, Component.translatable("screen.theorematurgy.station.awaiting"), y, 0xFFFDE68A);
        y = this.drawBulletLines(guiGraphics, font, this.workflowLines(), y, 0xFFE5E7EB, maxY, 4);
        y += 4;
        this.drawBulletLines(guiGraphics, font, this.emptyStateLines(), y, 0xFFF8FAFC, maxY, 3);
        guiGraphics.drawString(font, Component.translatable("screen.theorematurgy.station.footer"), this.contentX(), this.imageHeight - this.reservedBottomHeight() + 6, 0xFF64748B, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    protected abstract int accentColor();

    protected abstract List<Component> workflowLines();

    protected abstract List<Component> emptyStateLines();

    /**
     * These three metrics are read on every frame by background, layout and clipping, so an
     * override changes all of them together.
     */
    protected int reservedBottomHeight() {
        return 22;
    }

    protected int contentX() {
        return 12;
    }

    protected int contentWidth() {
        return this.imageWidth - 24;
    }

    /**
     * Draws the label with a 1px rule under it and returns y + 12, one text line plus a gap.
     */
    private int drawSectionHeader(GuiGraphics guiGraphics, Font font, Component text, int y, int color) {
        guiGraphics.drawString(font, text, this.contentX(), y, color, false);
        guiGraphics.fill(this.contentX(), y + 8, this.contentX() + this.contentWidth(), y + 9, 0x22354754);
        return y + 12;
    }

    /**
     * maxLines is one budget shared by every entry: each entry may use only what remains, and its
     * use is measured from how far y advanced.
     */
    private int drawBulletLines(GuiGraphics guiGraphics, Font font, List<Component> lines, int y, int color, int maxY, int maxLines) {
        int remainingLines = maxLines;
        for (Component line : lines) {
            if (remainingLines <= 0 || y > maxY) {
                break;
            }
            int before = y;
            y = this.drawWrappedComponent(guiGraphics, font, Component.literal("- ").append(line), this.contentX(), y, color, this.contentWidth(), maxY, remainingLines);
            // At 10px per line, an entry that wraps to two lines costs 2; an entry cut to two
            // lines plus "..." advances 30 and costs 3, which can drive the budget negative and
            // end the loop. The minimum of 1 keeps an entry that drew nothing from being free.
            remainingLines -= Math.max(1, (y - before) / 10);
        }
        return y;
    }

    private int drawWrappedComponent(GuiGraphics guiGraphics, Font font, Component text, int x, int y, int color, int maxWidth, int maxY, int maxLines) {
        if (maxLines <= 0 || y > maxY) {
            return y;
        }
        var lines = font.split(text, maxWidth);
        int lineCount = Math.min(lines.size(), maxLines);
        for (int index = 0; index < lineCount; index++) {
            if (y > maxY) {
                return y;
            }
            guiGraphics.drawString(font, lines.get(index), x, y, color, false);
            y += 10;
        }
        if (lines.size() > maxLines && y <= maxY) {
            guiGraphics.drawString(font, "...", x, y, 0xFF94A3B8, false);
            y += 10;
        }
        return y;
    }

    private static String shortNode(String id) {
        // Keeps the part after the last slash with underscores as spaces, so "a/b/deep_focus"
        // becomes "deep focus"; an id with no slash is returned unchanged.
        int slash = id.lastIndexOf('/');
        return slash >= 0 ? id.substring(slash + 1).replace('_', ' ') : id;
    }

    private static String fmt(float value) {
        // Locale.ROOT keeps '.' as the decimal separator whatever the client locale, so 0.5f gives
        // "0.50".
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static Component profileLine(TheorematurgyInsightPayload payload) {
        return Component.translatable(
            "screen.theorematurgy.station.profile",
            fmt(payload.chaosProfile().volatility()),
            fmt(payload.chaosProfile().coherence()),
            fmt(payload.chaosProfile().corruption())
        );
    }
}
