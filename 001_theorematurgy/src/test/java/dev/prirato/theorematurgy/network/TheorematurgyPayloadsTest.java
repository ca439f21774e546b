package dev.prirato.theorematurgy.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.prirato.theorematurgy.Theorematurgy;
import dev.prirato.theorematurgy.common.chaos.ChaosProfileSampler;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class TheorematurgyPayloadsTest {
    @TempDir
    Path world;

    @Test
    void theClientsChaosRequestIsAnsweredWithAReading() {
        Host host = Host.start(world, Theorematurgy.class);
        try {
            ServerPlayer player = host.player();
            host.runCommand("/tom admin chaos set @s 42");
            PacketDistributor.sendToServer(new RequestChaosProfilePayload(99L));
            TheorematurgyInsightPayload insight = TheorematurgyInsightCache.current().payload();
            assertEquals(List.of("chaos_meter", "Chaos Reading", 42, 0, 1), List.of(insight.source(), insight.title(),
                    insight.focus(), insight.strain(), insight.knowledgeTier()));
            assertEquals(ChaosProfileSampler.sample(player.serverLevel(), player.blockPosition(), player, 99L), insight.chaosProfile());
            assertEquals("Dominant aspect: Light", insight.detailLines().getFirst());
        } finally {
            host.stop();
        }
    }
}
