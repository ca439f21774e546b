/*
 * Wears relics in Curios slots and checks how their imprinted triggers fire casts. Each trigger
 * fires one cast, an overheated relic waits until curio ticks cool it, and the step, low-health
 * and nightfall triggers keep their spacing. relic embeds a test axiom with the given triggers in
 * the stack's imprint. casts refills chaos and counts casts as the change in the player's
 * castSequence across an action. Setup unlocks all research and verbalism by command and ticks 30
 * times, and teardown ticks past the lifetime of the chaos events left by kills.
 */
package dev.prirato.theorematurgy.compat.curios;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.prirato.theorematurgy.TestHost;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.common.relic.RelicImprint;
import dev.prirato.theorematurgy.common.relic.RelicState;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.CuriosSlots;
import standin.Host;

@ExtendWith(TestHost.class)
class CuriosCompatTest {
    private Host host;
    private ServerPlayer player;

    @BeforeEach
    void start(Host host) {
        this.host = host;
        player = host.player();
        host.runCommand("/tom admin research unlock_all @s");
        host.runCommand("/tom admin verbalism unlock_all @s");
        host.tick(30);
    }

    @AfterEach
    void letChaosEventsExpire() {
        host.tick(601); // the chaos events of kills outlive the host: they must expire before the next world starts at time 0
    }

    /** A relic whose active imprint is an axiom with these triggers, embedded in the stack. */
    private static ItemStack relic(Supplier<Item> item, String... triggers) {
        // Joining the triggers gives each trigger set its own axiom id.
        String id = "theorematurgy:test/" + String.join("_", triggers);
        String axiom = "{\"id\":\"" + id + "\",\"display_name\":\"Test\",\"origin\":\"theorematurgy:pulse\",\"carrier\":\"theorematurgy:thread\","
                + "\"trigger\":[" + Stream.of(triggers).map(t -> "\"theorematurgy:" + t + "\"").collect(Collectors.joining(",")) + "],"
                + "\"effect\":[\"theorematurgy:freeze\"],\"dissolution\":\"theorematurgy:settle\",\"stabilizers\":[\"theorematurgy:lattice\"]}";
        ItemStack stack = new ItemStack(item.get());
        // The active list names the id, and the map holds that axiom's JSON under the same id.
        stack.set(TheorematurgyDataComponents.RELIC_IMPRINT.get(), new RelicImprint(2, List.of(id), List.of(), Map.of(id, axiom)));
        stack.set(TheorematurgyDataComponents.RELIC_CAPACITY.get(), 3);
        return stack;
    }

    private void wear(String slot, ItemStack stack) {
        // Anything other than EQUIPPED fails the test.
        assertEquals(CuriosSlots.Outcome.EQUIPPED, CuriosSlots.equip(player, slot, stack));
    }

    /** How many worn casts the action set off (each spends chaos); chaos is refilled first. */
    private long casts(Runnable action) {
        PlayerLawStateSavedData law = PlayerLawStateSavedData.get(player.serverLevel());
        // Refilling first means a lack of chaos never hides a cast.
        law.fillChaos(player);
        long before = law.stateFor(player).castSequence();
        action.run();
        return law.stateFor(player).castSequence() - before;
    }

    private void step() {
        // One block along x followed by a tick counts as a step.
        player.setPos(player.position().x + 1, player.position().y, player.position().z);
        host.tick(1);
    }

