// Stand-in for Minecraft's CustomRecipe: a crafting recipe written in code rather than data.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    public CustomRecipe(CraftingBookCategory category) {
    }
}
