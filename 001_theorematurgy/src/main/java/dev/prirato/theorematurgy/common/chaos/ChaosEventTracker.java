/*
 * Records deaths, lightning strikes and explosions on server levels as weighted events, each
 * stamped with the game time at which it expires. Events sit in a static map of per-dimension
 * lists shared across threads. The three handlers feed record, and sample calls cleanup to drop
 * expired events before returning the ones near a position.
 */
package dev.prirato.theorematurgy.common.chaos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Tracks recent chaos events per dimension; each event expires after a number of game ticks.
 */
public final class ChaosEventTracker {
    /**
     * Keyed by dimension id; each list is a synchronized list made on first record, so single adds
     * need no extra lock but iteration must hold the list's monitor.
     */
    private static final Map<ResourceLocation, List<StampedChaosEvent>> EVENTS = new ConcurrentHashMap<>();

    private ChaosEventTracker() {}

    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity().level() instanceof ServerLevel level) {
            record(level, event.getEntity().blockPosition(), "death", 0.75f, 600);
        }
    }

    public static void onLightning(EntityStruckByLightningEvent event) {
        if (event.getEntity().level() instanceof ServerLevel level) {
            record(level, event.getEntity().blockPosition(), "lightning", 1.0f, 400);
        }
    }

    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Uses the first affected block, else the first affected entity's position, else the
            // block containing the explosion centre.
            BlockPos pos = !event.getAffectedBlocks().isEmpty()
                ? event.getAffectedBlocks().getFirst()
                : !event.getAffectedEntities().isEmpty()
                    ? event.getAffectedEntities().getFirst().blockPosition()
                    : BlockPos.containing(event.getExplosion().center());
            record(level, pos, "explosion", 0.9f, 300);
        }
    }

    public static List<StampedChaosEvent> sample(ServerLevel level, BlockPos center, int radius) {
        cleanup(level);
        List<StampedChaosEvent> bucket = EVENTS.get(level.dimension().location());
        if (bucket == null || bucket.isEmpty()) {
            return List.of();
        }

        List<StampedChaosEvent> result = new ArrayList<>();
        // Iterating a synchronized list is not atomic by itself, so the lock stops a concurrent
        // record or cleanup from changing it mid-loop.
        synchronized (bucket) {
            for (StampedChaosEvent e : bucket) {
                if (e.pos().closerThan(center, radius)) {
                    result.add(e);
                }
            }
        }
        return List.copyOf(result);
    }

    public static void cleanup(Level level) {
        if (level instanceof ServerLevel serverLevel) cleanup(serverLevel);
    }

    private static void cleanup(ServerLevel level) {
        List<StampedChaosEvent> bucket = EVENTS.get(level.dimension().location());
        if (bucket == null) return;
        long gameTime = level.getGameTime();
        synchronized (bucket) {
            // Lightning recorded at game time 1000 gets expiresAt 1400 and is removed once game
            // time reaches 1400.
            bucket.removeIf(e -> e.expiresAt() <= gameTime);
        }
    }

    private static void record(ServerLevel level, BlockPos pos, String type, float weight, long ttlGameTime) {
        List<StampedChaosEvent> bucket = EVENTS.computeIfAbsent(level.dimension().location(), k -> Collections.synchronizedList(new ArrayList<>()));
        // immutable() keeps a stored position from changing if the caller passed a mutable
        // BlockPos.
        bucket.add(new StampedChaosEvent(pos.immutable(), type, level.getGameTime() + ttlGameTime, weight));
    }

    public record StampedChaosEvent(BlockPos pos, String type, long expiresAt, float weight) {}
}
