/*
 * Client-side setup for the mod: it attaches Curios renderers and tint handlers to relic items,
 * registers screens for three menus, draws an insight overlay and spawns particles around worn
 * relics. `init` puts the setup, tint, GUI-layer and menu listeners on the given mod bus and the
 * tick listener on the NeoForge game bus. On each fourth client tick, relics in supported
 * non-cosmetic Curios slots get particles whose cadence, type, position and drift come from the
 * stack's visual key, relic state and binding mode. The overlay layer reads the latest insight
 * snapshot and draws a panel of text lines plus meter rows for the strongest chaos aspects while
 * that snapshot passes the freshness check.
 */
package dev.prirato.theorematurgy.client;

import dev.prirato.theorematurgy.Theorematurgy;
import dev.prirato.theorematurgy.client.gui.AxiomWorkbenchScreen;
import dev.prirato.theorematurgy.client.gui.ChaosLecternScreen;
import dev.prirato.theorematurgy.client.gui.RelicForgeScreen;
import dev.prirato.theorematurgy.client.render.RelicCurioRenderer;
import dev.prirato.theorematurgy.common.item.RelicItem;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.common.registry.TheorematurgyMenus;
import dev.prirato.theorematurgy.common.relic.RelicSkinResolver;
import dev.prirato.theorematurgy.common.relic.RelicSkinStyle;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;
import dev.prirato.theorematurgy.common.relic.RelicState;
import dev.prirato.theorematurgy.common.relic.RelicVisualKey;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;
import dev.prirato.theorematurgy.compat.curios.CuriosCompat;
import dev.prirato.theorematurgy.network.TheorematurgyInsightCache;
import dev.prirato.theorematurgy.network.TheorematurgyInsightPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

public final class TheorematurgyClient {
    /**
     * Passed to the snapshot's freshness check together with the current wall-clock time; when the
     * check fails, the overlay draws nothing.
     */
    private static final long OVERLAY_TTL_MILLIS = 12_000L;
    /**
     * Preferred lower bound on panel width; on narrow screens `computePanelWidth` lets the panel
     * shrink below it, down to 180.
     */
    private static final int PANEL_MIN_WIDTH = 212;
    private static final int PANEL_MAX_WIDTH = 296;
    private static final int PANEL_PADDING = 8;
    /**
     * Relic particles are considered only on ticks where `tickCount` is a multiple of this; it
     * also scales the per-slot phase offset in `spawnRelicParticles`.
     */
    private static final int RELIC_PARTICLE_TICK_INTERVAL = 4;

    private TheorematurgyClient() {
    }

