/*
 * Builds a chaos profile for a cast at a block position. It starts from baseline aspect weights,
 * then adds contributions from biome, dimension, altitude, time, weather, moon, tagged nearby
 * blocks, living entities, tracked chaos events, the player's catalyst and relic items, matching
 * locale definitions and the player's law state. It then adds seeded noise and divides the weights
 * by their floored total. Every step mutates one shared LinkedHashMap in a fixed order, and only
 * the locale step hands back extra data, its summed biases. Normalization must run after all
 * additions so the four clamped metrics read shares rather than raw sums.
 */
package dev.prirato.theorematurgy.common.chaos;

import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.player.PlayerLawState;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.registry.TheorematurgyTags;
import dev.prirato.theorematurgy.common.world.ChaosLocaleDefinition;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

public final class ChaosProfileSampler {
    /**
     * Fallback aspect names when no aspect definitions are loaded; sample also adds noise to
     * exactly these eight keys whatever the definitions contain, creating them if absent.
     */
    private static final List<String> DEFAULT_ASPECTS = List.of(
            "impulse", "flow", "heat", "cold", "life", "rot", "light", "void"
    );

    private ChaosProfileSampler() {
    }

    public static ChaosProfile sample(ServerLevel level, BlockPos pos, ServerPlayer player, long castSeed) {
        Map<String, Float> aspects = seedAspects();
        applyBiome(level, pos, aspects);
        applyDimension(level.dimension(), aspects);
        applyAltitude(level, pos, aspects);
        applyTime(level, aspects);
        applyWeather(level, aspects);
        applyMoon(level, aspects);
        applyNearbyBlocks(level, pos, aspects);
        applyNearbyEntities(level, pos, aspects);
        applyRecentEvents(level, pos, aspects);
        applyCatalysts(player, aspects);
        applyRelics(player, aspects);
        LocaleBiases localeBiases = applyLocales(level, pos, aspects);
        PlayerLawState state = PlayerLawStateSavedData.get(level).stateFor(player);
        // Raw additions before normalization, so they compete with the environment; for example
        // strain 50 gives void +0.2 and focus 40 gives light +0.1.
        addAspect(aspects, "void", state.strain() * 0.004F);
        addAspect(aspects, "light", state.focus() * 0.0025F);

        // XOR of world seed, packed position, the high half of the player UUID and the caller's
        // cast seed; the same four inputs always reproduce the same noise and final draw.
        long seed = level.getSeed() ^ pos.asLong() ^ player.getUUID().getMostSignificantBits() ^ castSeed;
        RandomSource random = RandomSource.create(seed);
        for (String aspect : DEFAULT_ASPECTS) {
            // Each aspect moves by a value in [-0.04, 0.04), drawn in list order, so the eight
            // draws happen before the volatility draw below.
            addAspect(aspects, aspect, (random.nextFloat() - 0.5F) * 0.08F);
        }
        // From here on aspect values are shares of the floored total, not raw sums.
        normalize(aspects);

        // The event term sums the weights of the same tracker sample used by applyRecentEvents;
        // for example impulse share 0.2 and void share 0.1 with no thunder, events, strain or bias
        // gives 0.15 + 0.07 + 0.02 plus up to 0.05 noise.
        float volatility = clamp(0.15F
                + influence(aspects, "impulse") * 0.35F
                + influence(aspects, "void") * 0.20F
                + (level.isThundering() ? 0.15F : 0.0F)
                + ChaosEventTracker.sample(level, pos, 12).stream().map(ChaosEventTracker.StampedChaosEvent::weight).reduce(0.0F, Float::sum) * 0.05F
                + state.strain() * 0.0035F
                + localeBiases.volatility()
                + random.nextFloat() * 0.05F);
        // Each nearby enemy adds 0.03, so with no other input 30 enemies alone raise the base 0.10
        // to the clamp ceiling of 1.0.
        float pressure = clamp(0.10F + influence(aspects, "heat") * 0.20F + influence(aspects, "rot") * 0.25F + influence(aspects, "void") * 0.15F + nearbyEnemyWeight(level, pos) * 0.03F + localeBiases.pressure() + state.strain() * 0.005F);
        // Void share and thunder lower coherence; clamp keeps the result from going below zero
        // when they outweigh light, flow and focus.
        float coherence = clamp(0.30F + influence(aspects, "light") * 0.35F + influence(aspects, "flow") * 0.20F - influence(aspects, "void") * 0.20F - (level.isThundering() ? 0.10F : 0.0F) + localeBiases.coherence() + state.focus() * 0.004F);
        // Only events whose type is exactly "death" count here, taken from a tracker sample called
        // with 10 rather than 12.
        float corruption = clamp(influence(aspects, "rot") * 0.45F + influence(aspects, "void") * 0.40F + ChaosEventTracker.sample(level, pos, 10).stream().filter(event -> event.type().equals("death")).map(ChaosEventTracker.StampedChaosEvent::weight).reduce(0.0F, Float::sum) * 0.08F + localeBiases.corruption() + state.strain() * 0.004F);

        return new ChaosProfile(aspects, volatility, pressure, coherence, corruption, seed);
    }

