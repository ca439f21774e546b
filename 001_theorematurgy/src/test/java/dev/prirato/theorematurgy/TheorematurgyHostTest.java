/*
 * Boot-level checks on the real mod: one test counts the shipped definitions loaded at start-up.
 * The other gives a player chaos, research, an axiom and an imprinted relic, stops the host, boots
 * a second host on the same world folder, and expects the status report and the relic's imprint to
 * come back unchanged.
 */
package dev.prirato.theorematurgy;

import static dev.prirato.theorematurgy.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionBundle;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class TheorematurgyHostTest {
    @TempDir
    Path world;

    @Test
    @ExtendWith(TestHost.class)
    void bootLoadsTheShippedDefinitionsWithoutWarning() {
        TheorematurgyDefinitionBundle data = TheorematurgyDefinitionManager.current();
        // Counts go in bundle order: chaos aspects, verbalisms, axioms, relic forms, materials,
        // cores, research nodes, archive caches and chaos locales; the last entry compares the
        // warnings list itself, which must be empty.
        assertEquals(List.of(8, 45, 4, 4, 4, 2, 12, 4, 4, List.of()), List.of(data.chaosAspects().size(),
                data.verbalisms().size(), data.axioms().size(), data.relicForms().size(), data.relicMaterials().size(),
                data.relicCores().size(), data.researchNodes().size(), data.archiveCaches().size(),
                data.chaosLocales().size(), data.warnings()));
    }

    @Test
    void statusAndRelicImprintsSurviveARestartOnTheSameWorld() {
        Host host = Host.start(world, Theorematurgy.class);
        run(host, "/tom admin chaos set @s 37");
        run(host, "/tom admin research unlock @s theorematurgy:lawcraft/forged_proof");
        run(host, "/tom admin axiom unlock @s theorematurgy:player/frost_hunt");
        run(host, "/tom admin verbalism unlock_all @s");
        ServerPlayer player = host.player();
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(TheorematurgyItems.RING_RELIC.get()));
        // The sneak-use of the tablet, with a ring in the off hand, is what the last check relies
        // on to find frost_hunt imprinted on that ring after the restart.
        player.setShiftKeyDown(true);
        TestHost.use(player, new ItemStack(TheorematurgyItems.AXIOM_TABLET.get()));
        List<String> before = run(host, "/tom admin status @s");
        host.stop();

        Host again = Host.start(world, Theorematurgy.class);
        // The second host is started by hand, so it is stopped in finally even when an assertion
        // fails.
        try {
            assertEquals(before, run(again, "/tom admin status @s"));
            assertEquals("Chaos 37/100 | Overload 0/100 | Tier 5", before.get(1));
            assertEquals(List.of("theorematurgy:player/frost_hunt"), RelicStackAccess.imprintIds(again.player().getOffhandItem()));
        } finally {
            again.stop();
        }
    }
}
