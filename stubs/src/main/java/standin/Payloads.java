// Stand-in machinery for NeoForge's networking: payloads are encoded, decoded and handled at once, in one process.
package standin;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Payloads {
    private static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = new ConcurrentHashMap<>();
    private static ServerPlayer serverPlayer;

    private Payloads() {
    }

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        Registration<?> previous = REGISTRATIONS.putIfAbsent(type.id(), new Registration<>(codec, handler, toClient));
        if (previous != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    static void setServerPlayer(ServerPlayer player) {
        serverPlayer = player;
    }

    public static void toClient(ServerPlayer target, CustomPacketPayload payload) {
        deliver(payload, true, ClientHost.player(target));
    }

    public static void toServer(CustomPacketPayload payload) {
        ServerPlayer receiver = serverPlayer;
        if (receiver == null) {
            throw new IllegalStateException("No server player to receive " + payload.type().id());
        }
        deliver(payload, false, receiver);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toClient, Player receiver) {
        ResourceLocation id = payload.type().id();
        Registration<T> registration = (Registration<T>) REGISTRATIONS.get(id);
        if (registration == null || registration.toClient() != toClient) {
            throw new IllegalStateException("Payload " + id + " is not registered to go to the " + (toClient ? "client" : "server"));
        }
        // Nothing goes over a connection: the payload is encoded and decoded in one fresh buffer
        // and handled before this method returns.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        T decoded = registration.codec().decode(buffer);
        registration.handler().handle(decoded, new Context(receiver));
    }

    private record Registration<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // The task runs at once on the caller's thread, whereas NeoForge queues it for the
            // main thread and completes the future later.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
