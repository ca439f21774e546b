// Stand-in for Minecraft's NBT Tag: the common shape of every NBT value.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_STRING = 8;

    byte getId();

    // Strings and numbers give their value; nothing asks a compound or a list.
    default String getAsString() {
        return toString();
    }
}