    /**
     * Keys are the path of each definition id, so definitions sharing a path in different
     * namespaces collapse into one entry, the last one iterated.
     */
    private static Map<String, Float> seedAspects() {
        Map<String, Float> aspects = new LinkedHashMap<>();
        if (TheorematurgyDefinitionManager.current().chaosAspects().isEmpty()) {
            DEFAULT_ASPECTS.forEach(aspect -> aspects.put(aspect, 0.10F));
        } else {
            // A baseline below 0.05 is raised to 0.05; ResourceLocation.parse throws if an id is
            // not a valid resource location.
            TheorematurgyDefinitionManager.current().chaosAspects().values().forEach(definition -> aspects.put(net.minecraft.resources.ResourceLocation.parse(definition.id()).getPath(), Math.max(0.05F, definition.baselineWeight())));
        }
        return aspects;
    }

    private static void applyBiome(ServerLevel level, BlockPos pos, Map<String, Float> aspects) {
        // Matching is by substring and the groups are not exclusive, so "minecraft:frozen_river"
        // gets cold, light and flow; a biome with no key falls back to the plains id and matches
        // nothing.
        String biomeId = level.getBiome(pos).unwrapKey().map(ResourceKey::location).map(Object::toString).orElse("minecraft:plains");
        if (containsAny(biomeId, "desert", "badlands", "savanna")) {
            addAspect(aspects, "heat", 0.40F);
            addAspect(aspects, "impulse", 0.20F);
        }
        if (containsAny(biomeId, "snow", "frozen", "ice", "jagged")) {
            addAspect(aspects, "cold", 0.45F);
            addAspect(aspects, "light", 0.10F);
        }
        if (containsAny(biomeId, "forest", "jungle", "lush", "mangrove", "swamp")) {
            addAspect(aspects, "life", 0.35F);
            addAspect(aspects, "flow", 0.15F);
        }
        if (containsAny(biomeId, "river", "ocean", "beach")) {
            addAspect(aspects, "flow", 0.40F);
        }
        if (containsAny(biomeId, "deep_dark")) {
            addAspect(aspects, "void", 0.45F);
            addAspect(aspects, "rot", 0.25F);
        }
    }

    private static void applyDimension(ResourceKey<Level> dimension, Map<String, Float> aspects) {
        String dimensionId = dimension.location().toString();
        // The reference check is tried before the text check, and the nether branch before the end
        // branch; any dimension id whose text contains "end" takes the second branch.
        if (dimension == Level.NETHER || dimensionId.contains("nether")) {
            addAspect(aspects, "heat", 0.60F);
            addAspect(aspects, "rot", 0.25F);
        } else if (dimension == Level.END || dimensionId.contains("end")) {
            addAspect(aspects, "void", 0.65F);
            addAspect(aspects, "light", 0.20F);
        } else {
            addAspect(aspects, "life", 0.15F);
            addAspect(aspects, "flow", 0.15F);
        }
    }

    private static void applyAltitude(ServerLevel level, BlockPos pos, Map<String, Float> aspects) {
        // Zero at the minimum build height and one at the maximum; with a range of -64 to 320, y =
        // 64 gives 128/384 ≈ 0.333, so light +0.083, cold +0.067 and rot +0.067.
        double normalizedHeight = (pos.getY() - level.getMinBuildHeight()) / (double) (level.getMaxBuildHeight() - level.getMinBuildHeight());
        addAspect(aspects, "light", (float) normalizedHeight * 0.25F);
        addAspect(aspects, "cold", (float) normalizedHeight * 0.20F);
        addAspect(aspects, "rot", (float) (1.0D - normalizedHeight) * 0.10F);
        // The void bonus is a flat step for positions below y 0, independent of the normalized
        // height.
        addAspect(aspects, "void", pos.getY() < 0 ? 0.12F : 0.0F);
    }

