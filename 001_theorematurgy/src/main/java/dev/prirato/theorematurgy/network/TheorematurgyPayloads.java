/*
 * Registers both custom payloads and handles the server side of the chaos probe. A client request
 * carrying a seed is answered by loading the sender's saved law and research state and sampling a
 * chaos profile at their block position. The result goes back as a chaos reading, which the client
 * handler stores in the insight cache.
 */
package dev.prirato.theorematurgy.network;

import dev.prirato.theorematurgy.Theorematurgy;
import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.common.chaos.ChaosProfileSampler;
import dev.prirato.theorematurgy.common.player.PlayerLawState;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.research.PlayerResearchSavedData;
import dev.prirato.theorematurgy.common.research.ResearchKnowledgeProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class TheorematurgyPayloads {
    private TheorematurgyPayloads() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both directions register under protocol version "1". Each handler defers through
        // enqueueWork, so the cache write and the world sampling run on the game thread rather
        // than the network thread.
        event.registrar("1")
            .playToClient(
                TheorematurgyInsightPayload.TYPE,
                TheorematurgyInsightPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> TheorematurgyInsightCache.accept(payload))
            );
        event.registrar("1")
            .playToServer(
                RequestChaosProfilePayload.TYPE,
                RequestChaosProfilePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> handleChaosRequest(payload, context.player()))
            );
    }

    private static void handleChaosRequest(RequestChaosProfilePayload payload, Player player) {
        // A request whose sender is not a server player is dropped without a reply.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        PlayerLawState state = PlayerLawStateSavedData.get(serverPlayer.serverLevel()).stateFor(serverPlayer);
        ResearchKnowledgeProfile researchProfile = PlayerResearchSavedData.get(serverPlayer.serverLevel()).profileFor(serverPlayer);
        // The seed chosen by the client is passed straight to the sampler with the sender's level,
        // position and player.
        ChaosProfile profile = ChaosProfileSampler.sample(
            serverPlayer.serverLevel(),
            serverPlayer.blockPosition(),
            serverPlayer,
            payload.castSeed()
        );
        TheorematurgyInsights.sendChaosReading(serverPlayer, profile, state, researchProfile);
        Theorematurgy.LOGGER.debug("Handled client chaos probe request with seed {}", payload.castSeed());
    }
}
