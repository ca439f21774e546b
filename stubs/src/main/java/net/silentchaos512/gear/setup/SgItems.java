// Stand-in for Silent Gear's SgItems: material items (a plain one, a custom ingot and a custom gem), each able to carry any material.
package net.silentchaos512.gear.setup;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.silentchaos512.gear.item.SingleMaterialItem;

public final class SgItems {
    public static final SingleMaterialItem MATERIAL = Registry.register(BuiltInRegistries.ITEM, SgRegistries.id("material"),
            new SingleMaterialItem(new Item.Properties()));
    public static final SingleMaterialItem CUSTOM_INGOT = Registry.register(BuiltInRegistries.ITEM, SgRegistries.id("custom_ingot"),
            new SingleMaterialItem(new Item.Properties()));
    public static final SingleMaterialItem CUSTOM_GEM = Registry.register(BuiltInRegistries.ITEM, SgRegistries.id("custom_gem"),
            new SingleMaterialItem(new Item.Properties()));

    private SgItems() {
    }
}
