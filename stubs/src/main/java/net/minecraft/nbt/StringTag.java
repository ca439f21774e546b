// Stand-in for Minecraft's StringTag: an NBT string value.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    static final byte ID = TAG_STRING;

    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) {
        if (data == null) {
            throw new NullPointerException("Null string not allowed");
        }
        return new StringTag(data);
    }

    @Override
    public byte getId() {
        return ID;
    }

    @Override
    public String getAsString() {
        return this.data;
    }
}