    private static void applyTime(ServerLevel level, Map<String, Float> aspects) {
        // Ticks 0 to 11999 of each day count as day, the rest as night; applyLocales uses the same
        // split for nightOnly.
        long timeOfDay = level.getDayTime() % 24000L;
        if (timeOfDay < 12000) {
            addAspect(aspects, "light", 0.35F);
            addAspect(aspects, "heat", 0.10F);
        } else {
            addAspect(aspects, "void", 0.22F);
            addAspect(aspects, "cold", 0.18F);
        }
    }

    private static void applyWeather(ServerLevel level, Map<String, Float> aspects) {
        if (level.isRaining()) {
            addAspect(aspects, "flow", 0.30F);
            addAspect(aspects, "life", 0.12F);
        }
        if (level.isThundering()) {
            addAspect(aspects, "impulse", 0.30F);
            addAspect(aspects, "light", 0.18F);
            addAspect(aspects, "void", 0.12F);
        }
    }

    private static void applyMoon(ServerLevel level, Map<String, Float> aspects) {
        // Phase 0 and phases 4 and above each get their own aspect; phases 1 to 3 fall through to
        // flow.
        int moon = level.getMoonPhase();
        if (moon == 0) {
            addAspect(aspects, "light", 0.12F);
        } else if (moon >= 4) {
            addAspect(aspects, "void", 0.14F);
        } else {
            addAspect(aspects, "flow", 0.08F);
        }
    }

    private static void applyNearbyBlocks(ServerLevel level, BlockPos pos, Map<String, Float> aspects) {
        // Covers positions up to 4 blocks away on x and z and 2 on y, and the scale shrinks with
        // Manhattan distance: 1.0 at the centre, 0.5 one step away, 1/11 at the far corner
        // (4+2+4). A block in several chaos tags feeds several aspects.
        for (BlockPos samplePos : BlockPos.withinManhattan(pos, 4, 2, 4)) {
            float distanceScale = 1.0F / (1.0F + samplePos.distManhattan(pos));
            applyBlockTag(level.getBlockState(samplePos).getBlock(), TheorematurgyTags.Blocks.CHAOS_IMPULSE, aspects, "impulse", 0.08F * distanceScale);
            applyBlockTag(level.getBlockState(samplePos).getBlock(), TheorematurgyTags.Blocks.CHAOS_FLOW, aspects, "flow", 0.08F * distanceScale);
            applyBlockTag(level.getBlockState(samplePos).getBlock(), TheorematurgyTags.Blocks.CHAOS_HEAT, aspects, "heat", 0.08F * distanceScale);
            applyBlockTag(level.getBlockState(samplePos).getBlock(), TheorematurgyTags.Blocks.CHAOS_COLD, aspects, "cold", 0.08F * distanceScale);
            applyBlockTag(level.getBlockState(samplePos).getBlock(), TheorematurgyTags.Blocks.CHAOS_LIFE, aspects, "life", 0.08F * distanceScale);
            applyBlockTag(level.getBlockState(samplePos).getBlock(), TheorematurgyTags.Blocks.CHAOS_ROT, aspects, "rot", 0.08F * distanceScale);
            applyBlockTag(level.getBlockState(samplePos).getBlock(), TheorematurgyTags.Blocks.CHAOS_LIGHT, aspects, "light", 0.08F * distanceScale);
            applyBlockTag(level.getBlockState(samplePos).getBlock(), TheorematurgyTags.Blocks.CHAOS_VOID, aspects, "void", 0.08F * distanceScale);
        }
    }

