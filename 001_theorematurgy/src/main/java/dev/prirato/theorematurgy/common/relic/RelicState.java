/*
 * Holds a relic's mode, strain memory, overheat ticks and cracked flag, and converts it in two
 * ways: a keyed codec for stored data and a stream codec for network buffers. The stream codec has
 * no field names, so encode and decode must use the same field order.
 */
package dev.prirato.theorematurgy.common.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.prirato.theorematurgy.common.util.TheorematurgyStreamCodecs;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record RelicState(String mode, int strainMemory, int overheatTicks, boolean cracked) {

    /**
     * Each field is optional on read, so an empty map decodes to RelicState("stable", 0, 0,
     * false).
     */
    public static final Codec<RelicState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("mode", "stable").forGetter(RelicState::mode),
            Codec.INT.optionalFieldOf("strain_memory", 0).forGetter(RelicState::strainMemory),
            Codec.INT.optionalFieldOf("overheat_ticks", 0).forGetter(RelicState::overheatTicks),
            Codec.BOOL.optionalFieldOf("cracked", false).forGetter(RelicState::cracked)
    ).apply(instance, RelicState::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, RelicState> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RelicState decode(final RegistryFriendlyByteBuf buffer) {
            // Java evaluates constructor arguments left to right, so the four fields are read in
            // the record's order.
            return new RelicState(
                    TheorematurgyStreamCodecs.STRING.decode(buffer),
                    TheorematurgyStreamCodecs.VAR_INT.decode(buffer),
                    TheorematurgyStreamCodecs.VAR_INT.decode(buffer),
                    TheorematurgyStreamCodecs.BOOLEAN.decode(buffer)
            );
        }

        @Override
        public void encode(final RegistryFriendlyByteBuf buffer, final RelicState value) {
            // The write order must match the read order in decode; swapping two writes would
            // misread later fields.
            TheorematurgyStreamCodecs.STRING.encode(buffer, value.mode());
            TheorematurgyStreamCodecs.VAR_INT.encode(buffer, value.strainMemory());
            TheorematurgyStreamCodecs.VAR_INT.encode(buffer, value.overheatTicks());
            TheorematurgyStreamCodecs.BOOLEAN.encode(buffer, value.cracked());
        }
    };
}
