package dev.prirato.theorematurgy.common.axiom;

import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.relic.RelicLawAttunement;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Resolves an axiom cast for the hand, bound, worn and utterance entry points, applies its
 * effects, and returns a one-line summary for the caster.
 */
public final class AxiomExecutor {
    private AxiomExecutor() {
    }

    public static String execute(ServerPlayer player, ItemStack relic, AxiomDefinition axiom, CompiledAxiom compiled, ChaosProfile chaosProfile) {
        var resolved = resolve(player, relic, axiom, compiled, chaosProfile, Optional.empty(), ExecutionMode.HAND_CAST, Optional.empty());
        float resonance = resonance(compiled.resonanceVector(), chaosProfile.aspects());
        // Attunement is null for an empty relic, and the summary then omits it.
        RelicLawAttunement.RelicAttunementMatch attunement = relic.isEmpty() ? null : RelicLawAttunement.evaluate(relic, axiom, compiled);
        RelicStackAccess.registerCast(relic, compiled, attunement);
        return resolved + " Relic resonance " + String.format(Locale.ROOT, "%.2f", resonance) + "." + (attunement == null ? "" : " Attunement " + RelicLawAttunement.fitSummary(attunement) + ".");
    }

    public static String executeBound(ServerPlayer player, ItemStack relic, AxiomDefinition axiom, CompiledAxiom compiled, ChaosProfile chaosProfile, LivingEntity forcedTarget) {
        var resolved = resolve(player, relic, axiom, compiled, chaosProfile, Optional.ofNullable(forcedTarget), ExecutionMode.BOUND, Optional.empty());
        float resonance = resonance(compiled.resonanceVector(), chaosProfile.aspects());
        RelicLawAttunement.RelicAttunementMatch attunement = relic.isEmpty() ? null : RelicLawAttunement.evaluate(relic, axiom, compiled);
        RelicStackAccess.registerCast(relic, compiled, attunement);
        return resolved + " Bound resonance " + String.format(Locale.ROOT, "%.2f", resonance) + "." + (attunement == null ? "" : " Attunement " + RelicLawAttunement.fitSummary(attunement) + ".");
    }

    public static String executeUtterance(ServerPlayer player, AxiomDefinition axiom, CompiledAxiom compiled, ChaosProfile chaosProfile) {
        var resolved = resolve(player, ItemStack.EMPTY, axiom, compiled, chaosProfile, Optional.empty(), ExecutionMode.HAND_CAST, Optional.empty());
        float resonance = resonance(compiled.resonanceVector(), chaosProfile.aspects());
        // There is no relic here, so this reported potency ignores attunement.
        float potency = potency(compiled, chaosProfile, resonance, AxiomRuntimeProfile.from(axiom), null);
        return "Utterance resolved. " + resolved + " Potency " + String.format(Locale.ROOT, "%.2f", potency) + ".";
    }

    public static String executeWorn(ServerPlayer player, ItemStack relic, AxiomDefinition axiom, CompiledAxiom compiled, ChaosProfile chaosProfile, String triggerId) {
        var resolved = resolve(player, relic, axiom, compiled, chaosProfile, Optional.empty(), ExecutionMode.WORN, Optional.of(triggerId));
        float resonance = resonance(compiled.resonanceVector(), chaosProfile.aspects());
        RelicLawAttunement.RelicAttunementMatch attunement = relic.isEmpty() ? null : RelicLawAttunement.evaluate(relic, axiom, compiled);
        RelicStackAccess.registerCast(relic, compiled, attunement);
        return resolved + " Worn resonance " + String.format(Locale.ROOT, "%.2f", resonance) + "." + (attunement == null ? "" : " Attunement " + RelicLawAttunement.fitSummary(attunement) + ".");
    }

