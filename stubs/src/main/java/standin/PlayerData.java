// Stand-in machinery for the player save file: place, look, health, inventory, curios, persistent data and advancements as JSON.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import top.theillusivec4.curios.api.SlotResult;

final class PlayerData {
    private PlayerData() {
    }

    static Path file(Path worldDir, ServerPlayer player) {
        // The file is JSON named by the UUID, not the gzipped NBT .dat file the game writes in
        // playerdata.
        return worldDir.resolve("playerdata").resolve(player.getUUID() + ".json");
    }

    /**
     * Only the fields below are kept; a real player save also holds food, experience, effects and
     * game mode, which are lost here.
     */
    static void save(ServerPlayer player, Path file) {
        JsonObject json = new JsonObject();
        json.addProperty("dimension", player.level().dimension().location().toString());
        JsonArray position = new JsonArray();
        position.add(player.position().x);
        position.add(player.position().y);
        position.add(player.position().z);
        json.add("pos", position);
        json.addProperty("y_rot", player.getYRot());
        json.addProperty("x_rot", player.getXRot());
        json.addProperty("health", player.getHealth());
        json.addProperty("fire", player.getRemainingFireTicks());
        json.addProperty("instabuild", player.getAbilities().instabuild);
        json.addProperty("selected", player.getInventory().selected);
        JsonObject inventory = new JsonObject();
        inventory.add("items", stacks(player.getInventory().items));
        inventory.add("armor", stacks(player.getInventory().armor));
        inventory.add("offhand", stacks(player.getInventory().offhand));
        json.add("inventory", inventory);
        JsonArray curios = new JsonArray();
        for (SlotResult worn : CuriosSlots.worn(player)) {
            JsonObject entry = stack(worn.slotContext().index(), worn.stack());
            entry.addProperty("slot_type", worn.slotContext().identifier());
            curios.add(entry);
        }
        json.add("curios", curios);
        json.add("persistent_data", NbtJson.toJson(player.getPersistentData()));
        JsonObject advancements = new JsonObject();
        // Advancement progress goes into this same file, while the game keeps it in a separate
        // advancements file for each player.
        for (AdvancementHolder advancement : player.getServer().getAdvancements().getAllAdvancements()) {
            JsonArray criteria = new JsonArray();
            player.getAdvancements().getOrStartProgress(advancement).getCompletedCriteria().forEach(criteria::add);
            if (!criteria.isEmpty()) {
                advancements.add(advancement.id().toString(), criteria);
            }
        }
        json.add("advancements", advancements);
        NbtJson.writeJson(file, json);
    }

    static void load(ServerPlayer player, MinecraftServer server, Path file) {
        JsonObject json = NbtJson.readJson(file);
        if (json == null) {
            return;
        }
        ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(json.get("dimension").getAsString()));
        ServerLevel level = server.getLevel(dimension) != null ? server.getLevel(dimension) : server.overworld();
        JsonArray position = json.getAsJsonArray("pos");
        player.teleportTo(level, position.get(0).getAsDouble(), position.get(1).getAsDouble(), position.get(2).getAsDouble(),
                json.get("y_rot").getAsFloat(), json.get("x_rot").getAsFloat());
        player.setHealth(json.get("health").getAsFloat());
        player.setRemainingFireTicks(json.get("fire").getAsInt());
        player.getAbilities().instabuild = json.get("instabuild").getAsBoolean();
        Inventory inventory = player.getInventory();
        inventory.selected = json.get("selected").getAsInt();
        JsonObject stacks = json.getAsJsonObject("inventory");
        readStacks(stacks.getAsJsonArray("items"), inventory.items);
        readStacks(stacks.getAsJsonArray("armor"), inventory.armor);
        readStacks(stacks.getAsJsonArray("offhand"), inventory.offhand);
        if (json.has("curios")) {
            for (JsonElement element : json.getAsJsonArray("curios")) {
                JsonObject entry = element.getAsJsonObject();
                ItemStack stack = readStack(entry);
                if (!stack.isEmpty()) {
                    CuriosSlots.put(player, entry.get("slot_type").getAsString(), entry.get("slot").getAsInt(), stack);
                }
            }
        }
        CompoundTag persistent = NbtJson.fromJson(json.getAsJsonObject("persistent_data"));
        for (String key : persistent.getAllKeys()) {
            player.getPersistentData().put(key, persistent.get(key));
        }
        json.getAsJsonObject("advancements").entrySet().forEach(entry -> {
            AdvancementHolder advancement = server.getAdvancements().get(ResourceLocation.parse(entry.getKey()));
            if (advancement != null) {
                entry.getValue().getAsJsonArray().forEach(criterion -> player.getAdvancements().award(advancement, criterion.getAsString()));
            }
        });
    }

    private static JsonArray stacks(List<ItemStack> stacks) {
        JsonArray array = new JsonArray();
        for (int slot = 0; slot < stacks.size(); slot++) {
            if (!stacks.get(slot).isEmpty()) {
                array.add(stack(slot, stacks.get(slot)));
            }
        }
        return array;
    }

    // A stack as slot, item id, count and its data components, each written with its type's persistent codec.
    private static JsonObject stack(int slot, ItemStack stack) {
        JsonObject entry = new JsonObject();
        entry.addProperty("slot", slot);
        entry.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        entry.addProperty("count", stack.getCount());
        JsonObject components = new JsonObject();
        for (DataComponentType<?> type : BuiltInRegistries.DATA_COMPONENT_TYPE) {
            if (stack.has(type) && type.codec() != null) {
                encode(type, stack).result().ifPresent(value ->
                        components.add(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), value));
            }
        }
        entry.add("components", components);
        return entry;
    }

    private static <T> DataResult<JsonElement> encode(DataComponentType<T> type, ItemStack stack) {
        return type.codec().encodeStart(JsonOps.INSTANCE, stack.get(type));
    }

    private static void readStacks(JsonArray array, NonNullList<ItemStack> into) {
        for (JsonElement element : array) {
            JsonObject entry = element.getAsJsonObject();
            int slot = entry.get("slot").getAsInt();
            if (slot >= 0 && slot < into.size()) {
                into.set(slot, readStack(entry));
            }
        }
    }

    // The stack an entry holds (EMPTY for an unknown item); unknown or unreadable components are left out.
    private static ItemStack readStack(JsonObject entry) {
        ResourceLocation id = ResourceLocation.parse(entry.get("id").getAsString());
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), entry.get("count").getAsInt());
        if (entry.has("components")) {
            for (Map.Entry<String, JsonElement> component : entry.getAsJsonObject("components").entrySet()) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(component.getKey()));
                if (type != null && type.codec() != null) {
                    decode(type, component.getValue(), stack);
                }
            }
        }
        return stack;
    }

    private static <T> void decode(DataComponentType<T> type, JsonElement value, ItemStack stack) {
        type.codec().parse(JsonOps.INSTANCE, value).result().ifPresent(decoded -> stack.set(type, decoded));
    }
}
