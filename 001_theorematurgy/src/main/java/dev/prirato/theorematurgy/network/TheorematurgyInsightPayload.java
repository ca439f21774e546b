/*
 * Defines the server-to-client insight message. It carries where a reading came from, a heading,
 * the local chaos profile, the player's focus, strain and knowledge tier, pending research, free
 * text lines, and an optional axiom breakdown. The hand-written codec flattens the nested
 * ChaosProfile into its parts and uses the shared map, list and optional helpers for the
 * collections. AxiomPreview is a nested record with its own codec, which the outer codec wraps in
 * the optional helper. Encode and decode walk the fields in one fixed order, and that order is the
 * whole wire contract between the two sides.
 */
package dev.prirato.theorematurgy.network;

import dev.prirato.theorematurgy.Theorematurgy;
import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.common.util.TheorematurgyStreamCodecs;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TheorematurgyInsightPayload(
    String source,
    String title,
    ChaosProfile chaosProfile,
    int focus,
    int strain,
    int knowledgeTier,
    String progressionLabel,
    List<String> pendingResearch,
    List<String> detailLines,
    Optional<AxiomPreview> axiomPreview
) implements CustomPacketPayload {
    public static final Type<TheorematurgyInsightPayload> TYPE =
        new Type<>(Theorematurgy.id("insight"));
    public static final StreamCodec<RegistryFriendlyByteBuf, TheorematurgyInsightPayload> STREAM_CODEC =
        new StreamCodec<>() {
            // Built once per codec instance and reused. The aspect map goes as string keys to
            // float weights.
            private final StreamCodec<RegistryFriendlyByteBuf, Map<String, Float>> aspectCodec =
                TheorematurgyStreamCodecs.map(TheorematurgyStreamCodecs.STRING, TheorematurgyStreamCodecs.FLOAT);
            private final StreamCodec<RegistryFriendlyByteBuf, List<String>> stringListCodec =
                TheorematurgyStreamCodecs.list(TheorematurgyStreamCodecs.STRING);
            // Chaos readings and forge inspections pass an empty Optional, so this encodes the
            // helper's absent form and no preview fields.
            private final StreamCodec<RegistryFriendlyByteBuf, Optional<AxiomPreview>> previewCodec =
                TheorematurgyStreamCodecs.optional(AxiomPreview.STREAM_CODEC);

            @Override
            public TheorematurgyInsightPayload decode(RegistryFriendlyByteBuf buffer) {
                // Reads must follow the order encode writes. That order is source and title, then
                // the chaos profile parts, three integers, the label, two string lists and the
                // optional preview. Swapping any two reads shifts every later field.
                String source = TheorematurgyStreamCodecs.STRING.decode(buffer);
                String title = TheorematurgyStreamCodecs.STRING.decode(buffer);
                // The four floats are passed by position in the order encode writes volatility,
                // pressure, coherence and corruption, followed by the seed. This depends on the
                // ChaosProfile constructor taking its arguments in that order.
                ChaosProfile profile = new ChaosProfile(
                    aspectCodec.decode(buffer),
                    TheorematurgyStreamCodecs.FLOAT.decode(buffer),
                    TheorematurgyStreamCodecs.FLOAT.decode(buffer),
                    TheorematurgyStreamCodecs.FLOAT.decode(buffer),
                    TheorematurgyStreamCodecs.FLOAT.decode(buffer),
                    TheorematurgyStreamCodecs.LONG.decode(buffer)
                );
                // Focus, strain and tier go as VarInts, which fit small non-negative values in one
                // or two bytes. Negative values still round-trip but take five bytes.
                int focus = TheorematurgyStreamCodecs.VAR_INT.decode(buffer);
                int strain = TheorematurgyStreamCodecs.VAR_INT.decode(buffer);
                int knowledgeTier = TheorematurgyStreamCodecs.VAR_INT.decode(buffer);
                String progressionLabel = TheorematurgyStreamCodecs.STRING.decode(buffer);
                List<String> pendingResearch = stringListCodec.decode(buffer);
                List<String> detailLines = stringListCodec.decode(buffer);
                Optional<AxiomPreview> axiomPreview = previewCodec.decode(buffer);
                return new TheorematurgyInsightPayload(source, title, profile, focus, strain, knowledgeTier, progressionLabel, pendingResearch, detailLines, axiomPreview);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, TheorematurgyInsightPayload value) {
                // The profile has no codec of its own here. Its map, four floats and seed are
                // written inline right after the title, so this sequence and the one in decode
                // must change together.
                TheorematurgyStreamCodecs.STRING.encode(buffer, value.source());
                TheorematurgyStreamCodecs.STRING.encode(buffer, value.title());
                aspectCodec.encode(buffer, value.chaosProfile().aspects());
                TheorematurgyStreamCodecs.FLOAT.encode(buffer, value.chaosProfile().volatility());
                TheorematurgyStreamCodecs.FLOAT.encode(buffer, value.chaosProfile().pressure());
                TheorematurgyStreamCodecs.FLOAT.encode(buffer, value.chaosProfile().coherence());
                TheorematurgyStreamCodecs.FLOAT.encode(buffer, value.chaosProfile().corruption());
                TheorematurgyStreamCodecs.LONG.encode(buffer, value.chaosProfile().seed());
                TheorematurgyStreamCodecs.VAR_INT.encode(buffer, value.focus());
                TheorematurgyStreamCodecs.VAR_INT.encode(buffer, value.strain());
                TheorematurgyStreamCodecs.VAR_INT.encode(buffer, value.knowledgeTier());
                TheorematurgyStreamCodecs.STRING.encode(buffer, value.progressionLabel());
                stringListCodec.encode(buffer, value.pendingResearch());
                stringListCodec.encode(buffer, value.detailLines());
                previewCodec.encode(buffer, value.axiomPreview());
            }
        };

    @Override
    public Type<TheorematurgyInsightPayload> type() {
        return TYPE;
    }

    /**
     * Describes one compiled axiom for display: its id and name, whether it compiled as valid, its
     * focus and strain costs, complexity, stability and danger scores, a summary, structure lines
     * and warnings.
     */
    public record AxiomPreview(
        String axiomId,
        String displayName,
        boolean valid,
        int focusCost,
        int strainCost,
        int complexity,
        float stability,
        float danger,
        String summary,
        List<String> structureLines,
        List<String> warnings
    ) {
        public static final StreamCodec<RegistryFriendlyByteBuf, AxiomPreview> STREAM_CODEC =
            new StreamCodec<>() {
                // Uses the same string-list layout as the outer payload's research and detail
                // lists.
                private final StreamCodec<RegistryFriendlyByteBuf, List<String>> stringListCodec =
                    TheorematurgyStreamCodecs.list(TheorematurgyStreamCodecs.STRING);

                @Override
                public AxiomPreview decode(RegistryFriendlyByteBuf buffer) {
                    // Java evaluates constructor arguments left to right, so the buffer is read in
                    // the record's component order. Reordering the record's components therefore
                    // changes the wire format.
                    return new AxiomPreview(
                        TheorematurgyStreamCodecs.STRING.decode(buffer),
                        TheorematurgyStreamCodecs.STRING.decode(buffer),
                        TheorematurgyStreamCodecs.BOOLEAN.decode(buffer),
                        TheorematurgyStreamCodecs.VAR_INT.decode(buffer),
                        TheorematurgyStreamCodecs.VAR_INT.decode(buffer),
                        TheorematurgyStreamCodecs.VAR_INT.decode(buffer),
                        TheorematurgyStreamCodecs.FLOAT.decode(buffer),
                        TheorematurgyStreamCodecs.FLOAT.decode(buffer),
                        TheorematurgyStreamCodecs.STRING.decode(buffer),
                        stringListCodec.decode(buffer),
                        stringListCodec.decode(buffer)
                    );
                }

                // Mirrors decode field for field. The valid flag is a single boolean between the
                // display name and the three integer costs.
                @Override
                public void encode(RegistryFriendlyByteBuf buffer, AxiomPreview value) {
                    TheorematurgyStreamCodecs.STRING.encode(buffer, value.axiomId());
                    TheorematurgyStreamCodecs.STRING.encode(buffer, value.displayName());
                    TheorematurgyStreamCodecs.BOOLEAN.encode(buffer, value.valid());
                    TheorematurgyStreamCodecs.VAR_INT.encode(buffer, value.focusCost());
                    TheorematurgyStreamCodecs.VAR_INT.encode(buffer, value.strainCost());
                    TheorematurgyStreamCodecs.VAR_INT.encode(buffer, value.complexity());
                    TheorematurgyStreamCodecs.FLOAT.encode(buffer, value.stability());
                    TheorematurgyStreamCodecs.FLOAT.encode(buffer, value.danger());
                    TheorematurgyStreamCodecs.STRING.encode(buffer, value.summary());
                    stringListCodec.encode(buffer, value.structureLines());
                    stringListCodec.encode(buffer, value.warnings());
                }
            };
    }
}
