/*
 * Turns a stack that carries a cache profile id into a one-shot research unlock. The name, the use
 * action and the tooltip all resolve that id through the current definition manager into an
 * archive cache definition. A stack whose id is absent, blank or unparsable therefore reads as
 * invalid in all three places. On server-side use, the definition's granted research ids go to the
 * player's research saved data, and the returned result decides which chat messages are sent and
 * whether one item is consumed. The tooltip lists the same granted nodes and axioms from the
 * definitions alone, without looking at the player's progress.
 */
package dev.prirato.theorematurgy.common.item;

import dev.prirato.theorematurgy.common.axiom.AxiomPresentation;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.research.ArchiveCacheDefinition;
import dev.prirato.theorematurgy.common.research.PlayerResearchSavedData;
import dev.prirato.theorematurgy.common.research.ResearchNodeDefinition;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class ArchiveCacheItem extends Item {
    /**
     * Shared prefix for every tooltip translation key here; suffixes such as "1", "source" or
     * "unlock_more" are appended to it.
     */
    private static final String TOOLTIP_ROOT = "tooltip.theorematurgy.archive_cache.";

    public ArchiveCacheItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        // A resolvable stack shows the cache's own name wrapped in the "named" translation; any
        // lookup failure falls back to the plain registered item name.
        return resolveDefinition(stack)
                .<Component>map(definition -> Component.translatable("item.theorematurgy.archive_cache.named", TheorematurgyText.archiveCacheName(definition)))
                .orElseGet(() -> super.getName(stack));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        // All work is server side; the client branch returns success and leaves the stack
        // untouched.
        if (player instanceof ServerPlayer serverPlayer) {
            ArchiveCacheDefinition definition = resolveDefinition(stack).orElse(null);
            if (definition == null) {
                serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.archive_cache.invalid").withStyle(ChatFormatting.RED));
                return InteractionResultHolder.fail(stack);
            }

            // The result reports four things separately: node ids that could not be found, nodes
            // newly unlocked, nodes blocked, and the verbalisms and axioms gained.
            PlayerResearchSavedData.ArchiveUnlockResult result = PlayerResearchSavedData.get(serverPlayer.serverLevel())
                    .unlockArchiveResearch(serverPlayer, definition.grantsResearch());

            // Checked before learnedAnything, so any missing node id gives the failure message and
            // keeps the item, whatever else the result holds.
            if (!result.missingNodeIds().isEmpty()) {
                serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.archive_cache.missing").withStyle(ChatFormatting.RED));
                return InteractionResultHolder.fail(stack);
            }

            if (result.learnedAnything()) {
                serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.archive_cache.decode", TheorematurgyText.archiveCacheName(definition))
                        .withStyle(ChatFormatting.GOLD));
                // At most four node names reach chat; a cache granting six nodes still prints only
                // the first four in the result's order.
                for (ResearchNodeDefinition node : result.unlockedNodes().stream().limit(4).toList()) {
                    serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.archive_cache.learned", TheorematurgyText.researchNodeName(node))
                            .withStyle(ChatFormatting.GREEN));
                }
                if (!result.unlockedVerbalisms().isEmpty()) {
                    // The reduce joins the labels with ", ", so ["a", "b", "c"] becomes "a, b, c".
                    // The orElse("") cannot apply here because the list was just checked as
                    // non-empty.
                    String verbalismLabels = result.unlockedVerbalisms().stream()
                            .map(AxiomPresentation::label)
                            .reduce((left, right) -> left + ", " + right)
                            .orElse("");
                    serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.archive_cache.verbalisms", Component.literal(verbalismLabels))
                            .withStyle(ChatFormatting.AQUA));
                }
                if (!result.unlockedAxioms().isEmpty()) {
                    // Axiom ids go through axiomLabel and are then flattened with getString, so
                    // the chat line carries plain text rather than styled components.
                    String axiomLabels = result.unlockedAxioms().stream()
                            .map(ArchiveCacheItem::axiomLabel)
                            .map(Component::getString)
                            .reduce((left, right) -> left + ", " + right)
                            .orElse("");
                    serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.archive_cache.axioms", Component.literal(axiomLabels))
                            .withStyle(ChatFormatting.LIGHT_PURPLE));
                }
                // Players with the instabuild ability keep the item; everyone else loses exactly
                // one from the stack.
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
                // This is the only path that consumes the item.
                return InteractionResultHolder.success(stack);
            }

            // Reached only when nothing was learned. Just the first blocked node is named, even if
            // several were blocked.
            if (!result.blockedNodes().isEmpty()) {
                serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.archive_cache.blocked",
                        TheorematurgyText.researchNodeName(result.blockedNodes().getFirst())).withStyle(ChatFormatting.YELLOW));
                return InteractionResultHolder.fail(stack);
            }

            // Nothing was learned, missing or blocked, so the cache grants nothing new; the item
            // is kept.
            serverPlayer.sendSystemMessage(Component.translatable("message.theorematurgy.archive_cache.known").withStyle(ChatFormatting.GRAY));
            return InteractionResultHolder.fail(stack);
        }
        return InteractionResultHolder.success(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        Optional<ArchiveCacheDefinition> definition = resolveDefinition(stack);
        // This first line is added even for an invalid stack, before the validity check.
        tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "1").withStyle(ChatFormatting.GRAY));
        if (definition.isEmpty()) {
            tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "invalid").withStyle(ChatFormatting.RED));
            return;
        }

        ArchiveCacheDefinition cache = definition.get();
        tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "source", TheorematurgyText.archiveCacheSource(cache))
                .withStyle(ChatFormatting.DARK_GRAY));

        // Without Shift, the tooltip stops after the source line and a hint; the detailed sections
        // below need Shift held.
        if (!Screen.hasShiftDown()) {
            tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "summary_hint").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }

        tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "description", TheorematurgyText.archiveCacheDescription(cache))
                .withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "tier", cache.tierHint())
                .withStyle(ChatFormatting.DARK_AQUA));

        // Ids that fail to parse, or that are not among the current research nodes, are dropped
        // silently. The tooltip can therefore list fewer entries than grantsResearch holds.
        List<ResearchNodeDefinition> grantedNodes = cache.grantsResearch().stream()
                .map(ResourceLocation::tryParse)
                .map(id -> id == null ? null : TheorematurgyDefinitionManager.current().researchNodes().get(id))
                .filter(Objects::nonNull)
                .toList();
        List<Component> unlockedResearch = new ArrayList<>(grantedNodes.stream()
                .map(TheorematurgyText::researchNodeName)
                .toList());
        // An empty list ends the tooltip here, so the formula section is also skipped.
        if (unlockedResearch.isEmpty()) {
            tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "unlocks_none").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }

        tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "section_unlocks").withStyle(ChatFormatting.YELLOW));
        for (Component line : unlockedResearch.stream().limit(4).toList()) {
            tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "unlock_entry", line).withStyle(ChatFormatting.GRAY));
        }
        // Entries beyond four are summarised by count: seven nodes give four entry lines plus
        // "unlock_more" with 3.
        if (unlockedResearch.size() > 4) {
            tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "unlock_more", unlockedResearch.size() - 4).withStyle(ChatFormatting.DARK_GRAY));
        }

        // Axioms from every resolved node are labelled, then distinct() drops labels that compare
        // equal, so an axiom shared by two nodes appears once.
        List<Component> unlockedAxioms = grantedNodes.stream()
                .flatMap(node -> node.unlocksAxioms().stream())
                .map(ArchiveCacheItem::axiomLabel)
                .distinct()
                .toList();
        if (!unlockedAxioms.isEmpty()) {
            tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "section_formulas").withStyle(ChatFormatting.LIGHT_PURPLE));
            for (Component line : unlockedAxioms.stream().limit(3).toList()) {
                tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "unlock_entry", line).withStyle(ChatFormatting.GRAY));
            }
            // The formula list caps at three: five distinct labels give three lines plus
            // "formula_more" with 2.
            if (unlockedAxioms.size() > 3) {
                tooltipComponents.add(Component.translatable(TOOLTIP_ROOT + "formula_more", unlockedAxioms.size() - 3).withStyle(ChatFormatting.DARK_GRAY));
            }
        }
    }

    /**
     * Resolution fails with empty when the component is missing or blank, when the id does not
     * parse, or when the definition manager has no cache under that id.
     */
    private static Optional<ArchiveCacheDefinition> resolveDefinition(ItemStack stack) {
        String profileId = stack.get(TheorematurgyDataComponents.ARCHIVE_CACHE_PROFILE.get());
        if (profileId == null || profileId.isBlank()) {
            return Optional.empty();
        }
        ResourceLocation id = ResourceLocation.tryParse(profileId);
        return id == null ? Optional.empty() : TheorematurgyDefinitionManager.current().archiveCache(id);
    }

    /**
     * Falls back to the raw id's presentation label when the id does not parse or names no known
     * axiom definition, so every id yields some label.
     */
    private static Component axiomLabel(String axiomId) {
        ResourceLocation id = ResourceLocation.tryParse(axiomId);
        if (id == null) {
            return AxiomPresentation.labelComponent(axiomId);
        }
        return TheorematurgyDefinitionManager.current().axiom(id)
                .map(TheorematurgyText::axiom)
                .orElseGet(() -> AxiomPresentation.labelComponent(axiomId));
    }
}
