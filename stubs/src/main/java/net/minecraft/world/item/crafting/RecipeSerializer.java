// Stand-in for Minecraft's RecipeSerializer: the registered kind that reads a recipe of one "type".
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {
}
