/*
 * Builds translatable chat components for verbalisms, axioms, archive caches and research nodes.
 * Each component carries fallback text that is used when the key has no translation. idKey builds
 * each key from a category prefix and the entry id. Fallbacks come from the definition's own
 * strings, or, for verbalisms, from humanize applied to the id.
 */
package dev.prirato.theorematurgy.common.text;

import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.research.ArchiveCacheDefinition;
import dev.prirato.theorematurgy.common.research.ResearchNodeDefinition;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public final class TheorematurgyText {
    private TheorematurgyText() {
    }

    public static MutableComponent translated(String key, String fallback, Object... args) {
        return Component.translatableWithFallback(key, fallback, args);
    }

    /**
     * Flattens the component into a plain String, using the fallback wherever the key has no
     * translation.
     */
    public static String resolve(String key, String fallback, Object... args) {
        return translated(key, fallback, args).getString();
    }

    public static MutableComponent verbalism(String id) {
        return translated(idKey("verbalism", id), humanize(id));
    }

    public static MutableComponent axiom(AxiomDefinition definition) {
        return axiom(definition.id(), definition.displayName());
    }

    public static MutableComponent axiom(String id, String fallback) {
        return translated(idKey("axiom", id), fallback);
    }

    public static MutableComponent archiveCacheName(ArchiveCacheDefinition definition) {
        // Archive-cache and research-node keys get a suffix (.name, .description, .source), so one
        // entry owns several keys, while verbalism and axiom keys have no suffix.
        return translated(idKey("archive_cache", definition.id()) + ".name", definition.displayName());
    }

    public static MutableComponent archiveCacheDescription(ArchiveCacheDefinition definition) {
        return translated(idKey("archive_cache", definition.id()) + ".description", definition.description());
    }

    public static MutableComponent archiveCacheSource(ArchiveCacheDefinition definition) {
        return translated(idKey("archive_cache", definition.id()) + ".source", definition.sourceHint());
    }

    public static MutableComponent researchNodeName(ResearchNodeDefinition definition) {
        return translated(idKey("research_node", definition.id()) + ".name", definition.displayName());
    }

    public static MutableComponent researchNodeDescription(ResearchNodeDefinition definition) {
        return translated(idKey("research_node", definition.id()) + ".description", definition.description());
    }

    /**
     * Keeps the part after the last slash of the path, turns underscores into spaces, lowercases
     * it and capitalises the first letter, so "modid:group/fire_bolt" becomes "Fire bolt". Input
     * that tryParse rejects, such as text with capitals or spaces, is processed raw. Null or blank
     * input gives "". A blank final segment, as with a trailing slash, returns the input
     * unchanged.
     */
    public static String humanize(String idOrPath) {
        if (idOrPath == null || idOrPath.isBlank()) {
            return "";
        }

        ResourceLocation resourceLocation = ResourceLocation.tryParse(idOrPath);
        String raw = resourceLocation != null ? resourceLocation.getPath() : idOrPath;
        int slash = raw.lastIndexOf('/');
        String token = slash >= 0 ? raw.substring(slash + 1) : raw;
        if (token.isBlank()) {
            return idOrPath;
        }

        String normalized = token.replace('_', ' ').toLowerCase(Locale.ROOT);
        return Character.toUpperCase(normalized.charAt(0)) + normalized.substring(1);
    }

    /**
     * A parseable id becomes dot-separated segments: "modid:a/b" under "axiom" gives
     * "axiom.modid.a.b". An id without a namespace parses with the default one, so "a/b" gives
     * "axiom.minecraft.a.b". An unparseable id goes through sanitize instead.
     */
    private static String idKey(String prefix, String id) {
        ResourceLocation resourceLocation = ResourceLocation.tryParse(id);
        if (resourceLocation == null) {
            return prefix + "." + sanitize(id);
        }

        return prefix + "." + resourceLocation.getNamespace() + "." + resourceLocation.getPath().replace('/', '.');
    }

    /**
     * Null becomes "unknown". Colons and slashes become dots and spaces become underscores, which
     * keeps the key segments dot-separated.
     */
    private static String sanitize(String value) {
        return value == null ? "unknown" : value.replace(':', '.').replace('/', '.').replace(' ', '_');
    }
}
