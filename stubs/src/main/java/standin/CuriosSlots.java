// Stand-in machinery for Curios: each player's curio slots from the data packs, equipping through the slot's tag and canEquip, curio ticks and slot tooltips.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosSlots {
    // Slot types a player has, one slot each, as the data packs' curios/entities files assign them.
    private static volatile List<String> slotTypes = List.of();

    private static final Map<LivingEntity, Map<String, ItemStack[]>> WORN = new IdentityHashMap<>();

    public enum Outcome {
        EQUIPPED,
        REFUSED,
        NO_FREE_SLOT,
        UNKNOWN_SLOT
    }

    private CuriosSlots() {
    }

    // Reads data/<ns>/curios/entities/*.json: each file whose "entities" name the player adds its "slots".
    static void load(ResourceManager resources) {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(resources, "curios/entities", new Gson(), files);
        List<String> types = new ArrayList<>();
        for (JsonElement file : files.values()) {
            if (file.getAsJsonObject().getAsJsonArray("entities").contains(new JsonPrimitive("minecraft:player"))) {
                file.getAsJsonObject().getAsJsonArray("slots").forEach(slot -> {
                    if (!types.contains(slot.getAsString())) {
                        types.add(slot.getAsString());
                    }
                });
            }
        }
        slotTypes = List.copyOf(types);
    }

    // An item fits a slot when it is in the item tag curios:<slot> and its canEquip agrees.
    private static boolean fits(String slotType, LivingEntity wearer, int index, ItemStack stack) {
        return !stack.isEmpty() && stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("curios", slotType)))
                && stack.getItem() instanceof ICurioItem curio && curio.canEquip(new SlotContext(slotType, wearer, index, false, true), stack);
    }

    // The curio inventory of a player (the client's LocalPlayer sees its server player's curios).
    public static Optional<ICuriosItemHandler> inventory(LivingEntity entity) {
        LivingEntity wearer = ClientHost.serverSide(entity);
        if (!(wearer instanceof Player)) {
            return Optional.empty();
        }
        return Optional.of(filter -> find(wearer, filter));
    }

    // Puts a copy of the stack in the first free slot of that type if the item fits it; the caller removes the original.
    public static synchronized Outcome equip(LivingEntity entity, String slotType, ItemStack stack) {
        LivingEntity wearer = ClientHost.serverSide(entity);
        if (!slotTypes.contains(slotType)) {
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
        if (!fits(slotType, wearer, index, stack)) {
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
        for (String slotType : slotTypes) {
            if (fits(slotType, ClientHost.serverSide(wearer), 0, stack)) {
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
            for (String type : slotTypes) {
                slots.put(type, new ItemStack[] {ItemStack.EMPTY});
            }
            return slots;
        });
    }
}