    /**
     * The result is clamped to 0.2..3.25. For example, stability 0.5, resonance 0.3 and corruption
     * 1.0 give 0.45 + 0.5 + 0.3 - 0.35 = 0.9 before the runtime and attunement multipliers.
     * Attunement is null when there is no relic, and that counts as 1.
     */
    private static float potency(CompiledAxiom compiled, ChaosProfile chaosProfile, float resonance, AxiomRuntimeProfile runtime, RelicLawAttunement.RelicAttunementMatch attunement) {
        return clamp(
                (0.45F + compiled.stabilityScore() + resonance - (chaosProfile.corruption() * 0.35F))
                        * runtime.potencyMultiplier()
                        * (attunement == null ? 1.0F : attunement.potencyMultiplier()),
                0.2F,
                3.25F
        );
    }

    private static String resolve(
            ServerPlayer player,
            ItemStack relic,
            AxiomDefinition axiom,
            CompiledAxiom compiled,
            ChaosProfile chaosProfile,
            Optional<LivingEntity> forcedTarget,
            ExecutionMode executionMode,
            Optional<String> triggerId
    ) {
        var runtime = AxiomRuntimeProfile.from(axiom);
        var attunement = relic.isEmpty() ? null : RelicLawAttunement.evaluate(relic, axiom, compiled);
        float resonance = resonance(compiled.resonanceVector(), chaosProfile.aspects());
        float potency = potency(compiled, chaosProfile, resonance, runtime, attunement);
        // A forced target always wins. Worn casts never ray-search and rely on the self-target
        // fallback below.
        Optional<LivingEntity> primaryTarget = forcedTarget.isPresent()
                ? forcedTarget
                : executionMode == ExecutionMode.WORN
                ? Optional.empty()
                : findPrimaryTarget(player, runtime.range(), runtime.precisionFocus());
        if (primaryTarget.isEmpty() && shouldPreferSelfTarget(axiom, runtime, executionMode, triggerId)) {
            primaryTarget = Optional.of(player);
        }
        // Secondary targets are gathered around the primary target, or around the player when no
        // primary target exists.
        List<LivingEntity> secondaryTargets = collectSecondaryTargets(player, primaryTarget.orElse(null), runtime);
        LivingEntity resolvedPrimaryTarget = primaryTarget.orElse(null);
        for (int repetition = 0; repetition < runtime.repetitions(); repetition++) {
            // The first repetition runs at full potency and later ones are scaled down by 0.82 -
            // 0.06 * repetition, so repetition 1 gets 0.76, repetition 2 gets 0.70 and repetition
            // 3 gets 0.64.
            float repeatPotency = potency * (repetition == 0 ? 1.0F : 0.82F - (repetition * 0.06F));
            for (String effectId : axiom.effect()) {
                // Effect ids must parse as resource locations, because parse throws where the
                // self-target check's tryParse skips them. Ids with no registered definition are
                // passed over.
                var definition = TheorematurgyDefinitionManager.current().verbalism(ResourceLocation.parse(effectId));
                definition.ifPresent(effect -> applyEffect(player, resolvedPrimaryTarget, effect, runtime, repeatPotency));
            }
            for (LivingEntity secondaryTarget : secondaryTargets) {
                for (String effectId : axiom.effect()) {
                    // Each secondary target receives 72% of the current repetition's potency.
                    TheorematurgyDefinitionManager.current().verbalism(ResourceLocation.parse(effectId)).ifPresent(effect -> applyEffect(player, secondaryTarget, effect, runtime, repeatPotency * 0.72F));
                }
            }
        }
        if (runtime.wardCaster()) {
            applyWardCaster(player, runtime, potency);
        }
        if (runtime.quenching()) {
            player.clearFire();
            primaryTarget.ifPresent(Entity::clearFire);
            if (!relic.isEmpty()) {
                // The anneal amount grows with potency. The second argument is at least 1: a
                // duration multiplier of 1.0 gives 2.
                RelicStackAccess.anneal(relic, 0.04F * potency, Math.max(1, Math.round(runtime.durationMultiplier() * 2.0F)));
            }
        }
        // The bearer check comes first, so a self-resolved cast never reports linked targets.
        if (primaryTarget.isPresent() && primaryTarget.get() == player) {
            return "Resolved through the bearer.";
        }
        if (primaryTarget.isPresent() && !secondaryTargets.isEmpty()) {
            return "Resolved on " + primaryTarget.get().getName().getString() + " and " + secondaryTargets.size() + " linked targets.";
        }
        return primaryTarget.isPresent() ? "Resolved on " + primaryTarget.get().getName().getString() + "." : "Resolved without a direct target.";
    }

