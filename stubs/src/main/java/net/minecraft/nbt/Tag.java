// Stand-in for Minecraft's NBT Tag: the common shape of every NBT value.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_STRING = 8;

    byte getId();

    Tag copy();

    String getAsString();
}