    private static void applyNearbyEntities(ServerLevel level, BlockPos pos, Map<String, Float> aspects) {
        // The box is the centre block grown by 8 in every direction; only the first matching
        // branch applies, so an enemy never also counts as friendly.
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, new AABB(pos).inflate(8.0D));
        for (LivingEntity entity : nearby) {
            if (!entity.isAlive()) {
                continue;
            }

            if (entity instanceof Enemy) {
                addAspect(aspects, "void", 0.05F);
                addAspect(aspects, "impulse", 0.03F);
            } else if (entity instanceof Villager || entity.getType() == EntityType.ALLAY) {
                addAspect(aspects, "light", 0.04F);
            } else if (entity.getType().getCategory().isFriendly()) {
                addAspect(aspects, "life", 0.035F);
            }
        }
    }

    private static void applyRecentEvents(ServerLevel level, BlockPos pos, Map<String, Float> aspects) {
        // Each contribution is scaled by the event weight, and event types other than the three
        // listed add nothing.
        for (ChaosEventTracker.StampedChaosEvent event : ChaosEventTracker.sample(level, pos, 12)) {
            switch (event.type()) {
                case "lightning" -> {
                    addAspect(aspects, "impulse", 0.22F * event.weight());
                    addAspect(aspects, "heat", 0.12F * event.weight());
                    addAspect(aspects, "light", 0.15F * event.weight());
                }
                case "explosion" -> {
                    addAspect(aspects, "impulse", 0.24F * event.weight());
                    addAspect(aspects, "heat", 0.08F * event.weight());
                    addAspect(aspects, "void", 0.10F * event.weight());
                }
                case "death" -> {
                    addAspect(aspects, "rot", 0.25F * event.weight());
                    addAspect(aspects, "void", 0.20F * event.weight());
                }
                default -> {
                }
            }
        }
    }

    /**
     * Each stack counts once per matching tag regardless of its count, across main inventory,
     * offhand and armor.
     */
    private static void applyCatalysts(ServerPlayer player, Map<String, Float> aspects) {
        for (ItemStack stack : player.getInventory().items) {
            applyCatalystStack(stack, aspects);
        }
        for (ItemStack stack : player.getInventory().offhand) {
            applyCatalystStack(stack, aspects);
        }
        for (ItemStack stack : player.getInventory().armor) {
            applyCatalystStack(stack, aspects);
        }
    }

    /**
     * Unlike catalysts, armor slots are not scanned for relics.
     */
    private static void applyRelics(ServerPlayer player, Map<String, Float> aspects) {
        for (ItemStack stack : player.getInventory().items) {
            applyRelicStack(stack, aspects);
        }
        for (ItemStack stack : player.getInventory().offhand) {
            applyRelicStack(stack, aspects);
        }
    }

    private static void applyCatalystStack(ItemStack stack, Map<String, Float> aspects) {
        if (stack.is(TheorematurgyTags.Items.CATALYST_IMPULSE)) addAspect(aspects, "impulse", 0.08F);
        if (stack.is(TheorematurgyTags.Items.CATALYST_FLOW)) addAspect(aspects, "flow", 0.08F);
        if (stack.is(TheorematurgyTags.Items.CATALYST_HEAT)) addAspect(aspects, "heat", 0.08F);
        if (stack.is(TheorematurgyTags.Items.CATALYST_COLD)) addAspect(aspects, "cold", 0.08F);
        if (stack.is(TheorematurgyTags.Items.CATALYST_LIFE)) addAspect(aspects, "life", 0.08F);
        if (stack.is(TheorematurgyTags.Items.CATALYST_ROT)) addAspect(aspects, "rot", 0.08F);
        if (stack.is(TheorematurgyTags.Items.CATALYST_LIGHT)) addAspect(aspects, "light", 0.08F);
        if (stack.is(TheorematurgyTags.Items.CATALYST_VOID)) addAspect(aspects, "void", 0.08F);
    }

    private static void applyRelicStack(ItemStack stack, Map<String, Float> aspects) {
        // Stacks without a relic form are skipped entirely; a relic lacking a corruption value is
        // treated as 0, adding nothing to void or rot.
        if (!stack.has(TheorematurgyDataComponents.RELIC_FORM.get())) {
            return;
        }

        float corruption = stack.getOrDefault(TheorematurgyDataComponents.RELIC_CORRUPTION.get(), 0.0F);
        addAspect(aspects, "void", corruption * 0.35F);
        addAspect(aspects, "rot", corruption * 0.25F);
        // The presence check precedes get, so a relic without a state component never reaches
        // cracked().
        if (stack.has(TheorematurgyDataComponents.RELIC_STATE.get())
                && stack.get(TheorematurgyDataComponents.RELIC_STATE.get()).cracked()) {
            addAspect(aspects, "impulse", 0.12F);
        }
    }

    /**
     * Every matching locale adds its aspect weights and its biases stack additively; the sums are
     * not clamped here, only the final metrics in sample are.
     */
    private static LocaleBiases applyLocales(ServerLevel level, BlockPos pos, Map<String, Float> aspects) {
        String biomeId = level.getBiome(pos).unwrapKey().map(ResourceKey::location).map(Object::toString).orElse("minecraft:plains");
        String dimensionId = level.dimension().location().toString();
        long timeOfDay = level.getDayTime() % 24000L;

        float volatility = 0.0F;
        float pressure = 0.0F;
        float coherence = 0.0F;
        float corruption = 0.0F;

        for (ChaosLocaleDefinition locale : TheorematurgyDefinitionManager.current().chaosLocales().values()) {
            if (!matchesLocale(level, pos, biomeId, dimensionId, timeOfDay, locale)) {
                continue;
            }

            locale.aspectWeights().forEach((aspect, weight) -> addAspect(aspects, aspect, weight));
            volatility += locale.volatilityBias();
            pressure += locale.pressureBias();
            coherence += locale.coherenceBias();
            corruption += locale.corruptionBias();
        }

        return new LocaleBiases(volatility, pressure, coherence, corruption);
    }

    private static boolean matchesLocale(ServerLevel level,
                                         BlockPos pos,
                                         String biomeId,
                                         String dimensionId,
                                         long timeOfDay,
                                         ChaosLocaleDefinition locale) {
        // Both Y bounds are inclusive. The remaining checks each reject on one unmet requirement,
        // and an empty biome or dimension list places no restriction.
        if (pos.getY() < locale.minY() || pos.getY() > locale.maxY()) {
            return false;
        }
        if (locale.requiresSky() && !level.canSeeSky(pos)) {
            return false;
        }
        if (locale.nightOnly() && timeOfDay < 12000L) {
            return false;
        }
        if (locale.requiresRaining() && !level.isRaining()) {
            return false;
        }
        if (locale.requiresThundering() && !level.isThundering()) {
            return false;
        }
        if (!locale.biomes().isEmpty() && locale.biomes().stream().noneMatch(selector -> matchesSelector(biomeId, selector))) {
            return false;
        }
        if (!locale.dimensions().isEmpty() && locale.dimensions().stream().noneMatch(selector -> matchesSelector(dimensionId, selector))) {
            return false;
        }
        return true;
    }

    private static boolean matchesSelector(String value, String selector) {
        // Substring matching, so the selector "ocean" also matches "minecraft:deep_ocean".
        return value.equals(selector) || value.contains(selector);
    }

    private static void applyBlockTag(Block block, TagKey<Block> tag, Map<String, Float> aspects, String aspect, float amount) {
        // Tags are checked on the block's default state, so the actual state at the position does
        // not affect the result.
        if (block.defaultBlockState().is(tag)) {
            addAspect(aspects, aspect, amount);
        }
    }

    private static float nearbyEnemyWeight(ServerLevel level, BlockPos pos) {
        // Counts every enemy in the box, alive or not, and returns the count as a float weight.
        return level.getEntitiesOfClass(LivingEntity.class, new AABB(pos).inflate(10.0D), entity -> entity instanceof Enemy).size();
    }

    /**
     * Values below 0.01 are floored only when summing, not when stored; for 0.3, 0.1 and 0.005 the
     * total is 0.41, giving about 0.732, 0.244 and 0.012. Because every term is at least 0.01, the
     * early return only fires on an empty map.
     */
    private static void normalize(Map<String, Float> aspects) {
        float total = 0.0F;
        for (float value : aspects.values()) {
            total += Math.max(0.01F, value);
        }
        if (total <= 0.0001F) {
            return;
        }

        for (Map.Entry<String, Float> entry : aspects.entrySet()) {
            entry.setValue(entry.getValue() / total);
        }
    }

    private static void addAspect(Map<String, Float> aspects, String key, float amount) {
        // Creates the key when absent, so locale aspects with new names or the noise keys join the
        // map.
        aspects.merge(key, amount, Float::sum);
    }

    private static float influence(Map<String, Float> aspects, String key) {
        // Aspects missing from the map contribute zero to a metric.
        return aspects.getOrDefault(key, 0.0F);
    }

    private static boolean containsAny(String text, String... needles) {
        for (String needle : needles) {
            if (text.contains(needle)) {
                return true;
            }
        }
        return false;
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Holds the per-metric bias sums from every matching locale, added unclamped into the metric
     * formulas.
     */
    private record LocaleBiases(float volatility, float pressure, float coherence, float corruption) {
    }
}
