// Stand-in for Minecraft's CompoundTag: an NBT map of named tags with typed getters and defaults.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CompoundTag implements Tag {
    static final byte ID = 10;

    /**
     * A LinkedHashMap, so keys iterate in insertion order; the game's CompoundTag uses a HashMap,
     * whose key order is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Set<String> getAllKeys() {
        return this.tags.keySet();
    }

    public Tag get(String key) {
        return this.tags.get(key);
    }

    public Tag put(String key, Tag tag) {
        if (tag == null) {
            throw new IllegalArgumentException("No tag given for key " + key);
        }
        return this.tags.put(key, tag);
    }

    public void putBoolean(String key, boolean value) {
        this.tags.put(key, new NumberTag(NumberTag.BYTE, value ? 1 : 0));
    }

    public void putInt(String key, int value) {
        this.tags.put(key, new NumberTag(NumberTag.INT, value));
    }

    public void putLong(String key, long value) {
        this.tags.put(key, new NumberTag(NumberTag.LONG, value));
    }

    public boolean contains(String key) {
        return this.tags.containsKey(key);
    }

    public boolean getBoolean(String key) {
        return this.tags.get(key) instanceof NumberTag tag && (byte) tag.value() != 0;
    }

    public int getInt(String key) {
        return this.tags.get(key) instanceof NumberTag tag ? (int) tag.value() : 0;
    }

    public long getLong(String key) {
        return this.tags.get(key) instanceof NumberTag tag ? tag.value() : 0L;
    }

    public CompoundTag getCompound(String key) {
        return this.tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        if (this.tags.get(key) instanceof ListTag tag && (tag.size() == 0 || tag.elementType() == type)) {
            return tag;
        }
        return new ListTag();
    }

    @Override
    public byte getId() {
        return ID;
    }
}
