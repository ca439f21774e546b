/*
 * Derives a relic item's visual skin from its data components. resolve gathers the form, the
 * material and core ids, the state mode, the glow profile and the corruption level into a
 * RelicVisualKey. It builds the RelicSkinStyle for that key once and keeps it in a shared
 * concurrent map. apply writes the style's skin id and a computed CUSTOM_MODEL_DATA index back
 * onto the stack. clearCache empties the map, after which every key is rebuilt on its next
 * resolve.
 */
package dev.prirato.theorematurgy.common.relic;

import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;

public final class RelicSkinResolver {
    /**
     * Fallback RGB tints used by buildStyle when the stack has no matching substrate, inlay or
     * core definition.
     */
    private static final int DEFAULT_SUBSTRATE_TINT = 0xB4834C;
    private static final int DEFAULT_INLAY_TINT = 0xC5CBD3;
    private static final int DEFAULT_CORE_TINT = 0x71E7DC;
    private static final int DEFAULT_GLOW_TINT = 0x8AFBF0;
    /**
     * Shared across threads, and entries stay until clearCache. Because the corruption float is
     * part of the key, each distinct corruption value gets its own entry.
     */
    private static final ConcurrentMap<RelicVisualKey, RelicSkinStyle> CACHE = new ConcurrentHashMap<>();

    private RelicSkinResolver() {
    }

    public static RelicSkinStyle resolve(final ItemStack stack) {
        // Missing components fall back to fixed ids, so a bare stack still produces a complete
        // key.
        final String form = stack.getOrDefault(TheorematurgyDataComponents.RELIC_FORM.get(), RelicStackAccess.defaultFormId(stack));
        final String substrate = stack.getOrDefault(TheorematurgyDataComponents.RELIC_SUBSTRATE.get(), "theorematurgy:bronze_frame");
        final String inlay = stack.getOrDefault(TheorematurgyDataComponents.RELIC_INLAY.get(), "theorematurgy:iron_binding");
        final String core = stack.getOrDefault(TheorematurgyDataComponents.RELIC_CORE.get(), "theorematurgy:diamond_shard_focus");
        final RelicState state = stack.getOrDefault(TheorematurgyDataComponents.RELIC_STATE.get(), new RelicState("stable", 0, 0, false));
        final float corruptionLevel = stack.getOrDefault(TheorematurgyDataComponents.RELIC_CORRUPTION.get(), 0.0f);
        // When a core carries both tags, "blazing" wins because it is tested first; modelData
        // makes the same choice, and the two must stay in step.
        final String glowProfile = RelicStackAccess.coreDefinition(stack)
            .map(definition -> definition.tags().contains("blazing") ? "blazing" : definition.tags().contains("precision") ? "precision" : "default")
            .orElse("default");
        final RelicVisualKey key = new RelicVisualKey(form, substrate, inlay, core, state.mode(), glowProfile, corruptionLevel);
        // The style is built from whichever stack first produces this key; later stacks with an
        // equal key get that same instance without their definitions being read again.
        return CACHE.computeIfAbsent(key, ignored -> buildStyle(stack, key));
    }

