/*
 * Block item whose hover text is a fixed list of gray lines, one translated line for each key
 * given at construction, in that order.
 */
package dev.prirato.theorematurgy.wheel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

public final class WheelGuideBlockItem extends BlockItem {
    private final List<String> tooltipKeys;

    public WheelGuideBlockItem(final Block block, final Properties properties, final String... tooltipKeys) {
        super(block, properties);
        // List.of keeps an unmodifiable copy of the keys, so a null key throws
        // NullPointerException here at construction rather than later in the tooltip.
        this.tooltipKeys = List.of(tooltipKeys);
    }

    @Override
    public void appendHoverText(
            final ItemStack stack,
            final TooltipContext context,
            final List<Component> tooltipComponents,
            final TooltipFlag tooltipFlag) {
        // A key with no translation entry shows as the raw key text.
        for (final String tooltipKey : this.tooltipKeys) {
            tooltipComponents.add(Component.translatable(tooltipKey).withStyle(ChatFormatting.GRAY));
        }
    }
}
