/*
 * Builds insight payloads on the server and sends each one to a single player. All three senders
 * fill the same header from the chaos profile, the law state and the research profile: focus,
 * strain, knowledge tier with its described label, and pending nodes. They differ only in source,
 * detail lines and whether an axiom preview is attached. Visible text passes through the text
 * resolver with an English fallback, so the client gets strings that are already resolved.
 */
package dev.prirato.theorematurgy.network;

import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.axiom.AxiomPresentation;
import dev.prirato.theorematurgy.common.axiom.CompiledAxiom;
import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.common.player.PlayerLawState;
import dev.prirato.theorematurgy.common.progression.TheorematurgyProgression;
import dev.prirato.theorematurgy.common.research.ResearchKnowledgeProfile;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class TheorematurgyInsights {
    private TheorematurgyInsights() {
    }

    /**
     * Convenience form that tags the reading with the chaos_meter source and a resolved default
     * title.
     */
    public static void sendChaosReading(ServerPlayer player, ChaosProfile profile, PlayerLawState lawState, ResearchKnowledgeProfile researchProfile) {
        sendChaosReading(player, "chaos_meter", TheorematurgyText.resolve("overlay.theorematurgy.chaos_reading.title", "Chaos Reading"), profile, lawState, researchProfile);
    }

    public static void sendChaosReading(
        ServerPlayer player,
        String source,
        String title,
        ChaosProfile profile,
        PlayerLawState lawState,
        ResearchKnowledgeProfile researchProfile
    ) {
        // Falls back to neutral when the profile has no dominant aspect. label then turns that
        // into a display name.
        String dominant = profile.dominantAspect().orElse("neutral");
        // The two detail lines are the dominant aspect and a corruption note. The test is strict,
        // so corruption of exactly 0.45 reads as manageable and 0.46 as elevated.
        PacketDistributor.sendToPlayer(player, new TheorematurgyInsightPayload(
            source,
            title,
            profile,
            lawState.focus(),
            lawState.strain(),
            researchProfile.knowledgeTier(),
            TheorematurgyProgression.describeTier(researchProfile.knowledgeTier()),
            researchProfile.pendingNodes(),
            List.of(
                TheorematurgyText.resolve("overlay.theorematurgy.chaos_reading.aspect", "Dominant aspect: %s", label(dominant)),
                TheorematurgyText.resolve(
                    profile.corruption() > 0.45F
                        ? "overlay.theorematurgy.chaos_reading.corruption_high"
                        : "overlay.theorematurgy.chaos_reading.corruption_low",
                    profile.corruption() > 0.45F
                        ? "Corruption is elevated here."
                        : "Corruption is manageable here."
                )
            ),
            Optional.empty()
        ));
    }

    public static void sendAxiomPreview(
        ServerPlayer player,
        String source,
        String title,
        AxiomDefinition axiom,
        CompiledAxiom compiled,
        ChaosProfile profile,
        PlayerLawState lawState,
        ResearchKnowledgeProfile researchProfile
    ) {
        // Sends no detail lines, since the preview holds the content. It copies the axiom id, the
        // translated name and the compiled costs, scores, description and warnings, plus structure
        // lines built from the definition.
        PacketDistributor.sendToPlayer(player, new TheorematurgyInsightPayload(
            source,
            title,
            profile,
            lawState.focus(),
            lawState.strain(),
            researchProfile.knowledgeTier(),
            TheorematurgyProgression.describeTier(researchProfile.knowledgeTier()),
            researchProfile.pendingNodes(),
            List.of(),
            Optional.of(new TheorematurgyInsightPayload.AxiomPreview(
                axiom.id(),
                TheorematurgyText.axiom(axiom).getString(),
                compiled.valid(),
                compiled.focusCost(),
                compiled.strainCost(),
                compiled.complexityScore(),
                compiled.stabilityScore(),
                compiled.dangerScore(),
                compiled.readableDescription(),
                AxiomPresentation.structureLines(axiom),
                compiled.warnings()
            ))
        ));
    }

    public static void sendForgeInspection(
        ServerPlayer player,
        ChaosProfile profile,
        PlayerLawState lawState,
        ResearchKnowledgeProfile researchProfile,
        String title,
        List<String> relicLines
    ) {
        // The source is fixed to relic_forge, and the caller's relic lines become the detail lines
        // as given.
        PacketDistributor.sendToPlayer(player, new TheorematurgyInsightPayload(
            "relic_forge",
            title,
            profile,
            lawState.focus(),
            lawState.strain(),
            researchProfile.knowledgeTier(),
            TheorematurgyProgression.describeTier(researchProfile.knowledgeTier()),
            researchProfile.pendingNodes(),
            relicLines,
            Optional.empty()
        ));
    }

    /**
     * Locale.ROOT keeps the decimal separator a dot whatever the server locale, so 0.4567 gives
     * "0.46".
     */
    private static String format(float value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Labels at most the first three ids in the set's iteration order and joins them with ", ".
     * Four ids yield three names, and an empty set yields "none".
     */
    private static String summarize(Set<String> ids) {
        return ids.stream()
            .limit(3)
            .map(TheorematurgyInsights::label)
            .reduce((left, right) -> left + ", " + right)
            .orElse("none");
    }

    /**
     * A parsed id keeps only its path, so "x:fire" looks up aspect.theorematurgy.fire. An id that
     * fails to parse is used whole, and the humanized token is the fallback text.
     */
    private static String label(String id) {
        ResourceLocation resourceLocation = ResourceLocation.tryParse(id);
        String token = resourceLocation == null ? id : resourceLocation.getPath();
        return TheorematurgyText.resolve("aspect.theorematurgy." + token, TheorematurgyText.humanize(token));
    }
}
