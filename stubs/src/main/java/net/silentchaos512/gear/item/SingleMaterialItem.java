// Stand-in for Silent Gear's SingleMaterialItem: an item made of one material, which its stack carries in a component.
package net.silentchaos512.gear.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.silentchaos512.gear.gear.material.MaterialInstance;
import net.silentchaos512.gear.setup.SgDataComponents;
import net.silentchaos512.gear.setup.gear.PartTypes;

public class SingleMaterialItem extends Item {
    public SingleMaterialItem(Properties properties) {
        super(properties);
    }

    public static MaterialInstance getMaterial(ItemStack stack) {
        return stack.get(SgDataComponents.MATERIAL);
    }

    @Override
    public Component getName(ItemStack stack) {
        MaterialInstance material = getMaterial(stack);
        return material == null ? super.getName(stack) : material.getDisplayName(PartTypes.MAIN.get(), stack);
    }
}
