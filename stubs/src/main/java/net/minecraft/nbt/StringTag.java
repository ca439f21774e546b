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
    public StringTag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return this.data;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringTag tag && tag.data.equals(this.data);
    }

    @Override
    public int hashCode() {
        return this.data.hashCode();
    }

    @Override
    public String toString() {
        return '"' + this.data.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
