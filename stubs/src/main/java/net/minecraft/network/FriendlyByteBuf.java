// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the game's value encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.core.BlockPos;

/**
 * Holds its bytes in one array that doubles as needed, while the game's class wraps a Netty
 * ByteBuf.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    FriendlyByteBuf() {
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        this.writeByte(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return this.readByte() != 0;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            this.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = this.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("A variable-length int runs past five bytes");
    }

    public FriendlyByteBuf writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            this.writeByte((int) (value >>> shift));
        }
        return this;
    }

    public long readLong() {
        long value = 0L;
        for (int index = 0; index < 8; index++) {
            value = (value << 8) | (this.readByte() & 0xFFL);
        }
        return value;
    }

    public FriendlyByteBuf writeFloat(float value) {
        this.writeInt(Float.floatToIntBits(value));
        return this;
    }

    public float readFloat() {
        return Float.intBitsToFloat(this.readInt());
    }

    public FriendlyByteBuf writeUtf(String value) {
        if (value.length() > MAX_STRING_LENGTH) {
            throw new IllegalArgumentException("A string of " + value.length() + " characters is over the limit of " + MAX_STRING_LENGTH);
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        this.writeVarInt(bytes.length);
        this.ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, this.data, this.writerIndex, bytes.length);
        this.writerIndex += bytes.length;
        return this;
    }

    public String readUtf() {
        int length = this.readVarInt();
        // The only length check here is against the unread bytes; the game also rejects a string
        // of more than 32767 characters when reading it.
        if (length < 0 || length > this.writerIndex - this.readerIndex) {
            throw new IllegalStateException("A string claims " + length + " bytes, more than the buffer holds");
        }
        String value = new String(this.data, this.readerIndex, length, StandardCharsets.UTF_8);
        this.readerIndex += length;
        return value;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        // Writes three four-byte ints, twelve bytes in all, while the game packs the position into
        // one eight-byte long, so the byte layouts differ.
        this.writeInt(pos.getX());
        this.writeInt(pos.getY());
        this.writeInt(pos.getZ());
        return this;
    }

    public BlockPos readBlockPos() {
        int x = this.readInt();
        int y = this.readInt();
        int z = this.readInt();
        return BlockPos.ZERO.offset(x, y, z);
    }

    private void writeInt(int value) {
        this.writeByte(value >>> 24);
        this.writeByte(value >>> 16);
        this.writeByte(value >>> 8);
        this.writeByte(value);
    }

    private int readInt() {
        int value = 0;
        for (int index = 0; index < 4; index++) {
            value = (value << 8) | (this.readByte() & 0xFF);
        }
        return value;
    }

    private void writeByte(int value) {
        this.ensureCapacity(1);
        this.data[this.writerIndex++] = (byte) value;
    }

    private byte readByte() {
        if (this.readerIndex >= this.writerIndex) {
            throw new IndexOutOfBoundsException("Nothing left to read in " + this.writerIndex + " bytes");
        }
        return this.data[this.readerIndex++];
    }

    private void ensureCapacity(int extra) {
        if (this.writerIndex + extra > this.data.length) {
            this.data = Arrays.copyOf(this.data, Math.max(this.data.length * 2, this.writerIndex + extra));
        }
    }
}
