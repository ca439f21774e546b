// Stand-in for Curios' ICurioItem: an item's behaviour while worn in a curio slot.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
    void curioTick(SlotContext slotContext, ItemStack stack);

    boolean canEquip(SlotContext slotContext, ItemStack stack);

    boolean canEquipFromUse(SlotContext slotContext, ItemStack stack);

    List<Component> getSlotsTooltip(List<Component> tooltips, Item.TooltipContext context, ItemStack stack);
}
