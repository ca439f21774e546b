/*
 * Plain item with the same tooltip behaviour as the block variant: each translation key given at
 * construction becomes one gray translated line, appended in the given order.
 */
package dev.prirato.theorematurgy.wheel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class WheelGuideItem extends Item {
    private final List<String> tooltipKeys;

    public WheelGuideItem(final Properties properties, final String... tooltipKeys) {
        super(properties);
        // With no keys the list is empty and no lines are added. A null key throws
        // NullPointerException here.
        this.tooltipKeys = List.of(tooltipKeys);
    }

    @Override
    public void appendHoverText(
            final ItemStack stack,
            final TooltipContext context,
            final List<Component> tooltipComponents,
            final TooltipFlag tooltipFlag) {
        for (final String tooltipKey : this.tooltipKeys) {
            tooltipComponents.add(Component.translatable(tooltipKey).withStyle(ChatFormatting.GRAY));
        }
    }
}
