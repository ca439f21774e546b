// Stand-in machinery for Curios: each player's curio slots, equipping through canEquip, curio ticks and slot tooltips.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosSlots {
    // Slot types a player has, with how many slots of each.
    private static final Map<String, Integer> SLOT_TYPES = slotTypes();

    private static final Map<LivingEntity, Map<String, ItemStack[]>> WORN = new IdentityHashMap<>();

    public enum Outcome {
        EQUIPPED,
        REFUSED,
        NO_FREE_SLOT,
        UNKNOWN_SLOT
    }

    private CuriosSlots() {
    }

    private static Map<String, Integer> slotTypes() {
        Map<String, Integer> types = new LinkedHashMap<>();
        types.put("ring", 2);
        types.put("necklace", 1);
        types.put("charm", 1);
        types.put("bracelet", 1);
        types.put("head", 1);
        return Collections.unmodifiableMap(types);
    }

    // The curio inventory of a player (the client's LocalPlayer sees its server player's curios).
    public static Optional<ICuriosItemHandler> inventory(LivingEntity entity) {
        LivingEntity wearer = ClientHost.serverSide(entity);
        if (!(wearer instanceof Player)) {
            return Optional.empty();
        }
        return Optional.of(filter -> find(wearer, filter));
    }

    // Puts a copy of the stack in the first free slot of that type if the item's canEquip agrees; the caller removes the original.
    public static synchronized Outcome equip(LivingEntity entity, String slotType, ItemStack stack) {
        LivingEntity wearer = ClientHost.serverSide(entity);
        if (!SLOT_TYPES.containsKey(slotType)) {
            return Outcome.UNKNOWN_SLOT;
        }
        ItemStack[] slots = slots(wearer).get(slotType);
        int index = 0;
        while (index < slots.length && !slots[index].isEmpty()) {
            index++;
        }
        if (index == slots.length) {
            return Outcome.NO_FREE_SLOT;
        }
        SlotContext context = new SlotContext(slotType, wearer, index, false, true);
        if (stack.isEmpty() || !(stack.getItem() instanceof ICurioItem curio) || !curio.canEquip(context, stack)) {
            return Outcome.REFUSED;
        }
        slots[index] = stack.copy();
        return Outcome.EQUIPPED;
    }

    // Puts a saved stack back in its slot as the player joins (no canEquip check, as the game's load does not ask).
    static synchronized void put(LivingEntity entity, String slotType, int index, ItemStack stack) {
        ItemStack[] slots = slots(ClientHost.serverSide(entity)).get(slotType);
        if (slots != null && index >= 0 && index < slots.length) {
            slots[index] = stack;
        }
    }

    public static List<SlotResult> worn(LivingEntity entity) {
        return find(ClientHost.serverSide(entity), stack -> true);
    }

    static void tick(LivingEntity entity) {
        for (SlotResult result : worn(entity)) {
            if (result.stack().getItem() instanceof ICurioItem curio) {
                curio.curioTick(result.slotContext(), result.stack());
            }
        }
    }

    static synchronized void forget(LivingEntity entity) {
        WORN.remove(ClientHost.serverSide(entity));
    }

    // The tooltip lines Curios adds to a curio item: the slots it fits for this wearer, then the item's own slot lines.
    public static List<Component> slotsTooltip(LivingEntity wearer, ItemStack stack, Item.TooltipContext context) {
        if (!(stack.getItem() instanceof ICurioItem curio)) {
            return List.of();
        }
        List<String> fitting = new ArrayList<>();
        for (String slotType : SLOT_TYPES.keySet()) {
            if (curio.canEquip(new SlotContext(slotType, ClientHost.serverSide(wearer), 0, false, true), stack)) {
                fitting.add(slotType);
            }
        }
        List<Component> lines = new ArrayList<>();
        if (!fitting.isEmpty()) {
            lines.add(Component.translatableWithFallback("curios.tooltip.slot", "Slot:")
                    .append(Component.literal(" " + String.join(", ", fitting)))
                    .withStyle(ChatFormatting.GOLD));
        }
        return curio.getSlotsTooltip(lines, context, stack);
    }

    private static synchronized List<SlotResult> find(LivingEntity wearer, Predicate<ItemStack> filter) {
        List<SlotResult> results = new ArrayList<>();
        Map<String, ItemStack[]> slots = WORN.get(wearer);
        if (slots == null) {
            return results;
        }
        for (Map.Entry<String, ItemStack[]> type : slots.entrySet()) {
            ItemStack[] stacks = type.getValue();
            for (int index = 0; index < stacks.length; index++) {
                if (!stacks[index].isEmpty() && filter.test(stacks[index])) {
                    results.add(new SlotResult(new SlotContext(type.getKey(), wearer, index, false, true), stacks[index]));
                }
            }
        }
        return results;
    }

    private static Map<String, ItemStack[]> slots(LivingEntity wearer) {
        return WORN.computeIfAbsent(wearer, ignored -> {
            Map<String, ItemStack[]> slots = new LinkedHashMap<>();
            SLOT_TYPES.forEach((type, count) -> {
                ItemStack[] stacks = new ItemStack[count];
                Arrays.fill(stacks, ItemStack.EMPTY);
                slots.put(type, stacks);
            });
            return slots;
        });
    }
}
