/*
 * Checks that chaos readings lean with biome, nearby blocks, held items and open night sky, and
 * that deaths, lightning and explosions posted on the game bus are recorded by ChaosEventTracker,
 * found only within a radius and dropped after a lifetime that depends on their kind. Each test
 * works on the host's player and its server level. Readings are compared with the one taken just
 * before, so only the direction of each change is asserted, apart from the final return to the
 * calm reading. The host is ticked past every lifetime after each test, so leftover events cannot
 * colour the next test.
 */
package dev.prirato.theorematurgy.common.chaos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.TestHost;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(TestHost.class)
class ChaosEventTrackerTest {
    private Host host;
    private ServerPlayer player;
    private ServerLevel level;

    @BeforeEach
    void start(Host host) {
        this.host = host;
        player = host.player();
        level = player.serverLevel();
    }

    @AfterEach
    void letChaosEventsExpire() {
        // 601 outlasts every kind: in the expiry test the last death is gone after 600 ticks.
        host.tick(601); // the events outlive the host: they must expire before the next world starts at time 0
    }

    /**
     * The same fixed 7L argument is passed on every call, so two readings differ only through the
     * world changes made between them.
     */
    private Map<String, Float> reading() {
        return ChaosProfileSampler.sample(level, player.blockPosition(), player, 7L).aspects();
    }

    private void killAt(int distance) {
        // The dying zombie stands the given distance from the player, with the player as the
        // damage source.
        Host.gameBus().post(new LivingDeathEvent(TestHost.zombieAt(player, distance, 0), new DamageSource(player, player)));
    }

    private void explode(double dz, List<BlockPos> blocks, List<Entity> entities) {
        // The blast is centred on the player, shifted dz blocks along z, and the two lists become
        // the blocks and entities the Detonate event reports as affected.
        Explosion explosion = new Explosion(player.position().x, player.position().y, player.position().z + dz);
        Host.gameBus().post(new ExplosionEvent.Detonate(level, explosion, blocks, entities));
    }

    private List<String> nearby() {
        // Types come back in the order the events were posted, which the expiry assertions rely
        // on.
        return ChaosEventTracker.sample(level, player.blockPosition(), 12).stream().map(ChaosEventTracker.StampedChaosEvent::type).toList();
    }

    /**
     * Each aspect must strictly increase; a missing key fails through unboxing null rather than
     * through the assertion.
     */
    private static void rises(Map<String, Float> before, Map<String, Float> after, String... aspects) {
        for (String aspect : aspects) {
            assertTrue(after.get(aspect) > before.get(aspect), aspect + ": " + before + " -> " + after);
        }
    }

    @Test
    void biomeBlocksHeldCatalystsAndLocalesLeanTheReadingTheirWay() {
        Map<String, Float> plains = reading();
        host.levelState(level.dimension()).setBiome(ResourceLocation.withDefaultNamespace("desert"));
        Map<String, Float> desert = reading();
        rises(plains, desert, "heat", "impulse");
        level.setBlock(player.blockPosition().below(), Blocks.SCULK.defaultBlockState(), 3);
        Map<String, Float> sculk = reading();
        rises(desert, sculk, "void");
        player.setItemInHand(InteractionHand.MAIN_HAND, TestHost.stack("minecraft:snowball"));
        Map<String, Float> snowball = reading();
        rises(sculk, snowball, "cold");
        level.setDayTime(13000L);
        Map<String, Float> openNight = reading();
        level.setBlock(player.blockPosition().above(3), Blocks.STONE.defaultBlockState(), 3);
        // The arguments are swapped: the reading under a stone roof three blocks up comes first,
        // so the open-night reading must be higher in both aspects.
        rises(reading(), openNight, "void", "cold"); // the open night locale needs the sky
    }

    @Test
    void deathsLightningAndExplosionsColourTheReadingUntilTheyExpire() {
        Map<String, Float> calm = reading();
        killAt(3);
        Map<String, Float> afterDeath = reading();
        rises(calm, afterDeath, "rot", "void");
        Host.gameBus().post(new EntityStruckByLightningEvent(player));
        Map<String, Float> afterLightning = reading();
        rises(afterDeath, afterLightning, "impulse", "heat");
        explode(0, List.of(player.blockPosition()), List.of());
        rises(afterLightning, reading(), "impulse");
        // After 600 ticks the reading must equal the calm one exactly, so every event's
        // contribution must vanish completely, not just fade.
        host.tick(600);
        assertEquals(calm, reading());
    }

    @Test
    void eventsCountWithinTwelveBlocksAndExpireByKind() {
        // 11 blocks is inside the 12-block radius, and 13 is just outside.
        killAt(11);
        killAt(13);
        Host.gameBus().post(new EntityStruckByLightningEvent(player));
        explode(0, List.of(), List.of(player));
        explode(0, List.of(), List.of()); // a blast that breaks and hits nothing counts where it went off
        // This blast is 20 blocks away along z, out of the 12-block reach of nearby().
        explode(20, List.of(), List.of());
        assertEquals(List.of("death", "lightning", "explosion", "explosion"), nearby(), "the far death and the far blast are out of reach");
        // A radius of 1 around the far blast finds it, so far events are recorded and only
        // filtered out by distance.
        assertEquals(List.of("explosion"), ChaosEventTracker.sample(level, player.blockPosition().offset(0, 0, 20), 1).stream()
                .map(ChaosEventTracker.StampedChaosEvent::type).toList());
        // Explosions last 300 ticks: both are present after 299 and gone after 300. Lightning is
        // gone by 400 and the death by 600.
        host.tick(299);
        assertEquals(List.of("death", "lightning", "explosion", "explosion"), nearby());
        host.tick(1);
        assertEquals(List.of("death", "lightning"), nearby());
        host.tick(100);
        assertEquals(List.of("death"), nearby());
        host.tick(200);
        assertEquals(List.of(), nearby());
    }
}
