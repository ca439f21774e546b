/*
 * Derives the numbers that drive an axiom at run time (range, splash radius, extra targets,
 * repetitions, four multipliers and five behaviour flags) from the verbalism ids it is built from.
 * from() seeds a mutable accumulator with DEFAULT, then feeds it origin, carrier, propagation,
 * modifiers, stabilizers and dissolution in that order. For each id, apply looks up the definition
 * in the current TheorematurgyDefinitionManager and adds bonuses chosen by the definition's
 * category and id path, scaled by its numeric parameters. freeze() clamps every number into fixed
 * bounds and builds the immutable record.
 */
package dev.prirato.theorematurgy.common.axiom;

import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record AxiomRuntimeProfile(
    double range,
    double splashRadius,
    int secondaryTargets,
    int repetitions,
    float potencyMultiplier,
    float durationMultiplier,
    float knockbackMultiplier,
    float pullMultiplier,
    boolean preferSelfTarget,
    boolean wardCaster,
    boolean quietDissolution,
    boolean quenching,
    boolean precisionFocus
) {
    /**
     * The baseline: range 12, no splash, no secondary targets, one repetition, every multiplier
     * 1.0 and every flag off. It also seeds the mutable accumulator, so an axiom whose ids all
     * fail to resolve yields exactly these values.
     */
    public static final AxiomRuntimeProfile DEFAULT = new AxiomRuntimeProfile(12.0D, 0.0D, 0, 1, 1.0F, 1.0F, 1.0F, 1.0F, false, false, false, false, false);

    /**
     * Most bonuses only add, so order rarely matters. The exception is sharpen, which floors the
     * splash accumulated so far. Modifiers run before dissolution, so a later scatter or burst
     * still adds its full radius on top.
     */
    public static AxiomRuntimeProfile from(AxiomDefinition axiom) {
        MutableRuntimeProfile profile = new MutableRuntimeProfile();
        apply(profile, axiom.origin());
        apply(profile, axiom.carrier());
        axiom.propagation().forEach(id -> apply(profile, id));
        axiom.modifiers().forEach(id -> apply(profile, id));
        axiom.stabilizers().forEach(id -> apply(profile, id));
        apply(profile, axiom.dissolution());
        return profile.freeze();
    }

    /**
     * Malformed ids and ids unknown to the current definition manager contribute nothing. The
     * category string picks which switch runs, and an unlisted path in a known category adds
     * nothing, except that carrier tag bonuses still apply.
     */
    private static void apply(MutableRuntimeProfile profile, String verbalismId) {
        Optional<VerbalismDefinition> optional = resolve(verbalismId);
        if (optional.isEmpty()) {
            return;
        }
        VerbalismDefinition definition = optional.get();
        // The switch matches on the path of the resolved definition's own id, without its
        // namespace, so the same path in two namespaces earns the same bonus.
        String path = path(definition.id());

        if ("origin".equals(definition.category())) {
            switch (path) {
                case "gaze" -> {
                    // A missing parameter falls back to 0 through getOrDefault, so a gaze without
                    // range_bonus still sets precisionFocus but adds no range.
                    profile.range += definition.parameters().getOrDefault("range_bonus", 0.0D);
                    profile.precisionFocus = true;
                }
                case "beckon" -> {
                    profile.secondaryTargets += 1;
                    // With attraction 1.0 the pull multiplier rises by 0.8, from 1.0 to 1.8, which
                    // still sits below the 2.2 cap applied in freeze.
                    profile.pullMultiplier += (float) (definition.parameters().getOrDefault("attraction", 0.0D) * 0.8F);
                }
                case "pulse" -> {
                    // Even with no cadence the pulse adds a flat 1.0 of splash; cadence 0.5 gives
                    // 1.0 + 0.5 * 2 = 2.0.
                    profile.splashRadius += 1.0D + definition.parameters().getOrDefault("cadence", 0.0D) * 2.0D;
                    profile.secondaryTargets += 1;
                }
                case "attune" -> {
                    profile.durationMultiplier += 0.08F + (float) (definition.parameters().getOrDefault("tuning", 0.0D) * 0.18F);
                    profile.preferSelfTarget = true;
                }
                case "echo" -> {
                    profile.repetitions += 1;
                    profile.durationMultiplier += 0.12F + (float) (definition.parameters().getOrDefault("repetition", 0.0D) * 0.2F);
                }
                case "hum" -> {
                    // Intonation 0.4 adds 0.08 + 0.1 = 0.18, moving duration from 1.0 to 1.18.
                    profile.durationMultiplier += 0.08F + (float) (definition.parameters().getOrDefault("intonation", 0.0D) * 0.25D);
                    profile.potencyMultiplier += 0.05F;
                }
                case "witness" -> {
                    profile.range += definition.parameters().getOrDefault("trace_bonus", 0.0D);
                    profile.precisionFocus = true;
                    profile.potencyMultiplier += 0.08F;
                }
                case "crown" -> {
                    profile.potencyMultiplier += 0.12F + (float) (definition.parameters().getOrDefault("authority", 0.0D) * 0.15F);
                    profile.wardCaster = true;
                }
            }
        }

        if ("carrier".equals(definition.category())) {
            // Tag bonuses are checked before, and in addition to, the path switch. A
            // projectile-tagged orb therefore gains the flat 8 plus base_speed * 6.
            if (definition.tags().contains("projectile")) {
                profile.range += 8.0D;
            }
            if (definition.tags().contains("precision") || definition.tags().contains("fine")) {
                profile.precisionFocus = true;
                profile.potencyMultiplier += 0.08F;
            }
            if (definition.tags().contains("field") || definition.tags().contains("containment")) {
                profile.preferSelfTarget = true;
                profile.durationMultiplier += 0.10F;
            }
            switch (path) {
                case "orb" -> {
                    // With base_speed 1.5 an orb adds 9 range. With the projectile tag as well,
                    // range goes 12 + 8 + 9 = 29, under the 36 cap.
                    profile.range += definition.parameters().getOrDefault("base_speed", 0.0D) * 6.0D;
                    profile.splashRadius += 0.3D;
                }
                case "prism" -> {
                    profile.secondaryTargets += 1;
                    // Refraction 0.4 adds 0.8 + 1.0 = 1.8 splash and one extra target.
                    profile.splashRadius += 0.8D + definition.parameters().getOrDefault("refraction", 0.0D) * 2.5D;
                }
                case "lens" -> {
                    profile.range += definition.parameters().getOrDefault("focus_window", 0.0D) * 10.0D;
                    profile.precisionFocus = true;
                    profile.potencyMultiplier += 0.10F;
                }
                case "thread" -> {
                    profile.range += definition.parameters().getOrDefault("lifetime", 0.0D) * 0.12D;
                    profile.precisionFocus = true;
                }
                case "sigil" -> {
                    profile.durationMultiplier += 0.08F + (float) (definition.parameters().getOrDefault("imprint", 0.0D) * 0.30F);
                }
                case "vessel" -> {
                    profile.preferSelfTarget = true;
                    profile.durationMultiplier += 0.12F + (float) (definition.parameters().getOrDefault("reservoir", 0.0D) * 0.25D);
                }
                case "throne" -> {
                    profile.wardCaster = true;
                    profile.potencyMultiplier += 0.08F + (float) (definition.parameters().getOrDefault("dominion", 0.0D) * 0.12F);
                }
                case "seal" -> {
                    profile.durationMultiplier += 0.10F + (float) (definition.parameters().getOrDefault("containment", 0.0D) * 0.28F);
                }
            }
        }

        if ("propagation".equals(definition.category())) {
            switch (path) {
                case "seek" -> {
                    profile.range += 6.0D;
                    profile.precisionFocus = true;
                }
                case "pierce" -> {
                    profile.secondaryTargets += 1;
                    profile.knockbackMultiplier += (float) (definition.parameters().getOrDefault("penetration", 0.0D) * 0.25D);
                }
                case "cascade" -> {
                    profile.secondaryTargets += 2;
                    // Cascade width 0.5 adds 1.0 + 1.5 = 2.5 splash, and cascade alone brings
                    // secondary targets to 2 of the 5 allowed.
                    profile.splashRadius += 1.0D + definition.parameters().getOrDefault("cascade_width", 0.0D) * 3.0D;
                }
                case "tether" -> profile.pullMultiplier += (float) (definition.parameters().getOrDefault("tether_strength", 0.0D) * 0.9F);
                case "arc" -> profile.splashRadius += 0.6D + definition.parameters().getOrDefault("arc_height", 0.0D) * 2.5D;
                case "mirror" -> profile.repetitions += 1;
                case "spiral" -> {
                    profile.secondaryTargets += 1;
                    profile.splashRadius += definition.parameters().getOrDefault("spiral_turns", 0.0D) * 0.7D;
                }
                // Reach_bonus 2.0 adds 24 range; from the default 12 that reaches 36, the clamp
                // ceiling, so any further range is cut off.
                case "drift" -> profile.range += definition.parameters().getOrDefault("reach_bonus", 0.0D) * 12.0D;
            }
        }

        if ("modifier".equals(definition.category())) {
            switch (path) {
                case "amplify" -> profile.potencyMultiplier += 0.10F + (float) (definition.parameters().getOrDefault("amplification", 0.0D) * 0.30F);
                case "sharpen" -> {
                    profile.potencyMultiplier += 0.12F + (float) (definition.parameters().getOrDefault("precision", 0.0D) * 0.35F);
                    // Subtracts from the splash gathered so far and floors it at 0. A pulse origin
                    // with no cadence (splash 1.0) is left with 0.5.
                    profile.splashRadius = Math.max(0.0D, profile.splashRadius - 0.5D);
                    profile.precisionFocus = true;
                }
                case "twin" -> {
                    profile.repetitions += 1;
                    profile.potencyMultiplier += (float) (definition.parameters().getOrDefault("twin_bonus", 0.0D) * 0.10F);
                }
                // The split count is rounded to the nearest whole number before adding: 2.4 gives
                // +3 targets, 2.5 gives +4. The sum is later capped at 5.
                case "split" -> profile.secondaryTargets += 1 + (int) Math.round(definition.parameters().getOrDefault("split_count", 0.0D));
                case "linger" -> profile.durationMultiplier += 0.12F + (float) (definition.parameters().getOrDefault("duration_bonus", 0.0D) * 0.45F);
                case "weave" -> {
                    profile.secondaryTargets += 1;
                    profile.durationMultiplier += 0.08F + (float) (definition.parameters().getOrDefault("layering", 0.0D) * 0.20F);
                }
                case "braid" -> {
                    profile.durationMultiplier += 0.10F + (float) (definition.parameters().getOrDefault("braid", 0.0D) * 0.25D);
                    profile.potencyMultiplier += 0.06F;
                }
                // Reads the same "amplification" parameter with the same formula as amplify, so
                // the two give equal potency for equal parameter values.
                case "chorus" -> profile.potencyMultiplier += 0.10F + (float) (definition.parameters().getOrDefault("amplification", 0.0D) * 0.30F);
            }
        }

        if ("stabilizer".equals(definition.category())) {
            switch (path) {
                // The grouped paths share a single bonus. Any of them sets quietDissolution, and
                // repeats add duration again while the flag simply stays true.
                case "anchor", "brace", "ballast" -> {
                    profile.quietDissolution = true;
                    profile.durationMultiplier += 0.06F;
                }
                case "lattice", "counterpoint" -> {
                    profile.durationMultiplier += 0.08F;
                    profile.potencyMultiplier += 0.04F;
                }
                case "ward", "keystone" -> {
                    profile.wardCaster = true;
                    // Only ids ending in "keystone" get the 0.10 duration bonus; "ward" only sets
                    // the wardCaster flag.
                    profile.durationMultiplier += definition.id().endsWith("keystone") ? 0.10F : 0.0F;
                }
                case "temper" -> profile.quenching = true;
            }
        }

        if ("dissolution".equals(definition.category())) {
            switch (path) {
                case "scatter" -> {
                    profile.splashRadius += 1.2D + definition.parameters().getOrDefault("spread", 0.0D) * 4.0D;
                    profile.secondaryTargets += 2;
                }
                case "settle", "veil" -> {
                    profile.quietDissolution = true;
                    profile.durationMultiplier += 0.06F;
                    // These reduce potency. Stacked with quench, a profile can drop toward the
                    // 0.65 floor that freeze enforces.
                    profile.potencyMultiplier -= 0.04F;
                }
                case "burst" -> {
                    // This is the only parameter here with a non-zero default: a burst without
                    // radius still adds 1.5 + 0.8 = 2.3 splash.
                    profile.splashRadius += definition.parameters().getOrDefault("radius", 1.5D) + 0.8D;
                    profile.secondaryTargets += 1;
                }
                case "fold" -> {
                    profile.quietDissolution = true;
                    profile.durationMultiplier += 0.10F + (float) (definition.parameters().getOrDefault("fold_depth", 0.0D) * 0.18F);
                }
                case "quench" -> {
                    profile.quietDissolution = true;
                    profile.quenching = true;
                    profile.potencyMultiplier -= 0.05F;
                }
                case "eclipse" -> {
                    profile.splashRadius += 0.8D;
                    profile.durationMultiplier += 0.08F;
                }
                case "hush" -> {
                    profile.quietDissolution = true;
                    profile.durationMultiplier += 0.08F;
                }
            }
        }
    }

    private static Optional<VerbalismDefinition> resolve(String verbalismId) {
        // tryParse returns null for a malformed id instead of throwing, so bad ids just resolve to
        // empty.
        ResourceLocation id = ResourceLocation.tryParse(verbalismId);
        return id == null ? Optional.empty() : TheorematurgyDefinitionManager.current().verbalism(id);
    }

    private static String path(String id) {
        ResourceLocation parsed = ResourceLocation.tryParse(id);
        // When the id does not parse, the raw string itself is matched against the case labels.
        return parsed == null ? id : parsed.getPath();
    }

    /**
     * Per-call accumulator that apply mutates in place. It is created fresh in each from() call
     * and never escapes except through freeze().
     */
    private static final class MutableRuntimeProfile {
        private double range = DEFAULT.range();
        private double splashRadius = DEFAULT.splashRadius();
        private int secondaryTargets = DEFAULT.secondaryTargets();
        private int repetitions = DEFAULT.repetitions();
        private float potencyMultiplier = DEFAULT.potencyMultiplier();
        private float durationMultiplier = DEFAULT.durationMultiplier();
        private float knockbackMultiplier = DEFAULT.knockbackMultiplier();
        private float pullMultiplier = DEFAULT.pullMultiplier();
        private boolean preferSelfTarget = DEFAULT.preferSelfTarget();
        private boolean wardCaster = DEFAULT.wardCaster();
        private boolean quietDissolution = DEFAULT.quietDissolution();
        private boolean quenching = DEFAULT.quenching();
        private boolean precisionFocus = DEFAULT.precisionFocus();

        /**
         * Bounds: range 6–36, splash 0–6, targets 0–5, repetitions 1–4, potency 0.65–2.25,
         * duration 0.65–2.5, knockback and pull 0.5–2.2. The int fields pass through the float
         * clamp and are truncated back, e.g. 7 secondary targets become 5. Flags pass through
         * unchanged.
         */
        private AxiomRuntimeProfile freeze() {
            return new AxiomRuntimeProfile(
                clamp(range, 6.0D, 36.0D),
                clamp(splashRadius, 0.0D, 6.0D),
                (int) clamp(secondaryTargets, 0.0F, 5.0F),
                (int) clamp(repetitions, 1.0F, 4.0F),
                clamp(potencyMultiplier, 0.65F, 2.25F),
                clamp(durationMultiplier, 0.65F, 2.50F),
                clamp(knockbackMultiplier, 0.50F, 2.20F),
                clamp(pullMultiplier, 0.50F, 2.20F),
                preferSelfTarget,
                wardCaster,
                quietDissolution,
                quenching,
                precisionFocus
            );
        }

        private static double clamp(double value, double min, double max) {
            return Math.max(min, Math.min(max, value));
        }

        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }
    }
}
