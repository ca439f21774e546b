// Stand-in for Minecraft's ItemTags: the vanilla item tags the code checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> COALS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", "coals"));

    private ItemTags() {
    }
}
