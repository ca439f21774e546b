// Stand-in for Minecraft's ListTag: an NBT list whose elements share one tag type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public final class ListTag implements Tag {
    static final byte ID = 9;

    private final List<Tag> list = new ArrayList<>();
    private byte elementType;

    public boolean add(Tag tag) {
        if (!this.list.isEmpty() && tag.getId() != this.elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId()
                    + " to list of " + this.elementType);
        }
        this.elementType = tag.getId();
        return this.list.add(tag);
    }

    public Tag get(int index) {
        return this.list.get(index);
    }

    public String getString(int index) {
        // Any non-string element gives "" in this stub, while the game's ListTag gives that
        // element's text form.
        if (index >= 0 && index < this.list.size() && this.list.get(index) instanceof StringTag tag) {
            return tag.getAsString();
        }
        return "";
    }

    public int size() {
        return this.list.size();
    }

    byte elementType() {
        return this.list.isEmpty() ? 0 : this.elementType;
    }

    @Override
    public byte getId() {
        return ID;
    }
}
