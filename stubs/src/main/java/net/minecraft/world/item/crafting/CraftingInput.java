// Stand-in for Minecraft's CraftingInput: a crafting grid trimmed to the box around its non-empty stacks.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;
    private final int ingredientCount;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
        this.ingredientCount = (int) items.stream().filter(stack -> !stack.isEmpty()).count();
    }

    // items are given row by row, width per row.
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!items.get(x + y * width).isEmpty()) {
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        // An all-empty grid gives a fresh 0-by-0 input here, where Minecraft returns its shared
        // empty input.
        if (maxX < 0) {
            return new CraftingInput(0, 0, List.of());
        }
        List<ItemStack> trimmed = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                trimmed.add(items.get(x + y * width));
            }
        }
        return new CraftingInput(maxX - minX + 1, maxY - minY + 1, List.copyOf(trimmed));
    }

    public ItemStack getItem(int x, int y) {
        return this.items.get(x + y * this.width);
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    public int ingredientCount() {
        return this.ingredientCount;
    }
}