    /**
     * `ClientTickEvent` is fired on the game bus, so its listener goes on `NeoForge.EVENT_BUS`
     * rather than on the mod bus that is passed in.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(TheorematurgyClient::clientSetup);
        modBus.addListener(TheorematurgyClient::registerItemColors);
        modBus.addListener(TheorematurgyClient::registerGuiLayers);
        modBus.addListener(TheorematurgyClient::registerMenuScreens);
        NeoForge.EVENT_BUS.addListener(TheorematurgyClient::onClientTick);
    }

    private static void clientSetup(final FMLClientSetupEvent event) {
        // `enqueueWork` defers the renderer registration to the main thread instead of running it
        // on the parallel setup worker.
        event.enqueueWork(() -> TheorematurgyItems.relicItems().stream()
                .map(ItemLike::asItem)
                .forEach(item -> CuriosRendererRegistry.register(item, RelicCurioRenderer::new)));
    }

    private static void registerItemColors(final RegisterColorHandlersEvent.Item event) {
        // Tint indices 1 to 5 map to the five tints of the resolved skin style; index 0 and any
        // other index return opaque white, which leaves that layer untinted. `ensureInitialized`
        // runs before every style lookup.
        event.register((stack, tintIndex) -> {
            RelicStackAccess.ensureInitialized(stack);
            RelicSkinStyle style = RelicSkinResolver.resolve(stack);
            return switch (tintIndex) {
                case 1 -> style.substrateTint();
                case 2 -> style.inlayTint();
                case 3 -> style.coreTint();
                case 4 -> style.glowTint();
                case 5 -> style.crackTint();
                default -> 0xFFFFFFFF;
            };
        }, TheorematurgyItems.relicItems().stream()
                .map(ItemLike::asItem)
                .toArray(Item[]::new));
    }

    private static void registerGuiLayers(final RegisterGuiLayersEvent event) {
        // The layer is registered above all others, so the panel draws over the vanilla HUD.
        event.registerAboveAll(Theorematurgy.id("insight_overlay"), TheorematurgyClient::renderInsightOverlay);
    }

    private static void registerMenuScreens(final RegisterMenuScreensEvent event) {
        event.register(TheorematurgyMenus.CHAOS_LECTERN.get(), ChaosLecternScreen::new);
        event.register(TheorematurgyMenus.AXIOM_WORKBENCH.get(), AxiomWorkbenchScreen::new);
        event.register(TheorematurgyMenus.RELIC_FORGE.get(), RelicForgeScreen::new);
    }

    private static void onClientTick(final ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // No particles while paused, before a player or level exists, or for a spectator.
        if (minecraft.isPaused() || player == null || minecraft.level == null || player.isSpectator()) {
            return;
        }
        // Cheap gate that runs the Curios lookup on a quarter of the ticks.
        if (player.tickCount % RELIC_PARTICLE_TICK_INTERVAL != 0) {
            return;
        }
        CuriosApi.getCuriosInventory(player).ifPresent(inventory -> {
            for (SlotResult slotResult : inventory.findCurios(itemStack -> itemStack.getItem() instanceof RelicItem)) {
                // Cosmetic slots are skipped, and the relic must accept the slot it actually sits
                // in.
                if (!slotResult.slotContext().cosmetic() && CuriosCompat.supportsSlot(slotResult.stack(), slotResult.slotContext().identifier())) {
                    spawnRelicParticles(player, slotResult);
                }
            }
        });
    }

    private static void renderInsightOverlay(final GuiGraphics graphics, final DeltaTracker deltaTracker) {
        TheorematurgyInsightCache.Snapshot snapshot = TheorematurgyInsightCache.current();
        Minecraft minecraft = Minecraft.getInstance();
        if (snapshot == null || minecraft.player == null || !snapshot.isFresh(System.currentTimeMillis(), OVERLAY_TTL_MILLIS)) {
            return;
        }
        TheorematurgyInsightPayload payload = snapshot.payload();
        Font font = minecraft.font;
        List<OverlayLine> lines = buildOverlayLines(payload);
        int y = PANEL_PADDING;
        int lineY = y + 8;
        // A preview adds three or four text lines, so only two aspect rows are shown with one and
        // three without.
        boolean preview = payload.axiomPreview().isPresent();
        // Aspects are sorted by descending strength and cut to the row limit.
        List<Map.Entry<String, Float>> topAspects = payload.chaosProfile().aspects().entrySet().stream()
                .sorted(Map.Entry.<String, Float>comparingByValue().reversed())
                .limit(preview ? 2L : 3L)
                .toList();

        // Width is measured from the untruncated lines, and any text still too wide is shortened
        // later by `shortText`.
        int panelWidth = computePanelWidth(minecraft.getWindow().getGuiScaledWidth(), font, lines, topAspects);
        int panelX = minecraft.getWindow().getGuiScaledWidth() - panelWidth - PANEL_PADDING;
        // Header offset 18, 10 px per text line, 11 px per aspect row, plus bottom padding; for
        // example, three lines and three aspects give 18 + 30 + 33 + 8 = 89.
        int panelHeight = 10 + 8 + lines.size() * 10 + topAspects.size() * 11 + PANEL_PADDING;
        graphics.fill(panelX, y, panelX + panelWidth, y + panelHeight, 0xC410141C);
        // A 2 px accent strip is drawn over the top edge of the translucent background.
        graphics.fill(panelX, y, panelX + panelWidth, y + 2, 0xFF79C2A0);

        for (OverlayLine line : lines) {
            // The maximum width of `panelWidth - 16` keeps text inside the padding on both sides,
            // and `drawLine` advances `lineY` so the aspect rows start below the last text line.
            lineY = drawLine(graphics, font, shortText(font, line.text(), panelWidth - 16), panelX + PANEL_PADDING, lineY, line.color());
        }

        // These repeat the label and value width calculation from `computePanelWidth`, so the
        // columns line up with the width the panel was sized for; with no aspects, the value
        // column falls back to the width of "0.00".
        int labelColumn = topAspects.stream()
                .map(Map.Entry::getKey)
                .map(TheorematurgyClient::formatAspect)
                .map(font::width)
                .max(Integer::compareTo)
                .orElse(0);
        int valueColumn = topAspects.stream()
                .map(Map.Entry::getValue)
                .map(TheorematurgyClient::format)
                .map(font::width)
                .max(Integer::compareTo)
                .orElse(font.width("0.00"));
        // The meter starts at least 52 px into the row, or 6 px past the widest label.
        int meterStart = panelX + PANEL_PADDING + Math.max(52, labelColumn + 6);
        // The value text is drawn from here, so its left edge lines up across rows.
        int meterEndLimit = panelX + panelWidth - PANEL_PADDING - valueColumn;
        // Worked example: panel width 212, label width 40, value width 24 gives meterStart =
        // panelX + 60, meterEndLimit = panelX + 180 and meterWidth = max(44, 114) = 114.
        int meterWidth = Math.max(44, meterEndLimit - meterStart - 6);

        for (Map.Entry<String, Float> aspect : topAspects) {
            int rowTop = lineY;
            graphics.drawString(font, formatAspect(aspect.getKey()), panelX + PANEL_PADDING, rowTop, 0xFFE2E8F0, false);
            int meterY = rowTop + 4;
            // Values are clamped to [0, 1], so a value of 1.3 fills the whole meter and a negative
            // value fills none; 0.5 on a 114 px meter fills 57 px.
            int fillWidth = Math.round(meterWidth * Mth.clamp(aspect.getValue(), 0.0F, 1.0F));
            int meterEnd = meterStart + meterWidth;
            graphics.fill(meterStart, meterY, meterEnd, meterY + 5, 0x44334155);
            // The coloured fill is drawn over the dim track from the line before.
            graphics.fill(meterStart, meterY, meterStart + fillWidth, meterY + 5, aspectColor(aspect.getKey()));
            graphics.drawString(font, format(aspect.getValue()), meterEndLimit, rowTop, 0xFFB6C2D1, false);
            lineY += 11;
        }
    }

    /**
     * The panel needs room for the widest text line and for a meter row (label column plus at
     * least 96 px, or value width + 70). The result is clamped between a floor and a cap that both
     * shrink with screen width. For example, on a 480 px screen the floor is 212 and the cap is
     * 296, so a 250 px line gives 250 + 16 = 266.
     */
    private static int computePanelWidth(final int screenWidth,
                                         final Font font,
                                         final List<OverlayLine> lines,
                                         final List<Map.Entry<String, Float>> topAspects) {
        int maxWidth = lines.stream().map(OverlayLine::text).mapToInt(font::width).max().orElse(0);
        int labelWidth = topAspects.stream()
                .map(Map.Entry::getKey)
                .map(TheorematurgyClient::formatAspect)
                .map(font::width)
                .max(Integer::compareTo)
                .orElse(0);
        int valueWidth = topAspects.stream()
                .map(Map.Entry::getValue)
                .map(TheorematurgyClient::format)
                .map(font::width)
                .max(Integer::compareTo)
                .orElse(font.width("0.00"));
        int meterWidth = Math.max(52, labelWidth + 6) + Math.max(96, valueWidth + 70);
        maxWidth = Math.max(maxWidth, meterWidth);
        // On a 190 px screen, both the floor and the cap come out at 180, because the floor never
        // goes below 180 even when `screenWidth - 16` is smaller.
        int minimumWidth = Math.min(PANEL_MIN_WIDTH, Math.max(180, screenWidth - PANEL_PADDING * 2));
        int cappedWidth = Math.max(minimumWidth, Math.min(PANEL_MAX_WIDTH, screenWidth - PANEL_PADDING * 2));
        return Mth.clamp(maxWidth + PANEL_PADDING * 2, minimumWidth, cappedWidth);
    }