    private static void applyEffect(ServerPlayer caster, LivingEntity target, VerbalismDefinition effect, AxiomRuntimeProfile runtime, float potency) {
        LivingEntity resolvedTarget = target;
        // Picks the affinity with the highest weight, or "neutral" when there are none.
        String dominantAspect = effect.affinity().entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse("neutral");
        String effectPath = path(effect.id());
        // Base is 80 ticks. See scaledDuration for the scaling.
        int duration = scaledDuration(effect, runtime, potency, 80);
        // Every targetless call returns from this block. A non-beneficial effect whose strongest
        // affinity is life heals the caster.
        if (resolvedTarget == null) {
            if (isBeneficial(effect)) {
                resolvedTarget = caster;
            } else if ("life".equals(dominantAspect)) {
                caster.heal(1.5F * potency * runtime.potencyMultiplier());
            }
            return;
        }
        switch (effectPath) {
            case "freeze" -> {
                // Slowness rises to level II only from potency 1.7.
                int amplifier = potency >= 1.7F ? 1 : 0;
                resolvedTarget.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, amplifier), caster);
                if (runtime.durationMultiplier() > 1.15F) {
                    resolvedTarget.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, Math.max(40, duration / 2), 0), caster);
                }
            }
            // Taking the max keeps a longer existing burn. With the default burn_time 0.8 the
            // factor is 0.9, so 100 ticks becomes 90.
            case "scorch" -> resolvedTarget.setRemainingFireTicks(Math.max(resolvedTarget.getRemainingFireTicks(), (int) (duration * (0.5D + (effect.parameters().getOrDefault("burn_time", 0.8D) * 0.5D)))));
            case "flare" -> {
                resolvedTarget.setRemainingFireTicks(Math.max(resolvedTarget.getRemainingFireTicks(), (int) (duration * 0.75F)));
                resolvedTarget.addEffect(new MobEffectInstance(MobEffects.GLOWING, duration, 0), caster);
            }
            case "mend" -> {
                resolvedTarget.heal((float) (1.6F * potency * (1.0D + (effect.parameters().getOrDefault("repair", 1.0D) * 0.45D))));
                resolvedTarget.clearFire();
            }
            case "rot" -> {
                int amplifier = potency >= 1.75F ? 1 : 0;
                // From potency 2.2, wither at half duration (at least 40 ticks) replaces poison.
                MobEffectInstance debuff = potency >= 2.2F
                        ? new MobEffectInstance(MobEffects.WITHER, Math.max(40, duration / 2), 0)
                        : new MobEffectInstance(MobEffects.POISON, duration, amplifier);
                resolvedTarget.addEffect(debuff, caster);
            }
            case "dim" -> {
                resolvedTarget.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, Math.max(40, duration / 2), 0), caster);
                resolvedTarget.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, duration, 0), caster);
            }
            case "drag" -> {
                Vec3 pull = caster.position().subtract(resolvedTarget.position());
                // Skips the impulse when the target stands on the caster, where there is no
                // direction to normalize.
                if (pull.lengthSqr() > 0.0001D) {
                    Vec3 impulse = pull.normalize().scale((0.24D + (effect.parameters().getOrDefault("drag", 0.46D) * 0.36D)) * runtime.pullMultiplier() * potency);
                    // The vertical lift depends only on potency, not on where the target stands.
                    resolvedTarget.push(impulse.x, 0.06F * potency, impulse.z);
                }
                resolvedTarget.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, Math.max(30, duration / 2), 0), caster);
            }
            case "shove" -> {
                Vec3 push = resolvedTarget.position().subtract(caster.position());
                if (push.lengthSqr() > 0.0001D) {
                    Vec3 impulse = push.normalize().scale((0.35D + (effect.parameters().getOrDefault("knockback", 0.65D) * 0.55D)) * runtime.knockbackMultiplier() * potency);
                    resolvedTarget.push(impulse.x, 0.1F * potency, impulse.z);
                }
            }
            default -> {
                switch (dominantAspect) {
                    case "heat" -> resolvedTarget.setRemainingFireTicks(Math.max(resolvedTarget.getRemainingFireTicks(), (int) (60 * potency)));
                    // The amplifier is the integer part of potency minus one, so potency 2.4 gives
                    // level II and anything under 2 gives level I.
                    case "cold" -> resolvedTarget.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, (int) (60 * potency), Math.max(0, (int) potency - 1)), caster);
                    // The life aspect heals the caster, not the target.
                    case "life" -> caster.heal(1.5F * potency);
                    case "rot" -> resolvedTarget.addEffect(new MobEffectInstance(MobEffects.POISON, (int) (80 * potency), 0), caster);
                    case "light" -> resolvedTarget.addEffect(new MobEffectInstance(MobEffects.GLOWING, (int) (100 * potency), 0), caster);
                    case "void" -> resolvedTarget.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, (int) (100 * potency), 0), caster);
                    case "impulse" -> {
                        Vec3 push = resolvedTarget.position().subtract(caster.position()).normalize().scale(0.6F * potency);
                        resolvedTarget.push(push.x, 0.15F * potency, push.z);
                    }
                    case "flow" -> resolvedTarget.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, (int) (40 * potency), 0), caster);
                    default -> resolvedTarget.addEffect(new MobEffectInstance(MobEffects.GLOWING, 20, 0), caster);
                }
            }
        }
    }

    /**
     * Searches a box around the look segment, tighter with precision focus. Each candidate's
     * bounds are widened by 0.4 and clipped against the segment, and the nearest hit wins. The
     * player and dead entities are excluded.
     */
    private static Optional<LivingEntity> findPrimaryTarget(ServerPlayer player, double range, boolean precisionFocus) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(range));
        AABB searchBox = new AABB(eye, end).inflate(precisionFocus ? 0.8D : 1.5D);
        return player.serverLevel().getEntitiesOfClass(LivingEntity.class, searchBox, entity -> entity != player && entity.isAlive()).stream()
                .map(entity -> new TargetHit(entity, entity.getBoundingBox().inflate(0.4D).clip(eye, end).orElse(null), eye))
                .filter(hit -> hit.hitPoint() != null)
                .min(Comparator.comparingDouble(TargetHit::distanceSqr))
                .map(TargetHit::entity);
    }

    private static List<LivingEntity> collectSecondaryTargets(ServerPlayer player, LivingEntity primaryTarget, AxiomRuntimeProfile runtime) {
        // A zero count or a radius of 0.05 or less yields no secondary targets.
        if (runtime.secondaryTargets() <= 0 || runtime.splashRadius() <= 0.05D) {
            return List.of();
        }
        LivingEntity center = primaryTarget == null ? player : primaryTarget;
        // Takes the first entities the level returns, up to the limit, in no distance order.
        return player.serverLevel()
                .getEntitiesOfClass(
                        LivingEntity.class,
                        center.getBoundingBox().inflate(runtime.splashRadius()),
                        entity -> entity.isAlive() && entity != center && entity != player
                )
                .stream()
                .limit(runtime.secondaryTargets())
                .toList();
    }

    /**
     * Decides the fallback to the player when no primary target was found. Any beneficial effect
     * is enough on its own. Otherwise it needs the runtime's self preference together with worn
     * mode or a self-biased trigger.
     */
    private static boolean shouldPreferSelfTarget(AxiomDefinition axiom, AxiomRuntimeProfile runtime, ExecutionMode executionMode, Optional<String> triggerId) {
        boolean beneficial = axiom.effect().stream()
                .map(ResourceLocation::tryParse)
                .filter(Objects::nonNull)
                .map(id -> TheorematurgyDefinitionManager.current().verbalism(id).orElse(null))
                .filter(Objects::nonNull)
                .anyMatch(AxiomExecutor::isBeneficial);
        if (beneficial) {
            return true;
        }
        if (executionMode == ExecutionMode.WORN && runtime.preferSelfTarget()) {
            return true;
        }
        return triggerId.map(AxiomExecutor::isSelfBiasedTrigger).orElse(false) && runtime.preferSelfTarget();
    }

    private static boolean isBeneficial(VerbalismDefinition effect) {
        return effect.tags().contains("life") || effect.tags().contains("repair");
    }

    /**
     * Matches by suffix, so namespaced trigger ids still qualify.
     */
    private static boolean isSelfBiasedTrigger(String triggerId) {
        return triggerId.endsWith("on_low_health")
                || triggerId.endsWith("on_consume")
                || triggerId.endsWith("on_nightfall")
                || triggerId.endsWith("on_lightning")
                || triggerId.endsWith("on_step")
                || triggerId.endsWith("on_kill");
    }

    /**
     * Adds the largest parameter value as a boost, which is 0 when there are none, and never
     * returns fewer than 20 ticks. For example, multiplier 1.0, not quiet, potency 1.0 and max
     * parameter 0.8 give round(80 * 1.02) = 82.
     */
    private static int scaledDuration(VerbalismDefinition effect, AxiomRuntimeProfile runtime, float potency, int baseDuration) {
        float parameterBoost = (float) effect.parameters().values().stream().mapToDouble(Double::doubleValue).max().orElse(0D);
        float quietModifier = runtime.quietDissolution() ? 1.15F : 1.0F;
        return Math.max(20, Math.round(baseDuration * runtime.durationMultiplier() * quietModifier * (0.7F + (potency * 0.2F) + (parameterBoost * 0.15F))));
    }

    private static void applyWardCaster(ServerPlayer caster, AxiomRuntimeProfile runtime, float potency) {
        // At least 40 ticks. Resistance rises to level II from potency 2.0, and absorption lasts
        // half as long but at least 30 ticks.
        int duration = Math.max(40, Math.round(60 * runtime.durationMultiplier()));
        caster.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, duration, potency >= 2.0F ? 1 : 0), caster);
        caster.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, Math.max(30, duration / 2), 0), caster);
    }

    /**
     * An unparsable id is compared whole rather than by its path.
     */
    private static String path(String id) {
        var location = ResourceLocation.tryParse(id);
        return location == null ? id : location.getPath();
    }

    /**
     * Dot product of the compiled vector with the local chaos aspects. Keys missing locally count
     * as 0. For example, {heat 0.5, cold 0.2} with {heat 0.8} gives 0.4.
     */
    private static float resonance(Map<String, Float> resonanceVector, Map<String, Float> localAspects) {
        float total = 0.0F;
        for (var entry : resonanceVector.entrySet()) {
            total += entry.getValue() * localAspects.getOrDefault(entry.getKey(), 0.0F);
        }
        return total;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private enum ExecutionMode {
        HAND_CAST,
        BOUND,
        WORN
    }

    private record TargetHit(LivingEntity entity, Vec3 hitPoint, Vec3 eye) {
        /**
         * Misses sort last. findPrimaryTarget already drops them before sorting.
         */
        double distanceSqr() {
            return hitPoint == null ? Double.MAX_VALUE : eye.distanceToSqr(hitPoint);
        }
    }
}
