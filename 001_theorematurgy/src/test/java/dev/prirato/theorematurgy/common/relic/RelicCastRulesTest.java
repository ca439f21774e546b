/*
 * Checks how a cast changes a ring relic's corruption, mode, strain memory and overheat, and how
 * the fit between relic materials and an axiom scales costs and corruption. afterCast calls
 * RelicStackAccess.registerCast on a ring built by the host and formats the resulting components
 * into one string, so each case is a single comparison. Axioms and relic materials come from the
 * currently loaded definitions, which the TestHost extension provides.
 */
package dev.prirato.theorematurgy.common.relic;

import static dev.prirato.theorematurgy.TestHost.ringRelic;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.prirato.theorematurgy.TestHost;
import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.axiom.CompiledAxiom;
import dev.prirato.theorematurgy.common.axiom.ExecutableAxiomPlan;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(TestHost.class)
class RelicCastRulesTest {
    private static final String T = "theorematurgy:";

    /**
     * Stable mode, with no strain memory and no overheat ticks.
     */
    private static final RelicState FRESH = new RelicState("stable", 0, 0, false);

    /**
     * Only strain and danger vary; the attunement test shows this axiom's base costs as 14 focus
     * and the given strain.
     */
    private static CompiledAxiom cast(int strain, float danger) {
        return new CompiledAxiom(true, 8, 14, strain, 0.9F, Map.of(), danger, List.of(), List.of(), "", new ExecutableAxiomPlan(List.of(), ""));
    }

    private static String afterCast(ItemStack ring, CompiledAxiom compiled) {
        RelicStackAccess.registerCast(ring, compiled);
        RelicState state = ring.get(TheorematurgyDataComponents.RELIC_STATE.get());
        return String.format("%s %.3f strain %d heat %d", state.mode(), ring.get(TheorematurgyDataComponents.RELIC_CORRUPTION.get()),
                state.strainMemory(), state.overheatTicks());
    }

    private static AxiomDefinition axiom(String id) {
        return TheorematurgyDefinitionManager.current().axiom(ResourceLocation.parse(T + id)).orElseThrow();
    }

    @Test
    void castsCorruptTheRelicUntilItGoesDormantOrCracks() {
        // A starter ring (bronze frame, iron binding, diamond focus: ward 0.32, stability +0.16): corruption rises by
        // danger * 0.01 * (1 - ward); strain memory and heat by the strain cost.
        assertEquals("stable 0.034 strain 6 heat 6", afterCast(ringRelic(0.0F, FRESH), cast(6, 5.0F)));
        // 0.6 + 0.034 = 0.634 puts the relic in dormant mode.
        assertEquals("dormant 0.634 strain 6 heat 6", afterCast(ringRelic(0.6F, FRESH), cast(6, 5.0F)));
        // 0.84 + 0.034 = 0.874 cracks it.
        assertEquals("cracked 0.874 strain 6 heat 6", afterCast(ringRelic(0.84F, FRESH), cast(6, 5.0F)));
        ItemStack overloaded = ringRelic(0.0F, FRESH);
        // Danger 9 adds only 9 x 0.01 x 0.68 = 0.061, yet the relic cracks while its corruption
        // stays low.
        assertEquals("cracked 0.061 strain 6 heat 6", afterCast(overloaded, cast(6, 9.0F)));
        assertEquals("cracked 0.061 strain 6 heat 6", afterCast(overloaded, cast(0, 0.0F)), "a cracked relic stays cracked");
        // 198 + 6 would be 204, but strain memory stops at 200.
        assertEquals("stable 0.034 strain 200 heat 6", afterCast(ringRelic(0.0F, new RelicState("stable", 198, 0, false)), cast(6, 5.0F)));
    }

    @Test
    void attunementFitShiftsCostsAndCorruption() {
        ItemStack ring = ringRelic(0.0F, FRESH);
        RelicLawAttunement.RelicAttunementMatch mixed = RelicLawAttunement.evaluate(ring, axiom("player/frost_hunt"));
        RelicLawAttunement.RelicAttunementMatch strained = RelicLawAttunement.evaluate(ring, axiom("examples/field_mend"));
        AxiomDefinition mending = new AxiomDefinition(1, T + "test", "Test", T + "attune", T + "vessel", List.of(), List.of(),
                List.of(T + "mend"), T + "settle", List.of(), List.of());
        // A profile with only a leather cord inlay, paired with an axiom whose one effect is mend,
        // comes out aligned.
        RelicLawAttunement.RelicAttunementMatch aligned = RelicLawAttunement.evaluate(RelicLawAttunement.profile(Optional.empty(),
                TheorematurgyDefinitionManager.current().relicMaterial(ResourceLocation.parse(T + "leather_cord")), Optional.empty()), mending, null);
        assertEquals(List.of("mixed", "strained", "aligned"), List.of(mixed.harmonyKey(), strained.harmonyKey(), aligned.harmonyKey()));
        assertEquals("Strained | power x0.84 | corruption x1.24", RelicLawAttunement.fitSummary(strained));

        CompiledAxiom compiled = cast(6, 5.0F);
        List<List<Integer>> costs = List.of(mixed, strained, aligned).stream()
                .map(match -> RelicLawAttunement.apply(compiled, match))
                .map(applied -> List.of(applied.focusCost(), applied.strainCost()))
                .toList();
        // Strained raises focus 14 to 16 and strain 6 to 8, aligned lowers focus to 13, and mixed
        // changes neither.
        assertEquals(List.of(List.of(14, 6), List.of(16, 8), List.of(13, 6)), costs);

        // The strained match scales corruption: 0.034 x 1.24 = 0.042.
        RelicStackAccess.registerCast(ring, compiled, strained);
        assertEquals(0.042F, ring.get(TheorematurgyDataComponents.RELIC_CORRUPTION.get()), 0.001F);
        // Strain memory records 7, which is neither the base cost 6 nor the strained cost 8.
        assertEquals(7, ring.get(TheorematurgyDataComponents.RELIC_STATE.get()).strainMemory());
    }
}
