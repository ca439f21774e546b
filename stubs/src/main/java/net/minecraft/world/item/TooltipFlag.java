// Stand-in for Minecraft's TooltipFlag: the tooltip mode (the mods ask nothing of it).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
