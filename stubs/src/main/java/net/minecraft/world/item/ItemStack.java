// Stand-in for Minecraft's ItemStack: an item, a count and a map of data components.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

import standin.TagTable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());

    private final Item item;
    private int count;
    /**
     * Starts empty, so get gives null for the item's default components, where the game's stacks
     * carry them.
     */
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return this.item == null || this.item == Items.AIR || this.count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : this.item;
    }

    public int getCount() {
        return isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void shrink(int amount) {
        setCount(this.count - amount);
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return TagTable.contains(tag, BuiltInRegistries.ITEM.getKey(getItem()));
    }

    public Component getHoverName() {
        // Any custom name component is ignored here, where the game shows a stack's custom name
        // before the item's own name.
        return getItem().getName(this);
    }

    public boolean has(DataComponentType<?> type) {
        return this.components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) this.components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    // Sets a component (null removes it) and gives back the previous value.
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? this.components.remove(type) : this.components.put(type, value));
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(this.item, this.count, new LinkedHashMap<>(this.components));
    }

    public ItemStack transmuteCopy(ItemLike item, int count) {
        return isEmpty() ? EMPTY : new ItemStack(item.asItem(), count, new LinkedHashMap<>(this.components));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