    /**
     * The title and the chaos/overload summary always come first. With a preview there follow its
     * name, readiness, a cost summary and, for an invalid preview, its first warning. Without a
     * preview there is one reading line. The returned list is unmodifiable.
     */
    private static List<OverlayLine> buildOverlayLines(final TheorematurgyInsightPayload payload) {
        List<OverlayLine> lines = new ArrayList<>();
        String summary = TheorematurgyText.resolve(
                "overlay.theorematurgy.chaos_pool",
                "Chaos %s/100 | Overload %s/100",
                payload.focus(),
                payload.strain());
        lines.add(new OverlayLine(payload.title(), 0xFFF1F5F9));
        lines.add(new OverlayLine(summary, 0xFF99F6E4));
        if (payload.axiomPreview().isPresent()) {
            TheorematurgyInsightPayload.AxiomPreview preview = payload.axiomPreview().orElseThrow();
            lines.add(new OverlayLine(preview.displayName(), 0xFF99F6E4));
            String previewLine = previewReadinessLine(payload, preview);
            // Green only in the same case where `previewReadinessLine` reports ready: valid and
            // focus at least the cost.
            int previewColor = preview.valid() && payload.focus() >= preview.focusCost() ? 0xFF86EFAC : 0xFFFCA5A5;
            lines.add(new OverlayLine(previewLine, previewColor));
            lines.add(new OverlayLine(previewSummaryLine(preview), 0xFFCBD5E1));
            if (!preview.valid() && !preview.warnings().isEmpty()) {
                lines.add(new OverlayLine("! " + preview.warnings().getFirst(), 0xFFFDA4AF));
            }
        } else {
            String reading = payload.detailLines().isEmpty()
                    ? TheorematurgyText.resolve("overlay.theorematurgy.reading_summary", "Read the local law through its strongest aspects.")
                    : payload.detailLines().getFirst();
            lines.add(new OverlayLine(reading, 0xFFE2E8F0));
        }
        return List.copyOf(lines);
    }

