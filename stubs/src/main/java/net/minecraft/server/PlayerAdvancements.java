// Stand-in for Minecraft's PlayerAdvancements: one player's advancement progress; inventory_changed criteria count held items.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerAdvancements {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerAdvancements.class);

    private final ServerAdvancementManager manager;
    private final ServerPlayer player;
    private final Map<ResourceLocation, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerAdvancementManager manager, ServerPlayer player) {
        this.manager = manager;
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        // Reading progress here first grants any held-item criteria; in the game, reading progress
        // awards nothing, and criteria are granted only by their triggers.
        checkInventoryCriteria();
        return progress(advancement);
    }

    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress current = progress(advancement);
        boolean wasDone = current.isDone();
        boolean granted = current.grantProgress(criterion);
        if (granted && !wasDone && current.isDone()) {
            // Completion is only logged here; the game also grants the advancement's rewards and
            // may announce it in chat.
            LOGGER.info("{} has made the advancement [{}]", player.getGameProfile().getName(), advancement.id());
        }
        return granted;
    }

    // Stand-in for the inventory_changed trigger: grants each such criterion one of whose items the player holds.
    public void checkInventoryCriteria() {
        for (AdvancementHolder advancement : manager.getAllAdvancements()) {
            manager.inventoryCriteria(advancement).forEach((criterion, accepted) -> {
                if (holdsAny(accepted)) {
                    award(advancement, criterion);
                }
            });
        }
    }

    private AdvancementProgress progress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> new AdvancementProgress(manager.requirements(advancement)));
    }

    private boolean holdsAny(List<String> accepted) {
        Inventory inventory = player.getInventory();
        for (List<ItemStack> stacks : List.of(inventory.items, inventory.armor, inventory.offhand)) {
            for (ItemStack stack : stacks) {
                if (!stack.isEmpty() && matches(stack, accepted)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(ItemStack stack, List<String> accepted) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        for (String entry : accepted) {
            if (entry.startsWith("#")) {
                ResourceLocation tag = ResourceLocation.tryParse(entry.substring(1));
                if (tag != null && stack.is(TagKey.create(Registries.ITEM, tag))) {
                    return true;
                }
            } else if (id != null && id.equals(ResourceLocation.tryParse(entry))) {
                return true;
            }
        }
        return false;
    }
}
