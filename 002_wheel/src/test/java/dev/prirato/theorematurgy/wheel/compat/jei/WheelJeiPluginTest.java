/*
 * Starts JEI with every plugin JeiRuntime finds and checks Wheel's station-work category in the
 * stripped report. It checks the category's size and recipe count, and the two inputs listed just
 * before the proof lattice catalyst line. It also checks two information texts and that eight
 * wheel items point to both the information and station-work categories.
 */
package dev.prirato.theorematurgy.wheel.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.wheel.WheelHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;
import standin.JeiRuntime;

@ExtendWith(WheelHost.class)
class WheelJeiPluginTest {
    @Test
    void thePluginRegistersTheStationWorkCategoryItsSixteenRecipesInfoPagesAndCatalysts(Host host) {
        JeiRuntime jei = JeiRuntime.start(JeiRuntime.findPlugins(), new ArrayList<>(host.craftingRecipes()));
        assertEquals(List.of(), jei.errors());
        // Stripping each line drops the report's indentation, so the checks match content whatever
        // the nesting.
        List<String> report = jei.report().lines().map(String::strip).toList();
        assertTrue(report.contains("Category wheel:station_work \"Wheel Station Work\" 170x72 icon=wheel:form_rack, 16 recipes"), jei::report);
        // The two lines before the proof lattice catalyst are that recipe's inputs; if the
        // catalyst line is missing, indexOf gives -1 and subList throws.
        int proof = report.indexOf("CATALYST 76,26 on slot 18x18: wheel:proof_lattice");
        assertEquals(List.of("INPUT 10,26 on slot 18x18: wheel:worked_wrought_frame", "INPUT 32,26 on slot 18x18: minecraft:iron_ingot"),
                report.subList(proof - 2, proof));
        assertTrue(report.contains("| The proof lattice turns a worked wrought frame and a steel ingot into a proofed steel frame."), jei::report);
        assertTrue(report.contains("| Wheel parts work in the relic forge and in 2x2 relic assembly like any other part."), jei::report);
        assertEquals(8, report.stream().filter(line -> line.startsWith("wheel:") && line.endsWith("-> jei:information, wheel:station_work")).count());
    }
}