    private static String previewReadinessLine(final TheorematurgyInsightPayload payload,
                                               final TheorematurgyInsightPayload.AxiomPreview preview) {
        // Validity is checked before cost, so an invalid axiom shows the stabilise message even
        // when chaos is also short.
        if (!preview.valid()) {
            return TheorematurgyText.resolve("overlay.theorematurgy.cast_blocked_unstable", "Blocked: stabilize the axiom first");
        }
        // For example, cost 30 with focus 18 gives "need 12 more chaos"; with focus 40 the
        // difference clamps to 0 and the ready line is returned.
        int missingFocus = Math.max(0, preview.focusCost() - payload.focus());
        if (missingFocus > 0) {
            return TheorematurgyText.resolve("overlay.theorematurgy.cast_blocked_chaos", "Blocked: need %s more chaos", missingFocus);
        }
        return TheorematurgyText.resolve("overlay.theorematurgy.cast_ready", "Ready: enough chaos for use");
    }

    private static String previewSummaryLine(final TheorematurgyInsightPayload.AxiomPreview preview) {
        // Whitespace runs collapse to single spaces. Summaries longer than 54 characters keep
        // their first 51 characters, trimmed, plus "...", so the result is at most 54 characters.
        String summary = preview.summary().replaceAll("\\s+", " ").trim();
        if (summary.length() > 54) {
            summary = summary.substring(0, 51).trim() + "...";
        }
        return TheorematurgyText.resolve(
                "overlay.theorematurgy.preview_summary",
                "%s | Cost %s chaos / %s overload",
                summary,
                preview.focusCost(),
                preview.strainCost());
    }

    /**
     * Returns the y of the next line; the 10 px step matches the per-line height used in
     * `panelHeight`.
     */
    private static int drawLine(final GuiGraphics graphics,
                                final Font font,
                                final String text,
                                final int x,
                                final int y,
                                final int color) {
        graphics.drawString(font, text, x, y, color, false);
        return y + 10;
    }

    private static String shortText(final Font font, final String text, final int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        // The width of "..." is reserved first, so the cut text plus the ellipsis fits within
        // `maxWidth`.
        return font.plainSubstrByWidth(text, maxWidth - font.width("...")) + "...";
    }

