// Stand-in for NeoForge's PacketDistributor: sends payloads between the integrated server and client.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Payloads;

/**
 * Only player and server sends; NeoForge's also targets all, dimension or tracking players.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Payloads.toClient(player, payload);
        for (CustomPacketPayload more : payloads) {
            Payloads.toClient(player, more);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Payloads.toServer(payload);
        for (CustomPacketPayload more : payloads) {
            Payloads.toServer(more);
        }
    }
}
