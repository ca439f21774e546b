/*
 * Gives a block item a two-level hover tooltip: a gray summary line always, then either a dark
 * gray Shift hint or, while Shift is held, a dark gray detail line. Both lines use translation
 * keys built from a prefix passed in at construction.
 */
package dev.prirato.theorematurgy.common.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

public final class TheorematurgyGuideBlockItem extends BlockItem {
    /**
     * Appending ".1" and ".2" gives the keys, so a prefix "x" reads keys "x.1" and "x.2".
     */
    private final String tooltipKeyPrefix;

    public TheorematurgyGuideBlockItem(Block block, Item.Properties properties, String tooltipKeyPrefix) {
        super(block, properties);
        this.tooltipKeyPrefix = tooltipKeyPrefix;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatable(tooltipKeyPrefix + ".1").withStyle(ChatFormatting.GRAY));
        // The Shift state is read each time the tooltip is built, so the text switches as the key
        // is pressed or released; the early return keeps the hint and the detail line from both
        // appearing.
        if (!Screen.hasShiftDown()) {
            tooltipComponents.add(Component.translatable("tooltip.theorematurgy.common.shift_hint").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        tooltipComponents.add(Component.translatable(tooltipKeyPrefix + ".2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