    public static void apply(final ItemStack stack) {
        final RelicSkinStyle style = resolve(stack);
        // skinId leaves out corruption, so stacks that differ only in corruption get the same
        // stored skin id even though their tints may differ.
        stack.set(TheorematurgyDataComponents.RELIC_SKIN.get(), style.skinId());
        // The model index is computed from the stack directly, not taken from the cached style.
        stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(modelData(stack)));
    }

    public static void clearCache() {
        CACHE.clear();
    }

    private static RelicSkinStyle buildStyle(final ItemStack stack, final RelicVisualKey key) {
        final int substrateTint = RelicStackAccess.substrateDefinition(stack).map(RelicMaterialDefinition::tintColor).orElse(DEFAULT_SUBSTRATE_TINT);
        final int inlayTint = RelicStackAccess.inlayDefinition(stack).map(RelicMaterialDefinition::tintColor).orElse(DEFAULT_INLAY_TINT);
        final int coreTint = RelicStackAccess.coreDefinition(stack).map(RelicCoreDefinition::tintColor).orElse(DEFAULT_CORE_TINT);
        final int baseGlow = RelicStackAccess.coreDefinition(stack).map(RelicCoreDefinition::glowColor).orElse(DEFAULT_GLOW_TINT);
        // The glow fades from a fixed dark base toward the core's glow colour by glowStrength.
        final float glowStrength = glowStrength(key.state(), key.corruptionLevel());
        final int glowTint = lerpColor(0x0C1216, baseGlow, glowStrength);
        final int crackTint = crackColor(key.state(), key.corruptionLevel());
        return new RelicSkinStyle(skinId(key), substrateTint, inlayTint, coreTint, glowTint, crackTint);
    }

    private static float glowStrength(final String state, final float corruptionLevel) {
        final float stateBonus = switch (state) {
            case "stable" -> 0.45f;
            case "dormant" -> 0.30f;
            case "cracked" -> 0.70f;
            default -> 0.38f;
        };
        // Example: stable with corruption 0.5 gives 0.45 + 0.2 = 0.65, and cracked at corruption
        // 1.0 gives 1.1, clamped to 1.0. The 0.15 floor only takes effect for negative corruption.
        return Mth.clamp(stateBonus + corruptionLevel * 0.4f, 0.15f, 1.0f);
    }

    private static int crackColor(final String state, final float corruptionLevel) {
        return switch (state) {
            // Cracked relics start 45% of the way toward the bright crack colour even at zero
            // corruption and reach it fully at corruption 1.0.
            case "cracked" -> lerpColor(0x5A1916, 0xE1533C, Mth.clamp(0.45f + corruptionLevel * 0.55f, 0.0f, 1.0f));
            // Dormant relics are halfway toward the rust colour at corruption 1.0 and reach it
            // fully at 2.0.
            case "dormant" -> lerpColor(0x101418, 0x70402A, Mth.clamp(corruptionLevel * 0.5f, 0.0f, 1.0f));
            // "stable" and any unrecognised mode get one fixed dark crack colour.
            default -> 0x1C2026;
        };
    }

    /**
     * Interpolates each 8-bit channel separately and floors the result; any bits above the low 24,
     * such as alpha, are dropped. Example: red from 0x00 to 0xFF at 0.5 gives 127.5, floored to
     * 127.
     */
    private static int lerpColor(final int from, final int to, final float delta) {
        final int fromRed = (from >> 16) & 0xFF;
        final int fromGreen = (from >> 8) & 0xFF;
        final int fromBlue = from & 0xFF;
        final int toRed = (to >> 16) & 0xFF;
        final int toGreen = (to >> 8) & 0xFF;
        final int toBlue = to & 0xFF;

        final int red = Mth.floor(Mth.lerp(delta, fromRed, toRed));
        final int green = Mth.floor(Mth.lerp(delta, fromGreen, toGreen));
        final int blue = Mth.floor(Mth.lerp(delta, fromBlue, toBlue));
        return (red << 16) | (green << 8) | blue;
    }

    private static String skinId(final RelicVisualKey key) {
        // Example output: "…|bronze_frame|iron_binding|diamond_shard_focus|stable|default".
        return String.format(
            Locale.ROOT,
            "%s|%s|%s|%s|%s|%s",
            shortId(key.form()),
            shortId(key.substrate()),
            shortId(key.inlay()),
            shortId(key.core()),
            key.state(),
            key.glowProfile()
        );
    }

    // Strips the namespace and any path prefix from a resource id.
    private static String shortId(final String id) {
        // A slash takes priority over the colon: "theorematurgy:relics/bronze" yields "bronze",
        // "theorematurgy:bronze_frame" yields "bronze_frame", and an id with neither is returned
        // unchanged.
        final int slash = id.lastIndexOf('/');
        final int colon = id.indexOf(':');
        return slash >= 0 ? id.substring(slash + 1) : colon >= 0 ? id.substring(colon + 1) : id;
    }

    private static int modelData(final ItemStack stack) {
        // The cache key uses the form id, but the model index uses the form definition's
        // skinProfile, which defaults to "ring" (index 0).
        final String skinProfile = RelicStackAccess.formDefinition(stack).map(RelicFormDefinition::skinProfile).orElse("ring");
        final String glowProfile = RelicStackAccess.coreDefinition(stack)
            .map(definition -> definition.tags().contains("blazing") ? "blazing" : definition.tags().contains("precision") ? "precision" : "default")
            .orElse("default");
        // Unrecognised state modes fall into index 0, the same as "stable".
        final String state = stack.getOrDefault(TheorematurgyDataComponents.RELIC_STATE.get(), new RelicState("stable", 0, 0, false)).mode();

        // Each form spans 9 ids: 3 glow profiles times 3 states.
        final int formIndex = formIndex(skinProfile);
        final int glowIndex = glowProfileIndex(glowProfile);
        final int stateIndex = stateIndex(state);
        // Yields 1 to 36. For example, necklace (1), blazing (2) and cracked (2) give 1 + 9 + 6 +
        // 2 = 18. The leading 1 puts ring/default/stable at 1 rather than 0.
        return 1 + (formIndex * 9) + (glowIndex * 3) + stateIndex;
    }

    private static int formIndex(final String skinProfile) {
        return switch (skinProfile) {
            case "necklace" -> 1;
            case "charm" -> 2;
            case "circlet" -> 3;
            default -> 0;
        };
    }

    private static int glowProfileIndex(final String glowProfile) {
        return switch (glowProfile) {
            case "precision" -> 1;
            case "blazing" -> 2;
            default -> 0;
        };
    }

    private static int stateIndex(final String state) {
        return switch (state) {
            case "dormant" -> 1;
            case "cracked" -> 2;
            default -> 0;
        };
    }
}
