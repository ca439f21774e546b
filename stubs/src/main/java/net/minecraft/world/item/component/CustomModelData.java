// Stand-in for Minecraft's CustomModelData: the model-override number of a stack.
package net.minecraft.world.item.component;

public record CustomModelData(int value) {
}