    /**
     * A stack without a relic state component is treated as stable with zero counters.
     */
    private static void spawnRelicParticles(final LocalPlayer player, final SlotResult slotResult) {
        RelicVisualKey key = RelicStackAccess.visualKey(slotResult.stack());
        RelicState state = slotResult.stack().getOrDefault(
                TheorematurgyDataComponents.RELIC_STATE.get(),
                new RelicState("stable", 0, 0, false));
        CuriosCompat.BindingMode bindingMode = CuriosCompat.bindingStatus(slotResult.stack()).mode();
        // Cracked relics emit most often, then dormant ones, then the rest; an incompatible
        // binding slows each cadence by 4.
        int cadence = switch (key.state()) {
            case "cracked" -> 5;
            case "dormant" -> 7;
            default -> 10;
        };
        if (bindingMode == CuriosCompat.BindingMode.INCOMPATIBLE) {
            cadence += 4;
        }
        // The slot index shifts the phase so several relics don't fire on the same tick. Because
        // callers arrive only on multiples of 4, the effective period is lcm(4, cadence): for
        // example, 5 and 10 both give 20 ticks, 7 and 14 give 28, 9 gives 36 and 11 gives 44. For
        // index 1 and cadence 10, the fire ticks are 16, 36, 56 and so on.
        if (((player.tickCount + slotResult.slotContext().index() * RELIC_PARTICLE_TICK_INTERVAL) % cadence) != 0) {
            return;
        }
        // A slot identifier taken from the stack takes precedence over the slot the relic actually
        // occupies when choosing position and drift.
        String slotType = CuriosCompat.slotIdentifier(slotResult.stack()).orElse(slotResult.slotContext().identifier());
        Vec3 anchor = relicAnchor(player, slotType, slotResult.slotContext().index());
        Vec3 driftVector = relicDrift(player, slotType, key, slotResult.slotContext().index());
        player.level().addParticle(primaryParticle(key, bindingMode, state), anchor.x, anchor.y, anchor.z, driftVector.x, driftVector.y, driftVector.z);
        // Incompatible relics get one extra faint smoke puff and skip the overheat and state
        // extras.
        if (bindingMode == CuriosCompat.BindingMode.INCOMPATIBLE) {
            player.level().addParticle(ParticleTypes.SMOKE, anchor.x, anchor.y + 0.02, anchor.z, driftVector.x * 0.10, 0.002, driftVector.z * 0.10);
            return;
        }
        if (state.overheatTicks() > 0) {
            player.level().addParticle(
                    "blazing".equals(key.glowProfile()) ? ParticleTypes.SMALL_FLAME : ParticleTypes.SMOKE,
                    anchor.x,
                    anchor.y + 0.02,
                    anchor.z,
                    driftVector.x * 0.30,
                    0.006,
                    driftVector.z * 0.30);
        }
        // Dormant takes precedence; otherwise cracked, or corruption of at least 0.60, adds smoke.
        if ("dormant".equals(key.state())) {
            player.level().addParticle(ParticleTypes.ENCHANT, anchor.x, anchor.y + 0.03, anchor.z, driftVector.x * 0.40, 0.010, driftVector.z * 0.40);
        } else if ("cracked".equals(key.state()) || key.corruptionLevel() >= 0.60F) {
            player.level().addParticle(ParticleTypes.SMOKE, anchor.x, anchor.y, anchor.z, driftVector.x * 0.25, 0.010, driftVector.z * 0.25);
        }
    }

    /**
     * Checks run in priority order: blank binding, then incompatible binding, then overheat, then
     * glow profile, with the cracked state switching to the stronger variant.
     */
    private static ParticleOptions primaryParticle(final RelicVisualKey key,
                                                   final CuriosCompat.BindingMode bindingMode,
                                                   final RelicState state) {
        if (bindingMode == CuriosCompat.BindingMode.BLANK) {
            return ParticleTypes.ENCHANT;
        }
        if (bindingMode == CuriosCompat.BindingMode.INCOMPATIBLE) {
            return ParticleTypes.SMOKE;
        }
        if (state.overheatTicks() > 0) {
            return "blazing".equals(key.glowProfile()) ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.SMOKE;
        }
        return switch (key.glowProfile()) {
            case "blazing" -> "cracked".equals(key.state()) ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.SMALL_FLAME;
            case "precision" -> ParticleTypes.END_ROD;
            default -> "cracked".equals(key.state()) ? ParticleTypes.PORTAL : ParticleTypes.ENCHANT;
        };
    }

