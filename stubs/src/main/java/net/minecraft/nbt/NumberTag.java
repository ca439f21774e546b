// Stand-in machinery: the byte, int and long NBT values that CompoundTag's put* methods store.
package net.minecraft.nbt;

final class NumberTag implements Tag {
    static final byte BYTE = 1;
    static final byte INT = 3;
    static final byte LONG = 4;

    private final byte id;
    private final long value;

    NumberTag(byte id, long value) {
        this.id = id;
        this.value = value;
    }

    long value() {
        return this.value;
    }

    @Override
    public byte getId() {
        return this.id;
    }

    @Override
    public String getAsString() {
        // Minecraft writes bytes as 1b and longs as 1L; this stub gives bare digits for all three.
        return Long.toString(this.value);
    }
}
