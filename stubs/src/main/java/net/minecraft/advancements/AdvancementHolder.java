// Stand-in for Minecraft's AdvancementHolder: a loaded advancement, named by its id.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id) {
}
