/*
 * Carries one long seed from client to server as a request for a chaos reading. The codec writes
 * and reads only that long through the shared LONG codec, and TYPE is the id the server handler is
 * registered under.
 */
package dev.prirato.theorematurgy.network;

import dev.prirato.theorematurgy.Theorematurgy;
import dev.prirato.theorematurgy.common.util.TheorematurgyStreamCodecs;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record RequestChaosProfilePayload(long castSeed) implements CustomPacketPayload {
    public static final Type<RequestChaosProfilePayload> TYPE = new Type<>(Theorematurgy.id("request_chaos_profile"));
    /**
     * The wire form is only the seed, so a new record field needs encode and decode changed at the
     * same position.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestChaosProfilePayload> STREAM_CODEC =
        new StreamCodec<>() {
            @Override
            public RequestChaosProfilePayload decode(RegistryFriendlyByteBuf buffer) {
                return new RequestChaosProfilePayload(TheorematurgyStreamCodecs.LONG.decode(buffer));
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, RequestChaosProfilePayload value) {
                TheorematurgyStreamCodecs.LONG.encode(buffer, value.castSeed());
            }
        };

    @Override
    public Type<RequestChaosProfilePayload> type() {
        return TYPE;
    }
}
