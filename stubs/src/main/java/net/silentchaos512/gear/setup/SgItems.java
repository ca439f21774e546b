// Stand-in for Silent Gear's SgItems: material items (a plain one, a custom ingot and a custom gem), each able to carry any material.
package net.silentchaos512.gear.setup;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.silentchaos512.gear.item.SingleMaterialItem;

public final class SgItems {
    static {
        for (String name : new String[] {"material", "custom_ingot", "custom_gem"}) {
            Registry.register(BuiltInRegistries.ITEM, SgRegistries.id(name), new SingleMaterialItem(new Item.Properties()));
        }
    }

    private SgItems() {
    }
}
