// Stand-in for Silent Gear's SgItems: the one material item (silentgear:material), which can carry any material.
package net.silentchaos512.gear.setup;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.silentchaos512.gear.item.SingleMaterialItem;

public final class SgItems {
    public static final SingleMaterialItem MATERIAL = Registry.register(BuiltInRegistries.ITEM, SgRegistries.id("material"),
            new SingleMaterialItem(new Item.Properties()));

    private SgItems() {
    }
}
