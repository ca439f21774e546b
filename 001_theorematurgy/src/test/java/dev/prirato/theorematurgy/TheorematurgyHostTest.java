package dev.prirato.theorematurgy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionBundle;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.Messages;

class TheorematurgyHostTest {
    @TempDir
    Path world;

    static List<String> run(Host host, String command) {
        Messages.drain();
        host.runCommand(command);
        return Messages.drain();
    }

    @Test
    void bootLoadsTheShippedDefinitionsWithoutWarning() {
        Host host = Host.start(world, Theorematurgy.class);
        try {
            TheorematurgyDefinitionBundle data = TheorematurgyDefinitionManager.current();
            assertEquals(List.of(8, 45, 4, 4, 4, 2, 12, 4, 4, List.of()), List.of(data.chaosAspects().size(),
                    data.verbalisms().size(), data.axioms().size(), data.relicForms().size(), data.relicMaterials().size(),
                    data.relicCores().size(), data.researchNodes().size(), data.archiveCaches().size(),
                    data.chaosLocales().size(), data.warnings()));
        } finally {
            host.stop();
        }
    }

    @Test
    void statusSurvivesARestartOnTheSameWorld() {
        Host host = Host.start(world, Theorematurgy.class);
        run(host, "/tom admin chaos set @s 37");
        run(host, "/tom admin research unlock @s theorematurgy:lawcraft/forged_proof");
        run(host, "/tom admin axiom unlock @s theorematurgy:player/frost_hunt");
        List<String> before = run(host, "/tom admin status @s");
        host.stop();

        Host again = Host.start(world, Theorematurgy.class);
        try {
            assertEquals(before, run(again, "/tom admin status @s"));
            assertEquals("Chaos 37/100 | Overload 0/100 | Tier 5", before.get(1));
        } finally {
            again.stop();
        }
    }
}
