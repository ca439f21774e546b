/*
 * Connects server-side game events to the mod's saved data, chaos tracking and relic triggers.
 * register adds every handler to the given bus. The level tick, death, lightning and explosion
 * handlers always forward to ChaosEventTracker, and the relic hooks run only when a server player
 * takes part. Each player tick advances law-state and research saved data and then checks the
 * ambient relic conditions. Their throttling state lives in the player's persistent NBT under keys
 * prefixed "theorematurgy.", so cooldowns and the last stepped position carry from one tick to the
 * next.
 */
package dev.prirato.theorematurgy.common.server;

import dev.prirato.theorematurgy.common.chaos.ChaosEventTracker;
import dev.prirato.theorematurgy.common.command.TheorematurgyAdminCommands;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.research.PlayerResearchSavedData;
import dev.prirato.theorematurgy.compat.curios.CuriosCompat;
import dev.prirato.theorematurgy.compat.patchouli.PatchouliCompat;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class TheorematurgyServerEvents {
    private TheorematurgyServerEvents() {
    }

    /**
     * The admin command registration listener is added here alongside the event handlers, so
     * commands are hooked only through this call.
     */
    public static void register(IEventBus eventBus) {
        eventBus.addListener(TheorematurgyServerEvents::onPlayerLogin);
        eventBus.addListener(TheorematurgyAdminCommands::register);
        eventBus.addListener(TheorematurgyServerEvents::onPlayerTick);
        eventBus.addListener(TheorematurgyServerEvents::onLevelTick);
        eventBus.addListener(TheorematurgyServerEvents::onLivingDeath);
        eventBus.addListener(TheorematurgyServerEvents::onLivingDamagePost);
        eventBus.addListener(TheorematurgyServerEvents::onLightning);
        eventBus.addListener(TheorematurgyServerEvents::onExplosion);
        eventBus.addListener(TheorematurgyServerEvents::onItemUseFinish);
    }

    /**
     * The three guidance messages are sent only when PatchouliCompat reports that it granted the
     * manual on this login.
     */
    private static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }

        if (PatchouliCompat.grantManualIfNeeded(serverPlayer)) {
            sendFirstLoginGuidance(serverPlayer);
        }
    }

    /**
     * Runs in the Post phase, after the player's own tick. Law state ticks first, then research,
     * then the ambient relic checks, and each one looks up its saved data through the player's
     * server level.
     */
    private static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }

        PlayerLawStateSavedData.get(serverPlayer.serverLevel()).tick(serverPlayer);
        PlayerResearchSavedData.get(serverPlayer.serverLevel()).tick(serverPlayer);
        handleAmbientRelicTriggers(serverPlayer);
    }

    private static void onLevelTick(LevelTickEvent.Post event) {
        ChaosEventTracker.cleanup(event.getLevel());
    }

    private static void onLivingDeath(LivingDeathEvent event) {
        ChaosEventTracker.onDeath(event);
        if (event.getSource().getEntity() instanceof ServerPlayer serverPlayer) {
            CuriosCompat.triggerKillRelics(serverPlayer);
        }
    }

    /**
     * Hits whose final damage is zero or less are ignored. Contact relics fire only when the
     * player is both the causing and the direct entity and the target is still alive, so a
     * player's arrow, whose direct entity is the arrow, does not count. Defensive relics do not
     * check whether the defender is alive. When one player strikes another directly, both branches
     * fire in the same event.
     */
    private static void onLivingDamagePost(LivingDamageEvent.Post event) {
        if (event.getNewDamage() <= 0F || !(event.getEntity() instanceof LivingEntity livingTarget)) {
            return;
        }

        if (event.getSource().getEntity() instanceof ServerPlayer attackingPlayer
                && event.getSource().getDirectEntity() == attackingPlayer
                && livingTarget.isAlive()) {
            CuriosCompat.triggerContactRelics(attackingPlayer, livingTarget);
        }

        if (livingTarget instanceof ServerPlayer defendingPlayer
                && event.getSource().getEntity() instanceof LivingEntity attacker) {
            CuriosCompat.triggerDefensiveRelics(defendingPlayer, attacker);
        }
    }

    private static void onLightning(EntityStruckByLightningEvent event) {
        ChaosEventTracker.onLightning(event);
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            CuriosCompat.triggerLightningRelics(serverPlayer);
        }
    }

    private static void onExplosion(ExplosionEvent.Detonate event) {
        ChaosEventTracker.onExplosion(event);
    }

    private static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            CuriosCompat.triggerConsumeRelics(serverPlayer);
        }
    }

    /**
     * Three separate throttled checks run here. Low-health relics fire at or below one third of
     * max health, at most once every 100 ticks. With max 20, health 6 gives 0.30 and qualifies,
     * while health 7 gives 0.35 and does not. The zero checks prevent a division by zero and skip
     * dead players.
     */
    private static void handleAmbientRelicTriggers(ServerPlayer player) {
        long gameTime = player.serverLevel().getGameTime();
        // movedSinceLastStep is evaluated first and always records the current position. Because
        // of short-circuiting, a tick without movement never consumes the 24-tick step cooldown.
        if (movedSinceLastStep(player) && markInterval(player, "step", gameTime, 24L)) {
            CuriosCompat.triggerStepRelics(player);
        }

        if (player.getHealth() > 0.0F
                && player.getMaxHealth() > 0.0F
                && player.getHealth() / player.getMaxHealth() <= 0.33F
                && markInterval(player, "low_health", gameTime, 100L)) {
            CuriosCompat.triggerLowHealthRelics(player);
        }

        // The in-game day is 24000 ticks long. For example, day time 37050 gives dayTime 13050 and
        // dayIndex 1, which falls inside the 100-tick window. markDay then stores 1, so the rest
        // of that window does not fire again.
        long dayTime = player.serverLevel().getDayTime() % 24000L;
        long dayIndex = player.serverLevel().getDayTime() / 24000L;
        if (dayTime >= 13000L && dayTime < 13100L && markDay(player, "nightfall", dayIndex)) {
            CuriosCompat.triggerNightfallRelics(player);
        }
    }

    /**
     * A missing NBT int reads as 0. On a player's first call this returns true unless they stand
     * at block 0,0,0.
     */
    private static boolean movedSinceLastStep(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        int x = player.blockPosition().getX();
        int y = player.blockPosition().getY();
        int z = player.blockPosition().getZ();

        boolean moved = data.getInt("theorematurgy.step_x") != x
                || data.getInt("theorematurgy.step_y") != y
                || data.getInt("theorematurgy.step_z") != z;

        data.putInt("theorematurgy.step_x", x);
        data.putInt("theorematurgy.step_y", y);
        data.putInt("theorematurgy.step_z", z);
        return moved;
    }

    /**
     * Stores the next allowed time, not the last time it fired, and a missing key reads as 0, so
     * the first check passes. With interval 24, firing at tick 100 stores 124. Tick 123 is then
     * refused and tick 124 passes.
     */
    private static boolean markInterval(ServerPlayer player, String key, long now, long interval) {
        String tag = "theorematurgy.trigger." + key;
        long nextAllowed = player.getPersistentData().getLong(tag);
        if (now < nextAllowed) {
            return false;
        }

        player.getPersistentData().putLong(tag, now + interval);
        return true;
    }

    /**
     * The contains check is needed because a missing key reads as 0, which would otherwise block
     * the first trigger on day 0.
     */
    private static boolean markDay(ServerPlayer player, String key, long dayIndex) {
        String tag = "theorematurgy.trigger.day." + key;
        if (player.getPersistentData().contains(tag) && player.getPersistentData().getLong(tag) == dayIndex) {
            return false;
        }

        player.getPersistentData().putLong(tag, dayIndex);
        return true;
    }

    /**
     * Sends three separate chat lines rather than action-bar text, since overlay is false. The
     * first line carries the manual's name as a translation argument.
     */
    private static void sendFirstLoginGuidance(ServerPlayer player) {
        player.displayClientMessage(
                Component.translatable("message.theorematurgy.manual_granted", PatchouliCompat.manualName()).withStyle(ChatFormatting.GOLD),
                false
        );
        player.displayClientMessage(
                Component.translatable("message.theorematurgy.manual_route").withStyle(ChatFormatting.AQUA),
                false
        );
        player.displayClientMessage(
                Component.translatable("message.theorematurgy.manual_chaos").withStyle(ChatFormatting.GRAY),
                false
        );
    }
}