    /**
     * Offsets are in blocks along the body's side, up and forward axes. Even slot indices use the
     * positive side offset and odd ones the mirrored negative one, so paired bracelets or charms
     * sit on opposite sides.
     */
    private static Vec3 relicAnchor(final LocalPlayer player, final String slotType, final int index) {
        return switch (slotType) {
            case "necklace" -> localOffset(player, 0.0D, 1.18D, 0.16D);
            case "helmet", "head" -> localOffset(player, 0.0D, 1.66D, 0.04D);
            case "bracelet", "charm" -> localOffset(player, index % 2 == 0 ? 0.24D : -0.24D, 1.03D, 0.12D);
            default -> localOffset(player, index % 2 == 0 ? 0.31D : -0.31D, 0.95D, 0.06D);
        };
    }

    /**
     * The horizontal drift traces a circle of radius `scale` whose angle advances 0.15 rad per
     * tick. Each slot index adds 11 ticks of phase (1.65 rad), and the vertical speed depends on
     * the slot type.
     */
    private static Vec3 relicDrift(final LocalPlayer player, final String slotType, final RelicVisualKey key, final int index) {
        double scale = switch (key.state()) {
            case "cracked" -> 0.020D;
            case "dormant" -> 0.013D;
            default -> 0.008D;
        };
        double vertical = switch (slotType) {
            case "necklace", "bracelet", "charm" -> 0.010D;
            case "helmet", "head" -> 0.006D;
            default -> 0.004D;
        };
        double angle = (player.tickCount + index * 11.0D) * 0.15D;
        return new Vec3(Math.sin(angle) * scale, vertical, Math.cos(angle) * scale);
    }

    private static Vec3 localOffset(final LocalPlayer player, final double right, final double up, final double forward) {
        // Body yaw (degrees) is converted to radians. At yaw 0 the forward vector is +Z and the
        // side vector is +X, and both rotate with the body rather than the head.
        float yawRadians = player.yBodyRot * ((float) Math.PI / 180.0F);
        Vec3 rightVector = new Vec3(Mth.cos(yawRadians), 0.0D, Mth.sin(yawRadians));
        Vec3 forwardVector = new Vec3(-Mth.sin(yawRadians), 0.0D, Mth.cos(yawRadians));
        return player.position().add(0.0D, up, 0.0D)
                .add(rightVector.scale(right))
                .add(forwardVector.scale(forward));
    }

    /**
     * `Locale.ROOT` keeps a dot as the decimal separator on every system locale; for example,
     * 0.456 becomes "0.46".
     */
    private static String format(final float value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * The text after the last '/' wins; otherwise the text after the first ':'; otherwise the
     * whole key. For example, "theorematurgy:heat" looks up "aspect.theorematurgy.heat" with
     * fallback "Heat". A key ending in a separator has an empty tail and is returned as is.
     */
    private static String formatAspect(final String aspect) {
        int separator = aspect.lastIndexOf('/');
        int namespaceSeparator = aspect.indexOf(':');
        String raw = separator >= 0
                ? aspect.substring(separator + 1)
                : namespaceSeparator >= 0 ? aspect.substring(namespaceSeparator + 1) : aspect;
        if (raw.isEmpty()) {
            return aspect;
        }
        return TheorematurgyText.resolve(
                "aspect.theorematurgy." + raw,
                Character.toUpperCase(raw.charAt(0)) + raw.substring(1));
    }

    /**
     * Matches the full aspect key exactly, so only these eight bare names get their own colour and
     * any other key, including a namespaced one, gets the default.
     */
    private static int aspectColor(final String aspect) {
        return switch (aspect) {
            case "heat" -> 0xFFF97316;
            case "cold" -> 0xFF38BDF8;
            case "life" -> 0xFF22C55E;
            case "rot" -> 0xFFA16207;
            case "light" -> 0xFFFDE047;
            case "void" -> 0xFF8B5CF6;
            case "impulse" -> 0xFFF43F5E;
            case "flow" -> 0xFF14B8A6;
            default -> 0xFF94A3B8;
        };
    }

    /**
     * One overlay text row with its ARGB colour.
     */
    private record OverlayLine(String text, int color) {
    }
}