    @Test
    void relicsWearInTheirFormsSlotAndFireOnTheirTriggers() {
        ItemStack blocked = relic(TheorematurgyItems.RING_RELIC, "on_hit");
        // The imprint now names an example axiom with no embedded JSON and no worn trigger.
        blocked.set(TheorematurgyDataComponents.RELIC_IMPRINT.get(), new RelicImprint(2, List.of("theorematurgy:examples/ember_lance"), List.of(), Map.of()));
        assertEquals(List.of("Slot: Ring", "Wearable: blocked"),
                CuriosSlots.slotsTooltip(player, blocked, Item.TooltipContext.EMPTY).stream().map(Component::getString).toList());
        assertEquals(CuriosSlots.Outcome.REFUSED, CuriosSlots.equip(player, "ring", blocked), "no worn trigger");
        ItemStack stride = relic(TheorematurgyItems.RING_RELIC, "on_step", "on_block");
        assertEquals(List.of("Slot: Ring", "Wearable: ready"),
                CuriosSlots.slotsTooltip(player, stride, Item.TooltipContext.EMPTY).stream().map(Component::getString).toList());
        // A ring relic fits only the ring slot.
        assertEquals(CuriosSlots.Outcome.REFUSED, CuriosSlots.equip(player, "necklace", stride), "a ring goes on a finger");
        wear("ring", stride);
        // Each worn relic covers two triggers, so each action below should set off exactly one
        // relic.
        wear("head", relic(TheorematurgyItems.CIRCLET_RELIC, "on_hit", "on_kill"));
        wear("necklace", relic(TheorematurgyItems.NECKLACE_RELIC, "on_low_health", "on_nightfall"));
        wear("charm", relic(TheorematurgyItems.CHARM_RELIC, "on_lightning", "on_consume"));
        LivingEntity zombie = TestHost.spawnZombie(player, 2);

        assertEquals(1, casts(this::step), "step");
        // Damage the player deals counts as a hit, and damage the player takes at 656 counts as a
        // block.
        assertEquals(1, casts(() -> Host.gameBus().post(new LivingDamageEvent.Post(zombie, new DamageSource(player, player), 4F))), "hit");
        assertEquals(1, casts(() -> Host.gameBus().post(new EntityStruckByLightningEvent(player))), "lightning");
        // The 20 ticks separate each relic's first cast from its second: the ring's step and
        // block, the circlet's hit and kill, the charm's lightning and consume.
        host.tick(20);
        assertEquals(1, casts(() -> Host.gameBus().post(new LivingDamageEvent.Post(player, new DamageSource(zombie, zombie), 4F))), "block");
        assertEquals(1, casts(() -> Host.gameBus().post(new LivingDeathEvent(zombie, new DamageSource(player, player)))), "kill");
        assertEquals(1, casts(() -> Host.gameBus().post(new LivingEntityUseItemEvent.Finish(player, ItemStack.EMPTY))), "consume");
        // Health 6 counts as low, and the check runs on a tick.
        player.setHealth(6F);
        assertEquals(1, casts(() -> host.tick(1)), "low health");
        // The necklace fires again, so it too gets 20 ticks between its two casts.
        host.tick(20);
        // Day time 13000 counts as nightfall.
        player.serverLevel().setDayTime(13000L);
        assertEquals(1, casts(() -> host.tick(1)), "nightfall");
    }

    @Test
    void anOverheatedRelicWaitsUntilCurioTicksCoolIt() {
        ItemStack hot = relic(TheorematurgyItems.RING_RELIC, "on_hit");
        // The relic is worn with 40 overheat ticks.
        hot.set(TheorematurgyDataComponents.RELIC_STATE.get(), new RelicState("stable", 0, 40, false));
        wear("ring", hot);
        LivingEntity zombie = TestHost.spawnZombie(player, 2);
        Runnable hit = () -> Host.gameBus().post(new LivingDamageEvent.Post(zombie, new DamageSource(player, player), 4F));
        assertEquals(0, casts(hit));
        host.tick(39);
        // After 39 ticks the heat is 1, so each curio tick cools it by one.
        assertEquals(1, CuriosSlots.worn(player).getFirst().stack().get(TheorematurgyDataComponents.RELIC_STATE.get()).overheatTicks());
        assertEquals(0, casts(hit));
        // The 40th tick brings the heat to 0, and the next hit casts.
        host.tick(1);
        assertEquals(1, casts(hit));
        assertEquals(0, casts(hit), "the cast heats it again");
    }

    @Test
    void stepAndLowHealthKeepTheirIntervalsAndNightfallComesOnceADay() {
        wear("necklace", relic(TheorematurgyItems.NECKLACE_RELIC, "on_step", "on_nightfall"));
        wear("charm", relic(TheorematurgyItems.CHARM_RELIC, "on_low_health"));
        // Without movement, 30 ticks bring no step cast.
        assertEquals(0, casts(() -> host.tick(30)), "standing still");
        assertEquals(1, casts(this::step));
        // These 23 steps all fall within 24 ticks of the last cast, and the 24th step fires.
        assertEquals(0, casts(() -> {
            for (int i = 0; i < 23; i++) {
                step();
            }
        }), "24 ticks between steps");
        assertEquals(1, casts(this::step));

        player.setHealth(5F);
        // At health 5, one cast fires within 100 ticks.
        assertEquals(1, casts(() -> host.tick(100)));
        assertEquals(1, casts(() -> host.tick(1)), "again 100 ticks later");
        // Full health keeps the low-health trigger out of the nightfall checks.
        player.setHealth(20F);

        // 48000 + 13000 is time 13000 on day 2, one day being 24000 ticks.
        long night = 48000L + 13000L;
        player.serverLevel().setDayTime(night);
        assertEquals(1, casts(() -> host.tick(1)));
        // Resetting to the same time within that night fires nothing.
        player.serverLevel().setDayTime(night);
        assertEquals(0, casts(() -> host.tick(20)), "same night");
        // Adding 24000 reaches the next night, which fires again.
        player.serverLevel().setDayTime(night + 24000L);
        assertEquals(1, casts(() -> host.tick(1)), "next night");
    }
}
