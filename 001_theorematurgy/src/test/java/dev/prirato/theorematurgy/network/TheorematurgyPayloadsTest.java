/*
 * Checks the chaos request from client to server. An admin command sets the player's chaos to 42,
 * and a RequestChaosProfilePayload with seed 99 then leaves an insight in
 * TheorematurgyInsightCache. Its fields, and a chaos profile equal to a direct ChaosProfileSampler
 * sample at the player's position with the same seed, are then checked.
 */
package dev.prirato.theorematurgy.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.prirato.theorematurgy.TestHost;
import dev.prirato.theorematurgy.common.chaos.ChaosProfileSampler;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(TestHost.class)
class TheorematurgyPayloadsTest {
    @Test
    void theClientsChaosRequestIsAnsweredWithAReading(Host host) {
        ServerPlayer player = host.player();
        host.runCommand("/tom admin chaos set @s 42");
        PacketDistributor.sendToServer(new RequestChaosProfilePayload(99L));
        TheorematurgyInsightPayload insight = TheorematurgyInsightCache.current().payload();
        assertEquals(List.of("chaos_meter", "Chaos Reading", 42, 0, 1), List.of(insight.source(), insight.title(),
                insight.focus(), insight.strain(), insight.knowledgeTier()));
        assertEquals(ChaosProfileSampler.sample(player.serverLevel(), player.blockPosition(), player, 99L), insight.chaosProfile());
        // With this world and seed, the first detail line names Light as the dominant aspect.
        assertEquals("Dominant aspect: Light", insight.detailLines().getFirst());
    }
}
